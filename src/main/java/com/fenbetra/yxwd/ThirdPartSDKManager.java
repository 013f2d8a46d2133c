/*
 * Bridges the game to the Master SDK: it forwards GameActivity lifecycle events, runs login,
 * account switching, payment, role reporting and quit, and reports outcomes to Lua through
 * NativeConnector. init must run first, because it stores the GameActivity and the SDK instance
 * that the other calls use; openUserCenter and the SDK callbacks reach the shared object through
 * the static singleton. The static activity_status, set by onPause and onResume, decides how
 * results are delivered. While it is RESUME they go straight to NativeConnector; while it is
 * PAUSE, a worker thread waits on the resumed lock until onResume flips the status back and wakes
 * it.
 */
package com.fenbetra.yxwd;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.lib.master.sdk.MasterSDK;
import com.master.callback.MasterCallBack;
import com.master.callback.MasterQuitCallBack;
import com.master.contacts.MSPlatform;
import com.master.contacts.MasterGameAction;
import com.master.model.MasterErrorInfo;
import com.master.model.pay.MasterCpPayInfo;
import com.master.model.user.MasterCpUserInfo;
import com.master.model.user.MasterGotUserInfo;
import com.master.model.user.MasterPlatformSubUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartSDKManager {
	
	/**
     * 用户角色信息上报类型
     */
    public class SubmitType {

        // 登录游戏
        public static final int kSubmitTypeLoginGame = 1;

        // 登录区服
        public static final int kSubmitTypeLoginServer = 2;

        // 创建角色
        public static final int kSubmitTypeCreateRole = 3;

        // 角色升级
        public static final int kSubmitTypeLevelUp = 4;

        // 角色退出
        public static final int kSubmitTypeRoleExit = 5;

        // 应用进入前台
        public static final int kSubmitTypeLauch = 6;

        // 应用安装
        public static final int kSubmitTypeInstall = 7;

        // 充值
        public static final int kSubmitTypePay = 8;

        // 标记
        public static final int kSubmitTypeMark = 9;

        // 虚拟币产出消耗
        public static final int kSubmitTypeCoin = 10;

        // 物品产出消耗
        public static final int kSubmitTypeItem = 11;

        // 关卡成功/失败
        public static final int kSubmitTypeDungeon = 12;

        // 任务开始/完成
        public static final int kSubmitTypeTask = 13;

        // 统计点
        public static final int kSubmitTypeEvent = 14;

        // 错误上报
        public static final int kSubmitTypeReport = 15;
    }

    /**
     * 设置登录类型
     */
    public class LoginType {
        public static final int DEFAULT_LOGIN = 0; // SDK默认登录方式
        public static final int QQ_LOGIN = 1;// QQ登录
        public static final int WENXIN_LOGIN = 2;// 微信登录
    }
	
	/**
	 * Values of activity_status, which starts as RESUME, so results are delivered at once until
	 * the first onPause.
	 */
	public static final int RESUME = 20001;   // 游戏已经回到前台   
    public static final int PAUSE = 20002;   // 游戏退到到后台   
    private static int activity_status = RESUME;
    /**
     * Holds the most recently started deferred-delivery worker; each deferral overwrites it, and
     * onPause clears it.
     */
    private static Thread thread = null;
    /**
     * Held workers wait on this until onResume sets RESUME and wakes them all.
     */
    private static final Object resumed = new Object();
	
	/**
	 * Creates the single shared instance lazily on the first call; openUserCenter and the SDK
	 * callbacks rely on it through the static field.
	 */
	public static ThirdPartSDKManager getInstance() {
		if(null == thirdPartSDKManager) {
			thirdPartSDKManager = new ThirdPartSDKManager();
		}
		return thirdPartSDKManager;
	}
	
	private GameActivity mContext = null;
	/**
	 * Set by each successful login or account switch; getMasterPayInfo and setRoleData read its
	 * user id.
	 */
	private MasterGotUserInfo mUserInfo = null;
	private MasterSDK sdk;
	private static ThirdPartSDKManager thirdPartSDKManager = null;
	/**
	 * Channel name, read from the SDK once in init and sent with every successful login or switch
	 * result.
	 */
	private String channelId;
	
	/**
	 * Delivers a login result to Lua at once when the activity is in front; otherwise a new worker
	 * blocks until onResume and then delivers it. externInfo is always sent as an empty string.
	 */
	private void doLoginCallBack(final boolean isSuccess, final String username,
            final String token, final String channelId){
		if(activity_status == PAUSE) {
			thread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					// Waits until onResume, which may come before this worker gets here.
					synchronized (resumed) {
						try {
							// The status is checked under the same lock that onResume takes, so a
							// resume that happens before this wait is seen and not missed; the
							// loop also repeats after a spurious wakeup.
							while (activity_status == PAUSE) {
								resumed.wait();
							}
						} catch (InterruptedException e) {
							// An interrupt ends the wait early, and the result is still delivered.
							e.printStackTrace();
						}
					}
					Log.i("doLoginCallBack", "doLoginCallBack");
					NativeConnector. doLoginCallBack(isSuccess, username, token, channelId, "");
					// Clears the shared reference once this worker has delivered its result.
					thread = null;
				}
			});
			thread.start();
		}else {
			Log.i("doLoginCallBack", "doLoginCallBack");
			NativeConnector. doLoginCallBack(isSuccess, username, token, channelId, "");
		}
    }
	
	/**
	 * Default SDK login; both outcomes are moved onto the UI thread before doLoginCallBack checks
	 * activity_status.
	 */
	private void doLoginSdk() {
		MasterSDK.getInstance().login(mContext, new MasterCallBack<MasterGotUserInfo>() {
			
			@Override
			public void onSuccess(MasterGotUserInfo info) {
				// The user info is stored before the result is reported, so that pay and role
				// reporting can use its user id.
				thirdPartSDKManager.mUserInfo = info;
				final String userName = info.getUserName();
				final String accessToken = info.getAccessToken();
				mContext.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						doLoginCallBack(true, userName,
								accessToken, channelId);
					}
				});
			}
			
			@Override
			public void onFailed(MasterErrorInfo errorInfo) {
				mContext.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// A failure reports isSuccess false with empty username, token and
						// channelId.
						doLoginCallBack(false, "", "", "");
					}
				});
			}
		});
	}
	
	/**
	 * Logs in through the MSPlatform value chosen by doLogin (QQ or WX); unlike doLoginSdk, this
	 * calls doLoginCallBack on whichever thread the SDK uses for this callback.
	 */
	private void doLoginQQOrWx(MSPlatform platform) {
		MasterSDK.getInstance().login2(mContext, platform, new MasterCallBack<MasterGotUserInfo>() {
			
			@Override
			public void onSuccess(MasterGotUserInfo info) {
				thirdPartSDKManager.mUserInfo = info;
				String userName = info.getUserName();
				String accessToken = info.getAccessToken();
				doLoginCallBack(true, userName,
						accessToken, channelId);
			}
			
			@Override
			public void onFailed(MasterErrorInfo errorInfo) {
				doLoginCallBack(false, "", "", "");
			}
		});
	}
	
	
	/**
	 * Turns the Lua pay JSON into a MasterCpPayInfo. Every listed key is required, so a missing
	 * key or a malformed string throws JSONException, which is printed, and the method then
	 * returns null.
	 */
	private MasterCpPayInfo getMasterPayInfo(String pay_params) {
		MasterCpPayInfo masterPayInfo = null;
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(pay_params);
			if(jsonObject == null) return null;
            String order_no = jsonObject.getString("order_no");
            String amount = jsonObject.getString("amount");
            String product_name = jsonObject.getString("product_name");
            String product_id = jsonObject.getString("product_id");
            String cur_pay_url = jsonObject.getString("cur_pay_url");
            String GameGrade = jsonObject.getString("GameGrade");
            String levelVip = jsonObject.getString("levelVip");
            String ZoneId = jsonObject.getString("ZoneId");
            String RoleId = jsonObject.getString("RoleId");
            String Nickname = jsonObject.getString("Nickname");
            String ZoneName = jsonObject.getString("ZoneName");
			
			// Role details for the order; the user id comes from the last login, and the balance
			// is always sent as "0".
			MasterCpUserInfo.Builder buider = new MasterCpUserInfo.Builder();
			buider.setRoleName(Nickname)
			      .setRoleId(RoleId)
			      .setUserId(thirdPartSDKManager.mUserInfo.getUserId())
			      .setGameLevel(GameGrade)
			      .setVipLevel(levelVip)
			      .setBalance("0");
			
			MasterCpPayInfo.Builder builder = new MasterCpPayInfo.Builder();
			builder.setCpUserInfo(buider.build())
			       .setTradeId(order_no) // 订单id
			       .setDeveloperUrl(cur_pay_url) // 开发者收款通知回调url
			       .setAmount(amount)
			       .setRatio(10)
			       .setProductName(product_name)
			       .setProductId(product_id)
			       .setAppName(mContext.getResourceStrByName(mContext, "app_name"))// 订单中显示的游戏名称
			       .setZoneId(ZoneId)
			       .setZoneName(ZoneName)
			       .setTerminalId("biaozhifu")
			       .setExtraData("extra_info");
			masterPayInfo = builder.build();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		
		return masterPayInfo;
	}
	
	public String getChannelId() {
		return channelId;
	}
	
	/**
	 * Replaces null or empty text with "无"; for example, "" or null gives "无", while "Guild" is
	 * returned unchanged.
	 */
	private String getDefaultvalue(String string) {
        if(string==null||"".equals(string)){
            return "无";
        }
        return string;
    }
	
	public int getActivityStatus() {
		return activity_status;
	}
	
	public Thread getThread() {
		return thread;
	}
	
	/**
	 * Binds the SDK to the first GameActivity passed in. A later call with a different activity
	 * finishes that new activity and leaves the existing binding untouched, while a repeat call
	 * with the same activity runs the SDK setup again.
	 */
	public void init(GameActivity context) {
		if( mContext != null && !mContext.equals(context) )
        {
            context.finish();
           return;
        }
		mContext = context;
		
		//获取sdk单例
		sdk = MasterSDK.getInstance();
		
		//执行master生命周期oncreate方法
		sdk.onCreate(mContext);
		
		//执行初始化方法
		MasterSDK.getInstance().initGameActivity(context);
        // channelId is read only here, so every later login or switch result carries this value.
        channelId = MasterSDK.getInstance().getChannelName();

        // Account switches made from the SDK floating view report through masterLoginCallBack
        // below.
        MasterSDK.getInstance().setFloatViewSwitchAccountListener(context, masterLoginCallBack);
	}
	
	/** 切换完账号后获取userInfo的回调listener */
	MasterCallBack<MasterGotUserInfo> masterLoginCallBack = new MasterCallBack<MasterGotUserInfo>() {

		// A failed switch from the floating view sends the game back to logout through reLogin.
		@Override
		public void onFailed(MasterErrorInfo errorInfo) {
			reLogin();
			Log.e("tag","setFloatViewSwitchAccountListener fail");
		}

		@Override
		public void onSuccess(final MasterGotUserInfo userInfo) {
			Log.e("tag","setFloatViewSwitchAccountListener success");
			Log.e("tag","userInfo.userName = "+userInfo.getUserName());

			// Both the Lua report and the update of mUserInfo run on the UI thread, with the
			// report sent first.
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					doSwitchUserCallBack(true, userInfo.getUserName(),
							userInfo.getAccessToken(), channelId);
					thirdPartSDKManager.mUserInfo = userInfo;
				}
			});

		}	
	};
	
	//清理工作
	  public void clearSdk(){
		  // Tears down the SDK for mContext; quit calls it before it signals exit.
		  MasterSDK.getInstance().destroySDK(mContext);
	  }
	  
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			Log.i("====onActivityResult===", "=====onActivityResult ========");
			MasterSDK.getInstance().onActivityResult(mContext, requestCode, resultCode, data);
		}
		
		//游戏生命周期管理
	    public void onConfigurationChanged(Configuration newConfig) {
	    	// Uses the static GameActivity.instance rather than mContext, then requests
	    	// sensor-driven landscape so the game stays landscape in either direction.
	    	MasterSDK.getInstance().onConfigurationChanged(GameActivity.instance, newConfig);
			Log.i("mThirdPartSDKManager", "onConfigurationChanged");
			mContext.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE); 
		}

		public void onDestroy() {
			MasterSDK.getInstance().onDestroy(mContext);
		}

		public void onNewIntent(Intent intent) {
			MasterSDK.getInstance().onNewIntent(mContext, intent);
		}

		public void onPause() {
			// Marks the activity as being in the background so that new results are deferred; the
			// stored worker reference is dropped, but any worker already running keeps waiting.
			activity_status = PAUSE;
			thread = null;
			MasterSDK.getInstance().onPause(mContext);
		}

		public void onReStart() {
			MasterSDK.getInstance().onRestart(mContext);
		}

		public void onResume() {
			MasterSDK.getInstance().onResume(mContext);
			// Status goes back to RESUME before the held workers, if any, are woken.
			synchronized (resumed) {
				activity_status = RESUME;
				// Wakes every waiting worker, not just one, since login, switch and relogin
				// deliveries may all be held at once.
				resumed.notifyAll();
			}
		}

		public void onSaveInstanceState(Bundle outState) {
			MasterSDK.getInstance().onSaveInstanceState(mContext, outState);
		}

		public void onStart() {
			MasterSDK.getInstance().onStart(mContext);
		}

		public void onStop() {
			MasterSDK.getInstance().onStop(mContext);
		}
		

		//登录
		public void doLogin(int type) {
			// Picks the login route from LoginType; any value other than 1 or 2 uses the default
			// SDK login.
			switch (type) {
				case LoginType.DEFAULT_LOGIN:
				   doLoginSdk();
				   break;
				   
				case LoginType.QQ_LOGIN:
					doLoginQQOrWx(MSPlatform.QQ);
					break;
					
				case LoginType.WENXIN_LOGIN:
					doLoginQQOrWx(MSPlatform.WX);
					break;
				default:
					   doLoginSdk();
					   break;
				}
			
			
		}
		
		/**
		 * Sends Lua the logout callback, deferred while paused in the same way as doLoginCallBack.
		 * It is called after a failed floating-view switch or a pay failure with code -100103.
		 */
		private void reLogin() {
			if(activity_status == PAUSE) {
				thread = new Thread(new Runnable() {
					
					@Override
					public void run() {
						synchronized (resumed) {
							try {
								while (activity_status == PAUSE) {
									resumed.wait();
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						Log.e("tag","reLogin");
						NativeConnector.doLogoutCallback();
						thread = null;
					}
				});
				thread.start();
			}else {
				Log.e("tag","reLogin");
				NativeConnector.doLogoutCallback();
			}
		}
		
		//充值
		public void doPay(String pay_params){
			Log.i("==========pay_params", pay_params);
			MasterCpPayInfo masterPayInfo = getMasterPayInfo(pay_params);
	        
			MasterSDK.getInstance().doPayBySDK(mContext, masterPayInfo, new MasterCallBack<Bundle>() {
	            // Success is not reported back to Lua from here.
	            @Override
	            public void onSuccess(Bundle bundle) {
	            }

	            @Override
	            public void onFailed(MasterErrorInfo masterErrorInfo) {
	            	// Only error code -100103 leads to reLogin; every failure, that one included,
	            	// is logged with its message.
	            	switch(masterErrorInfo.getErrorCode()){
	                case -100103:
	                {
	                    reLogin();
	                }
	                break;
	               
	                default:
	                    break;
	                }
	            	Log.e("pay failed", masterErrorInfo.getErrorMsg());
	            }
	        });
		}
		
		/**
		 * Delivers an account-switch result to Lua, at once when in front or through a waiting
		 * worker while paused, as doLoginCallBack does.
		 */
		public void doSwitchUserCallBack(final boolean isSuccess, final String username,
	            final String token, final String channelId) {
			if(activity_status == PAUSE) {
				thread = new Thread(new Runnable() {
					
					@Override
					public void run() {
						synchronized (resumed) {
							try {
								while (activity_status == PAUSE) {
									resumed.wait();
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						Log.e("tag","doSwitchUserCallBack");
						NativeConnector.doSwitchUserCallBack(isSuccess, username, token, channelId, "");
					}
				});
				thread.start();
			}else {
				Log.e("tag","doSwitchUserCallBack");
				NativeConnector.doSwitchUserCallBack(isSuccess, username, token, channelId, "");
			}
		}
		
		//切换账号
		public static void openUserCenter() {
			// Static entry that reaches the instance through thirdPartSDKManager, so getInstance
			// and init must already have run; both outcomes are reported as a switch result.
			MasterSDK.getInstance().userCenter(thirdPartSDKManager.mContext, null, new MasterCallBack<MasterGotUserInfo>() {

				@Override
				public void onFailed(MasterErrorInfo errorInfo) {
					thirdPartSDKManager.doSwitchUserCallBack(false, "", "", "");
				}

				@Override
				public void onSuccess(MasterGotUserInfo info) {
					thirdPartSDKManager.doSwitchUserCallBack(true, info.getUserName(),
                            info.getAccessToken(), thirdPartSDKManager.channelId);
					
				}
			});
		}
		
		//gift_code
		public void submitGiftCode(String gift_code) {
			System.out.println("special statics submitGiftCodeFromCpp");
		    // Passes the code straight to the SDK; no result is reported back to Lua.
		    MasterSDK.getInstance().submitGiftCode(mContext, gift_code);
		}
		
		 /**
         * 调用退出函数，SDK会回调callback
         */
		public void quit() {
			// When the user confirms, the SDK is destroyed before MSG_APP_EXIT is sent to
			// GameActivity's handler; cancel does nothing, so the game simply carries on.
			MasterSDK.getInstance().quit(mContext, new MasterQuitCallBack() {
				
				@Override
				public void quit() {//用户退出游戏
					Log.e("tag","gameExit");
					clearSdk();
					Message msg = new Message();
	                msg.what = MSG_APP_EXIT;
	                mContext.getHandler().sendMessage(msg);
				}

				@Override
				public void cancel() {//用户点击取消，游戏继续

				}
				
			});
		}
		
		private static final int MSG_APP_EXIT = 10003;
		
		//设置角色信息
		//trigger_type
		/** 1,角色登录 2，角色进入区服 3,创建新角色 4,角色升级 5，角色登出*/
		public void setRoleData(String roleData) {
			Log.i("====setRoleData", roleData+"==");
			JSONObject jsonObject;
	        try {
	            jsonObject = new JSONObject(roleData);

	            if (jsonObject != null) {
	                int TriggerType = jsonObject.getInt("TriggerType");
	                String RoleId = jsonObject.getString("RoleId");
	                String Nickname = jsonObject.getString("Nickname");
	                String GameGrade = jsonObject.getString("GameGrade");
	                // ZoneId, RoleCTime, power and the guild ids must hold numbers or numeric
	                // strings, or getInt and getLong throw.
	                int ZoneId = jsonObject.getInt("ZoneId");
	                String ZoneName = jsonObject.getString("ZoneName");
	                long RoleCTime = jsonObject.getLong("RoleCTime");
	                int power = jsonObject.getInt("power");                  //战斗力
	                String vipLevel = jsonObject.getString("levelVip");      //vip等级
	                int guildId = jsonObject.getInt("guildId");              //帮会id
	                String guildName = jsonObject.getString("guildName");    //帮会名称
	                int guildTitleId = jsonObject.getInt("guildTitleId");    //帮会职称id
	                String guildTitleName = jsonObject.getString("guildTitleName");//帮会职称名称

	                MasterPlatformSubUserInfo.Builder builder = new MasterPlatformSubUserInfo.Builder();
	                builder.setPower(power);               //设置战斗力
	                // Profession and gender are not in the input JSON and are always sent as 0 and
	                // "无".
	                builder.setProfessionId(0);            //设置职业id
	                builder.setProfession("无");           //设置职业名称
	                builder.setGuildName(getDefaultvalue(guildName));         //设置帮会名称
	                builder.setGuildId(guildId);              //设置帮会id
	                builder.setGuildTitleId(guildTitleId);         //设置帮会职称id
	                builder.setGuildTitleName(getDefaultvalue(guildTitleName));    //设置帮会职称名称
	                builder.setGender("无");               //设置性别
	                // Needs a prior login, since the user id comes from mUserInfo.
	                builder.setUserId(thirdPartSDKManager.mUserInfo.getUserId());            //设置第三方平台id
	                builder.setRoleName(Nickname);            //设置role名称
	                builder.setRoleId(getDefaultvalue(RoleId));              //设置roleID
	                builder.setGameLevel(GameGrade);           //设置role等级
	                builder.setZoneId(ZoneId);                 //设置区服id
	                builder.setZoneName(getDefaultvalue(ZoneName));           //设置区服name
	                builder.setRoleCTime(RoleCTime);          //设置role创建时间
	                builder.setFriendsList(null);             //设置角色好友信息
	                builder.setVipLevel(vipLevel);            //设置角色vip等级

	                Bundle bundle = new Bundle();
	                switch (TriggerType)
	                {
	                    case SubmitType.kSubmitTypeLoginGame:
	                        // Each case passes the static GameActivity.instance as the activity
	                        // rather than mContext.
	                        MasterSDK.getInstance().submitUserInfo(GameActivity.instance, MasterGameAction.LOGIN, builder.build());// 游戏登录
	                        break;
	                    case SubmitType.kSubmitTypeLoginServer:
	                        MasterSDK.getInstance().submitUserInfo(GameActivity.instance, MasterGameAction.ENTER_SERVER, builder.build());// 进入游戏
	                        break;
	                    case SubmitType.kSubmitTypeCreateRole:
	                        MasterSDK.getInstance().submitUserInfo(GameActivity.instance, MasterGameAction.CREATE_ROLE, builder.build());// 创建角色
	                        break;
	                    case SubmitType.kSubmitTypeLevelUp:
	                        MasterSDK.getInstance().submitUserInfo(GameActivity.instance, MasterGameAction.LEVEL_UP, builder.build());// 角色升级
	                        break;
	                    case SubmitType.kSubmitTypeRoleExit:
	                        MasterSDK.getInstance().submitUserInfo(GameActivity.instance, MasterGameAction.ROLE_LOGOUT, builder.build());// 角色登出
	                        break;
	                }
	            }

	        } catch (JSONException e) {
	            e.printStackTrace();
	        }

		}
		
		//应用启动
		public void appLauch() {
			// Like appInstall, createRole, chooseGameServer and startGameScence below, this hook
			// only logs and calls nothing in the SDK.
			Log.i("=========appLauch", "appLauch");
			
		}
		
		//应用安装
		public void appInstall() {
			Log.i("=========install", "appInstall");
		}
		
		//创建角色
		public void createRole() {
			System.out.println("special statics createRoleFromCpp");
		}
		
		//切换服务器
		public void chooseGameServer(String server_id) {
			Log.i("====chooseGameServer", server_id);
		}
		
		//开始游戏场景
		public void startGameScence() {
			System.out.println("special statics startGameScenFromCpp");
		}
		
		public void setLoginInOtherDevice(boolean b) {
			
		}
		
		/**
		 * True when the SDK channel name equals "Ysdk"; sdk is set in init, so init must come
		 * first.
		 */
		public boolean isSwitchAccountInGame() {
			return "Ysdk".equals(sdk.getChannelName());
		}
		
		/**
		 * Same channel check as isSwitchAccountInGame, returned as 1 or 0 for callers that want an
		 * int.
		 */
		public int isYingYongBao() {
			if( "Ysdk".equals(sdk.getChannelName()))
				return 1;
			else 
				return 0;
		}
	

}
