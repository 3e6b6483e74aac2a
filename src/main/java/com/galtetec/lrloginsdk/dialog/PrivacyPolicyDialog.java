package com.galtetec.lrloginsdk.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtetec.lrbasecompose.utils.HashUtils;
import com.galtetec.lrsmallsdk.LrSdkInfo;
import com.galtetec.lrsmallsdk.res.UIManager;
import com.galtetec.lrsmallsdk.small.Constant;

/**
 * Full-screen dialog that loads either the privacy policy (type 1) or the service terms (type 2)
 * into a WebView.
 */
public class PrivacyPolicyDialog {
    private final Activity mActivity;
    private final SystemBaseDialog mDialog;
    private TextView title;
    private WebView mWebView;
    private ImageView backBtn;
    private LinearLayout buttonPanel;
    private boolean mShowBtn = false;
    private int mType = 1;
    private Callable mCallback;
    private String channelNo;

    public PrivacyPolicyDialog(Activity ctx) {
        mActivity = ctx;
        SystemBaseDialog.Builder builder = new SystemBaseDialog.Builder(mActivity);
        mDialog = builder.setContentView("privacy_policy", false).setCanceled(false)
                .setOnCreateViewListener(new SystemBaseDialog.IOnCreateViewListener() {

                    @Override
                    public void setViewAction(View view, int screenOrientation) {
                        initViewAction(view, screenOrientation);
                    }
                }).build();
    }

    /**
     * Runs from the dialog's onCreate, which Android calls only on the first show, so mType and
     * mShowBtn must already be set; show() runs it again on later shows, for their type.
     */
    private void initViewAction(View baseView, int screenOrientation) {
        title = baseView.findViewById(UIManager.getID(mActivity, "title_text"));
        backBtn = baseView.findViewById(UIManager.getID(mActivity, "back_image"));
        mWebView = baseView.findViewById(UIManager.getID(mActivity, "webview"));
        buttonPanel = baseView.findViewById(UIManager.getID(mActivity, "button_panel"));

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Any type other than 1 or 2 leaves the URL empty and the title text as laid out.
        String url = "";
        if (mType == 1) {
            title.setText("用户隐私协议");
            // The sign parameter is the MD5 of appId followed directly by appSecret. For example,
            // appId "a1" and secret "s9" hash the string "a1s9".
            url = String.format(Constant.URL_PRIVACY + "?appid=%s&sign=%s",
                    LrSdkInfo.getAppId(),
                    HashUtils.md5(LrSdkInfo.getAppId() + LrSdkInfo.getAppSecret()));
        } else if (mType == 2) {
            title.setText("服务条款");
            url = String.format(Constant.URL_AGREEMENT + "?appid=%s&sign=%s",
                    LrSdkInfo.getAppId(),
                    HashUtils.md5(LrSdkInfo.getAppId() + LrSdkInfo.getAppSecret()));
        }
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mWebView.loadUrl(url);
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setWebViewClient(new WebViewClient());
        // With buttons, the back image becomes INVISIBLE so it keeps its space, and the panel is
        // shown: its two buttons close the dialog and hand the callback false or true. Without
        // buttons, the back image closes the dialog.
        if (mShowBtn) {

            backBtn.setVisibility(View.INVISIBLE);
            buttonPanel.setVisibility(View.VISIBLE);
            for (final String name : new String[]{"btn_disagree", "btn_agree"}) {
                buttonPanel.findViewById(UIManager.getID(mActivity, name)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if (mCallback != null) {
                            mCallback.call(name.equals("btn_agree"));
                        }
                    }
                });
            }
        } else {

            backBtn.setVisibility(View.VISIBLE);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            buttonPanel.setVisibility(View.GONE);
        }
    }


    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        // Stays null until the dialog has been created once.
        if (mWebView != null) {
            mWebView.clearView();
            mWebView.removeAllViews();
        }
    }

    /**
     * The fields are assigned before mDialog.show() because the first show triggers
     * initViewAction, which reads them. A dialog created before (mWebView set) is set up again,
     * as dismiss() cleared its page.
     */
    public void show(boolean showBtn, int type, Callable callback) {
        this.mCallback = callback;
        this.mShowBtn = showBtn;
        this.mType = type;
        boolean created = mWebView != null;
        mDialog.show();
        if (created) {
            initViewAction(mDialog.getWindow().getDecorView(), 0);
        }
        // Applied after show so the window fills the screen whatever size the layout asks for.
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
