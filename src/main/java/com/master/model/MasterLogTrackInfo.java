/*
 * Formats one failed channel call as a single tab-separated error log line. getInstance takes the
 * channel name from the SDK when the record is made. commit() writes the line and may be called
 * more than once.
 */
package com.master.model;

import android.content.Context;

import com.master.api.MasterBaseSDK;
import com.master.utils.LogUtil;

/**
 * A record of a channel call that failed (init, login, logout, pay). commit() writes it to the
 * SDK's log.
 */
public class MasterLogTrackInfo {
    private static final String TAG = "track";

    private String channel;
    private String action;
    private String msg;
    private String extra;

    public static MasterLogTrackInfo getInstance(Context context, MasterBaseSDK sdk, String action, String msg,
            String extra) {
        return new MasterLogTrackInfo(sdk.getChannelName(), action, msg, extra);
    }

    private MasterLogTrackInfo(String channel, String action, String msg, String extra) {
        this.channel = channel;
        this.action = action;
        this.msg = msg;
        this.extra = extra;
    }

    public void commit() {
        // Written through e, so it appears even with the debug log off; a null field prints as
        // "null".
        LogUtil.e(TAG, "channel:" + channel + "\taction:" + action + "\tmsg:" + msg + "\textra:" + extra);
    }
}
