/*
 * Game-side front end for local notifications. onCreate takes MainActivity.instance and starts
 * PushService. The add, delete and on/off methods turn their arguments into broadcasts using
 * PushService's action names, and that service's receiver stores the result in SharedPreferences.
 * Every method uses sActivity, so onCreate must run first.
 */
package com.fenbetra.yxwd.push;

import android.content.Intent;

import com.fenbetra.yxwd.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMsgMgr {
	public static PushMsgMgr pushMsgMgr = null;
	private static MainActivity sActivity = null;
	
	public static PushMsgMgr GetSingleton() {
		if(pushMsgMgr==null) 
			pushMsgMgr = new PushMsgMgr();
		return pushMsgMgr;
	}
	
	
	public void onCreate () {
		System.out.println("PushMsgMgr::onCreate");
		sActivity = MainActivity.instance;
		onInitPushService();
	}
	
	public void onDestroy() {
		
	}
	
    public void onInitPushService() {
    	// 启动push service
    	sActivity.runOnUiThread(new Runnable() {
    	    @Override
    	    public void run() {
    	    	
    	    	// setPackage keeps the action-only intent resolving to this app's own service.
    	    	sActivity.startService(new Intent(PushService.INTENT_PUSHSERVICE).setPackage(sActivity.getPackageName()));
    	    }
    	});
    }
    
    public void addLocalNotification(String data) {
    	try {
			System.out.println("addLocalNotification");
			JSONObject jsobj = new JSONObject(data);
			long time = 0;
			// Entries with no id all share "0", so each new one replaces the last.
			String id = "0";
			if(jsobj.has("time")){
				time = jsobj.getLong("time");
			}
			// Converts a delay in seconds into an absolute epoch time in milliseconds. For
			// example, time 60 at now = 1,000,000 gives 1,060,000. A missing time gives now, so
			// the entry fires at the service's next poll.
			time =time*1000+System.currentTimeMillis();
			jsobj.put("time", time);
			if(jsobj.has("id")){
				id = jsobj.getString("id");
			}
			// PushService uses this package to decide whether the game is in front and which app
			// to launch.
			jsobj.put("packagename", sActivity.getPackageName());
			data = jsobj.toString();
			
			Intent newIntent = new Intent();
			newIntent.setAction(PushService.ADD_LOCALNOTIFICATION);
			newIntent.putExtra("id", id);
			newIntent.putExtra("data", jsobj.toString());
			
			sActivity.sendBroadcast(newIntent);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
	/**
	 * The service only reads the id extra for deletion; the data extra is ignored there.
	 */
	public void delLocalNotification(String data) {
		try {
			JSONObject jsobj = new JSONObject(data);
			String id = "0";
			if(jsobj.has("id")){
				id = jsobj.getString("id");
			}
			
			Intent newIntent = new Intent();
			newIntent.setAction(PushService.DEL_LOCALNOTIFICATION);
			newIntent.putExtra("id", id);
			newIntent.putExtra("data", jsobj.toString());
			
			sActivity.sendBroadcast(newIntent);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * type is matched against the part of a stored id before its first underscore. isOn "0" mutes
	 * that type, and any other value lets it show.
	 */
	public void setLocalNotificationIsOn(String type,String isOn) {
		Intent newIntent = new Intent();
		newIntent.setAction(PushService.SET_LOCALNOTIFICATIONISON);
		newIntent.putExtra("type", type);
		newIntent.putExtra("isOn", isOn);
		
		sActivity.sendBroadcast(newIntent);
	}
}
