/*
 * Sets up Tencent Bugly crash reporting, using a version string read from bugly_version.ini. The
 * copy under the Cocos2d-x writable path is used first, and the one bundled in the APK assets is
 * the fallback. getInstance creates one shared object on first use. init then builds a
 * UserStrategy with the channel, the file's version, the package name and a crash callback, and
 * starts reporting. setUserName is static and tags reports with a user id without needing the
 * instance.
 */
package com.fenbetra.yxwd.bugly;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.EncodingUtils;
import org.cocos2dx.lib.Cocos2dxHelper;

public class BuglySDK {
    private static BuglySDK buglySdk = null;

    /**
     * A file under the writable path always wins over the asset copy. The two branches read
     * differently: asset lines are joined with their line breaks dropped, so "1.2\n" gives "1.2",
     * while the writable file is decoded whole and keeps any newline. Any read failure returns an
     * empty string.
     */
    private String getFromBuglyVersionTag(Context context){
		String fileName = Cocos2dxHelper.getCocos2dxWritablePath() + "/res/ini/bugly_version.ini";
        File cfg = new File(fileName);

        String Contents = "";
        if (!cfg.exists()) {
            try {
                InputStream instream = context.getResources().getAssets()
                        .open("res/ini/bugly_version.ini");// 打开配置文件
                InputStreamReader inputreader = new InputStreamReader(instream);
                BufferedReader buffreader = new BufferedReader(inputreader);
                String line;
                // 分行读取
                while ((line = buffreader.readLine()) != null) {
                    // readLine strips the line terminator, so multi-line content is concatenated
                    // with no separator.
                    Contents += line;
                }
                instream.close();
            } catch (Exception e) {
                e.printStackTrace();
                Contents = "";
            }
        } else {
            try {
                FileInputStream instream = new FileInputStream(fileName);
                int length = instream.available();
                byte[] buffer = new byte[length];
                instream.read(buffer);
                // Bytes are decoded as UTF-8, and a trailing newline in the file stays in the
                // version string.
                Contents = EncodingUtils.getString(buffer, "UTF-8");
                instream.close();
            } catch (Exception e) {
                e.printStackTrace();
                Contents = "";
            }
        }

        return Contents;
	}

    /**
     * The same object is returned on every later call.
     */
    public static BuglySDK getInstance() {
        if(buglySdk == null) {
            buglySdk = new BuglySDK();
        }

        return buglySdk;
    }

    public void init(Context context, String channel, String bugly_appid) {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setAppChannel(channel);
        PackageManager pm = context.getPackageManager();
        try {
            // The returned package info is not kept. If the lookup throws NameNotFoundException,
            // the version is left unset in the strategy.
            pm.getPackageInfo(context.getPackageName(), 0);
            context.getResources();
            Log.i("====getFromBuglyVerionTag", getFromBuglyVersionTag(context));
            // The ini file is read a second time here, since the logged value above is not reused.
            strategy.setAppVersion(getFromBuglyVersionTag(context));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        strategy.setAppPackageName(context.getPackageName());

        // The callback returns an empty map, so no extra key-value data is attached to crash
        // reports.
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public Map<String, String> onCrashHandleStart(int crashType,
                String errorType, String errorMessage, String errorStack) {
                Log.i("CrashReport", "onCrashHandleStart");
                Map<String, String> map = new HashMap<String, String>();
                return map;
            }
        });

        // The third argument turns Bugly's debug mode off. The strategy must be fully configured
        // before this call.
        CrashReport.initCrashReport(context, bugly_appid, false, strategy);
    }

    public static void setUserName(String username){
        CrashReport.setUserId(username);
        Log.i("===setUserName", "setUserName successfully");
    }
}
