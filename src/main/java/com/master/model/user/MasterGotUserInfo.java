/*
 * A mutable holder that the reply parser fills through setters and the tasks read afterwards.
 * MasterReflashTokenTask checks getStatus against "ok", then copies both tokens and both expiry
 * pairs into ActivationStore. On any other status it passes getMsg to onFailed.
 */
package com.master.model.user;

import java.io.Serializable;

/**
 * An appgame user as the passport answers it: who the user is, and the access and refresh tokens
 * with their lifetimes in seconds. The tasks store the tokens and pass the user fields on.
 */
public class MasterGotUserInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Compared with "ok" ignoring case; it is null before setStatus runs, which counts as failure.
     */
    private String status;
    /**
     * The server's message, used as the error text when the status is not ok.
     */
    private String msg;
    private String userId;
    private String platformId;
    private String passportId;
    private String userName;
    private String email;
    private String mobile;
    private String avatar;
    private String nickName;
    private String extraInfo;
    /**
     * false unless setNewUser(true) is called.
     */
    private boolean newUser;
    private String accessToken;
    private String refreshToken;
    /**
     * MasterReflashTokenTask copies expires and expiresIn to ActivationStore as given, beside a
     * login time in whole seconds taken when the reply arrives.
     */
    private long expires;
    private long expiresIn;
    /**
     * The refresh pair is stored the same way, so the refresh token's own lifetime is kept apart
     * from the access token's.
     */
    private long refreshTokenExpires;
    private long refreshTokenExpiresIn;

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * The server's id for the user: setUserId, getId and getUserId are one value.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getId() {
        return userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public String getPlatformId() {
        return platformId;
    }

    public void setPassportId(String passportId) {
        this.passportId = passportId;
    }

    public String getPassportId() {
        return passportId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public boolean isNewUser() {
        return newUser;
    }

    /**
     * Changes only this object; ActivationStore changes only when a task copies the value over.
     */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setExpires(long expires) {
        this.expires = expires;
    }

    public long getExpires() {
        return expires;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public void setRefreshTokenExpires(long refreshTokenExpires) {
        this.refreshTokenExpires = refreshTokenExpires;
    }

    public long getRefreshTokenExpires() {
        return refreshTokenExpires;
    }

    public void setRefreshTokenExpiresIn(long refreshTokenExpiresIn) {
        this.refreshTokenExpiresIn = refreshTokenExpiresIn;
    }

    public long getRefreshTokenExpiresIn() {
        return refreshTokenExpiresIn;
    }
}
