/*
 * Shows a two-button AlertDialog and turns the player's choice into a MasterQuitCallBack call. The
 * dialog does nothing else, so ending the game is left to the callback.
 */
package com.master.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.master.callback.MasterQuitCallBack;

/**
 * The game's own quit confirmation, for channels that have none.
 */
public class QuitHelper {

    /**
     * Confirm calls callBack.quit(), cancel calls callBack.cancel(). The dialog closes only
     * through its buttons, so exactly one of them is called.
     */
    public static void quit(Context context, final MasterQuitCallBack callBack) {
        // Needs an Activity context, because an AlertDialog window cannot be shown from the
        // application context.
        new AlertDialog.Builder(context)
                .setTitle("退出游戏")
                .setMessage("确定要退出游戏吗？")
                .setCancelable(false)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.quit();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.cancel();
                    }
                })
                .show();
    }
}
