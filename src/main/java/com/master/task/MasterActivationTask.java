/*
 * Sends one activation request and turns the raw reply into a callback. doRequest builds the
 * parameters from MasterActivationInfo and posts them through the shared HttpTask. It then parses
 * the reply as JSON and calls onSuccess with the whole object or onFailed with an error.
 */
package com.master.task;

import com.master.config.HttpTask;
import com.master.config.ServerUrls;
import com.master.callback.MasterCallBack;
import com.master.callback.MasterHttpCallBack;
import com.master.model.MasterActivationInfo;
import com.master.model.MasterErrorInfo;
import com.master.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the passport that the app runs on this device for the first time. A reply with status
 * "ok" is success.
 */
public class MasterActivationTask {
    private static final String TAG = "task";

    public static MasterActivationTask newInstance() {
        return new MasterActivationTask();
    }

    private MasterActivationTask() {
    }

    public void doRequest(MasterActivationInfo activationInfo, final MasterCallBack callback) {
        HttpTask.getInstance().execute(ServerUrls.getAppActivationUrl(), activationInfo.build(), new MasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                LogUtil.i("Morgan", TAG, "激活结果:" + response);
                try {
                    JSONObject rootJson = new JSONObject(response);
                    // Compared ignoring case; a missing status reads as the empty string from
                    // optString and fails the test.
                    if ("ok".equalsIgnoreCase(rootJson.optString("status"))) {
                        callback.onSuccess(rootJson);
                    } else {
                        // Every non-ok reply gets this one SDK code and carries the server's msg,
                        // or an empty message if the server sent none.
                        callback.onFailed(new MasterErrorInfo(-99999, rootJson.optString("msg")));
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON, such as an HTML error page, lands here with a
                    // separate code and a fixed network-error text.
                    callback.onFailed(new MasterErrorInfo(-100000, "网络异常，请检查网络连接"));
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
