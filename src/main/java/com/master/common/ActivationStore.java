/*
 * Provides a static facade over one private SharedPreferences file. Each setter commits its own
 * key by itself, so a group of values, such as a login's tokens and times, is written as several
 * separate commits. Getters fall back to false, "" or 0 for keys that were never written. Paired
 * setters such as setExpires and setExpiresIn use different keys and do not touch each other's
 * values.
 */
package com.master.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's state kept across runs in SharedPreferences: activation, the platform user and the
 * tokens of the last login. init binds the store to a context and must run before the other
 * calls. Lifetimes are seconds counted from the login time (device seconds).
 */
public class ActivationStore {
    private static final String PREFS_NAME = "master_activation";

    private static final String KEY_ACTIVATED = "activated";
    private static final String KEY_LOGGED_IN_ELSEWHERE = "logged_in_elsewhere";
    private static final String KEY_PLATFORM_ID = "platform_id";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_ACCOUNT_NAME = "account_name";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    private static final String KEY_LOGIN_TIME = "login_time";
    private static final String KEY_EXPIRES = "expires";
    private static final String KEY_EXPIRES_IN = "expires_in";
    private static final String KEY_REFRESH_TOKEN_EXPIRES = "refresh_token_expires";
    private static final String KEY_REFRESH_TOKEN_EXPIRES_IN = "refresh_token_expires_in";

    /**
     * Built from the application context, so it never keeps the calling activity alive.
     */
    private static SharedPreferences prefs;

    public static void init(Context context) {
        // Calling init again only rebinds to the same file and keeps every stored value.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean needsActivation() {
        // The result is inverted. A fresh install has no key, reads false, and so needs activation
        // until setActivated stores true.
        return !prefs.getBoolean(KEY_ACTIVATED, false);
    }

    public static void setActivated() {
        prefs.edit().putBoolean(KEY_ACTIVATED, true).commit();
    }

    public static void markLoggedInElsewhere() {
        prefs.edit().putBoolean(KEY_LOGGED_IN_ELSEWHERE, true).commit();
    }

    public static String getPlatformId() {
        // "" means no platform id has been stored yet.
        return prefs.getString(KEY_PLATFORM_ID, "");
    }

    public static void setPlatformId(String platformId) {
        putString(KEY_PLATFORM_ID, platformId);
    }

    public static void setUserId(String userId) {
        putString(KEY_USER_ID, userId);
    }

    public static void setUserName(String userName) {
        putString(KEY_USER_NAME, userName);
    }

    public static void setAccountName(String accountName) {
        putString(KEY_ACCOUNT_NAME, accountName);
    }

    public static String getAccessToken() {
        // "" means no access token has been stored yet.
        return prefs.getString(KEY_ACCESS_TOKEN, "");
    }

    public static void setAccessToken(String accessToken) {
        putString(KEY_ACCESS_TOKEN, accessToken);
    }

    public static String getRefreshToken() {
        return prefs.getString(KEY_REFRESH_TOKEN, "");
    }

    public static void setRefreshToken(String refreshToken) {
        putString(KEY_REFRESH_TOKEN, refreshToken);
    }

    public static long getLoginTime() {
        // Paired with getExpires and getRefreshExpires. For example, login time 1000 with expires
        // 7200 means the access token runs out at 8200, in the same unit.
        return prefs.getLong(KEY_LOGIN_TIME, 0);
    }

    public static void setLoginTime(long loginTime) {
        putLong(KEY_LOGIN_TIME, loginTime);
    }

    /**
     * The access token's lifetime; setExpires and getExpires are one value.
     */
    public static long getExpires() {
        // 0 means no lifetime has been stored.
        return prefs.getLong(KEY_EXPIRES, 0);
    }

    public static void setExpires(long expires) {
        putLong(KEY_EXPIRES, expires);
    }

    public static void setExpiresIn(long expiresIn) {
        // Stored under a separate key from setExpires, so the two can hold different values.
        putLong(KEY_EXPIRES_IN, expiresIn);
    }

    /**
     * The refresh token's lifetime; setRefreshTokenExpires and getRefreshExpires are one value.
     */
    public static long getRefreshExpires() {
        // Counted from getLoginTime like getExpires; for example, 2592000 seconds is 30 days after
        // login.
        return prefs.getLong(KEY_REFRESH_TOKEN_EXPIRES, 0);
    }

    public static void setRefreshTokenExpires(long refreshTokenExpires) {
        putLong(KEY_REFRESH_TOKEN_EXPIRES, refreshTokenExpires);
    }

    public static void setRefreshTokenExpiresIn(long refreshTokenExpiresIn) {
        // Stored under a separate key from setRefreshTokenExpires.
        putLong(KEY_REFRESH_TOKEN_EXPIRES_IN, refreshTokenExpiresIn);
    }

    private static void putString(String key, String value) {
        // commit writes synchronously before returning, so the value survives a process kill right
        // after the call.
        prefs.edit().putString(key, value).commit();
    }

    private static void putLong(String key, long value) {
        prefs.edit().putLong(key, value).commit();
    }
}
