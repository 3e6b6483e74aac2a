/*
 * A Dialog styled "CustomProgressDialog" whose content is the "dialog_custom_progress" layout,
 * with one optional message line.
 */
package com.galtetec.lrloginsdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtetec.lrsmallsdk.res.UIManager;

public class CustomProgressDialog extends Dialog {
    private final TextView tvMessage;
    public CustomProgressDialog(Context context) {
        super(context, UIManager.getStyle(context, "CustomProgressDialog"));
        // The layout is inflated without a parent and then added with MATCH_PARENT in both
        // directions, so it fills the dialog window.
        final View view = LayoutInflater.from(context).inflate(UIManager.getLayout(context, "dialog_custom_progress"),null);
        tvMessage = view.findViewById(UIManager.getID(context,"tv_message"));
        this.addContentView(view,new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        ));
    }

    public CustomProgressDialog setMessage(String msg) {
        // A null or empty message hides the text view rather than showing a blank line; the method
        // returns this for chaining.
        if (!TextUtils.isEmpty(msg)) {
            tvMessage.setVisibility(View.VISIBLE);
            tvMessage.setText(msg);
        } else {
            tvMessage.setVisibility(View.GONE);
        }
        return this;
    }
}
