// Stand-in for QuickSDK's role info: the game's role as reported to the channel.
package com.quicksdk.entity;

/**
 * Unlike QuickSDK's class, only the seven fields with getters keep their values here; the other
 * setters store nothing and have no getters, so those values cannot be read back.
 */
public class GameRoleInfo {

    private String serverID;
    private String serverName;
    private String gameRoleName;
    private String gameRoleID;
    private String gameUserLevel;
    private String vipLevel;
    private String partyName;

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getGameRoleName() {
        return gameRoleName;
    }

    public void setGameRoleName(String gameRoleName) {
        this.gameRoleName = gameRoleName;
    }

    public String getGameRoleID() {
        return gameRoleID;
    }

    public void setGameRoleID(String gameRoleID) {
        this.gameRoleID = gameRoleID;
    }

    public String getGameUserLevel() {
        return gameUserLevel;
    }

    public void setGameUserLevel(String gameUserLevel) {
        this.gameUserLevel = gameUserLevel;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    // The values below are accepted and dropped: no run reads them.

    public void setGameBalance(String gameBalance) {
    }

    public void setRoleCreateTime(String roleCreateTime) {
    }

    public void setPartyId(String partyId) {
    }

    public void setGameRoleGender(String gameRoleGender) {
    }

    public void setGameRolePower(String gameRolePower) {
    }

    public void setPartyRoleId(String partyRoleId) {
    }

    public void setPartyRoleName(String partyRoleName) {
    }

    public void setProfessionId(String professionId) {
    }

    public void setProfession(String profession) {
    }

    public void setFriendlist(String friendlist) {
    }
}
