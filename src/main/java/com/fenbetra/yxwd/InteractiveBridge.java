/*
 * Exposes static entry points that drive login, payment, role and server reporting, gift codes,
 * the user centre and exit. Most methods move onto the UI thread through mContext.runOnUiThread
 * and then call ThirdPartSDKManager. setRoleData also feeds role data to the crash and analytics
 * SDKs and to NativeConnector before forwarding it. init, which GameActivity.onCreate calls, must
 * run before any method that uses mContext, because they dereference it without a check.
 */
package com.fenbetra.yxwd;

import android.os.Message;

import com.fenbetra.yxwd.bugly.BuglySDK;
import com.fenbetra.yxwd.dataEye.DataEyeSDK;
import com.fenbetra.yxwd.xg.XgPushSdk;

import org.json.JSONException;
import org.json.JSONObject;

public class InteractiveBridge extends InteractiveBridgeBase {

	/**
	 * Static, so the last activity passed to init serves every call.
	 */
	public static GameActivity mContext = null;

	public static void doOpenLoginPanel(final int sdk_login) {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ThirdPartSDKManager.getInstance().doLogin(sdk_login);
			}
		});
	}
	
	public static void doLogout() {

	}

	public static void doPay(final String pay_params) {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ThirdPartSDKManager.getInstance().doPay(pay_params);
			}
		});
	}

	public static void setRoleData(final String jsonStr) {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// Malformed JSON, or a missing TriggerType, GameGrade or Nickname, throws
					// JSONException. The error is printed and the raw string still reaches
					// setRoleData below, but the Bugly, DataEye and NativeConnector updates are
					// skipped.
					JSONObject json = new JSONObject(jsonStr);
					if(json == null)
					{
						return;
					}
					
					int nTriggerType = json.getInt("TriggerType");
					final int nGrade = json.getInt("GameGrade");				
					String nickName = json.getString("Nickname");
					
					// 2: login
					if(nTriggerType == ThirdPartSDKManager.SubmitType.kSubmitTypeLoginServer)
					{
						// On a server-login submit, the nickname becomes the Bugly user name, the
						// DataEye account and the NativeConnector user id, and the grade becomes
						// the DataEye level.
						BuglySDK.getInstance().setUserName(nickName);
						
						DataEyeSDK.getInstance().login(nickName);
						DataEyeSDK.getInstance().setLevel(nGrade);
						NativeConnector.setUserId(nickName);
					}
					
					// 4: level up
					if(nTriggerType == ThirdPartSDKManager.SubmitType.kSubmitTypeLevelUp)
					{
						DataEyeSDK.getInstance().setLevel(nGrade);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				ThirdPartSDKManager.getInstance().setRoleData(jsonStr);
			}
		});
	}

	public static void createRole() {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ThirdPartSDKManager.getInstance().createRole();
			}
		});
	}

	public static void chooseGameServer(final String data) {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ThirdPartSDKManager.getInstance().chooseGameServer(data);
			}
		});
	}

	public static void startGameScence() {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ThirdPartSDKManager.getInstance().startGameScence();
			}
		});
	}

	public static void setLoginInOtherDevice(final boolean bRet) {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ThirdPartSDKManager.getInstance().setLoginInOtherDevice(bRet);
			}
		});
	}

	public void init(GameActivity activity) {
		super.init(activity);
		mContext = activity;
	}

	public static int isYingYongBao() {
		return mContext.mThirdPartSDKManager.isYingYongBao();
	}

	public static boolean isSwitchAccountInGame() {
		return mContext.mThirdPartSDKManager.isSwitchAccountInGame();
	}

	public static String getAppkey() {
		// Uses GameActivity.instance rather than mContext, as openUserCenter and
		// cancelAllLocalNotificationsFromCpp also do.
		return Utils.getMetaData(GameActivity.instance, "APPGAME_APPID");
	}

	public static String getChannelId() {
		return mContext.mThirdPartSDKManager.getChannelId();
	}

	public static void submitGiftCode(final String strGiftCode) {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ThirdPartSDKManager.getInstance().submitGiftCode(strGiftCode);
			}
		});
	}

	public static void doExitGame() {
		// Posts to the activity Handler instead of using runOnUiThread. Handler.sendMessage can be
		// called from any thread, and this message starts the EIXT_FROM_GAME then
		// CLEAR_GAME_MEMORY teardown that ends the process.
		Message message = new Message();
		message.what = GameActivity.EIXT_FROM_GAME;
		mContext.getHandler().sendMessage(message);
	}
	
	//打开用户中心
	public static void openUserCenter() {
		GameActivity.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ThirdPartSDKManager.openUserCenter();
			}
		});
	}
	
	public static void cancelAllLocalNotificationsFromCpp(){
		GameActivity.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				XgPushSdk.getinstance().cancelAllLocalNotificationsFromCpp();
			}
		});
	}
	
}
