/*
 * Helpers for picking a picture and for passing data to Lua. doGetPictureDialog opens the gallery
 * or the camera directly, or through a two-item chooser. The camera writes its photo to a fixed
 * file under the Cocos2d-x writable path, which getTempSavePicture names, and results come back to
 * the activity under CAMERA_WITH_DATA or FLAG_CHOOSE_IMG. packJson flattens a string map into the
 * JSON text that NativeConnector hands to Lua, and getMetaData reads a string from the
 * application's manifest meta-data.
 */
package com.fenbetra.yxwd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    /** 调用照相机 */
    static public final int CAMERA_WITH_DATA = 1;
    /** 用来标识请求gallery的activity */
    static public final int FLAG_CHOOSE_IMG = 2;
    static public final int FLAG_MODIFY_FINISH = 3;
    /** 拍照的照片文件名 */
    public static final String TMP_PATH = "temp.jpg";

    /**
     * The photo goes to getSaveDirPath()/temp.jpg, the same path getTempSavePicture returns, so
     * the result handler can read it from there.
     */
    static public void startCamera(Activity activity) {
        Log.i("====onActivityResult===", "=====startCamera ========");
        Intent startCamera=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startCamera.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(getSaveDirPath(), TMP_PATH)));
        activity.startActivityForResult(startCamera, CAMERA_WITH_DATA);
    }

    static public void startAlbum(Activity activity) {
        Log.i("====onActivityResult===", "=====startAlbum ========");
        Intent getImage = new Intent();
        getImage.setAction(Intent.ACTION_PICK);
        getImage.setType("image/*");
        activity.startActivityForResult(getImage, FLAG_CHOOSE_IMG);
    }

    /**
     * forceChoice 1 opens the gallery and 2 opens the camera without a dialog. Any other value,
     * such as 0, shows the chooser, where item 0 is the gallery and any other item is the camera.
     * Cancelling the dialog does nothing.
     */
    static public void doGetPictureDialog(final Activity activity, final int forceChoice){
        if (forceChoice==1){
            startAlbum(activity);
            return;
        }else if(forceChoice==2){
            startCamera(activity);
            return;
        }
        AlertDialog.Builder builder=new AlertDialog.Builder(activity);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        DialogInterface.OnClickListener listener=new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which==0){
                    startAlbum(activity);
                }else {
                    startCamera(activity);
                }
            }
        };
        builder.setItems(new String[]{"图库","拍照"}, listener);

        builder.show();
    }


    /**
     * Returns the meta-data string for pKey, or null when the key is absent; if the package lookup
     * fails, the initial "" is returned.
     */
    public static String getMetaData(Context pContext,String pKey){
        String ret = "";
        try {
            PackageManager pm = pContext.getPackageManager();

            ApplicationInfo ai =pm.getApplicationInfo(pContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle mas = ai.metaData;

             ret = mas.getString(pKey);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return ret;
    }

    // 获取拍照、截取图片保存地目录
    static public String getSaveDirPath(){
        // Missing directories are created on each call, so camera output has a folder to land in.
        String fullPath = Cocos2dxHelper.getCocos2dxWritablePath() + "/res/TmpPic";
        File dirFile = new File(fullPath);
        if(!dirFile.exists()){
            dirFile.mkdirs();
        }
        return fullPath;
    }

    // 获取拍照保存的路径
    static public String getTempSavePicture(){
        return getSaveDirPath() + "/" + TMP_PATH;
    }

    static public String packJson(Map<String, String> json)
    {
        JSONObject returnObj = new JSONObject();
        // Keys are copied one by one, in the map's iteration order. A null value leaves its key
        // out, since JSONObject.put with null removes the name.
        for (String key : json.keySet()) {
            try {
                returnObj.put(key, json.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return returnObj.toString();
    }
}
