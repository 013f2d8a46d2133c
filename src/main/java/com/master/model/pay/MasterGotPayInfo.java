/*
 * Holds one order, filled field by field through the setters. Only some fields have getters:
 * callers can read back the error pair, both order ids and the creation time. The remaining fields
 * are set but have no getter here.
 */
package com.master.model.pay;

import java.io.Serializable;

/**
 * The order the pay server made for a purchase. errorCode is "" on success; otherwise it holds
 * the server's error code and errorMsg its message.
 */
public class MasterGotPayInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Null until setErrorCode runs, so a fresh object is neither the success value nor a server
     * code.
     */
    private String errorCode;
    private String errorMsg;
    private String tradeId;
    private String appgameOrderId;
    private String amount;
    private String provider;
    private String callBackUrl;
    private String status;
    /**
     * Kept as the text the server sent; nothing here parses it.
     */
    private String createTime;
    private String extraData;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getTradeId() {
        return tradeId;
    }

    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }

    public String getAppgameOrderId() {
        return appgameOrderId;
    }

    public void setAppgameOrderId(String appgameOrderId) {
        this.appgameOrderId = appgameOrderId;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setCallBackUrl(String callBackUrl) {
        this.callBackUrl = callBackUrl;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }
}
