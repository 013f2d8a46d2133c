/*
 * Pairs the outcome of reading the channel's configuration with the key-value map it produced.
 */
package com.master.model;

import java.io.Serializable;
import java.util.Map;

/**
 * The channel's keys read from sdk.properties. errorCode is 0 when the file was read.
 */
public class MasterSDKConfigInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int errorCode;
    /**
     * Keys are as they appear in the properties file; the map is kept as passed in, not copied.
     */
    private Map<String, String> sdkConfigMap;

    public MasterSDKConfigInfo(int errorCode, Map<String, String> sdkConfigMap) {
        this.errorCode = errorCode;
        this.sdkConfigMap = sdkConfigMap;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public Map<String, String> getSdkConfigMap() {
        return sdkConfigMap;
    }
}
