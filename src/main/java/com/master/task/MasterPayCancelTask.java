/*
 * Sends the cancel of one order and reports the result as a Bundle. doRequest sends the client id
 * and the trade id through the shared HttpTask, then reads the JSON reply. A reply that has an
 * error_code becomes a MasterErrorInfo with the server's code and message.
 */
package com.master.task;

import android.content.Context;
import android.os.Bundle;

import com.master.config.HttpTask;
import com.master.config.ServerUrls;
import com.master.common.ClientInfoUtil;
import com.master.callback.MasterCallBack;
import com.master.callback.MasterHttpCallBack;
import com.master.model.MasterErrorInfo;
import com.master.utils.LogUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the pay server that the player cancelled the order. Like the pay reply, a reply without
 * error_code is success; the Bundle carries the trade id under "key_trade_id".
 */
public class MasterPayCancelTask {
    private static final String TAG = "task";

    /**
     * Used only to read the client id when a request is built.
     */
    private Context context;

    public static MasterPayCancelTask newInstance(Context context) {
        return new MasterPayCancelTask(context);
    }

    private MasterPayCancelTask(Context context) {
        this.context = context;
    }

    /**
     * tradeId is final because the response handler runs later and puts it into the success
     * Bundle.
     */
    public void doRequest(final String tradeId, final MasterCallBack<Bundle> callback) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("client_id", ClientInfoUtil.getClientId(context)));
        params.add(new BasicNameValuePair("trade_id", tradeId));
        HttpTask.getInstance().execute(ServerUrls.getOrderCancelUrl(), params, new MasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                LogUtil.i("Morgan", TAG, "取消订单结果:" + response);
                try {
                    JSONObject rootJson = new JSONObject(response);
                    // Only the key's presence decides, so even an error_code of 0 or an empty one
                    // counts as failure.
                    if (!rootJson.has("error_code")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("key_trade_id", tradeId);
                        callback.onSuccess(bundle);
                    } else {
                        // optInt yields 0 when error_code is not numeric, so a text code arrives
                        // as 0 with its message kept.
                        callback.onFailed(new MasterErrorInfo(rootJson.optInt("error_code"), rootJson.optString("error_msg")));
                    }
                } catch (JSONException e) {
                    // An unreadable reply gets the same code and message as in the other tasks.
                    callback.onFailed(new MasterErrorInfo(-100000, "网络异常，请检查网络连接"));
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
