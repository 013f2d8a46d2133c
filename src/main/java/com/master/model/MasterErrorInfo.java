/*
 * Carries one failure as an immutable pair of code and message; the tasks build it for onFailed.
 */
package com.master.model;

import java.io.Serializable;

/**
 * An error code and its message, as given to MasterCallBack.onFailed.
 */
public class MasterErrorInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The tasks fill this either with their own negative codes or with the server's error_code
     * read as an int.
     */
    private int errorCode;
    private String errorMsg;

    public MasterErrorInfo(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
