/*
 * Posts the grant fields, with the client id from sdk.properties, to the access-token URL through
 * HttpTask. It parses the answer with UserInfoParser and calls the callback from HttpTask's
 * main-thread delivery.
 */
package com.lib.master.utils;

import android.content.Context;

import com.master.callback.MasterCallBack;
import com.master.callback.MasterHttpCallBack;
import com.master.common.ClientInfoUtil;
import com.master.common.UserInfoParser;
import com.master.config.HttpTask;
import com.master.config.ServerUrls;
import com.master.model.MasterErrorInfo;
import com.master.model.user.MasterGotUserInfo;
import com.master.task.MasterGotUserTask;
import com.master.utils.LogUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * Signs in to the passport with an account and password (an OAuth password grant), as the
 * floating switch-account dialog does.
 */
public class LoginUtil {
    private static final String TAG = "login";

    /**
     * Used for the client id and for MasterGotUserTask, and held for the object's lifetime.
     */
    private Context context;

    public LoginUtil(Context context) {
        this.context = context;
    }

    /**
     * On success the new tokens are stored as a login stores them, then the user is passed on. A
     * reply whose status is not "ok" gives -99999 with the server's message; no or malformed
     * reply gives -100000.
     */
    public void login2AppGame(String account, String password, final MasterCallBack<MasterGotUserInfo> callBack) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        // grant_type=password tells the token endpoint to exchange the username and password for
        // tokens directly.
        params.add(new BasicNameValuePair("grant_type", "password"));
        params.add(new BasicNameValuePair("username", account));
        params.add(new BasicNameValuePair("password", password));
        // A clientId missing from sdk.properties gives null, which HttpTask.encode sends as an
        // empty field, "client_id=".
        params.add(new BasicNameValuePair("client_id", ClientInfoUtil.getClientId(context)));
        HttpTask.getInstance().execute(ServerUrls.getAccessTokenUrl(), params, new MasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                LogUtil.i("Morgan", TAG, "账号登录结果:" + response);
                try {
                    // HttpTask gives an empty string for a failed connection, and the JSONObject
                    // constructor throws on it. So a network failure ends in the catch below.
                    MasterGotUserInfo info = UserInfoParser.parse(response);
                    // equalsIgnoreCase also accepts "OK". A reply without status parses as "" and
                    // goes to the failure branch.
                    if ("ok".equalsIgnoreCase(info.getStatus())) {
                        // setTokenInfo is called before onSuccess, so the save is started before
                        // the game hears of the login.
                        MasterGotUserTask.newInstance(context).setTokenInfo(info);
                        callBack.onSuccess(info);
                    } else {
                        callBack.onFailed(new MasterErrorInfo(-99999, info.getMsg()));
                    }
                } catch (JSONException e) {
                    callBack.onFailed(new MasterErrorInfo(-100000, "网络异常，请检查网络连接"));
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
