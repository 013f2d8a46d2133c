/*
 * Holds one game purchase as an immutable value built through the nested Builder. The game fills a
 * Builder with chained setters, and build() copies every field into a new MasterCpPayInfo.
 * MasterPayChannel later reads the getters to form the pay request. Fields left unset stay null,
 * and ratio stays 0.
 */
package com.master.model.pay;

import com.master.model.user.MasterCpUserInfo;

import java.io.Serializable;

/**
 * One purchase as the game asks for it: the game's order id, amount, product, zone and role.
 * Values come only from Builder.
 */
public class MasterCpPayInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The paying role; MasterPayChannel reads its user id, role id and role name, so it must be
     * set before an order is sent.
     */
    private MasterCpUserInfo cpUserInfo;
    private String tradeId;
    private String developerUrl;
    private String amount;
    private int ratio;
    private String productName;
    private String productId;
    private String appName;
    private String zoneId;
    private String zoneName;
    private String terminalId;
    /**
     * Sent as extra_data and passed to the pay server unchanged.
     */
    private String extraData;

    /**
     * Private, so Builder.build() is the only way in; each call copies the builder's current
     * values, so later changes to the builder do not reach an object already built.
     */
    private MasterCpPayInfo(Builder builder) {
        this.cpUserInfo = builder.cpUserInfo;
        this.tradeId = builder.tradeId;
        this.developerUrl = builder.developerUrl;
        this.amount = builder.amount;
        this.ratio = builder.ratio;
        this.productName = builder.productName;
        this.productId = builder.productId;
        this.appName = builder.appName;
        this.zoneId = builder.zoneId;
        this.zoneName = builder.zoneName;
        this.terminalId = builder.terminalId;
        this.extraData = builder.extraData;
    }

    public MasterCpUserInfo getCpUserInfo() {
        return cpUserInfo;
    }

    public String getTradeId() {
        return tradeId;
    }

    public String getDeveloperUrl() {
        return developerUrl;
    }

    /**
     * The price as text, for example "6" or "0.99".
     */
    public String getAmount() {
        return amount;
    }

    /**
     * Game coins per unit of amount.
     */
    public int getRatio() {
        return ratio;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductId() {
        return productId;
    }

    public String getAppName() {
        return appName;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public String getExtraData() {
        return extraData;
    }

    /**
     * Each setter returns this Builder, so calls can be chained.
     */
    public static class Builder {
        private MasterCpUserInfo cpUserInfo;
        private String tradeId;
        private String developerUrl;
        private String amount;
        /**
         * Stays 0 if setRatio is never called.
         */
        private int ratio;
        private String productName;
        private String productId;
        private String appName;
        private String zoneId;
        private String zoneName;
        private String terminalId;
        private String extraData;

        public Builder setCpUserInfo(MasterCpUserInfo cpUserInfo) {
            this.cpUserInfo = cpUserInfo;
            return this;
        }

        public Builder setTradeId(String tradeId) {
            this.tradeId = tradeId;
            return this;
        }

        public Builder setDeveloperUrl(String developerUrl) {
            this.developerUrl = developerUrl;
            return this;
        }

        /**
         * Takes the price as text, so no rounding happens here; MasterPayChannel sends the text
         * exactly as given.
         */
        public Builder setAmount(String amount) {
            this.amount = amount;
            return this;
        }

        public Builder setRatio(int ratio) {
            this.ratio = ratio;
            return this;
        }

        public Builder setProductName(String productName) {
            this.productName = productName;
            return this;
        }

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setZoneId(String zoneId) {
            this.zoneId = zoneId;
            return this;
        }

        public Builder setZoneName(String zoneName) {
            this.zoneName = zoneName;
            return this;
        }

        public Builder setTerminalId(String terminalId) {
            this.terminalId = terminalId;
            return this;
        }

        public Builder setExtraData(String extraData) {
            this.extraData = extraData;
            return this;
        }

        /**
         * May be called more than once, and each call yields a separate object with the values set
         * so far. A Builder reused for a second purchase keeps the first purchase's fields unless
         * they are set again.
         */
        public MasterCpPayInfo build() {
            return new MasterCpPayInfo(this);
        }
    }
}
