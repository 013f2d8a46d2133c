/*
 * Sends a social-login request and, on success, saves the session in ActivationStore and returns a
 * trimmed copy of the user to the caller. doRequest builds the parameters from the
 * MasterLoginChannel, shows a cancellable progress dialog and posts to the social-login URL. The
 * reply goes through UserInfoParser, and a status of "ok" triggers setTokenInfo plus storing the
 * platform ID and user name. The login time saved here is what MasterGotPayOrderTask later adds
 * token lifetimes to.
 */
package com.master.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.master.config.HttpTask;
import com.master.config.ServerUrls;
import com.master.common.ActivationStore;
import com.master.common.DialogUtil;
import com.master.common.UserInfoParser;
import com.master.callback.MasterCallBack;
import com.master.callback.MasterHttpCallBack;
import com.master.model.MasterErrorInfo;
import com.master.model.user.MasterGotUserInfo;
import com.master.model.user.MasterLoginChannel;
import com.master.utils.LogUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONException;

public class MasterGotUserTask {
    private static final String TAG = "task";

    private Context context;

    private HttpTask task;
    private ProgressDialog progressDialog;


    public static MasterGotUserTask newInstance(Context context) {
        return new MasterGotUserTask(context);
    }

    private MasterGotUserTask(Context context) {
        this.context = context;
    }


    public void doRequest(MasterLoginChannel channel, final MasterCallBack<MasterGotUserInfo> callback) {
        // The channel's signature and timestamp were fixed when it was constructed, so a channel
        // built long before this call sends its original t value.
        ArrayList<NameValuePair> params = channel.build();
        task = HttpTask.getInstance();
        // Dismissing the dialog cancels the HTTP task through doCancel.
        progressDialog = DialogUtil.showDialog(context, "正在获取用户信息..", new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                doCancel();
            }
        });
        task.execute(ServerUrls.getSocialLoginUrl(), params, new MasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                LogUtil.i("Morgan", TAG, "登录结果返回");
                DialogUtil.dismissDialog(progressDialog);
                if (callback != null) {
                    try {
                        MasterGotUserInfo info = UserInfoParser.parse(response);
                        // A null parse result is reported like malformed JSON.
                        if (info == null) {
                            callback.onFailed(new MasterErrorInfo(-100000, "网络异常，请检查网络连接"));
                        } else if ("ok".equalsIgnoreCase(info.getStatus())) {
                            setTokenInfo(info);

                            ActivationStore.init(context);
                            ActivationStore.setPlatformId(info.getPlatformId());

                            ActivationStore.init(context);
                            ActivationStore.setUserName(info.getUserName());
                            ActivationStore.init(context);
                            LogUtil.d("Morgan", TAG, "登录成功平台ID:" + ActivationStore.getPlatformId());

                            // The returned object carries identity and profile fields only; the
                            // refresh token and expiry values stay in ActivationStore.
                            MasterGotUserInfo object = new MasterGotUserInfo();
                            object.setAccessToken(info.getAccessToken());
                            object.setUserId(info.getId());
                            object.setPlatformId(info.getPlatformId());
                            object.setPassportId(info.getPassportId());
                            object.setUserName(info.getUserName());
                            object.setEmail(info.getEmail());
                            object.setMobile(info.getMobile());
                            object.setAvatar(info.getAvatar());
                            object.setNickName(info.getNickName());
                            object.setExtraInfo(info.getExtraInfo());
                            object.setNewUser(info.isNewUser());

                            callback.onSuccess(object);
                        } else {
                            callback.onFailed(new MasterErrorInfo(-99999, info.getMsg()));
                        }
                    } catch (JSONException e) {
                        // Parse errors share the -100000 network-failure code with a null parse
                        // result.
                        callback.onFailed(new MasterErrorInfo(-100000, "网络异常，请检查网络连接"));
                        return;
                    }
                }
            }

            @Override
            public void onCancel() {
                // Cancellation closes the dialog without calling the callback.
                DialogUtil.dismissDialog(progressDialog);
            }
        });
    }

    /**
     * Returns false if no request has been started.
     */
    public boolean doCancel() {
        if (task != null) {
            return task.cancel(true);
        }
        return false;
    }

    /**
     * Login time is stored as device seconds at the moment the reply is handled, not as a server
     * time; the token validity checks in MasterGotPayOrderTask add the stored lifetimes to it.
     */
    public void setTokenInfo(MasterGotUserInfo info) {
        ActivationStore.init(context);
        ActivationStore.setAccessToken(info.getAccessToken());
        ActivationStore.setRefreshToken(info.getRefreshToken());
        ActivationStore.setExpires(info.getExpires());
        ActivationStore.setLoginTime(System.currentTimeMillis() / 1000);
        ActivationStore.setExpiresIn(info.getExpiresIn());
        ActivationStore.setRefreshTokenExpires(info.getRefreshTokenExpires());
        ActivationStore.setRefreshTokenExpiresIn(info.getRefreshTokenExpiresIn());
        ActivationStore.setAccountName(info.getUserName());
        ActivationStore.setUserId(info.getId());
    }
}
