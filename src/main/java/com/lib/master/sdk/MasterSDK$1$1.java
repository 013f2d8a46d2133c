package com.lib.master.sdk;

import android.content.DialogInterface;

import com.lib.master.ui.FloatView;

class MasterSDK$1$1 implements DialogInterface.OnDismissListener {

  /*synthetic*/ final MasterSDK$1 this$1;

MasterSDK$1$1(final MasterSDK$1 outer) {
    this.this$1 = outer;
  }

  @Override
public void onDismiss(final DialogInterface dialog) {
    // The floating view reappears after the dialog closes only while the user is logged in.
    if (MasterApplication.isLogin) {
      FloatView.getInstance(this.this$1.val$context).showFloat();
    }
  }
}
