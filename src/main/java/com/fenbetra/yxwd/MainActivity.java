/*
 * Runs the Cocos2dx game activity and keeps a static handle to itself for other classes. onCreate
 * loads the audio libraries, sets the orientation from a native flag and keeps the screen on. In
 * debug builds it also checks for Wi-Fi and records the Wi-Fi IP, then caches the file handler,
 * MAC address, files dir and OS version for the static getters. Static helpers copy libgame.so out
 * of the APK and swap a replacement into place. The picture flow has two paths: doGetPicture
 * records mSourceIntent and OnGetPicResult downsizes the result, while the Utils codes go through
 * CutPictureActivity. Both paths end in NativeConnector.pickImageCallBack.
 */
package com.fenbetra.yxwd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class MainActivity extends Cocos2dxActivity 
{
	/**
	 * Null until initFilesdir runs during onCreate.
	 */
	private static String filesDir;
    /**
     * Static methods in this class and in InteractiveBridgeBase dereference this field, so they
     * need it to be set.
     */
    public static MainActivity instance = null;
    public static int id = 0;
    /**
     * Created during onCreate, so getFileHander returns null before that.
     */
    private FileAsyncHander fileHandle = null;
	
	/**
	 * Passed to startActivityForResult by doGetPicture and matched again in OnGetPicResult.
	 */
	public final static int REQUEST_CODE_PICK_IMAGE = 0;
    public final static int REQUEST_CODE_IMAGE_CAPTURE = 1;
	
    /**
     * Non-null while a pick or capture launched by doGetPicture is pending. OnGetPicResult uses it
     * to resolve the path, then clears it.
     */
    private Intent mSourceIntent = null;  
    public static String currentUsername = "";
    static String hostIPAdress = "0.0.0.0";
    
    private String mac_address = "";
    private String os_version = "";
    /**
     * mkdirs also creates missing parents, and its result is ignored.
     */
    public static void makeDir(String path)
    {
        File file = new File(path);
        if (!file.exists())
            file.mkdirs();
    }
    
  /**
   * Extracts the "lib/armeabi-v7a/libgame.so" entry from the installed APK into
   * files/res/so/libgame.so, replacing any existing file. Every exception, including a missing
   * entry, is caught silently, so the caller gets no success signal.
   */
  public static void copyApkSoProcess( )
  {	 	    
	  try {
		
		  Log.i("+++++++++","copyApkSoProcess start");

    	  Context context = MainActivity.instance.getApplication();

    	  String curPackageFilesPath = context.getFilesDir().getAbsolutePath();
    	  String strExPath = curPackageFilesPath + "/res/so/libgame.so";

    	  ZipFile zipFile = new ZipFile(context.getApplicationInfo().sourceDir);
    	  ZipEntry entry = zipFile.getEntry("lib/armeabi-v7a/libgame.so");
    	
    	  if (entry == null) {
              // The zip is closed here because the finally block below only covers the copy loop.
              zipFile.close();
    		  throw new Exception("Unable to find file in apk:" + "lib/armeabi-v7a/libgame.so");
    	  }
          InputStream stream = zipFile.getInputStream(entry);
    	  
    	  makeDir(curPackageFilesPath + "/res/so/");
    				            	    	  
          FileOutputStream out = null;
          try {
              out = new FileOutputStream(strExPath);
              byte[] buffer = new byte[1024];
              int read = 0;
              // read returns -1 at end of stream, so the loop ends there. Each pass writes only
              // the bytes actually read, at most 1024.
              while((read = stream.read(buffer)) > 0)
              {
                  out.write(buffer, 0, read);
              }
              out.flush();
          } finally {
              // Runs even if a write fails, closing the output, then the entry stream, then the
              // archive.
              if (out != null)
                  out.close();
              stream.close();
              zipFile.close();
          }

          Log.i("+++++++++","copyApkSoProcess end");
    	} catch (Exception e) { 
        } 
  }
  
  
  /**
   * Replaces files/res/so/libgame.so with libgamenew.so, then removes libgame.patch from the
   * Cocos2dx writable path. The data argument is not read.
   */
  public static void soFilesProcess(String data)
  {	


	  Log.i("=============","soFilesProcess start");
	  
	  // from cocos
	  String curPackageResPath =  Cocos2dxHelper.getCocos2dxWritablePath(); // data/data/packagename/files  	 
	  
	  // files handle
	  Context context = MainActivity.instance.getApplication();
	  String curPackageFilesPath = context.getFilesDir().getAbsolutePath();
	  String strPatchPath = curPackageResPath + "/res/so/libgame.patch";
	  String strExPath = curPackageFilesPath + "/res/so/libgame.so";
	  String strExPathNew = curPackageFilesPath +  "/res/so/libgamenew.so";
	  
	  // delete the original so files
	  File fileExisted = new File(strExPath);	    
	  // The old library is deleted first and unconditionally. If libgamenew.so is absent, the
	  // rename fails and no libgame.so is left. Neither delete nor renameTo has its result
	  // checked.
	  fileExisted.delete();
	  
	  // rename new files
	  File fileNew = new File(strExPathNew);
	  fileNew.renameTo(fileExisted);

	  // delete the patch files
	  File filePatch = new File(strPatchPath);
	  filePatch.delete();
	  
	  Log.i("=============","soFilesProcess end");
  }
  
    public static String getFilesdir() {
    	// Returns null before initFilesdir has run.
    	Log.i("=======getFilesdir =",filesDir + "==");
        return filesDir;
    }
    
    public void initFilesdir() {
    	filesDir = instance.getApplicationContext().getFilesDir().getAbsolutePath();
    }


	public static Object getJavaActivity()
	{
		return instance;
	}
	
	public FileAsyncHander getFileHander()
	{
	    return fileHandle;
	}
	
	
	
	public static String getLocalIpAddress()
	{
		return hostIPAdress;	
    }
	
	public  static String getAppVersion()	
	{
		String version = "";
		final PackageManager packageManager = instance.getPackageManager();
		try
		{
		    final PackageInfo packageInfo = packageManager.getPackageInfo(
		    				instance.getPackageName(), 0);
		    // On any failure, such as an unknown package, the exception is printed and "" is
		    // returned.
		    version = packageInfo.versionName;
		}
		catch (Exception e)
		{
		    e.printStackTrace();
		}		
		return  version;
	}

	/**
	 * Returns true only when the active network is Wi-Fi or, where the platform defines it,
	 * Ethernet. Mobile data or no active network gives false.
	 */
	public boolean isNetworkConnected()
	{
		ConnectivityManager manager = (ConnectivityManager)getSystemService(Activity.CONNECTIVITY_SERVICE);
		
		if (null == manager)
			return false;

		NetworkInfo networkinfo = manager.getActiveNetworkInfo();
		List<Integer> networkTypes = new ArrayList<Integer>();
		networkTypes.add(ConnectivityManager.TYPE_WIFI);
		try {
			// TYPE_ETHERNET is looked up by reflection. If the field doesn't exist, only Wi-Fi
			// counts. An access failure is rethrown unchecked.
			final Field TYPE_ETHERNET = ConnectivityManager.class.getDeclaredField("TYPE_ETHERNET"); 
			networkTypes.add(TYPE_ETHERNET.getInt(null));
		} catch (NoSuchFieldException nsfe) {
			
		} catch (IllegalAccessException iae) {
			throw new RuntimeException(iae);
		}
		
		// Example: an active TYPE_MOBILE network is not in the list, so the method returns false.
		if (null != networkinfo && networkTypes.contains(networkinfo.getType())) {
			return true;
		}
		
		return false;
	}

    /**
    * Copies the bundled sound assets that are not yet present into path + "/sound/".
    */
    public void audioFilesProcess(String path)
    {
        Log.i("audio", "enter");
        try {
            AssetManager assetManager = getContext().getAssets();
            makeDir(path + "/sound/");
            String[] files = null;
            try {
                files = assetManager.list("res/sound");
            } catch (IOException e) {
                Log.e("tag", "Failed to get asset file list.", e);
            }
            for (int i = 0; i < files.length; i++) {
                String targetPath = path + "/sound/" + files[i];
                // Only the target's existence is checked, so a file that is already there is never
                // recopied, whatever its size.
                if (!new File(targetPath).exists()) {
                    Log.i("audiocpy", targetPath);
                    InputStream in = assetManager.open("res/sound/" + files[i]);
                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(targetPath);
                        byte[] buffer = new byte[1024];
                        int read = 0;
                        // Same 1024-byte copy loop as copyApkSoProcess. The finally block closes
                        // both streams.
                        while ((read = in.read(buffer)) > 0) {
                            out.write(buffer, 0, read);
                        }
                        out.flush();
                    } finally {
                        if (out != null)
                            out.close();
                        in.close();
                    }
                    Log.i("audiocpyend", targetPath);
                }
            }
        } catch (Exception e) {
            Log.i("audioexceptions", "exceptions");
            e.printStackTrace();
            Log.i("audioexceptione", "exceptione");
        }
        Log.i("audio", "end");
    }
	
    @Override

    public void onSaveInstanceState(Bundle outState) {

    	super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration config)
    {
    	super.onConfigurationChanged(config);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {  
        try
        {
            // The libraries are loaded before super.onCreate runs.
            System.loadLibrary("fmodex");
            System.loadLibrary("fmodevent");
        } 
        catch (Exception e)
        {
        	e.printStackTrace();
        }
    	
    	super.onCreate(savedInstanceState);  
    	
    	// The SENSOR variants let the device turn within the chosen orientation, landscape or
    	// portrait.
    	if(NativeConnector.nativeIsLandScape())
    	{
    	    // 横屏  
    		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE); 
    	}
    	else
    	{
    	    // 竖屏  
    		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);    		
    	}
    	
    	// 屏幕长亮  
    	this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	
    	// Debug only: without Wi-Fi or Ethernet, a dialog is shown. OK opens Wi-Fi settings and
    	// exits the process. Cancel or dismissal lets startup go on.
    	if(NativeConnector.nativeIsDebug())
    	{
    		// 判断主机IP地址
        	if (!isNetworkConnected())
        	{
         		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        		builder.setTitle("Warning");
        		builder.setMessage("Please open WIFI for debuging...");
        		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {  
        			@Override  
        			public void onClick(DialogInterface dialog, int which) 
        			{    
                		startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));  
                		finish();					
                		System.exit(0);
        			}  
        		});  
        		builder.setNegativeButton("Cancel", null);  
          
        		builder.setCancelable(true);  
          
        		builder.show();    		
        	}
        	// Runs whether or not the dialog was shown, since the dialog doesn't block.
        	hostIPAdress = getHostIpAddress();    		
    	} 
    	// These must run during onCreate because the static getters, such as getMacAddress,
    	// getFilesdir and getFileHander, only return what is stored here.
    	fileHandle = new FileAsyncHander();
        initMacAddress();
        initFilesdir();
        initOsVersion();
    }  

    @Override
    protected void onResume() {  
        super.onResume();  
    }
    
    @Override
    public void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	Log.i("GameActivity", "onNewIntent");
    	// Replaces the stored intent so later getIntent calls see the newest one.
    	setIntent(intent); 
    	       
    }


	private void initMacAddress(){
        WifiManager wifiManager = (WifiManager) getContext().getSystemService(Context.WIFI_SERVICE);  
        if (!wifiManager.isWifiEnabled()) {  
            wifiManager.setWifiEnabled(true);  
            wifiManager.setWifiEnabled(false);  
        }  
        WifiInfo wifiInfo = (wifiManager == null) ? null : wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
        	mac_address = wifiInfo.getMacAddress();
        }
        // getMacAddress may yield null, and that is normalized to "" so callers always get a
        // string.
        if (mac_address == null){
        	mac_address = "";
        }
        Log.i("================","mac addr = "+mac_address);
	}
	
	
	private void initOsVersion(){
		os_version = android.os.Build.VERSION.RELEASE;
        Log.i("=====os_version","==" + os_version);
	}
    
    /**
     * Returns true only for REQUEST_CODE_PICK_IMAGE or REQUEST_CODE_IMAGE_CAPTURE with RESULT_OK
     * while mSourceIntent is set. With no pending intent it returns false at once. A non-OK result
     * clears the pending intent.
     */
    protected boolean OnGetPicResult(int requestCode, int resultCode, Intent data)
    {
    	/////////////////////////////////
    	// 拍照／图库获取回调
    	/////////////////////////////////
		boolean bFlag = false;

		if (null == mSourceIntent)
		{
			return bFlag;
		}
			
		if (resultCode != Activity.RESULT_OK)
		{
			mSourceIntent = null;
			
			return bFlag;
		}
		
		switch (requestCode)
		{
			case REQUEST_CODE_PICK_IMAGE:
			case REQUEST_CODE_IMAGE_CAPTURE:
			{
				try
				{										
					// The path is resolved from both the launching intent and the returned data,
					// since the two codes share this branch.
					String sourcePath = ImageUtil.retrievePath(this, mSourceIntent, data);
					if (TextUtils.isEmpty(sourcePath) || !(new File(sourcePath).exists()))
					{
						Log.w("OnGetPicResult", "sourcePath empty or not exists.");
					}
					else
					{
						//压缩
						BitmapFactory.Options options = new BitmapFactory.Options();
					    // A bounds-only decode fills outWidth and outHeight without allocating
					    // pixel memory.
					    options.inJustDecodeBounds = true;
					    BitmapFactory.decodeFile(sourcePath,options);
					    final double MAX_W = 1024.0f;
						
					    if(options.outWidth > MAX_W || options.outHeight > MAX_W){
					        options.inDither = false;
					        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
					        final double beWidth = options.outWidth / MAX_W;
					        final double beHeight = options.outHeight / MAX_W;
					        double be = beWidth > beHeight ? beWidth : beHeight;

					        // Example: a 3000x2000 image gives 2.93 and 1.95, so be is 2.93 and
					        // inSampleSize is 3. Images within 1024 on both sides keep the default
					        // sample size.
					        options.inSampleSize = (int)Math.ceil(be);			                
					    }
					    options.inJustDecodeBounds = false;
						
						// The second decode applies the sample size chosen above.
						Bitmap bitmap = BitmapFactory.decodeFile(sourcePath, options);  
	 			              
						String dir = ImageUtil.getDirPath();
						File dirFile = new File(dir);
						if(!dirFile.exists()){
							dirFile.mkdirs();
						}
						// The file name is fixed, so each picked image overwrites the previous
						// one.
						String fPath = dir + "/xy_resizeImage.jpg";
						File temp = new File(fPath);
						try {
				    		FileOutputStream fos = new FileOutputStream(temp);
				    		
				    		try {
				    			// Quality 100 is JPEG's highest setting. The finally block closes
				    			// the stream whether or not compress succeeded.
				    			if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
				    				fos.flush();
				    			}
				    		} finally {
				    			fos.close();
				    		}

				    	} catch (FileNotFoundException e) {
				    		e.printStackTrace();
				    	} catch (IOException e) {
				    		e.printStackTrace();
				    	}catch (Exception e) {
				    		Log.e("GameActivity OnGetPicResult", " Exception:");
				    		e.printStackTrace();
						}			
						
				        // Encoding to UTF-8 and decoding again with the default charset returns
				        // the same path string. A picture that did not decode gives Lua nothing.
				        if (bitmap != null)
				            NativeConnector.pickImageCallBack(new String(fPath.getBytes("UTF8")));
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}	

				// Cleared whether or not the image decoded, so a later result isn't treated as
				// part of this pick.
				mSourceIntent = null;
				bFlag = true;
				
				break;
			}
		
			default:
				break;
		}	
				
	    return bFlag;
    }
	
    
    /**
     * Handles the Utils picture flow. A camera result or a chosen image opens CutPictureActivity
     * with the image path, and its FLAG_MODIFY_FINISH result sends the edited path to native code.
     * Non-OK results are ignored.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("GameActivity", "onActivityResult");
		if (resultCode == RESULT_OK) { // 此处的 RESULT_OK 是系统自定义得一个常量

			switch (requestCode)
			{
				case Utils.CAMERA_WITH_DATA: 
					{
						Log.i("CAMERA_WITH_DATA", "=====CAMERA_WITH_DATA ========");
						Intent intent = new Intent(MainActivity.this, CutPictureActivity.class);
						intent.putExtra("path", Utils.getTempSavePicture());
						startActivityForResult(intent, Utils.FLAG_MODIFY_FINISH);
					}
					break;
				case Utils.FLAG_CHOOSE_IMG: 
					{
				        // Returning here also skips the OnGetPicResult call at the end.
				        if (data == null || data.getData() == null)
				        	return;
				
				        String path = null;
				        Uri uri = data.getData();
				        // A Uri without an authority, such as a file Uri, gives its path directly.
				        // Others are queried for the MediaStore DATA column.
				        if (TextUtils.isEmpty(uri.getAuthority())) {
					        path = uri.getPath();
				        } else {
				        	    String[] projection = {MediaStore.Images.Media.DATA};
	
				        		Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
					            if (cursor != null) {
							        int columnIndex = cursor.getColumnIndex(projection[0]);
							        if (columnIndex >= 0 && cursor.moveToFirst()) {
							            path = cursor.getString(columnIndex);
							        }
							        cursor.close();
					            }
					            if (path == null) {
					            	// Shows a short toast and stops if no path was found.
					            	Toast.makeText(getApplicationContext(), "图片没找到", Toast.LENGTH_SHORT).show();
					                return;
					            }
					     }
				
						Log.i("FLAG_CHOOSE_IMG", "=====FLAG_CHOOSE_IMG path is: " + path);
				        // 打开图片编辑程序
				        Intent intent = new Intent(MainActivity.instance, CutPictureActivity.class);
				        intent.putExtra("path", path);
				        startActivityForResult(intent, Utils.FLAG_MODIFY_FINISH);
					}
					break;
				case Utils.FLAG_MODIFY_FINISH: 
					{		
						if (data == null)
				        	return;
						String img_path = data.getStringExtra("path");
	
						Log.i("FLAG_MODIFY_FINISH", "=====FLAG_MODIFY_FINISH img_path is: " + img_path);
				        
				        try {
							// Same UTF-8 round trip as in OnGetPicResult, which leaves the path
							// string as it was.
							NativeConnector.pickImageCallBack(new String(img_path.getBytes("UTF8")));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					break;
			}
	
			// Reached for every OK result that didn't return earlier. OnGetPicResult acts only
			// when mSourceIntent is set.
			if (OnGetPicResult(requestCode, resultCode, data))
				return;
		}
	}

    public void doExit() {
    }

    /**
    * 获取本机IP地址信息
    */
    public String getHostIpAddress(){
        WifiManager wifiMgr = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        int ip = wifiInfo.getIpAddress();
        int a = (ip & 0xff);
        // The unsigned shift keeps the high bit from spreading, so each masked value stays between
        // 0 and 255.
        ip >>>= 8;
        int b = (ip & 0xff);
        ip >>>= 8;
        int c = (ip & 0xff);
        ip >>>= 8;
        int d = (ip & 0xff);   
        return (a + "." + b + "." + c + "." + d);
    }

    /**
    * 获取mac地址
    */
    public String getMacAddress()
    {
        return mac_address;
    }
    
    public String getOsVersion(){
    	// Falls back to "" so callers never receive null.
    	if (os_version == null){
    		return "";
    	}
    	return os_version;
    }


    @Override

    protected void onStart() {

    	super.onStart();

    }

    @Override

    protected void onStop() {

            super.onStop();

    }

    @Override

    protected void onPause() {

            super.onPause();

    }

    @Override

    protected void onRestart() {

            super.onRestart();

    }

    @Override

    protected void onDestroy() {

            super.onDestroy();
    }

    
    /**
     * Flag 0 shows a two-item chooser, flag 1 picks from files and flag 2 captures a photo; any
     * other value does nothing. Each launch stores its intent in mSourceIntent so OnGetPicResult
     * can resolve the result.
     */
    public void doGetPicture(final int flag)
    {
    	if (instance != null)
    	{
            instance.runOnUiThread(new Runnable() {
                @Override
                public void run() { 
                	if (flag == 0)
                	{
            			AlertDialog.Builder builder = new AlertDialog.Builder(instance);  
            		    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {    				
    					@Override
    					public void onCancel(DialogInterface dialog) {
    						
    					} 
    		    	}); 
    				
    				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
    					@Override
    					public void onClick(DialogInterface dialog, int which) {
    							
    						// The listener receives the tapped index. Index 0 starts the pick and
    						// index 1 the capture, matching the order of the items set below.
    						switch (which)
    						{
    							case 0:
    							{
    								instance.mSourceIntent = ImageUtil.choosePicture();
    								instance.startActivityForResult(instance.mSourceIntent,
    										REQUEST_CODE_PICK_IMAGE);  			
    							}
    							break;
    								
    							case 1:
    							{
    								instance.mSourceIntent = ImageUtil.takeBigPicture();
    				        		instance.startActivityForResult(instance.mSourceIntent, REQUEST_CODE_IMAGE_CAPTURE);
    							}
    							break;	
    						}
    					}  
    				};  
    				        
    				// The first item leads to choosePicture and the second to takeBigPicture,
    				// through the switch above.
    				builder.setItems(new String[]{"\u4ece\u6587\u4ef6\u83b7\u53d6", "\u62cd\u7167"},listener);
    				
    			    builder.show();
    			    
                	}
                	else if (flag == 1)
                	{
        				instance.mSourceIntent = ImageUtil.choosePicture();
                		instance.startActivityForResult(instance.mSourceIntent,
                				REQUEST_CODE_PICK_IMAGE);                  		
                	}
                	else if (flag == 2)
                	{
                		instance.mSourceIntent = ImageUtil.takeBigPicture();
                		instance.startActivityForResult(instance.mSourceIntent, REQUEST_CODE_IMAGE_CAPTURE);
                	}
                }
            });
                
    	}	
    }

    public void doGetPhonePicture(int flag){
        // Delegates to Utils with the same flag. The resulting request codes are handled by the
        // Utils cases of onActivityResult.
        Utils.doGetPictureDialog(instance,flag);
    }
}
