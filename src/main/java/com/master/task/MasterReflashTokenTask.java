/*
 * Refreshes the login tokens. doRequest sends grant_type refresh_token, the stored refresh token
 * and the client id to the access-token URL. On an "ok" reply it writes every returned token and
 * expiry into ActivationStore, then calls onSuccess with the parsed user info. Any other status
 * fails with the server's message, and an unreadable reply fails with the network-error code.
 */
package com.master.task;

import android.content.Context;

import com.master.config.HttpTask;
import com.master.config.ServerUrls;
import com.master.common.ActivationStore;
import com.master.common.ClientInfoUtil;
import com.master.common.UserInfoParser;
import com.master.callback.MasterCallBack;
import com.master.callback.MasterHttpCallBack;
import com.master.model.MasterErrorInfo;
import com.master.model.pay.MasterPayChannel;
import com.master.model.user.MasterGotUserInfo;
import com.master.utils.LogUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * Trades the stored refresh token for new tokens and stores them with a new login time, as
 * MasterGotPayOrderTask asks when only the refresh token is still valid.
 */
public class MasterReflashTokenTask {
    private static final String TAG = "task";

    private Context context;

    public static MasterReflashTokenTask newInstance(Context context) {
        return new MasterReflashTokenTask(context);
    }

    private MasterReflashTokenTask(Context context) {
        this.context = context;
    }

    /**
     * payChannel is the order that waits on the refresh; the request itself needs only the stored
     * refresh token.
     */
    public void doRequest(MasterPayChannel payChannel, final MasterCallBack callback) {
        // The store must be ready before the refresh token is read; the reply handler initialises
        // it again before writing.
        ActivationStore.init(context);
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("grant_type", "refresh_token"));
        // Read once, when the request is built; a refresh token saved later does not change this
        // request.
        params.add(new BasicNameValuePair("refresh_token", ActivationStore.getRefreshToken()));
        params.add(new BasicNameValuePair("client_id", ClientInfoUtil.getClientId(context)));
        HttpTask.getInstance().execute(ServerUrls.getAccessTokenUrl(), params, new MasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                LogUtil.i("Morgan", TAG, "刷新token结果:" + response);
                try {
                    MasterGotUserInfo info = UserInfoParser.parse(response);
                    if ("ok".equalsIgnoreCase(info.getStatus())) {
                        ActivationStore.init(context);
                        // The old tokens are overwritten only here, after the status check, so a
                        // failed refresh leaves the stored pair as it was.
                        ActivationStore.setAccessToken(info.getAccessToken());
                        ActivationStore.setRefreshToken(info.getRefreshToken());
                        ActivationStore.setExpires(info.getExpires());
                        // Taken when the reply arrives and cut to whole seconds, for example 5999
                        // ms gives 5, the same unit as the activation request's t.
                        ActivationStore.setLoginTime(System.currentTimeMillis() / 1000);
                        ActivationStore.setExpiresIn(info.getExpiresIn());
                        ActivationStore.setRefreshTokenExpires(info.getRefreshTokenExpires());
                        ActivationStore.setRefreshTokenExpiresIn(info.getRefreshTokenExpiresIn());
                        // The callback gets the parsed object, so the caller can read the new user
                        // and token fields without going back to the store.
                        callback.onSuccess(info);
                    } else {
                        // Uses the same code as a non-ok activation reply, with the server's msg
                        // as the text.
                        callback.onFailed(new MasterErrorInfo(-99999, info.getMsg()));
                    }
                } catch (JSONException e) {
                    callback.onFailed(new MasterErrorInfo(-100000, "网络异常，请检查网络连接"));
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
