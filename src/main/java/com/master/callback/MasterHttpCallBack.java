/*
 * Implemented by callers of HttpTask.execute. LoginUtil treats an unparseable body, the empty one
 * included, as a network error.
 */
package com.master.callback;

/**
 * Answer of an HttpTask, delivered on the main thread. A failed connection gives an empty
 * response; onCancel is called instead when the task was cancelled before delivery.
 */
public interface MasterHttpCallBack {

    void onResponse(String response);

    void onCancel();
}
