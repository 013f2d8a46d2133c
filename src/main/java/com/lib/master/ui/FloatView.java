/*
 * Keeps one switch-account button per activity in a static field. The constructor builds the
 * Button hidden. showFloat attaches it once with addContentView at the top left, 60 dp down, and
 * makes it visible. hideFloat only hides it, so the view stays attached and reappears in the same
 * place.
 */
package com.lib.master.ui;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.lib.master.utils.DisplayUtil;

/**
 * The floating switch-account button: a plain Button laid over the activity's content, hidden
 * until showFloat. One instance per activity; getInstance with another activity makes a new one.
 */
public class FloatView {
    private static FloatView instance;

    private Activity activity;
    private Button button;

    /**
     * context must be the Activity the button floats over.
     */
    public static FloatView getInstance(Context context) {
        // The check is by identity, so a different activity replaces the instance. The old button
        // stays with the old activity.
        if (instance == null || instance.activity != context) {
            // A context that is not an Activity makes this cast throw ClassCastException.
            instance = new FloatView((Activity) context);
        }
        return instance;
    }

    private FloatView(Activity activity) {
        this.activity = activity;
        button = new Button(activity);
        button.setText("切换账号");
        button.setVisibility(View.GONE);
    }

    public void setOnFloatClickListener(View.OnClickListener listener) {
        button.setOnClickListener(listener);
    }

    /**
     * The button joins the content view on first show, after the activity has set its own.
     */
    public void showFloat() {
        // getParent is null only before the first show, so repeated calls never add the button
        // twice.
        if (button.getParent() == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
            params.topMargin = DisplayUtil.dip2px(activity, 60);
            activity.addContentView(button, params);
        }
        button.setVisibility(View.VISIBLE);
        // Raises the button above content views that were added after it.
        button.bringToFront();
    }

    public void hideFloat() {
        button.setVisibility(View.GONE);
    }
}
