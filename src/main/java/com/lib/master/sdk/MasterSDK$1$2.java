package com.lib.master.sdk;

import com.master.callback.MasterCallBack;
import com.master.model.MasterErrorInfo;
import com.master.model.user.MasterGotUserInfo;

/**
 * Keeps MasterApplication.isLogin in step with the login outcome before passing it on.
 */
class MasterSDK$1$2 implements MasterCallBack<MasterGotUserInfo> {

  /*synthetic*/ final MasterSDK$1 this$1;

  MasterSDK$1$2(final MasterSDK$1 outer) {
    this.this$1 = outer;
  }

  @Override
public void onFailed(final MasterErrorInfo errorInfo) {
    // Set before forwarding, so code run by the callback already sees the new state.
    MasterApplication.isLogin = false;
    this.this$1.val$callBack.onFailed(errorInfo);
  }

  @Override
public void onSuccess(final MasterGotUserInfo masterGotUserInfo) {
    MasterApplication.isLogin = true;
    this.this$1.val$callBack.onSuccess(masterGotUserInfo);
  }
}
