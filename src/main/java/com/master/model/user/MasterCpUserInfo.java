/*
 * Holds the game role as an immutable value assembled through the nested Builder. The game chains
 * Builder setters and calls build(), which copies the values into a new MasterCpUserInfo.
 * MasterCpPayInfo carries this object, so MasterPayChannel can send the user id and role fields
 * with an order.
 */
package com.master.model.user;

import java.io.Serializable;

/**
 * The game's role as the SDK reports it: user, role, level and zone. Values come only from
 * Builder.
 */
public class MasterCpUserInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String userId;
    private String roleId;
    private String roleName;
    /**
     * The levels and the balance are kept as the text the game gives; nothing here checks that
     * they are numbers.
     */
    private String gameLevel;
    private String vipLevel;
    private String balance;
    /**
     * An int here but a String in MasterCpPayInfo, so the two zone ids are set separately.
     */
    private int zoneId;
    private String zoneName;
    /**
     * 0 when not set; nothing converts it, so its unit is whatever the game passes in.
     */
    private long roleCTime;

    /**
     * Copies the Builder's current values; changes made to the Builder afterwards do not reach the
     * built object.
     */
    public MasterCpUserInfo(Builder builder) {
        this.userId = builder.userId;
        this.roleId = builder.roleId;
        this.roleName = builder.roleName;
        this.gameLevel = builder.gameLevel;
        this.vipLevel = builder.vipLevel;
        this.balance = builder.balance;
        this.zoneId = builder.zoneId;
        this.zoneName = builder.zoneName;
        this.roleCTime = builder.roleCTime;
    }

    public String getUserId() {
        return userId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getGameLevel() {
        return gameLevel;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public String getBalance() {
        return balance;
    }

    public int getZoneId() {
        return zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public long getRoleCTime() {
        return roleCTime;
    }

    /**
     * Each setter returns this Builder, so calls can be chained.
     */
    public static class Builder {
        private String userId;
        private String roleId;
        private String roleName;
        private String gameLevel;
        private String vipLevel;
        private String balance;
        private int zoneId;
        private String zoneName;
        private long roleCTime;

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setRoleId(String roleId) {
            this.roleId = roleId;
            return this;
        }

        public Builder setRoleName(String roleName) {
            this.roleName = roleName;
            return this;
        }

        public Builder setGameLevel(String gameLevel) {
            this.gameLevel = gameLevel;
            return this;
        }

        public Builder setVipLevel(String vipLevel) {
            this.vipLevel = vipLevel;
            return this;
        }

        public Builder setBalance(String balance) {
            this.balance = balance;
            return this;
        }

        public Builder setZoneId(int zoneId) {
            this.zoneId = zoneId;
            return this;
        }

        public Builder setZoneName(String zoneName) {
            this.zoneName = zoneName;
            return this;
        }

        public Builder setRoleCTime(long roleCTime) {
            this.roleCTime = roleCTime;
            return this;
        }

        /**
         * Each call returns a new object, so one Builder can produce several snapshots as the role
         * changes level.
         */
        public MasterCpUserInfo build() {
            return new MasterCpUserInfo(this);
        }
    }
}
