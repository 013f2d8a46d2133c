/*
 * Maps the fields of one JSON object onto a MasterGotUserInfo by fixed key names. It never checks
 * status itself; callers decide success from getStatus, as LoginUtil does.
 */
package com.master.common;

import com.master.model.user.MasterGotUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a passport reply (social login or access token) into a MasterGotUserInfo. status is "ok"
 * on success; otherwise msg says why. Lifetimes are seconds.
 */
public class UserInfoParser {

    /**
     * An empty or malformed reply throws JSONException. Fields the reply lacks stay "" or 0.
     */
    public static MasterGotUserInfo parse(String response) throws JSONException {
        // Only this constructor can throw, so an empty string or text that is not an object fails
        // before any field is read.
        JSONObject json = new JSONObject(response);
        MasterGotUserInfo info = new MasterGotUserInfo();
        // optString gives "" for a missing key and turns other JSON values into text; for example,
        // a numeric id 42 becomes "42".
        info.setStatus(json.optString("status"));
        info.setMsg(json.optString("msg"));
        info.setUserId(json.optString("id"));
        info.setPlatformId(json.optString("platform_id"));
        info.setPassportId(json.optString("passport_id"));
        info.setUserName(json.optString("username"));
        info.setEmail(json.optString("email"));
        info.setMobile(json.optString("mobile"));
        info.setAvatar(json.optString("avatar"));
        info.setNickName(json.optString("nickname"));
        info.setExtraInfo(json.optString("extra_info"));
        // A missing key gives false, so a reply without new_user reads as a returning user.
        info.setNewUser(json.optBoolean("new_user"));
        info.setAccessToken(json.optString("access_token"));
        info.setRefreshToken(json.optString("refresh_token"));
        // optLong also parses numeric strings, and a missing key gives 0.
        info.setExpires(json.optLong("expires"));
        info.setExpiresIn(json.optLong("expires_in"));
        info.setRefreshTokenExpires(json.optLong("refresh_token_expires"));
        info.setRefreshTokenExpiresIn(json.optLong("refresh_token_expires_in"));
        return info;
    }
}
