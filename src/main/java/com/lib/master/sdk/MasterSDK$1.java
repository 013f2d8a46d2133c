package com.lib.master.sdk;

import android.content.Context;
import android.view.View;

import com.lib.master.ui.FloatSwitchUserDialog;
import com.lib.master.ui.FloatView;
import com.master.callback.MasterCallBack;
import com.master.model.user.MasterGotUserInfo;

/**
 * Click on the floating button: hides it and opens the switch-account dialog, whose result goes to
 * the listener given to setFloatViewSwitchAccountListener.
 */
class MasterSDK$1 implements View.OnClickListener {

  /*synthetic*/ final Context val$context;
  /*synthetic*/ final MasterCallBack<MasterGotUserInfo> val$callBack;

MasterSDK$1(final Context context, final MasterCallBack<MasterGotUserInfo> callBack) {
    this.val$context = context;
    this.val$callBack = callBack;
  }

  @Override
public void onClick(final View view) {
    FloatView.getInstance(this.val$context).hideFloat();
    // MasterSDK$1$2 sets MasterApplication.isLogin from the result; MasterSDK$1$1 then shows the
    // float again only while logged in.
    FloatSwitchUserDialog.createSwitchDialog(this.val$context, new MasterSDK$1$2(this))
        .setOnDismissListener2(new MasterSDK$1$1(this)).show();
  }
}
