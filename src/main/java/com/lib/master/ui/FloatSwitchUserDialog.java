/*
 * Builds, entirely in code, a modal dialog that mimics a channel's floating-window account switch.
 * The user types an account and password, then either runs a real login through LoginUtil or
 * forces a failure. The private constructor first caches shared layout params and colors in
 * fields, then assembles a vertical layout: title, divider, two input fields and a row of two
 * buttons. createSwitchDialog is the way callers obtain one. Both buttons close the dialog and
 * then report to the single MasterCallBack given at creation.
 */
package com.lib.master.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.master.utils.DisplayUtil;
import com.lib.master.utils.LoginUtil;
import com.master.callback.MasterCallBack;
import com.master.model.MasterErrorInfo;
import com.master.model.user.MasterGotUserInfo;

public class FloatSwitchUserDialog extends AlertDialog {

    private FloatSwitchUserDialog(Context context, final MasterCallBack<MasterGotUserInfo> callBack) {
        super(context);
        // The context, params and colors are stored before any view is built, because createTitle,
        // createEditText and createButton read these fields rather than taking them as arguments.
        this.context = context;
        vgParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 45));
        llParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        black = context.getResources().getColor(android.R.color.black);
        gray = context.getResources().getColor(android.R.color.darker_gray);
        white = context.getResources().getColor(android.R.color.white);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(white);
        root.setLayoutParams(llParams);

        TextView title = createTitle();
        View line = new View(context);
        line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 1)));
        line.setBackgroundColor(gray);
        account = createEditText("请输入您的账号");
        pwd = createEditText("请输入您的密码");
        // The password variation masks typed characters; the account field keeps the default plain
        // text input.
        pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        success = createButton("登录确认", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both values are trimmed, so input of only spaces counts as empty: a toast is
                // shown and the dialog stays open with the button still enabled.
                String account = FloatSwitchUserDialog.this.account.getText().toString().trim();
                String pwd = FloatSwitchUserDialog.this.pwd.getText().toString().trim();
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
                    Toast.makeText(context, "account or password can't empty", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The button stays off while the login runs, so one switch gives one result. The
                // dialog is dismissed before the result is forwarded, so the caller always sees it
                // closed.
                view.setEnabled(false);
                new LoginUtil(context).login2AppGame(account, pwd, new MasterCallBack<MasterGotUserInfo>() {
                    @Override
                    public void onFailed(MasterErrorInfo masterErrorInfo) {
                        FloatSwitchUserDialog.this.dismiss();
                        callBack.onFailed(masterErrorInfo);
                    }

                    @Override
                    public void onSuccess(MasterGotUserInfo masterGotUserInfo) {
                        FloatSwitchUserDialog.this.dismiss();
                        callBack.onSuccess(masterGotUserInfo);
                    }
                });
            }
        });
        // The failure path skips any login and reports a fixed error code and message. Like the
        // login path, it dismisses before calling back.
        fail = createButton("模拟失败", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                callBack.onFailed(new MasterErrorInfo(-100103, "登录失败"));
            }
        });
        // Each button has width MATCH_PARENT with weight 1, so the two share this horizontal row
        // equally.
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setLayoutParams(llParams);
        ll.addView(success);
        ll.addView(fail);
        root.addView(title);
        root.addView(line);
        root.addView(account);
        root.addView(pwd);
        root.addView(ll);
        setView(root);
        // Back presses and outside touches do not close the dialog, so the user leaves it through
        // the buttons, which always invoke the callback.
        setCancelable(false);
    }

    /**
     * The click listener reads these fields at click time, so it gets whatever text the fields
     * hold when the button is pressed.
     */
    private EditText account;
    private EditText pwd;
    private Button success;
    private Button fail;

    private Context context;
    /**
     * A single 45 dp, full-width instance is shared by the title and both fields.
     */
    private ViewGroup.LayoutParams vgParams;
    private LinearLayout.LayoutParams llParams;
    private int black;
    private int gray;
    private int white;

    private Button createButton(String text, View.OnClickListener listener) {
        Button b = new Button(context);
        b.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        b.setTextColor(black);
        b.setGravity(Gravity.CENTER);
        b.setText(text);
        b.setOnClickListener(listener);
        return b;
    }

    private EditText createEditText(String hint) {
        EditText t = new EditText(context);
        t.setLayoutParams(vgParams);
        t.setHintTextColor(gray);
        t.setTextColor(black);
        t.setHint(hint);
        t.setTextSize(14);
        return t;
    }

    private TextView createTitle() {
        TextView textView = new TextView(context);
        textView.setLayoutParams(vgParams);
        textView.setText("模拟渠道悬浮窗切换账号");
        textView.setTextColor(black);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    /**
     * The constructor is private, so this factory is how callers get a dialog; it does not show
     * it.
     */
    public static FloatSwitchUserDialog createSwitchDialog(Context context,MasterCallBack<MasterGotUserInfo> callBack){
        return new FloatSwitchUserDialog(context,callBack);
    }

    /**
     * Returns this so that setup can be chained, for example createSwitchDialog(ctx,
     * cb).setOnDismissListener2(listener).show().
     */
    public FloatSwitchUserDialog setOnDismissListener2(DialogInterface.OnDismissListener onDismissListener) {
        super.setOnDismissListener(onDismissListener);
        return this;
    }
}
