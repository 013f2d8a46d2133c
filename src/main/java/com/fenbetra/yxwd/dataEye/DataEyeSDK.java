/*
 * Forwards game analytics to DataEye: SDK setup, account login and level, level start, finish and
 * failure, activity pause and resume, and shutdown. init stores the Context that onPause and
 * onResume later pass on, so init must run before them. getInstance returns one lazily created
 * shared object.
 */
package com.fenbetra.yxwd.dataEye;

import android.content.Context;
import android.util.Log;

import com.dataeye.DCAccount;
import com.dataeye.DCAgent;
import com.dataeye.plugin.DCLevels;

public class DataEyeSDK {
    private static DataEyeSDK DataEyeSdk = null;
    private Context context = null;

    public static DataEyeSDK getInstance() {
        if(DataEyeSdk == null) {
            DataEyeSdk = new DataEyeSDK();
        }

        return DataEyeSdk;
    }

    /**
     * 调用方法介绍：用于SDK初始化
     */
    public void init(Context context, String channelStr,String appIdStr) {
        // Kept for onPause and onResume; it stays null until init runs.
        this.context = context;
        DCAgent.setReportMode(2);
        DCAgent.setDebugMode(false);
        DCAgent.initConfig(context, appIdStr, channelStr);

        // 设置数据上报间隔
        DCAgent.setUploadInterval(90);
    }
    
    /**
     * 调用方法介绍：用于账号登录业务。
     */
    public void login(String strUuid) {
    	DCAccount.login(strUuid);
    	// The account type is set right after login for the logged-in account.
    	DCAccount.setAccountType(1);
    }

    /**
     * 调用方法介绍：用于账号登录时设置账号的等级。
     */
    public void setLevel(int level) {
        Log.i("DCAccount setLevel", "level = " + level);
    	DCAccount.setLevel(level);
    }
    
    /**
     * 调用方法介绍：用于角色开始关卡业务
     */
    public void startDCLevels(String levelId) {
        Log.i("startDCLevels", "====levelId =" + levelId);
    	DCLevels.begin(levelId);
    }
    
    /**
     * 调用方法介绍：用于角色完成关卡任务业务
     */
    public void completeDcLevels(String levelId, int isSuccess, String failedCause) {
        Log.i("completeDcLevels", "=====levelId =" + levelId +
                "  isSuccess =" + isSuccess);
    	// isSuccess 1 records a completion and 0 a failure with failedCause. Any other value
    	// records nothing.
    	if (isSuccess == 1) {
    		DCLevels.complete(levelId);
    	}
    	if (isSuccess == 0) {
			DCLevels.fail(levelId, failedCause);
		}
    }
    
    /**
     * 调用方法介绍：用在游戏中记录关键数据
     */
    public void onPause() {
    	// Uses the Context saved by init.
    	DCAgent.onPause(context);
    }
    // 当activity启动的时候调用：用在游戏中记录关键数据
    public void onResume() {
    	DCAgent.onResume(context);
    }
    public void exit() 
    {
        // Logs the account out before telling the agent the process is ending.
        DCAccount.logout();
    	DCAgent.onKillProcessOrExit();
    }
}
