/*
 * Builds the signed form parameters for a social-login request. The constructor does all the work
 * up front: it turns the caller's map into JSON and Base64-encodes it, reads the client ID, stamps
 * the current time in seconds, and derives an MD5 signature from those values plus the app key.
 * build() then only lays the stored values out as name/value pairs, adding device details when
 * they are available.
 */
package com.master.model.user;

import android.content.Context;
import android.util.Base64;

import com.master.api.MasterBaseSDK;
import com.master.common.ClientInfoUtil;
import com.master.common.crypto.SignUtil;
import com.master.utils.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MasterLoginChannel implements Serializable{
    private static final long serialVersionUID = 1L;

    private Context mContext;
    private String privateId;
    private String data;
    private String clientId;
    private String timestamp;
    private String sign;


    public MasterLoginChannel(Context context, String id, Map<String, String> dataMap) {
        this.mContext = context;
        this.privateId = id;
        // Order matters: getSignByMD5 reads data, clientId and timestamp from the fields, so all
        // three must be assigned before the sign line runs.
        this.data = getTokenByBase64(dataMap);
        this.clientId = ClientInfoUtil.getClientId(context);
        // The value is in seconds since the epoch, so 1700000123456 ms becomes "1700000123".
        this.timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        this.sign = getSignByMD5(ClientInfoUtil.getAppKey(mContext));

        LogUtil.d("Morgan", "privateId:" + privateId);
        LogUtil.d("Morgan", "data-base64:" + data);
        LogUtil.d("Morgan", "clientId:" + clientId);
        LogUtil.d("Morgan", "t:" + timestamp);
        LogUtil.d("Morgan", "sign:" + sign);
    }

    public ArrayList<NameValuePair> build() {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("provider_id", privateId));
        params.add(new BasicNameValuePair("data", data));
        params.add(new BasicNameValuePair("client_id", clientId));
        params.add(new BasicNameValuePair("t", timestamp));

        String extra_data = buildExtra_data();
        // An empty string means there was no device info or the JSON build failed; in that case
        // the extra_data pair is left out entirely.
        if (!"".equalsIgnoreCase(extra_data)) {
            params.add(new BasicNameValuePair("extra_data", extra_data));
        }
        // The signature covers only data, client_id and t, so provider_id and extra_data can
        // change without altering it.
        params.add(new BasicNameValuePair("sign", sign));

        return params;
    }


    // extra_data 设备信息
    private String buildExtra_data() {
        String extra_data = "";
        // Device details come from a static field on MasterBaseSDK, so they reflect whatever was
        // set before this call; when it is unset the result is "".
        if (MasterBaseSDK.deviceInfo == null) {
            extra_data = "";
        } else {
            JSONObject extra_data_json = new JSONObject();
            try {
                extra_data_json.put("device_id", MasterBaseSDK.deviceInfo.getDeviceId());
                extra_data_json.put("sdk_version", "3.0.0");
                extra_data_json.put("device", MasterBaseSDK.deviceInfo.getDevice());
                extra_data_json.put("os", MasterBaseSDK.deviceInfo.getOs());
                extra_data_json.put("osver", MasterBaseSDK.deviceInfo.getOsVersion());

                extra_data = extra_data_json.toString();
                LogUtil.i("Morgan", "login extra-data:" + extra_data);
            } catch (JSONException e) {
            }

        }
        return extra_data;
    }

    private String getSignByMD5(String key) {
        try {
            // The hash runs in two stages: first over data, clientId and timestamp concatenated,
            // then over that digest followed by the app key, i.e. md5(md5(data + "c1" +
            // "1700000123") + key).
            String clients = SignUtil.md5(data + clientId + timestamp);
            sign = SignUtil.md5(clients + key);
        } catch (Exception e) {
        }
        return sign;
    }

    private String getTokenByBase64(Map<String, String> dataMap) {
        JSONObject dataJson = new JSONObject();
        for (String key : dataMap.keySet()) {
            try {
                dataJson.put(key, dataMap.get(key));
            } catch (JSONException e) {
            }
        }
        String data = dataJson.toString();
        LogUtil.d("Morgan", "login data-json:" + data);
        byte[] result = data.getBytes();
        // Base64.DEFAULT wraps long output and ends it with a newline, and that exact text is both
        // sent as data and fed into the signature.
        return new String(Base64.encode(result, Base64.DEFAULT));
    }
}
