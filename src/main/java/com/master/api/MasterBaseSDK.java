/*
 * Base implementation of the game and platform API that channel-specific subclasses extend.
 * initApplication has to run first. It stores device info in a static field and keeps the
 * MasterConfig. It loads the channel configuration using the subclass's config keys, sets logging
 * and server URL mode from the debug flag, requests activation when needed, and then hands off to
 * InitHelper. The other entry points only log, do nothing, keep a caller's callback in a public
 * field, call QuitHelper, or read and write ActivationStore, which is re-initialized with the
 * given Context before each access. onGotUserInfo and onGotOrderInfo are the calls that send
 * requests, through their task classes.
 */
package com.master.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import com.master.config.ServerUrls;
import com.master.common.ActivationStore;
import com.master.common.ClientInfoUtil;
import com.master.common.InitHelper;
import com.master.common.QuitHelper;
import com.master.callback.MasterCallBack;
import com.master.callback.MasterQuitCallBack;
import com.master.contacts.MSPlatform;
import com.master.contacts.MasterGameAction;
import com.master.model.MasterActivationInfo;
import com.master.model.MasterConfig;
import com.master.model.MasterDeviceInfo;
import com.master.model.MasterErrorInfo;
import com.master.model.MasterSDKConfigInfo;
import com.master.model.pay.MasterCpPayInfo;
import com.master.model.pay.MasterGotPayInfo;
import com.master.model.pay.MasterPayChannel;
import com.master.model.user.MasterGotUserInfo;
import com.master.model.user.MasterLoginChannel;
import com.master.model.user.MasterPlatformSubUserInfo;
import com.master.task.MasterActivationTask;
import com.master.task.MasterGotPayOrderTask;
import com.master.task.MasterGotUserTask;
import com.master.utils.LogUtil;

import java.util.Map;

public abstract class MasterBaseSDK implements MasterApi.MasterAppgameAPI,
        MasterApi.MasterPlatformAPI {
    public static Object[] objects = new Object[0];
    /**
     * Static, so every instance shares it. It is replaced on each initApplication and passed into
     * the activation info built there.
     */
    public static MasterDeviceInfo deviceInfo = null;
    public MasterConfig masterConfig;
    /**
     * Set by login and, through it, by userCenter; this class only stores it.
     */
    public MasterCallBack<MasterGotUserInfo> loginCallBack;
    public MasterCallBack<Bundle> payCallBack;
    public MasterQuitCallBack quitCallBack;
    /**
     * Result of ClientInfoUtil.loadConfigInfo. A non-zero error code stops initApplication early.
     */
    public MasterSDKConfigInfo configInfo;

    @Override
    public void initApplication(final Context context, MasterConfig masterConfig) {
        deviceInfo = MasterDeviceInfo.getInstance(context).buildDeviceInfo();
        this.masterConfig = masterConfig;
        //初始化config
        configInfo = ClientInfoUtil.loadConfigInfo(context, getConfigKeys());
        // On a non-zero error code the method returns before logging and test mode are set and
        // before activation and InitHelper run, so ServerUrls keeps its default test mode.
        if (configInfo.getErrorCode() != 0) {
            LogUtil.d("缺少sdk.properties文件");
            return;
        } else {
            // One debug flag drives both CP logging and ServerUrls test mode, so debug builds use
            // the test endpoints.
            LogUtil.setCPLogDebug(masterConfig.isDebug());
            ServerUrls.setTestMode(masterConfig.isDebug());
        }

        LogUtil.i("==========initApplication==========");
        //激活
        ActivationStore.init(context);
        if (ActivationStore.needsActivation()) {
            MasterActivationInfo maai = new MasterActivationInfo(context, getChannelName(), deviceInfo);
            LogUtil.d("激活游戏");
            // On success the store is initialized again with the captured context before the
            // activated flag is set. On failure nothing is recorded.
            MasterActivationTask.newInstance().doRequest(maai, new MasterCallBack() {
                @Override
                public void onSuccess(Object o) {
                    ActivationStore.init(context);
                    ActivationStore.setActivated();
                }

                @Override
                public void onFailed(MasterErrorInfo errorInfo) {

                }
            });
        } else {
            LogUtil.d("无需激活");
        }
        // Platform SDK setup runs whether or not activation was needed.
        InitHelper.getInstance().initPlatformSdk(context, configInfo, deviceInfo);
        InitHelper.initSdk(context, this);
    }


    @Override
    public void initGameActivity(Activity activity) {
        LogUtil.i("==========initGameActivity==========");
        // The toast relies on masterConfig having been set by initApplication; before that call
        // masterConfig is null.
        if (masterConfig.isDebug())
            Toast.makeText(activity, "正在使用测试环境", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void login(Context context, MasterCallBack<MasterGotUserInfo> masterCallBack) {
        LogUtil.i("==========login==========");
        // Only records the callback; no login request starts here in this class.
        loginCallBack = masterCallBack;
    }

    @Override
    public void login2(Context context, MSPlatform platform, MasterCallBack<MasterGotUserInfo> masterCallBack) {
        LogUtil.i("==========login2==========");
    }


    @Override
    public String getPlatformId(Context context) {
        // Reads the platform id that ActivationStore holds for this context.
        ActivationStore.init(context);
        return ActivationStore.getPlatformId();
    }

    @Override
    public void submitUserInfo(Context context, MasterGameAction masterGameAction, MasterPlatformSubUserInfo subUserInfo) {
        LogUtil.i("==========submitUserInfo==========");
    }

    @Override
    public void logout(Context context, MasterCallBack<Object> masterCallBack) {
    }

    @Override
    public void quit(Context context, MasterQuitCallBack masterQuitCallBack) {
        LogUtil.i("==========quit==========");
        // The callback is kept in quitCallBack and is also passed straight to QuitHelper.quit,
        // which runs the quit flow.
        quitCallBack = masterQuitCallBack;
        QuitHelper.quit(context, masterQuitCallBack);
    }

    @Override
    public void destroySDK(Context context) {
        LogUtil.i("==========destroySDK==========");
        // Clears the session by writing empty strings for the access token and the user id,
        // re-initializing the store before each write.
        ActivationStore.init(context);
        ActivationStore.setAccessToken("");
        ActivationStore.init(context);
        ActivationStore.setUserId("");
    }

    @Override
    public void doPayBySDK(Context context, MasterCpPayInfo payInfo, MasterCallBack<Bundle> masterCallBack) {
        LogUtil.i("==========doPayBySDK==========");
        // Stores the pay callback only; payInfo is not read in this class.
        payCallBack = masterCallBack;
    }

    @Override
    public void setFloatViewSwitchAccountListener(Context context, MasterCallBack<MasterGotUserInfo> masterCallBack) {
        LogUtil.i("==========setFloatViewSwitchAccountListener==========");
    }

    @Override
    public void submitGiftCode(Context context, String giftCode) {
    }

    @Override
    public void onGotUserInfo(Context context, String platform, Map<String, String> params, MasterCallBack<MasterGotUserInfo> masterCallBack) {
        // platform and params go into the request unchanged. The result reaches masterCallBack
        // through the task.
        MasterLoginChannel mlc = new MasterLoginChannel(context, platform, params);
        MasterGotUserTask.newInstance(context).doRequest(mlc, masterCallBack);
    }

    @Override
    public void onGotOrderInfo(Context context, String platform, MasterCpPayInfo payInfo, Map<String, Object> params, MasterCallBack<MasterGotPayInfo> masterCallBack) {
        // Same pattern as onGotUserInfo. payInfo and params go into a MasterPayChannel, and the
        // task delivers the order result to masterCallBack.
        MasterPayChannel mpc = new MasterPayChannel(context, platform, payInfo, params);
        MasterGotPayOrderTask.newInstance(context).doRequest(mpc, masterCallBack);
    }

    @Override
    public void loginInOtherDevice(Context context) {
        ActivationStore.init(context);
        // Records in the store that the account has logged in on another device.
        ActivationStore.markLoggedInElsewhere();
    }

    @Override
    public void userCenter(Context context, Bundle bundle, MasterCallBack<MasterGotUserInfo> masterCallBack) {
        LogUtil.i("==========userCenter==========");
        // Delegates to login, so this replaces whatever loginCallBack held before.
        login(context, masterCallBack);
    }


    @Override
    public void onCreate(Context context) {
        // This lifecycle hook and the ones after it only log or do nothing in this class.
        LogUtil.i("==========onCreate==========");
    }

    @Override
    public void onStart(Context context) {
        LogUtil.i("==========onStart==========");
    }

    @Override
    public void onResume(Context context) {
        LogUtil.i("==========onResume==========");
    }

    @Override
    public void onPause(Context context) {
        LogUtil.i("==========onPause==========");
    }

    @Override
    public void onStop(Context context) {
        LogUtil.i("==========onStop==========");
    }

    @Override
    public void onDestroy(Context context) {
        LogUtil.i("==========onDestroy==========");
    }

    @Override
    public void onRestart(Context context) {
        LogUtil.i("==========onRestart==========");
    }

    @Override
    public void onNewIntent(Context context, Intent intent) {
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        LogUtil.i("==========onActivityResult==========");
    }

    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {
    }

    @Override
    public void onSaveInstanceState(Context context, Bundle outState) {
    }

    /**
     * Name passed into the MasterActivationInfo built during initApplication.
     */
    public abstract String getChannelName();

    /**
     * Property keys that ClientInfoUtil.loadConfigInfo reads into configInfo.
     */
    public abstract String[] getConfigKeys();

    public abstract String getPlatformVersion();

    public abstract boolean hadPlatformQuitUI();

}
