/*
 * Gives other code static calls that read device and app details from MainActivity.instance, which
 * must be non-null before any of them runs. Analytics, push-notification and picture requests are
 * posted to the UI thread through that same activity. Many calls are empty or return fixed values.
 * Only init touches per-object state.
 */
package com.fenbetra.yxwd;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.fenbetra.yxwd.dataEye.DataEyeSDK;
import com.fenbetra.yxwd.push.PushMsgMgr;
import com.fenbetra.yxwd.xg.XgPushSdk;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Every member except the constructor and init is static, so callers need no object. The mContext
 * field is the only instance state.
 */
public class InteractiveBridgeBase{

	/**
	 * Stays null until init is called, and no method here reads it.
	 */
	public Context mContext = null;
	public InteractiveBridgeBase(){};
	
	/**
     * 获取手机的MAC地址
     */
	public static String getMacAddress(){
	    // Returns the address MainActivity cached during onCreate, or "" when none could be read.
	    return MainActivity.instance.getMacAddress();
	}
	
	public void init(Context c) {
		mContext = c;
	}
	
	public static void startGameScence() {
	}	

	/**
     * 获取应用的包名
     */
	public static String getAppPackageName(){
	    return MainActivity.instance.getPackageName();
	}
	
	/**
     * Reads the "game_version_tag" string resource.
     */
	public static String getBuglyAppVersion(){
	    Resources res = MainActivity.instance.getResources();
	    // getIdentifier yields 0 when no string of that name exists, and getString(0) then throws
	    // Resources.NotFoundException, so the resource must be packaged.
	    int resId = res.getIdentifier("game_version_tag", "string",
	            MainActivity.instance.getApplicationContext().getPackageName());
	    return res.getString(resId);
	}
	
	public static String getOSVersion(){
	    // Build.VERSION.RELEASE as captured during onCreate, or "" if that was null.
	    return MainActivity.instance.getOsVersion();
	}
	
	public static void	doOpenLoginPanel(int kind) {
	}
	
	public static void chooseGameServer(String gameServerId) {
	}
	
	public static int copySoundFile(){
	    String strApkPackage = MainActivity.instance.getPackageResourcePath();
		String strTagetPackage = Cocos2dxHelper.getCocos2dxWritablePath();
		// Copies the "assets/res/sound" entries of the installed APK into the Cocos2dx writable
		// path and returns CopyAssetFiles' result unchanged. getFileHander returns null until
		// MainActivity.onCreate has created the handler.
		return MainActivity.instance.getFileHander().CopyAssetFiles(strApkPackage, strTagetPackage, "assets/res/sound");
	}

	public static boolean isFinishCopySound(){
	    // Queries the same handler that copySoundFile used.
	    return MainActivity.instance.getFileHander().IsFinishHandle();
	}
	

	public static boolean isSwitchAccountInGame(){
		// The stubs from here on return constants: false here, 0 for isYingYongBao and "" for
		// getAppkey and getChannelId.
		return false;
	}	
	
	public static void createRole() {
	}
	
	public static void setRoleData(String data)
	{
	}

	
	public static void setLoginInOtherDevice(boolean setLoginInOtherDevice)
	{	
	}
	
	public static void doLogout()
	{	
	}

	
	public static void doPay(String payParameterInfo)
	{	
	}
	
	public static void openUserCenter() {

	}
	
	public static int isYingYongBao() {
		return 0;
	}
	
	public static void doExitGame(){
		
	}

	public static void submitGiftCode(String code){
		
	}
	
	public static void doReStartGame(){
	    // Relaunches the app: it starts its own launch intent in a new task, then kills the
	    // current process. startActivity must come before killProcess, because nothing after the
	    // kill runs.
	    MainActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() { 
                    Context context = MainActivity.instance;
                    String pkgName = context.getPackageName();
                    Intent i = context.getPackageManager().getLaunchIntentForPackage(pkgName);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                    android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
	}
	
	//////////////////////////////////datasdk////////////////////////////////
	public static void startDCLevels(String levelId){
	    // Analytics calls run on the UI thread. The captured levelId is effectively final, which
	    // the anonymous Runnable requires.
	    MainActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() { 
                DataEyeSDK.getInstance().startDCLevels(levelId);
            }
        });	    
	}
	
	public static void completeDcLevels(String levelId, int isSuccess, String reason){
        MainActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() { 
                DataEyeSDK.getInstance().completeDcLevels(levelId, isSuccess, reason);
            }
        });         
	}
	
	public static String getAppkey(){
	    return "";
	}
	
	public static String getChannelId(){
	    return "";
	}
	
	//////////////////////////////////推送////////////////////////////////
	public static String getXgToken(){
	    // Unlike the calls around it, this one runs on the caller's thread, not the UI thread.
	    return XgPushSdk.getinstance().getXgToken();
	}
	
	public static void pushNotificationFromCpp(String title, String desc, String content){
        MainActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() { 
                XgPushSdk.getinstance().pushNotificationFromCpp(title, desc, content);
            }
        });	    
	}
	
	/**
	 * hour, minute and second stay strings here and are passed through unparsed.
	 */
	public static void pushNotificationRepeatEveryDay(String title, String desc, String content, String hour, String minute, String second){
        MainActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() { 
                XgPushSdk.getinstance().pushNotificationRepeatEveryDay(title, desc, content, hour, minute, second);
            }
        });   
	}
	
	public static void pushNotificationFromCppOnceLater(String title, String desc, String content, String second){
        MainActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() { 
                XgPushSdk.getinstance().pushNotificationFromCppOnceLater(title, desc, content, second);
            }
        });   
	}
	
	public static void cancelAllLocalNotificationsFromCpp(){
        MainActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() { 
                XgPushSdk.getinstance().cancelAllLocalNotificationsFromCpp();
            }
        });   
	}
	
	
    public static void delLocalNotification(String type)
    {
        System.out.println("delLocalNotification");
        // The message prints right away, but the removal itself runs later on the UI thread.
        MainActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PushMsgMgr.GetSingleton().delLocalNotification(type);
            }
        });  
    }
    
    public static void setLocalNotificationIsOn(String type,String isOn)
    {
        System.out.println("setLocalNotificationIsOn:type="+type+",isOn="+isOn);
        MainActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PushMsgMgr.GetSingleton().setLocalNotificationIsOn(type,isOn);
            }
        });
    }

    /**
     * inData is handed to addLocalNotification as is, without parsing.
     */
    public static void pushLocalNotification(String inData)
    {
        System.out.println("pushLocalNotification");
        MainActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PushMsgMgr.GetSingleton().addLocalNotification(inData);
            }
        });
    }
    
    
    public static void doGetPicture(int flag){
        MainActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Goes to doGetPhonePicture, which uses Utils.doGetPictureDialog, not
                // MainActivity.doGetPicture. Results therefore come back through the Utils request
                // codes in onActivityResult.
                MainActivity.instance.doGetPhonePicture(flag);
             } });


    }
}
