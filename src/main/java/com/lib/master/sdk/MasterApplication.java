package com.lib.master.sdk;

import com.master.common.ClientInfoUtil;
import com.master.model.MasterConfig;
import com.quicksdk.QuickSdkApplication;

/**
 * Starts the SDK with the debug and landscape settings of sdk.properties. isLogin says whether a
 * login has succeeded; the floating switch-account button shows only then.
 */
public class MasterApplication extends QuickSdkApplication {

	public static boolean isLogin = false;

	@Override
	public void onCreate() {
		super.onCreate();
		MasterSDK.getInstance().initApplication(this,
				new MasterConfig(ClientInfoUtil.isDebug(this), ClientInfoUtil.isLandscape(this)));
	}

}
