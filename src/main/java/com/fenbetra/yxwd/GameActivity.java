/*
 * Runs the game as a MainActivity subclass, wiring in third-party services and routing exit
 * requests. onCreate initialises ThirdPartSDKManager first, then InteractiveBridge, the analytics,
 * crash and push SDKs, and last the Handler. Lifecycle callbacks are forwarded to
 * ThirdPartSDKManager. Exit flows run as messages on that Handler: the back key posts EXIT_LAYER,
 * which asks native code to pop a UI layer and falls back to Exit_GAME, and EIXT_FROM_GAME clears
 * the SDKs and then posts CLEAR_GAME_MEMORY, which ends the process.
 */
package com.fenbetra.yxwd;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.fenbetra.yxwd.bugly.BuglySDK;
import com.fenbetra.yxwd.dataEye.DataEyeSDK;
import com.fenbetra.yxwd.push.PushMsgMgr;
import com.fenbetra.yxwd.xg.XgPushSdk;

import org.cocos2dx.lib.Cocos2dxWebViewHelper;

public class GameActivity extends MainActivity {
	public ThirdPartSDKManager mThirdPartSDKManager = null;
	public InteractiveBridge mInteractiveBridge = null;
	public static final String channel = "RWT";

	public static final int EXIT_LAYER = 10001;
	public static final int Exit_GAME = 10002;
	public static final int CLEAR_GAME_MEMORY = 10003;
	public static final int EIXT_FROM_GAME = 10004;
	private Handler handler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so instance already points here while MainActivity's own
		// setup runs.
		instance = this;
		super.onCreate(savedInstanceState);
		mThirdPartSDKManager = ThirdPartSDKManager.getInstance();
		mThirdPartSDKManager.init(this);
		mInteractiveBridge = new InteractiveBridge();
		mInteractiveBridge.init(this);

		// This relies on mThirdPartSDKManager having been initialised above, because both SDKs
		// take its channel id.
		DataEyeSDK.getInstance().init(this, mThirdPartSDKManager.getChannelId(), "YOUR_DATAEYE_APP_ID");
		BuglySDK.getInstance().init(this, mThirdPartSDKManager.getChannelId(), "YOUR_BUGLY_APP_ID");
		
		//信鸽
		XgPushSdk.getinstance().init(this);
		PushMsgMgr.GetSingleton().onCreate();

		// 初始化界面Handler
		initHandler();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("GameActivity", "onActivityResult");
		mThirdPartSDKManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mThirdPartSDKManager.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		mThirdPartSDKManager.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.i("GameActivity", "onNewIntent");
		// Replaces the stored intent, so later getIntent calls return the new intent instead of
		// the launch intent.
		setIntent(intent);
		mThirdPartSDKManager.onNewIntent(intent);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mThirdPartSDKManager.onSaveInstanceState(outState);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mThirdPartSDKManager.onPause();
		DataEyeSDK.getInstance().onPause();
	}

	@Override
	protected void onRestart() {
		mThirdPartSDKManager.onReStart();
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mThirdPartSDKManager.onResume();
		DataEyeSDK.getInstance().onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		mThirdPartSDKManager.onStart();
	}

	@Override
	protected void onStop() {
		mThirdPartSDKManager.onStop();
		super.onStop();
	}

	/**
	 * Tells native code to exit, finishes the activity, shuts down the SDKs, brings the home
	 * screen forward as a new task, and then kills the process with System.exit(0).
	 */
	@Override
	public void doExit(){
		NativeConnector.exit();
		this.finish();
		
		mThirdPartSDKManager.onDestroy();
        Intent backHome = new Intent(Intent.ACTION_MAIN);
        backHome.addCategory(Intent.CATEGORY_HOME);
        backHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(backHome);
        System.exit(0);
	}
	
	public String getResourceStrByName(Context context, String name) {
		// getIdentifier returns 0 for an unknown name, and getString(0) then throws
		// Resources.NotFoundException, so the empty-string fallback only covers a resource whose
		// value is empty.
		int id = context.getResources().getIdentifier(name, "string",
				context.getApplicationContext().getPackageName());
		String str = context.getResources().getString(id);
		return (str == null || str.equals("")) ? "" : str;
	}
	
	//Handler处理游戏里的几个弹框的返回，以处理消息队列
	private void initHandler() {
		// Created without a Looper, so it binds to the thread that runs onCreate, the main thread,
		// and every case below runs there.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case EXIT_LAYER: {
					// popShowUILayer runs on the GL thread. A result of zero or less sends
					// Exit_GAME back through the handler to the main thread.
					instance.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							int result = NativeConnector.popShowUILayer();
							if (result <= 0) {
								Message message = new Message();
								message.what = Exit_GAME;
								handler.sendMessage(message);
							}
						}
					});
					break;
				}
				//退到客户端
				case Exit_GAME: {
					mThirdPartSDKManager.quit();
					break;
				}
				//解耦内存
				case CLEAR_GAME_MEMORY: {
					Log.i("GameActivity", "===on game clear game memory======");
					DataEyeSDK.getInstance().exit();
					Cocos2dxWebViewHelper.destroyWebView();
					NativeConnector.exit();
					finish();
					System.exit(0);
					break;
				}
				
				//游戏结果传入这里，先做失效处理，再销毁
				case EIXT_FROM_GAME: {
					// The handler already runs on the main thread, so runOnUiThread executes this
					// at once. The SDKs are cleared before CLEAR_GAME_MEMORY is queued, so the
					// process is killed only after that cleanup.
					instance.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							DataEyeSDK.getInstance().exit();
							mThirdPartSDKManager.clearSdk();
							Message message = new Message();
							message.what = CLEAR_GAME_MEMORY;
							handler.sendMessage(message);
						}
					});					
					break;
				}
				}
				super.handleMessage(msg);
			}
		};
	}

	public Handler getHandler() {
		return handler;		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key queues EXIT_LAYER and still reaches super.onKeyDown, so the parent's own
		// back handling also runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Message message = new Message();
			message.what = EXIT_LAYER;
			handler.sendMessage(message);
		}

		return super.onKeyDown(keyCode, event);
	}
}
