/*
 * White-background splash activity on top of QuickSdk's splash, with two empty hooks:
 * onSplashBefore runs right after the parent's onCreate, and onSplashFinish runs when the splash
 * stops.
 */
package com.lib.master.sdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;

import com.quicksdk.QuickSdkSplashActivity;

public class MSplashActivity extends QuickSdkSplashActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onSplashBefore(this, savedInstanceState);
	}

	@Override
	public void onSplashStop() {
		onSplashFinish();
	}

	@Override
	public int getBackgroundColor() {
		return Color.WHITE;
	}

	protected void onSplashBefore(Context context, Bundle savedInstanceState) {
		// Hook for subclasses.
	}

	protected void onSplashFinish() {
		// Hook for subclasses.
	}

}
