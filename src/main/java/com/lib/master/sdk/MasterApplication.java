package com.lib.master.sdk;

import com.quicksdk.QuickSdkApplication;

/**
 * Adds no behavior; onCreate only delegates to the parent.
 */
public class MasterApplication extends QuickSdkApplication {

	@Override
	public void onCreate() {
		super.onCreate();
	}

}
