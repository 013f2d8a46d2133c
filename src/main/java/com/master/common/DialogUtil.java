/*
 * Pairs the creation and closing of a ProgressDialog. The caller keeps the dialog returned by
 * showDialog and passes it to dismissDialog later.
 */
package com.master.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The progress dialog shown while a request runs.
 */
public class DialogUtil {

    /**
     * onDismiss runs whenever the dialog closes, also after dismissDialog.
     */
    public static ProgressDialog showDialog(Context context, String msg, DialogInterface.OnDismissListener onDismiss) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(msg);
        progressDialog.setOnDismissListener(onDismiss);
        progressDialog.show();
        return progressDialog;
    }

    public static void dismissDialog(ProgressDialog progressDialog) {
        // With these checks, a null dialog or one already closed makes the call do nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
