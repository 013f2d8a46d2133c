/*
 * Creates a payment order on the server after making sure the stored access token is still usable.
 * doRequest adds the login time and token lifetime from ActivationStore and compares the sum with
 * the device clock in seconds. A live token goes straight to an order request. An expired token
 * with a live refresh token first runs MasterReflashTokenTask and orders from its success
 * callback; otherwise the caller is told to log in again. Both order paths show a progress dialog
 * whose dismissal cancels the HTTP task, post to the same pay URL, and differ in how much of the
 * reply they read.
 */
package com.master.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.master.config.HttpTask;
import com.master.config.ServerUrls;
import com.master.common.ActivationStore;
import com.master.common.DialogUtil;
import com.master.callback.MasterCallBack;
import com.master.callback.MasterHttpCallBack;
import com.master.model.MasterErrorInfo;
import com.master.model.pay.MasterGotPayInfo;
import com.master.model.pay.MasterPayChannel;
import com.master.utils.LogUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MasterGotPayOrderTask {
    private static final String TAG="task";

    private Context context;
    private String platform;
    /**
     * platform and msg are set only by the three-argument factory. With the one-argument factory
     * both stay null, the platform check is false, and pay() is used.
     */
    private String msg;

    private HttpTask task;
    private ProgressDialog progressDialog;



    public static MasterGotPayOrderTask newInstance(Context context) {
        return new MasterGotPayOrderTask(context);
    }

    public static MasterGotPayOrderTask newInstance(Context context,String platform,String msg){
        return new MasterGotPayOrderTask(context,platform,msg);
    }

    private MasterGotPayOrderTask(Context context) {
        this.context = context;
    }

    private MasterGotPayOrderTask(Context context,String platform,String msg){
        this.context=context;
        this.platform=platform;
        this.msg=msg;
    }


    public void doRequest(final MasterPayChannel payChannel, final MasterCallBack<MasterGotPayInfo> callback) {
        // Built before the token check. After a refresh the order is built again, with the new token.
        final ArrayList<NameValuePair> params = payChannel.build();

        //1. 检测token是否有效
        LogUtil.i("准备生成订单号");
        LogUtil.i("Morgan", TAG, "检测是否需要刷新token");
        // The access token is checked first, then the refresh token; both checks use the same
        // login time but different lifetimes.
        if (!isTokenValid()) {
            //2. token失效  检测reflash token是否有效
            if (isReflashTokenValid()) {
                //3. refalsh token 有效, 刷新token
                LogUtil.i("Morgan", TAG, "token 失效 但reflash token有效，将刷新token");
                // The refresh runs asynchronously and the order request is issued from its
                // onSuccess, so doRequest returns before any order exists.
                MasterReflashTokenTask
                        .newInstance(context)
                        .doRequest(payChannel,
                                new MasterCallBack() {
                                    @Override
                                    public void onSuccess(Object data) {
                                        // Re-reads the store after the refresh task has written
                                        // the new token values.
                                        ActivationStore.init(context);
                                        LogUtil.i("Morgan", TAG, "刷新成功");
                                        LogUtil.i("开始生成订单");
                                        // The literal is matched case-insensitively, so "ysdk"
                                        // also selects the shorter-reply path, pay2.
                                        if("Ysdk".equalsIgnoreCase(platform)){
                                            pay2(msg,payChannel.build(),callback);
                                        }else{
                                            pay(payChannel.build(),callback);
                                        }
                                    }

                                    private void continueWithOrder() {
                                        ActivationStore.init(context);
                                        LogUtil.i("Morgan", TAG, "刷新成功");
                                        LogUtil.i("开始生成订单");
                                        if("Ysdk".equalsIgnoreCase(platform)){
                                            pay2(msg,params,callback);
                                        }else{
                                            pay(params,callback);
                                        }
                                    }

                                    @Override
                                    public void onFailed(MasterErrorInfo errorInfo) {
                                        LogUtil.e("Morgan", TAG, "刷新token失败，生成订单失败");
                                        toast("生成订单失败");

                                        if (callback != null) {
                                            callback.onFailed(errorInfo);
                                        }
                                    }
                                });
                // Returning here keeps the code below from also placing an order with the expired
                // token.
                return;
            } else {
                // reflash token也 失效 请重新登录
                LogUtil.e("Morgan", TAG, "reflash Token 失效 请重新登陆");
                if (callback != null) {
                    LogUtil.e("通知用户重新登录");
                    // -100103 signals that both tokens have lapsed and a new login is needed; no
                    // request is sent.
                    callback.onFailed(new MasterErrorInfo(-100103, "请重新登陆"));
                }
                return;
            }
        } else {
            // 3. token 有效 生成订单
            LogUtil.i("Morgan", TAG, "无需刷新token");
            LogUtil.i("开始生成订单");
            if("Ysdk".equalsIgnoreCase(platform)){
                pay2(msg,params,callback);
            }else{
                pay(params,callback);
            }
        }
    }


    private void pay(ArrayList<NameValuePair> params, final MasterCallBack<MasterGotPayInfo> callback) {
        task = HttpTask.getInstance();
        // The dismiss listener ties the dialog to the request: closing the dialog cancels the HTTP
        // task held in the task field.
        progressDialog = DialogUtil.showDialog(context, "正在生成订单..", new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                doCancel();
            }
        });
        task.execute(ServerUrls.getPayRequestUrl(), params, new MasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                LogUtil.i("Morgan", TAG, "生成订单结果:" + response);
                DialogUtil.dismissDialog(progressDialog);
                // With a null callback the request still runs, but the reply is only logged and no
                // failure toast appears.
                if (callback != null) {

                    try {
                        if (!TextUtils.isEmpty(response)) {
                            MasterGotPayInfo payInfo = new MasterGotPayInfo();

                            JSONObject rootJson = new JSONObject(response);
                            // Whether error_code is present decides success or failure. On
                            // success, every field read with getString must be present: a missing
                            // key throws JSONException and lands in the -100000 branch. optString
                            // gives "" for a missing extra_data instead.
                            if (!rootJson.has("error_code")) {
                                payInfo.setErrorCode("");
                                payInfo.setTradeId(rootJson.getString("trade_id"));
                                payInfo.setAppgameOrderId(rootJson.getString("appgame_order_id"));
                                payInfo.setAmount(rootJson.getString("amount"));
                                payInfo.setProvider(rootJson.getString("provider"));
                                payInfo.setCallBackUrl(rootJson.getString("callback_url"));
                                payInfo.setStatus(rootJson.getString("status"));
                                payInfo.setCreateTime(rootJson.getString("created_at"));
                                payInfo.setExtraData(rootJson.optString("extra_data"));
                            } else {
                                payInfo.setErrorCode(rootJson.getString("error_code"));
                                payInfo.setErrorMsg(rootJson.getString("error_msg"));
                            }

                            // errorCode is "" only on the success branch, so this mirrors the
                            // has("error_code") test above; the server's error code is passed on
                            // as the integer code, together with error_msg.
                            if ("".equals(payInfo.getErrorCode())) {
                                callback.onSuccess(payInfo);
                            } else {
                                toast("生成订单失败");
                                callback.onFailed(new MasterErrorInfo(Integer.valueOf(payInfo.getErrorCode()), payInfo.getErrorMsg()));
                            }
                            return;
                        } else {
                            // An empty or null reply is routed into the same catch as malformed
                            // JSON, giving -100000.
                            throw new JSONException("");
                        }
                    } catch (JSONException e) {
                        toast("生成订单失败");
                        callback.onFailed(new MasterErrorInfo(-100000, "网络异常，请检查网络连接"));
                    }
                }
            }

            @Override
            public void onCancel() {
                // On cancellation only the dialog is closed; the caller's callback receives
                // neither success nor failure.
                DialogUtil.dismissDialog(progressDialog);
            }
        });

    }

    private void pay2(String msg,final ArrayList<NameValuePair> params,final MasterCallBack<MasterGotPayInfo> callback){
        task = HttpTask.getInstance();
        // Same as pay, except the dialog shows the caller's msg text.
        progressDialog = DialogUtil.showDialog(context,msg, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                doCancel();
            }
        });
        task.execute(ServerUrls.getPayRequestUrl(), params,new MasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                LogUtil.i("Morgan", TAG, "生成订单结果:" + response);
                DialogUtil.dismissDialog(progressDialog);
                if (callback != null) {
                    try {
                        if (!TextUtils.isEmpty(response)) {
                            MasterGotPayInfo payInfo = new MasterGotPayInfo();

                            JSONObject rootJson = new JSONObject(response);
                            // Only these two fields are read. A reply missing either key throws
                            // and becomes -100000, while keys that are present but empty give
                            // -100201.
                            payInfo.setAppgameOrderId(rootJson.getString("appgame_order_id"));
                            payInfo.setCreateTime(rootJson.getString("created_at"));

                            if (!TextUtils.isEmpty(payInfo.getAppgameOrderId())
                                   && !TextUtils.isEmpty(payInfo.getCreateTime())) {
                                callback.onSuccess(payInfo);
                            } else {
                                toast("生成订单失败");
                                callback.onFailed(new MasterErrorInfo(-100201, "支付失败"));
                            }
                            return;
                        } else {
                            throw new JSONException("");
                        }
                    }catch (JSONException e) {
                        toast("生成订单失败");
                        callback.onFailed(new MasterErrorInfo(-100000, "网络异常，请检查网络连接"));
                    }
                }
            }

            @Override
            public void onCancel() {
                DialogUtil.dismissDialog(progressDialog);
            }
        });

    }

    /**
     * Cancels whichever request this instance started last. Returns false when none has been
     * started, otherwise whatever HttpTask.cancel reports.
     */
    public boolean doCancel() {
        if (task != null) {
            return task.cancel(true);
        }
        return false;
    }

    /**
     * 判断token是否有效
     *
     * @return 返回true 有效， 返回 false无效
     */
    private boolean isTokenValid() {
        ActivationStore.init(context);
        LogUtil.d("Morgan", TAG, "检测token是否有效:" + "登陆时设备时间:" + ActivationStore.getLoginTime());
        LogUtil.d("Morgan", TAG, "检测token是否有效:" + "token 有效时间:" + ActivationStore.getExpires());
        LogUtil.d("Morgan", TAG, "检测token是否有效:" + "token 过期时间:" + (ActivationStore.getLoginTime() + ActivationStore.getExpires()));
        LogUtil.d("Morgan", TAG, "检测token是否有效:" + "设备当前时间:" + getSystemTheTime());
        LogUtil.e("Morgan", TAG, "检测token是否有效:" + (ActivationStore.getLoginTime() + ActivationStore.getExpires() > getSystemTheTime()));

        // The token is valid strictly before login time plus lifetime, all in seconds: with login
        // time 1700000000 and expires 7200 it is valid up to 1700007199 and invalid at 1700007200.
        return (ActivationStore.getLoginTime() + ActivationStore.getExpires() > getSystemTheTime());
    }

    /**
     * 判断refalse token是否有效
     *
     * @return 返回true 有效， 返回 false无效
     */
    private boolean isReflashTokenValid() {
        ActivationStore.init(context);
        LogUtil.d("Morgan", TAG, "检测reflash token是否有效:" + "登陆时设备时间:" + ActivationStore.getLoginTime());
        LogUtil.d("Morgan", TAG, "检测reflash token是否有效:" + "reflash token 有效时间:" + ActivationStore.getRefreshExpires());
        LogUtil.d("Morgan", TAG, "检测reflash token是否有效:" + "reflash token 过期时间:" + (ActivationStore.getLoginTime() + ActivationStore.getRefreshExpires()));
        LogUtil.d("Morgan", TAG, "检测reflash token是否有效:" + "设备当前时间:" + getSystemTheTime());
        LogUtil.e("Morgan", TAG, "检测reflash token是否有效:" + "reflash token 有效:" + (ActivationStore.getLoginTime() + ActivationStore.getRefreshExpires() > getSystemTheTime()));

        // Same test with the refresh lifetime: login 1700000000 and refresh lifetime 2592000 keep
        // the refresh token valid until 1702591999.
        return (ActivationStore.getLoginTime() + ActivationStore.getRefreshExpires() > getSystemTheTime());
    }


    private void toast(final String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }


    /**
     * Seconds, matching the login time MasterGotUserTask stores with the same division, so the
     * sums above compare like units.
     */
    private long getSystemTheTime() {
        return System.currentTimeMillis() / 1000;
    }
}
