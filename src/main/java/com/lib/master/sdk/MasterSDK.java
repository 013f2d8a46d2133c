/*
 * Bridges the Master base SDK to QuickSDK. One shared instance forwards activity lifecycle calls
 * and runs login, payment, role reporting and exit through QuickSDK. It also turns QuickSDK
 * notifier results back into MasterCallBack calls. initGameActivity must run before login, pay or
 * quit, because it registers the notifiers and initialises QuickSDK with productCode and
 * productKey. Each operation stores its callback in a field that a notifier reads later, so only
 * the latest request of each kind gets the result. Zone and guild names from submitUserInfo and
 * the server trade id are reused by the pay flow.
 */
package com.lib.master.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.lib.master.ui.FloatSwitchUserDialog;
import com.lib.master.ui.FloatView;
import com.master.api.MasterBaseSDK;
import com.master.callback.MasterCallBack;
import com.master.callback.MasterQuitCallBack;
import com.master.contacts.MasterGameAction;
import com.master.model.MasterErrorInfo;
import com.master.model.MasterLogTrackInfo;
import com.master.model.pay.MasterCpPayInfo;
import com.master.model.pay.MasterGotPayInfo;
import com.master.model.user.MasterGotUserInfo;
import com.master.model.user.MasterPlatformSubUserInfo;
import com.master.task.MasterPayCancelTask;
import com.master.utils.LogUtil;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class MasterSDK extends MasterBaseSDK {

	/**
	 * Set by login; the login notifier reports success, failure and cancel to it.
	 */
	private MasterCallBack<MasterGotUserInfo> loginCallBack;

	/**
	 * Set by setFloatViewSwitchAccountListener. The logout and switch-account notifiers report to
	 * it, as well as the dialog path.
	 */
	private MasterCallBack<MasterGotUserInfo> floatSwitchLoginCallBack;

	/**
	 * Set by doPayBySDK; the pay notifier reports success, failure and cancel to it.
	 */
	private MasterCallBack<Bundle> payCallBack;

	/**
	 * Set by quit; the exit notifier calls quit() or cancel() on it.
	 */
	public MasterQuitCallBack quitCallBack;

	private static MasterSDK masterSDK;

	/**
	 * Bound to the looper of the thread that builds the instance. The pay-cancel request is posted
	 * there.
	 */
	private Handler handler = new Handler();

	/**
	 * Trade id of the latest server order. It is returned under key_trade_id on pay success and
	 * sent with the cancel request.
	 */
	private String tradeId;

	// 保存玩家游戏信息
	private String serverName;
	private String partyName;
	/**
	 * Game activity saved in initGameActivity. onActivityResult forwards this activity, not the
	 * context it receives.
	 */
	private Activity mActivity;

	/**
	 * Builds the instance on the first call and returns that same instance afterwards.
	 */
	public static MasterSDK getInstance() {
		if (masterSDK == null) {
			synchronized (objects) {
				masterSDK = new MasterSDK();
			}
		}
		return masterSDK;
	}

	@Override
	public void onCreate(Context context) {
		super.onCreate(context);
		// Each lifecycle method runs the base class first, then the matching QuickSDK Sdk call.
		// The context must be an Activity, or the cast throws ClassCastException.
		Sdk.getInstance().onCreate((Activity) context);
	}

	@Override
	public void onStart(Context context) {
		super.onStart(context);
		Sdk.getInstance().onStart((Activity) context);
	}

	@Override
	public void onRestart(Context context) {
		super.onRestart(context);
		Sdk.getInstance().onRestart((Activity) context);

	}

	@Override
	public void onPause(Context context) {
		super.onPause(context);
		Sdk.getInstance().onPause((Activity) context);

	}

	@Override
	public void onResume(Context context) {
		super.onResume(context);
		Sdk.getInstance().onResume((Activity) context);

	}

	@Override
	public void onStop(Context context) {
		super.onStop(context);
		Sdk.getInstance().onStop((Activity) context);

	}

	@Override
	public void onDestroy(Context context) {
		super.onDestroy(context);
		Sdk.getInstance().onDestroy((Activity) context);

	}

	@Override
	public void onNewIntent(Context context, Intent intent) {
		super.onNewIntent(context, intent);
		// QuickSDK receives only the intent here, not the context.
		Sdk.getInstance().onNewIntent(intent);

	}

	@Override
	public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
		super.onActivityResult(context, requestCode, resultCode, data);
		Sdk.getInstance().onActivityResult(mActivity, requestCode, resultCode, data);
	}

	@Override
	public boolean hadPlatformQuitUI() {
		return false;
	}

	@Override
	public String[] getConfigKeys() {
		// These keys are read from configInfo's SDK map by initGameActivity and
		// getAppgameUserInfo.
		return new String[] { "productCode", "productKey" };
	}

	@Override
	public String getChannelName() {
		return "Quick";
	}

	@Override
	public String getPlatformVersion() {
		return null;
	}

	@Override
	public void initGameActivity(Activity activity) {
		super.initGameActivity(activity);
		mActivity = activity;
		// Orientation and notifiers are set before Sdk.init, so the init notifier is already
		// registered when QuickSDK reports init success or failure.
		QuickSDK.getInstance().setIsLandScape(masterConfig.isLandscape());
		initQkNotifiers(activity);
		Sdk.getInstance().init(activity, configInfo.getSdkConfigMap().get("productCode"),
				configInfo.getSdkConfigMap().get("productKey"));
	}

	@Override
	public void setFloatViewSwitchAccountListener(Context context, MasterCallBack<MasterGotUserInfo> callBack) {
		super.setFloatViewSwitchAccountListener(context, callBack);
		// Also read by the logout and switch-account notifiers, not only by the dialog below.
		floatSwitchLoginCallBack = callBack;
		// Click on the floating button: hides it and opens the switch-account dialog, whose result goes to
		// callBack.
		FloatView.getInstance(context).setOnFloatClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				FloatView.getInstance(context).hideFloat();
				// The dialog's callback keeps MasterApplication.isLogin in step with the login outcome
				// before passing it on; its dismiss listener then shows the float again only while
				// logged in.
				FloatSwitchUserDialog.createSwitchDialog(context, new MasterCallBack<MasterGotUserInfo>() {
					@Override
					public void onFailed(final MasterErrorInfo errorInfo) {
						MasterApplication.isLogin = false;
						callBack.onFailed(errorInfo);
					}

					@Override
					public void onSuccess(final MasterGotUserInfo masterGotUserInfo) {
						MasterApplication.isLogin = true;
						callBack.onSuccess(masterGotUserInfo);
					}
				}).setOnDismissListener2(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(final DialogInterface dialog) {
						if (MasterApplication.isLogin) {
							FloatView.getInstance(context).showFloat();
						}
					}
				}).show();
			}
		});
	}

	@Override
	public void login(Context context, MasterCallBack<MasterGotUserInfo> callBack) {
		super.login(context, callBack);
		loginCallBack = callBack;
		// The result arrives later through the LoginNotifier registered in initQkNotifiers, which
		// reads loginCallBack.
		User.getInstance().login((Activity) context);
	}

	@Override
	public void doPayBySDK(final Context context, final MasterCpPayInfo masterCpPayInfo,
			MasterCallBack<Bundle> masterPayCallBack) {
		super.doPayBySDK(context, masterCpPayInfo, masterPayCallBack);
		// The order map is sent empty. onGotOrderInfo requests a server order, and the QuickSDK
		// payment starts only if that succeeds; a failure goes straight to payCallBack.
		payCallBack = masterPayCallBack;
		Map<String, Object> orderInfo = new HashMap<String, Object>();
		onGotOrderInfo(context, "Quick", masterCpPayInfo, orderInfo,
				new MasterCallBack<MasterGotPayInfo>() {

					@Override
					public void onFailed(MasterErrorInfo errorInfo) {
						payCallBack.onFailed(errorInfo);
					}

					@Override
					public void onSuccess(MasterGotPayInfo masterGotPayInfo) {
						// Kept so that the pay notifier and the cancel request can use this
						// order's trade id.
						tradeId = masterGotPayInfo.getTradeId();
						GameRoleInfo gameRoleInfo = new GameRoleInfo();
						gameRoleInfo.setServerID(masterCpPayInfo.getZoneId());// 游戏区服ID
						// Uses a fixed default server name, and below a fixed default guild name,
						// when submitUserInfo has not saved one yet.
						gameRoleInfo.setServerName(TextUtils.isEmpty(serverName) ? "服务器1" : serverName);// 游戏区服名称
						gameRoleInfo.setGameRoleName(masterCpPayInfo.getCpUserInfo().getRoleName());// 当前登录的玩家角色名
						gameRoleInfo.setGameRoleID(masterCpPayInfo.getCpUserInfo().getRoleId());// 玩家角色ID
						gameRoleInfo.setGameUserLevel(masterCpPayInfo.getCpUserInfo().getGameLevel());// 玩家角色等级
						gameRoleInfo.setVipLevel(masterCpPayInfo.getCpUserInfo().getVipLevel());// 当前登录玩家的VIP等级
						gameRoleInfo.setGameBalance(masterCpPayInfo.getCpUserInfo().getBalance());// 角色的游戏币余额
                        gameRoleInfo.setPartyName(TextUtils.isEmpty(partyName) ? "无帮派" : partyName);// 当前用户所属帮派，如果没有，传入“无帮派”

                        OrderInfo order = new OrderInfo();
						// The server order id serves both as the CP order id here and as the
						// pass-through extras below.
						order.setCpOrderID(masterGotPayInfo.getAppgameOrderId());// 订单号
                        order.setGoodsName(masterCpPayInfo.getProductName());// 商品名称
                        // Coins are amount times ratio, multiplied in decimal and truncated to int:
                        // amount "6" at ratio 10 gives 60, "0.99" gives 9, and "0.29" at ratio 100
                        // gives 29. A non-numeric amount throws NumberFormatException here.
                        order.setCount(BigDecimal.valueOf(Double.parseDouble(masterCpPayInfo.getAmount())).multiply(BigDecimal.valueOf(masterCpPayInfo.getRatio())).intValue());// 游戏币购买数量
						// The raw amount is sent as the payment sum, while count above holds the
						// converted coin number.
						order.setAmount(Double.parseDouble(masterCpPayInfo.getAmount()));// 支付金额
						order.setGoodsID(masterCpPayInfo.getProductId());// 商品ID
                        // 额外参数（透传参数）
                        order.setExtrasParams(masterGotPayInfo.getAppgameOrderId());
						// 支付
						Payment.getInstance().pay((Activity) context, order, gameRoleInfo);
					}
				});

	}

	@Override
	public void userCenter(Context context, Bundle gameParams, MasterCallBack<MasterGotUserInfo> callBack) {
		// Opens no user center; it only calls QuickSDK logout, whose notifier then reports to
		// floatSwitchLoginCallBack.
		User.getInstance().logout((Activity) context);
	}

	@Override
	public void submitUserInfo(Context context, MasterGameAction gameAction, MasterPlatformSubUserInfo userInfo) {
		super.submitUserInfo(context, gameAction, userInfo);
		// A null userInfo, and actions other than these three, are ignored.
		if (userInfo != null
				&& (gameAction == MasterGameAction.CREATE_ROLE || gameAction == MasterGameAction.LEVEL_UP || gameAction == MasterGameAction.LOGIN)) {
			// 保存游戏信息
			serverName = userInfo.getZoneName();
			// Zone and guild names are stored for later orders in doPayBySDK.
			partyName = userInfo.getGuildName();
            GameRoleInfo gameRoleInfo = new GameRoleInfo();
			gameRoleInfo.setServerID(String.valueOf(userInfo.getZoneId()));// 游戏区服ID
			gameRoleInfo.setServerName(userInfo.getZoneName());// 游戏区服名称
			gameRoleInfo.setGameRoleName(userInfo.getRoleName());// 当前登录的玩家角色名
			gameRoleInfo.setGameRoleID(userInfo.getRoleId());// 玩家角色ID
			// Balance is always reported as "0" here, unlike the pay flow, which sends the game's
			// balance.
			gameRoleInfo.setGameBalance("0");// 角色的游戏币余额
			gameRoleInfo.setVipLevel(userInfo.getVipLevel());// 当前登录玩家的VIP等级
			gameRoleInfo.setGameUserLevel(userInfo.getGameLevel());// 玩家角色等级
            gameRoleInfo.setPartyName(userInfo.getGuildName());// 当前用户所属帮派
			gameRoleInfo.setRoleCreateTime(String.valueOf(userInfo.getRoleCTime()));
			gameRoleInfo.setPartyId(String.valueOf(userInfo.getGuildId()));
			gameRoleInfo.setGameRoleGender(userInfo.getGender());
			gameRoleInfo.setGameRolePower(String.valueOf(userInfo.getPower()));
			gameRoleInfo.setPartyRoleId(String.valueOf(userInfo.getGuildTitleId()));// 帮派职位ID
			gameRoleInfo.setPartyRoleName(userInfo.getGuildTitleName());// 帮派职位名称
			gameRoleInfo.setProfessionId(String.valueOf(userInfo.getProfessionId()));// 游戏职业ID
			gameRoleInfo.setProfession(userInfo.getProfession());// 游戏职业名称
			gameRoleInfo.setFriendlist(userInfo.buildQihoo360FriendList());
			// Only CREATE_ROLE passes true to setGameRoleInfo; LOGIN and LEVEL_UP pass false.
			switch (gameAction) {
			case LOGIN: {
				User.getInstance().setGameRoleInfo((Activity) context, gameRoleInfo, false);
				break;
			}
			case LEVEL_UP: {
				User.getInstance().setGameRoleInfo((Activity) context, gameRoleInfo, false);
				break;
			}
			case CREATE_ROLE: {
				User.getInstance().setGameRoleInfo((Activity) context, gameRoleInfo, true);
				break;
			}
			default:
				break;
			}
		}
	}

	@Override
	public void quit(Context context, MasterQuitCallBack quitCallBack) {
		this.quitCallBack = quitCallBack;
		// When QuickSDK shows its own exit dialog, Sdk.exit runs and the ExitNotifier resolves
		// quitCallBack. Otherwise the base class handles the quit.
		if (QuickSDK.getInstance().isShowExitDialog()) {
			Sdk.getInstance().exit((Activity) context);
		} else {
			super.quit(context, quitCallBack);
		}
	}

	private void getAppgameUserInfo(Context context, final UserInfo userInfo,
			final MasterCallBack<MasterGotUserInfo> callBack) {
		Map<String, String> params = new HashMap<String, String>();
		// Parameters for the server login check: uid and token from QuickSDK, the channel type as
		// provider, and the configured product code.
		params.put("uid", userInfo.getUID());
		params.put("provider", Extend.getInstance().getChannelType() + "");
		params.put("token", userInfo.getToken());
		params.put("product_code", configInfo.getSdkConfigMap().get("productCode"));
		onGotUserInfo(context, "Quick", params, new MasterCallBack<MasterGotUserInfo>() {
			@Override
			public void onSuccess(MasterGotUserInfo userInfo) {
				// On success, isLogin is set and the floating button shown before the user is
				// passed on. On failure, neither isLogin nor the float changes.
				MasterApplication.isLogin = true;
				FloatView.getInstance(context).showFloat();
				callBack.onSuccess(userInfo);
			}

			@Override
			public void onFailed(MasterErrorInfo errorInfo) {
				callBack.onFailed(errorInfo);
			}
		});
	}

	private void initQkNotifiers(final Activity activity) {
		QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
			@Override
			public void onSuccess() {
				LogUtil.d("quick init success");
			}

			@Override
			public void onFailed(String msg, String trace) {
				LogUtil.d("quick init failed,msg:" + msg + "\ttrace:" + trace);
				// An init failure is only logged and tracked; no callback is told.
				MasterLogTrackInfo.getInstance(activity, masterSDK, "init", "msg:" + msg + "\ttrace:" + trace, null)
						.commit();
			}
		}).setLoginNotifier(new LoginNotifier() {

			@Override
			public void onSuccess(UserInfo userInfo) {// 登陆成功的回调
				LogUtil.i("default", "tag", "quick login success\nUserID:  " + userInfo.getUID()
						+ "\n\rUserName:  " + userInfo.getUserName());
				LogUtil.i("default", "tag", "channelId:" + Extend.getInstance().getChannelType() + "");
				// A QuickSDK login counts only after getAppgameUserInfo has the server verify it
				// and return the user.
				getAppgameUserInfo(activity, userInfo, loginCallBack);
			}

			@Override
			public void onFailed(String msg, String trace) {// 登陆失败的回调
				LogUtil.d("quick login failed,msg:" + msg + "\ttrace:" + trace);
				MasterLogTrackInfo.getInstance(activity, masterSDK, "login", "msg:" + msg + "\ttrace:" + trace, null)
						.commit();
				// Failure and cancel reach loginCallBack with distinct error codes and messages.
				loginCallBack.onFailed(new MasterErrorInfo(-100103, "登录失败"));
			}

			@Override
			public void onCancel() {// 登陆取消的回调
				loginCallBack.onFailed(new MasterErrorInfo(-100101, "登陆取消"));
			}

		}).setLogoutNotifier(new LogoutNotifier() {

			@Override
			public void onSuccess() {
				// A successful logout is reported to floatSwitchLoginCallBack as a login failure.
				floatSwitchLoginCallBack.onFailed(new MasterErrorInfo(-100103, "登录失败"));
			}

			@Override
			public void onFailed(String msg, String trace) {
				LogUtil.d("quick login failed,msg:" + msg + "\ttrace:" + trace);
				MasterLogTrackInfo.getInstance(activity, masterSDK, "login", "msg:" + msg + "\ttrace:" + trace, null)
						.commit();
				floatSwitchLoginCallBack.onFailed(new MasterErrorInfo(-100103, "登录失败"));
			}
		}).setSwitchAccountNotifier(new SwitchAccountNotifier() {

			@Override
			public void onSuccess(UserInfo userInfo) {
				// A switched account goes through the same server check as login, but its result
				// goes to floatSwitchLoginCallBack.
				getAppgameUserInfo(activity, userInfo, floatSwitchLoginCallBack);
			}

			@Override
			public void onFailed(String message, String trace) {
				floatSwitchLoginCallBack.onFailed(new MasterErrorInfo(-100103, "登录失败"));
			}

			@Override
			public void onCancel() {
				floatSwitchLoginCallBack.onFailed(new MasterErrorInfo(-100101, "登陆取消"));
			}
		}).setPayNotifier(new PayNotifier() {
			@Override
			public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
				Bundle bundle = new Bundle();
				// Success returns the stored trade id, not the order ids that QuickSDK passes in.
				bundle.putString("key_trade_id", tradeId);
				payCallBack.onSuccess(bundle);
			}

			@Override
			public void onFailed(String cpOrderID, String message, String trace) {
				LogUtil.d("quick pay failed,msg:" + message + "\ttrace:" + trace);
				MasterLogTrackInfo.getInstance(activity, masterSDK, "pay", "msg:" + message + "\ttrace:" + trace, null)
						.commit();
				payCallBack.onFailed(new MasterErrorInfo(-100201, "支付失败"));
			}

			@Override
			public void onCancel(String cpOrderID) {
				// The cancel is first sent to the server through MasterPayCancelTask on the
				// handler's thread. Whether that request succeeds or fails, payCallBack gets the
				// same cancel error.
				handler.post(new Runnable() {
					@Override
					public void run() {
						MasterPayCancelTask.newInstance(activity).doRequest(tradeId, new MasterCallBack<Bundle>() {
							@Override
							public void onFailed(MasterErrorInfo errorInfo) {
								payCallBack.onFailed(new MasterErrorInfo(-100200, "支付取消"));
							}

							@Override
							public void onSuccess(Bundle bundle) {
								payCallBack.onFailed(new MasterErrorInfo(-100200, "支付取消"));
							}
						});
					}
				});
			}
		}).setExitNotifier(new ExitNotifier() {

			@Override
			public void onSuccess() {
				LogUtil.d("default", "tag", "退出成功");
				// Exit success tells the game to quit, and exit failure cancels the quit.
				quitCallBack.quit();
			}

			@Override
			public void onFailed(String message, String trace) {
				LogUtil.d("default", "tag", "退出失败：message" + message + "\ttrace:" + trace);
				quitCallBack.cancel();
			}
		});
	}
}
