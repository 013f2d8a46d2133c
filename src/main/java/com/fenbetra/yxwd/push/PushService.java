/*
 * Background service that keeps scheduled local notifications in SharedPreferences and posts them
 * when they are due. Its receiver accepts add, delete and on/off broadcasts from PushMsgMgr. On
 * boot, unlock or connectivity changes it starts the service again. ShowThread polls every five
 * seconds and calls showNotification. That method posts due entries only while another app is in
 * front, and removes all due entries from storage either way. Two preference files are shared:
 * entries keyed by id holding JSON, and on/off flags keyed by type.
 */
package com.fenbetra.yxwd.push;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.IBinder;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PushService extends Service {
	
	public static String ADD_LOCALNOTIFICATION = "com.fenbetra.action.ADD_LOCALNOTIFICATION";
	public static String DEL_LOCALNOTIFICATION = "com.fenbetra.action.DEL_LOCALNOTIFICATION";
	public static String SHOW_LOCALNOTIFICATION = "com.fenbetra.action.SHOW_LOCALNOTIFICATION";
	public static String INTENT_PUSHSERVICE = "com.fenbetra.action.PUSHSERVICE";
	
	public static String SET_LOCALNOTIFICATIONISON = "com.fenbetra.action.SET_LOCALNOTIFICATIONISON";
	/**
	 * Preference file mapping notification id to its JSON string (title, msg, absolute time in ms,
	 * packagename).
	 */
	public static String SP_LOCALNOTIFICATION = "XyLocalNotification";
	/**
	 * Preference file mapping a type prefix to "0" (muted) or any other string (on). A missing
	 * type counts as on.
	 */
	public static String SP_LOCALNOTIFICATIONONOFF = "XyLocalTimingNotificationOnOff";
	
	/**
	 * Registered once in initRecevier and unregistered in onDestroy.
	 */
	protected PushServiceRecevier recevier;
	
	private NotificationManager nNM;
	/**
	 * Interrupted in onDestroy to end the polling loop.
	 */
	private Thread showThread;

	public PushService() {
		recevier = null;
	}

    @Override
    public void onCreate() {
        super.onCreate();

        // The receiver and notification manager must exist before the thread starts, because
        // showNotification uses nNM.
        initRecevier();
        
        showThread = new ShowThread();
        showThread.start();
    }
	
    
    /**
     * The null check means a second call registers nothing. nNM is assigned only on that first
     * call.
     */
    public void initRecevier() {
    	if(recevier==null) {
    		recevier = new PushServiceRecevier();
    		IntentFilter filter = new IntentFilter();
    		filter.addAction(ADD_LOCALNOTIFICATION);
    		filter.addAction(DEL_LOCALNOTIFICATION);
    		filter.addAction(SET_LOCALNOTIFICATIONISON);
    		filter.addAction(Intent.ACTION_BOOT_COMPLETED);  
    		filter.addAction(Intent.ACTION_USER_PRESENT); 
    		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION); 
            // Only senders holding the app's signature permission (the app itself, and the system)
            // reach the receiver.
            registerReceiver(recevier, filter, getPackageName() + ".permission.LOCAL_NOTIFICATION", null);
            
            nNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    	}
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, never bound.
        return null;
    }

    @Override
    public void onDestroy() {
    	unregisterReceiver(recevier);
    	showThread.interrupt();
    }
    
    public class PushServiceRecevier extends BroadcastReceiver {
    	protected PushService mService = null;
    	
        @Override
        public void onReceive(Context context, Intent intent) {
        	System.out.println("PushServiceRecevier:onReceive");
        	// The add, delete and on/off calls below run on the enclosing PushService, because
        	// this is an inner class.
        	if(intent.getAction().equals(ADD_LOCALNOTIFICATION)) {
        		String data = intent.getStringExtra("data");
        		if(data!=null) {
        			String id = intent.getStringExtra("id");
        			// Both id and data must be present, otherwise the add request is dropped.
        			if(id!=null) {
        				addLocalNotification(id,data);
        			}
        		}
        	}else if(intent.getAction().equals(DEL_LOCALNOTIFICATION)) {
        		String id = intent.getStringExtra("id");
		    	if(id!=null) {
		    		delLocalNotification(id);
        		}
        	}else if(intent.getAction().equals(SET_LOCALNOTIFICATIONISON)){
        		String type = intent.getStringExtra("type");
        		String isOn = intent.getStringExtra("isOn");
        		if(type!=null && isOn!=null){
        			setLocalNotificationIsOn(type,isOn);
        		}
        	}else if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED) 
        			|| intent.getAction().equals(Intent.ACTION_USER_PRESENT)
        			|| intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
        		// startService on a running service does not rerun onCreate, so the receiver and
        		// thread are not duplicated.
        		context.startService(new Intent(INTENT_PUSHSERVICE).setPackage(context.getPackageName()));     
        	}
        }
        
        public void setService(PushService service) {
    		mService = service;
    	}
    }
    
    class ShowThread extends Thread{
    	@Override  
        public void run() { 
    		// 被中断后结束轮询
            try {  
            	// The first check happens five seconds after start. The loop ends only when an
            	// interrupt breaks the sleep.
            	while(true) {
	                Thread.sleep(5000);
	                showNotification();
            	}
            } catch (InterruptedException e) {
            }  
        }
    }
    
    private void showNotification() {
    	System.out.println("showNotification");
    	SharedPreferences slSP = getSharedPreferences(SP_LOCALNOTIFICATION,Activity.MODE_PRIVATE);
    	SharedPreferences lnhSP = getSharedPreferences(SP_LOCALNOTIFICATIONONOFF,Activity.MODE_PRIVATE);
    	// Keys to remove are collected here and deleted after the loop rather than while
    	// iterating.
    	Set<String> delKey = new HashSet<String>();
    	Map<String,?> map = slSP.getAll();
		Iterator<? extends Map.Entry<String, ?>> iter = map.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, ?> entry = iter.next();
			String key = entry.getKey();
			// Assumes every stored value is a string, as addLocalNotification writes them.
			String value = (String) entry.getValue();
			// For example, id "daily_3" checks type "daily". An id with no underscore uses the
			// whole id as its type.
			String onID = key.split("_")[0];
			String isLnhOn = lnhSP.getString(onID, "1");
			// Muted entries are skipped but kept. If their type is turned back on later, they are
			// shown at the next poll once due.
			if(isLnhOn.equals("0")){
				continue;
			}
			try {
				JSONObject jsobj = new JSONObject(value);
				String title = "";
				String text = "";
				long time = 0;
				String packageName = getPackageName();
				if(jsobj.has("title")){
					title = jsobj.getString("title");
				}
				if(jsobj.has("msg")){
					text = jsobj.getString("msg");
				}
				if(jsobj.has("time")){
					time = jsobj.getLong("time");
				}
				if(jsobj.has("packagename")){
					packageName = jsobj.getString("packagename");
				}
				
			
				// Entries not yet due stay stored for a later poll.
				if(time>System.currentTimeMillis()) {
					continue;
				}
				
				// A due entry is removed even when it is not shown below. A notification that
				// falls due while the game is in front is therefore dropped.
				delKey.add(key);
				
				// Posts only when the top activity belongs to a different package than the stored
				// one.
				if(!isApplicationBroughtToBackground(packageName)) {
					continue;
				}
			
				// Looks up a drawable named "icon" in this app. getIdentifier yields 0 if it is
				// absent.
				int iconID = getResources().getIdentifier("icon", "drawable", getApplicationContext().getPackageName());
			
				Notification notice = new Notification(iconID, title, System.currentTimeMillis());  
				notice.defaults = Notification.DEFAULT_SOUND;//设置默认声音 
				notice.flags |= Notification.FLAG_AUTO_CANCEL;//点击后自动清除 
				Intent intent = new Intent(Intent.ACTION_MAIN);  
		        intent.addCategory(Intent.CATEGORY_LAUNCHER);  
		        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        // Tapping the notification launches GameActivity in the stored package as a new
		        // task.
		        ComponentName comp = new ComponentName(packageName, "com.fenbetra.yxwd.GameActivity");
		        intent.setComponent(comp);
				PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
				notice.setLatestEventInfo(PushService.this, title, text, pi);
				// Using the key's hash as the notification id makes a repost of the same key
				// replace the earlier one.
				nNM.notify(key.hashCode(), notice);
				
			} catch (JSONException e) {
				// Entries whose JSON cannot be parsed are removed so they are not retried.
				delKey.add(key);
			}
		}
		
		Iterator<String> it = delKey.iterator();
		while (it.hasNext()) {
			String key = it.next();
			// Each removal reads and commits the preferences separately.
			delLocalNotification(key);
		}
    }
    
    /**
     * Returns true only when the top running task's activity comes from another package. It
     * returns false when the task list is empty or the given package is on top.
     */
    public boolean isApplicationBroughtToBackground(String packageName) {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(packageName)) {
                return true;
            }
        }
        return false;
    }
    
    public void addLocalNotification(String id, String data) {
    	System.out.println("PushService:addLocalNotification");
    	// Removing and then putting are separate commits, and the final value is the new data
    	// under id.
    	delLocalNotification(id);
    	SharedPreferences slSP = getSharedPreferences(SP_LOCALNOTIFICATION,Activity.MODE_PRIVATE);
    	SharedPreferences.Editor slSPeditor = slSP.edit();
    	slSPeditor.putString(id, data);
    	slSPeditor.commit();
    }
    
    public void delLocalNotification(String id) {
    	SharedPreferences slSP = getSharedPreferences(SP_LOCALNOTIFICATION,Activity.MODE_PRIVATE);
    	SharedPreferences.Editor slSPeditor = slSP.edit();
    	slSPeditor.remove(id);
    	slSPeditor.commit();
    }
    
    public void setLocalNotificationIsOn(String type,String isOn) {
    	SharedPreferences lnhSP = getSharedPreferences(SP_LOCALNOTIFICATIONONOFF,Activity.MODE_PRIVATE);
    	SharedPreferences.Editor lnhSPeditor = lnhSP.edit();
    	// The remove and put are applied in one commit, so the type ends up holding isOn.
    	lnhSPeditor.remove(type);
    	lnhSPeditor.putString(type, isOn);
    	lnhSPeditor.commit();
    }
}
