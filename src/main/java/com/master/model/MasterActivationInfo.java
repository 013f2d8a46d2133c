/*
 * Collects the fields of one activation request and turns them into form parameters. The
 * constructor reads the client id from the context once and keeps the channel and device object.
 * build() then flattens them into name-value pairs in a fixed order and adds the current time.
 */
package com.master.model;

import android.content.Context;

import com.master.common.ClientInfoUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * One activation request: the app's client id, the channel and the device it runs on.
 */
public class MasterActivationInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String clientId;
    private String channel;
    private MasterDeviceInfo deviceInfo;

    /**
     * deviceInfo should already have run buildDeviceInfo(); otherwise its getters return null and
     * build() passes null device values.
     */
    public MasterActivationInfo(Context context, String channel, MasterDeviceInfo deviceInfo) {
        this.clientId = ClientInfoUtil.getClientId(context);
        this.channel = channel;
        this.deviceInfo = deviceInfo;
    }

    /**
     * Each call makes a new list with a fresh t, so two builds a second apart differ only in t.
     */
    public ArrayList<NameValuePair> build() {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("client_id", clientId));
        params.add(new BasicNameValuePair("channel", channel));
        params.add(new BasicNameValuePair("device_id", deviceInfo.getDeviceId()));
        params.add(new BasicNameValuePair("device", deviceInfo.getDevice()));
        params.add(new BasicNameValuePair("os", deviceInfo.getOs()));
        params.add(new BasicNameValuePair("osver", deviceInfo.getOsVersion()));
        // Seconds, like the login request's t.
        params.add(new BasicNameValuePair("t", String.valueOf(System.currentTimeMillis() / 1000)));
        return params;
    }
}
