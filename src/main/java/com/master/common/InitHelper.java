package com.master.common;

import android.content.Context;

import com.master.api.MasterBaseSDK;
import com.master.model.MasterDeviceInfo;
import com.master.model.MasterSDKConfigInfo;
import com.master.utils.LogUtil;

/**
 * Keeps what initApplication set up: the channel's config, the device and the SDK instance.
 */
public class InitHelper {
    private static InitHelper instance;

    private Context context;
    private MasterSDKConfigInfo configInfo;
    private MasterDeviceInfo deviceInfo;
    private MasterBaseSDK sdk;

    public static InitHelper getInstance() {
        if (instance == null) {
            instance = new InitHelper();
        }
        return instance;
    }

    public void initPlatformSdk(Context context, MasterSDKConfigInfo configInfo, MasterDeviceInfo deviceInfo) {
        this.context = context.getApplicationContext();
        this.configInfo = configInfo;
        this.deviceInfo = deviceInfo;
        LogUtil.i("平台配置:" + configInfo.getSdkConfigMap() + "\t设备:" + deviceInfo.getDevice());
    }

    public static void initSdk(Context context, MasterBaseSDK sdk) {
        getInstance().sdk = sdk;
        LogUtil.i("渠道:" + sdk.getChannelName() + "\t版本:" + sdk.getPlatformVersion());
    }
}
