/*
 * Keeps one process-wide device description, built on demand from Android settings and the Build
 * constants. getInstance creates the single object. buildDeviceInfo must run before the getters,
 * which return null until it does.
 */
package com.master.model;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.io.Serializable;

/**
 * The device as the server sees it: ANDROID_ID, model and OS version. Reads no phone state, so it
 * needs no permission.
 */
public class MasterDeviceInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Shared by every caller; the first context passed in fixes which application context it reads
     * from.
     */
    private static MasterDeviceInfo instance;

    /**
     * transient because a Context cannot be serialized, so a deserialized copy has a null context
     * and cannot run buildDeviceInfo.
     */
    private transient Context context;
    private String deviceId;
    private String device;
    private String os;
    private String osVersion;

    public static MasterDeviceInfo getInstance(Context context) {
        if (instance == null) {
            // The application context is kept rather than the caller's, so the singleton does not
            // hold on to an activity.
            instance = new MasterDeviceInfo(context.getApplicationContext());
        }
        return instance;
    }

    private MasterDeviceInfo(Context context) {
        this.context = context;
    }

    public MasterDeviceInfo buildDeviceInfo() {
        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Manufacturer and model joined by one space, for example "Google Pixel 5".
        device = Build.MANUFACTURER + " " + Build.MODEL;
        os = "android";
        osVersion = Build.VERSION.RELEASE;
        return this;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDevice() {
        return device;
    }

    public String getOs() {
        return os;
    }

    public String getOsVersion() {
        return osVersion;
    }
}
