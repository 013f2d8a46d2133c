/*
 * Logging only: both methods write what they are given to LogUtil and start nothing. getInstance
 * builds the singleton lazily, while initSdk is static and needs no instance.
 */
package com.master.common;

import android.content.Context;

import com.master.api.MasterBaseSDK;
import com.master.model.MasterDeviceInfo;
import com.master.model.MasterSDKConfigInfo;
import com.master.utils.LogUtil;

/**
 * The last step of initApplication: reports the channel's config, the device and the SDK that
 * were set up. The channel SDK itself starts in initGameActivity.
 */
public class InitHelper {
    private static InitHelper instance;

    public static InitHelper getInstance() {
        if (instance == null) {
            instance = new InitHelper();
        }
        return instance;
    }

    public void initPlatformSdk(Context context, MasterSDKConfigInfo configInfo, MasterDeviceInfo deviceInfo) {
        // Reads the config's map and the device's name only to build the log line.
        LogUtil.i("平台配置:" + configInfo.getSdkConfigMap() + "\t设备:" + deviceInfo.getDevice());
    }

    public static void initSdk(Context context, MasterBaseSDK sdk) {
        LogUtil.i("渠道:" + sdk.getChannelName() + "\t版本:" + sdk.getPlatformVersion());
    }
}
