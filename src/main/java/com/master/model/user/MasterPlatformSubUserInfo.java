/*
 * Holds a game-role profile that extends the base CP user info with profession, gender, guild,
 * power and a friends list. Instances are made through the nested Builder, which subclasses the
 * base Builder and collects the extra fields through chained setters. Its build() passes the
 * Builder to the constructor, which hands it to the base constructor first and then copies the
 * extra fields. A separate method turns the friends list into JSON text.
 */
package com.master.model.user;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

public class MasterPlatformSubUserInfo extends MasterCpUserInfo implements Serializable {

    public static final String KEY_ROLE_ID = "roleid";
    public static final String KEY_NEXUS_ID = "nexusid";
    public static final String KEY_NEXUS_NAME = "nexusname";
    public static final String KEY_INTIMACY = "intimacy";

    private int professionId;
    private String profession;
    private String gender;
    private int guildId;
    private String guildName;
    private int guildTitleId;
    private String guildTitleName;
    private int power;
    /**
     * This field has no getter; only the friend-list JSON method reads it.
     */
    private ArrayList<Map<String,Object>> friendsList;

    /**
     * super(builder) runs first, so the base fields come from the same builder. Unset fields keep
     * the Builder defaults: 0 for the ints, null for the strings and the list.
     */
    public MasterPlatformSubUserInfo(Builder builder) {
        super(builder);
        this.professionId = builder.professionId;
        this.profession = builder.profession;
        this.gender = builder.gender;
        this.guildId = builder.guildId;
        this.guildName = builder.guildName;
        this.guildTitleId = builder.guildTitleId;
        this.guildTitleName = builder.guildTitleName;
        this.power = builder.power;
        // The list reference is shared, not copied, so later changes to the list passed to
        // setFriendsList show up here.
        this.friendsList = builder.friendsList;
    }

    public String buildQihoo360FriendList(){
        // Each map in the list becomes one JSON object, so a single entry {name=a} yields
        // [{"name":"a"}].
        if(friendsList!=null&&friendsList.size()>0) {
            JSONArray jsonArray = new JSONArray(friendsList);
            return jsonArray.toString();
        }
        // A null or empty list yields the literal placeholder "无" rather than "[]".
        return "无";
    }

    public int getProfessionId() {
        return professionId;
    }

    public String getProfession() {
        return profession;
    }

    public String getGender() {
        return gender;
    }

    public int getGuildId() {
        return guildId;
    }

    public String getGuildName() {
        return guildName;
    }

    public int getGuildTitleId() {
        return guildTitleId;
    }

    public String getGuildTitleName() {
        return guildTitleName;
    }

    public int getPower() {
        return power;
    }

    /**
     * The setters return this subclass Builder so calls can be chained, and build() is overridden
     * to return the subtype.
     */
    public static class Builder extends MasterCpUserInfo.Builder {
        private int professionId;
        private String profession;
        private String gender;
        private int guildId;
        private String guildName;
        private int guildTitleId;
        private String guildTitleName;
        private int power;
        private ArrayList<Map<String,Object>> friendsList;

        public Builder setProfessionId(int professionId) {
            this.professionId = professionId;
            return this;
        }

        public Builder setProfession(String profession) {
            this.profession = profession;
            return this;
        }

        public Builder setGender(String gender) {
            this.gender = gender;
            return this;
        }

        public Builder setGuildId(int guildId) {
            this.guildId = guildId;
            return this;
        }

        public Builder setGuildName(String guildName) {
            this.guildName = guildName;
            return this;
        }

        public Builder setGuildTitleId(int guildTitleId) {
            this.guildTitleId = guildTitleId;
            return this;
        }

        public Builder setGuildTitleName(String guildTitleName) {
            this.guildTitleName = guildTitleName;
            return this;
        }

        public Builder setPower(int power) {
            this.power = power;
            return this;
        }

        public Builder setFriendsList(ArrayList<Map<String,Object>> friendsList) {
            this.friendsList = friendsList;
            return this;
        }


        @Override
        public MasterPlatformSubUserInfo build() {
            return new MasterPlatformSubUserInfo(this);
        }
    }
}
