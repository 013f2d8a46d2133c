/*
 * Declares the SDK contract as two nested interfaces with no code of their own. The game drives
 * MasterAppgameAPI. It calls initApplication and initGameActivity before login, payment, role
 * reports and quit. Its on* methods share their names with the Activity lifecycle callbacks and
 * receive the game activity's context. Channel code answers through MasterPlatformAPI with its
 * platform's raw result. Every asynchronous result, on either side, comes back through a
 * MasterCallBack.
 */
package com.master.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.master.callback.MasterCallBack;
import com.master.callback.MasterQuitCallBack;
import com.master.contacts.MSPlatform;
import com.master.contacts.MasterGameAction;
import com.master.model.MasterConfig;
import com.master.model.pay.MasterCpPayInfo;
import com.master.model.pay.MasterGotPayInfo;
import com.master.model.user.MasterGotUserInfo;
import com.master.model.user.MasterPlatformSubUserInfo;

import java.util.Map;

/**
 * The SDK's two faces: what the game calls, and what a channel adapter calls once its platform
 * has answered.
 */
public interface MasterApi {

    /**
     * Calls the game makes: start, login, pay, role reports, quit and the activity lifecycle.
     */
    interface MasterAppgameAPI {
        /**
         * InitHelper.initPlatformSdk is its last step.
         */
        void initApplication(Context context, MasterConfig masterConfig);

        /**
         * The channel SDK itself starts here, with the game's activity.
         */
        void initGameActivity(Activity activity);

        /**
         * Signs in through the channel, and the appgame user arrives through masterCallBack.
         */
        void login(Context context, MasterCallBack<MasterGotUserInfo> masterCallBack);

        /**
         * Like login, but with an MSPlatform chosen by the caller.
         */
        void login2(Context context, MSPlatform platform, MasterCallBack<MasterGotUserInfo> masterCallBack);

        String getPlatformId(Context context);

        /**
         * masterGameAction says which role event is being reported, and subUserInfo carries the
         * role's data.
         */
        void submitUserInfo(Context context, MasterGameAction masterGameAction, MasterPlatformSubUserInfo subUserInfo);

        void logout(Context context, MasterCallBack<Object> masterCallBack);

        /**
         * On channels without a quit dialog of their own, QuitHelper.quit can supply the
         * confirmation.
         */
        void quit(Context context, MasterQuitCallBack masterQuitCallBack);

        void destroySDK(Context context);

        /**
         * payInfo is the game's order, and a successful payment delivers a Bundle.
         */
        void doPayBySDK(Context context, MasterCpPayInfo payInfo, MasterCallBack<Bundle> masterCallBack);

        /**
         * Registers the callback that receives the user after a switch through the floating
         * switch-account button.
         */
        void setFloatViewSwitchAccountListener(Context context, MasterCallBack<MasterGotUserInfo> masterCallBack);

        void submitGiftCode(Context context, String giftCode);

        void loginInOtherDevice(Context context);

        void userCenter(Context context, Bundle bundle, MasterCallBack<MasterGotUserInfo> masterCallBack);

        void onCreate(Context context);

        void onStart(Context context);

        void onResume(Context context);

        void onPause(Context context);

        void onStop(Context context);

        void onDestroy(Context context);

        void onRestart(Context context);

        void onNewIntent(Context context, Intent intent);

        void onActivityResult(Context context, int requestCode, int resultCode, Intent data);

        void onConfigurationChanged(Context context, Configuration newConfig);

        void onSaveInstanceState(Context context, Bundle outState);
    }

    /**
     * Calls a channel adapter makes with its platform's answer: the platform user becomes an
     * appgame user, and a pay request becomes an appgame order.
     */
    interface MasterPlatformAPI {
        /**
         * params holds the platform's login answer as strings, and the callback receives the
         * appgame user.
         */
        void onGotUserInfo(Context context, String platform, Map<String, String> params,
                MasterCallBack<MasterGotUserInfo> masterCallBack);

        /**
         * Unlike onGotUserInfo, params is Object-valued here, so order data need not be text. The
         * callback receives the appgame order for payInfo.
         */
        void onGotOrderInfo(Context context, String platform, MasterCpPayInfo payInfo, Map<String, Object> params,
                MasterCallBack<MasterGotPayInfo> masterCallBack);
    }
}
