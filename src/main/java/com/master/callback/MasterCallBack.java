/*
 * T is the success payload; for example, MasterGotUserInfo for login and Bundle for pay.
 */
package com.master.callback;

import com.master.model.MasterErrorInfo;

/**
 * Result of an SDK call: exactly one of onSuccess or onFailed is called for each request.
 */
public interface MasterCallBack<T> {

    void onSuccess(T t);

    void onFailed(MasterErrorInfo errorInfo);
}
