/*
 * Carries results from the Java side to the game's Lua scripts through Cocos2dxLuaJavaBridge.
 * Login and account-switch results are packed by Utils.packJson into a JSON string holding
 * isSuccess, username, token, channelId and externInfo. Picked-image, logout, exit and user-id
 * events pass a plain string instead. Each of these posts its work through
 * MainActivity.instance.runOnGLThread, so the Lua global runs on the GL thread rather than on the
 * caller's thread, and MainActivity.instance must already be set. popShowUILayer alone calls Lua
 * directly and returns its result.
 */
package com.fenbetra.yxwd;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class NativeConnector {
	
	  /**
	   * isSuccess is sent as the string "1" or "0", not as a boolean; a failed login from
	   * ThirdPartSDKManager, for example, gives isSuccess "0" with every other field empty and
	   * externInfo "".
	   */
	  public static void doLoginCallBack(final boolean isSuccess, final String username,
	            final String token, final String channelId, final String externInfo)
	    {
	        MainActivity.instance.runOnGLThread(new Runnable() {
	            public void run () {
	                Map<String, String> json = new HashMap<String, String>();
	                json.put("isSuccess", String.valueOf(isSuccess ? 1 : 0));
	                json.put("username", username);
	                json.put("token", token);
	                json.put("channelId", channelId);
	                json.put("externInfo", externInfo);
	                
	                String jsonstr = Utils.packJson(json);
	                Log.i("login","login callback isSuccess:" + isSuccess);
	                
	                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("doLoginCallBack", jsonstr);
	            }
	        });
	    }
	  
	    /**
	     * Same JSON layout as doLoginCallBack, but it is delivered to the Lua global
	     * doSwitchUserCallBack instead.
	     */
	    public static void doSwitchUserCallBack(final boolean isSuccess, final String username,
	            final String token, final String channelId, final String externInfo)
	    {
	        MainActivity.instance.runOnGLThread(new Runnable() {
	            public void run () {
	                Map<String, String> json = new HashMap<String, String>();
	                json.put("isSuccess", String.valueOf(isSuccess ? 1 : 0));
	                json.put("username", username);
	                json.put("token", token);
	                json.put("channelId", channelId);
	                json.put("externInfo", externInfo);
	                
	                String jsonstr = Utils.packJson(json);
	                Log.i("SwitchUser","SwitchUser callback isSuccess:" + isSuccess);
	                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("doSwitchUserCallBack", jsonstr);
	            }
	        });
	    }
	  
	    public static void pickImageCallBack(final String imagePath) {
	        MainActivity.instance.runOnGLThread(new Runnable() {
	            public void run () {
	                Map<String, String> json = new HashMap<String, String>();
	                json.put("image", imagePath);
	                
	                String jsonstr = Utils.packJson(json);
	                Log.i("NativeConnector", "pick image callback jsonstr:" + jsonstr);
	                // Lua receives the raw imagePath; the packed JSON built above only reaches the
	                // log.
	                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("getDIYPicture", imagePath);
	                Log.i("NativeConnector", "pick image Callback Js");
	            }
	        });
	    }
	    
	    
	    public static void doLogoutCallback()
	    {
	        MainActivity.instance.runOnGLThread(new Runnable() {
	            public void run () {
	                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("doLogoutCallback", "");
	            }
	        });
	    }
	    
	    public static void exit()
	    {
	        MainActivity.instance.runOnGLThread(new Runnable() {
	            public void run () {
	                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("exit", "");
	            }
	        });
	    }
	    
	    public static int popShowUILayer()
	    {
	        // Runs synchronously on the calling thread, unlike the posted callbacks, and hands the
	        // Lua function's int result back to the caller.
	        return Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("popShowUILayer", "");
	    }
	    
	    /**
	     * These three are implemented in native code; the Java side only declares them.
	     */
	    public native static boolean nativeIsDebug();
	    public native static boolean nativeIsLandScape();
	    public native static void nativeSetBuglyUserId(final String userName);
	    /**
	     * The user name goes first to the Lua global setBuglyUserId and then to
	     * nativeSetBuglyUserId, with both calls made on the GL thread.
	     */
	    public static void setUserId(final String userName){
	        MainActivity.instance.runOnGLThread(new Runnable() {
	            public void run () {

	                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("setBuglyUserId", userName);
	                nativeSetBuglyUserId(userName);
	            }
	        });
	    }
}
