/*
 * Every accessor opens and parses the asset file again, because nothing is cached. loadConfigInfo
 * reads a list of keys in one pass, while each other getter reads a single key. A file that is
 * missing or cannot be read is logged, and the getters then give null or false instead of
 * throwing.
 */
package com.master.common;

import android.content.Context;

import com.master.model.MasterSDKConfigInfo;
import com.master.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Reads the SDK's settings from assets/sdk.properties: the channel's keys, the passport client id
 * and app key, and the debug and landscape flags.
 */
public class ClientInfoUtil {
    private static final String CONFIG_FILE = "sdk.properties";

    /**
     * errorCode is 0 with each key's value (null when the file lacks it), or -1 with an empty map
     * when the file cannot be read.
     */
    public static MasterSDKConfigInfo loadConfigInfo(Context context, String[] keys) {
        Map<String, String> map = new HashMap<String, String>();
        Properties properties = load(context);
        if (properties == null) {
            return new MasterSDKConfigInfo(-1, map);
        }
        // A key that appears twice in the array just overwrites the same entry.
        for (String key : keys) {
            map.put(key, properties.getProperty(key));
        }
        return new MasterSDKConfigInfo(0, map);
    }

    public static String getClientId(Context context) {
        return get(context, "clientId");
    }

    public static String getAppKey(Context context) {
        return get(context, "appKey");
    }

    public static boolean isDebug(Context context) {
        // parseBoolean is true only for "true", ignoring case. An absent key (null), "yes" and "1"
        // all give false.
        return Boolean.parseBoolean(get(context, "debug"));
    }

    public static boolean isLandscape(Context context) {
        return Boolean.parseBoolean(get(context, "landscape"));
    }

    private static String get(Context context, String key) {
        Properties properties = load(context);
        return properties == null ? null : properties.getProperty(key);
    }

    private static Properties load(Context context) {
        try {
            InputStream in = context.getAssets().open(CONFIG_FILE);
            Properties properties = new Properties();
            properties.load(in);
            in.close();
            return properties;
        } catch (IOException e) {
            LogUtil.e("读取" + CONFIG_FILE + "失败:" + e.getMessage());
            return null;
        }
    }
}
