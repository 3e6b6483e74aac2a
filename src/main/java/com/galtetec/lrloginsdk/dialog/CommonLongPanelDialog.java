/*
 * Wraps a logo-type CustomScaleDialog around the shared "common_dialog" layout and inflates a
 * caller-named layout into its content area. setContentView builds the dialog and registers a
 * create-view callback. When that callback runs, it binds the back, logo and help icons, applies
 * the stored visibilities, inflates the sub layout, passes it to the optional sub-view listener
 * and then wires the click actions. Visibility setters and the sub-view listener are read only
 * inside that callback, so they must be set before it runs. show, display, hide and dismiss
 * forward to the wrapped dialog and do nothing until setContentView has created it.
 */
package com.galtetec.lrloginsdk.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galtetec.lrbasecompose.utils.HashUtils;
import com.galtetec.lrloginsdk.callback.ICallback;
import com.galtetec.lrloginsdk.utils.BaseUtil;
import com.galtetec.lrsmallsdk.LrSdkInfo;
import com.galtetec.lrsmallsdk.login.LoginModel;
import com.galtetec.lrsmallsdk.res.UIManager;
import com.galtetec.lrsmallsdk.small.Constant;

public class CommonLongPanelDialog implements IDialog {

    private ImageView iv_back;
    private ImageView iv_logo;
    private ImageView iv_help;
    private Activity mContext;
    protected ICallback mCallback;

    private CustomScaleDialog mDialog;

    private LinearLayout contentViewGroup;
    protected LoginModel loginModel=new LoginModel();

    private boolean mShowHelp = false;

    /**
     * Both default to GONE, so the help and back icons stay hidden unless setHelpVisible or
     * setBackVisible supply another View visibility constant.
     */
    private int helpVisible = View.GONE;
    private int backVisible = View.GONE;

    private CommonScaleDialog.IOnCreateSubViewListener mOnCreateSubViewListener;



    CommonLongPanelDialog(Activity context) {
        this.mContext = context;
    }

    /**
     * Runs as the last step of the create-view callback, after iv_back and iv_help have been
     * looked up; before that point both fields are still null.
     */
    private void initAction() {
        // 返回
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops this screen through DialogStack first, then reports -1 with null data to
                // the callback if one is set.
                DialogStack.getInstance().pop(mContext);
                if (mCallback != null) {
                    mCallback.callback(-1, null);
                }
            }
        });
        iv_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the help page in a browser with two query parameters: the app id, and a
                // sign that is the MD5 of the app id concatenated directly with the app secret.
                BaseUtil.gotoBrowser(mContext, String.format(Constant.URL_HELP_HTTP_BASE + "?appid=%s&sign=%s", LrSdkInfo.getAppId(), HashUtils.md5(LrSdkInfo.getAppId() + LrSdkInfo.getAppSecret())));
            }
        });
    }

    @Override
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        // Clearing the content container drops the inflated sub layout along with the dialog.
        if (contentViewGroup != null) {
            contentViewGroup.removeAllViews();
        }
    }

    @Override
    public void display() {
        if (mDialog != null) {
            mDialog.display();
        }
    }

    @Override
    public void hide() {
        if (mDialog != null && !mDialog.isHidden()) {
            mDialog.hide();
        }
    }

    void setBackVisible(int backVisible) {
        this.backVisible = backVisible;
    }

    public void setContentView(String subContentView, boolean subContentAuto) {
        // Each call builds a fresh dialog and replaces mDialog, so earlier dialog instances are no
        // longer reachable from here.
        mDialog = CustomScaleDialog.newInstance(mContext, CustomScaleDialog.DIALOG_TYPE_WITH_LOGO);
        mDialog.setContentView("common_dialog", false);
        mDialog.setCancelable(false);
        mDialog.setOnCreateViewListener(new CustomScaleDialog.IOnCreateViewListener() {
            @Override
            public void setViewAction(View view, int screenOrientation) {

                iv_back = view.findViewById(UIManager.getID(mContext, "iv_dialog_back"));
                iv_logo = view.findViewById(UIManager.getID(mContext, "iv_dialog_logo"));
                iv_help = view.findViewById(UIManager.getID(mContext, "iv_dialog_help"));

                iv_back.setVisibility(backVisible);

                iv_help.setVisibility(helpVisible);

                contentViewGroup = view.findViewById(UIManager.getID(mContext, "view_dialog_content"));
                // The sub layout is resolved by resource name through UIManager; inflating with a
                // null parent means the container's layout params are not applied to the root of
                // that layout.
                int subViewId = UIManager.getLayout(mContext, subContentView);
                View subView = LayoutInflater.from(mContext).inflate(subViewId, null);
                if (subView != null) {
                    contentViewGroup.addView(subView);
                }
                // The listener gets the sub view and orientation so callers can bind their own
                // widgets; it is called even when inflation returned null.
                if (mOnCreateSubViewListener != null) {
                    mOnCreateSubViewListener.setSubViewAction(subView, screenOrientation);
                }
                initAction();
            }
        });
    }



    void setHelpVisible(int helpVisible) {
        this.helpVisible = helpVisible;
    }

    void setLogo(String originalLogoDrawable, boolean customLogoMode) {
        // Returns early when the create-view callback has not yet bound the logo view.
        if (iv_logo == null) {
            return;
        }
        String logoDrawable = originalLogoDrawable;
        if (!customLogoMode) {
            // Outside custom mode the name gets an orientation suffix: orientation 1 turns "logo"
            // into "logo_portrait", and any other value turns it into "logo_landscape".
            if (mDialog.mScreenOrientation == 1) {
                logoDrawable = originalLogoDrawable + "_portrait";
            } else {
                logoDrawable = originalLogoDrawable + "_landscape";
            }
        }
    }

    void setOnCreateSubViewListener(CommonScaleDialog.IOnCreateSubViewListener onCreateSubViewListener) {
        this.mOnCreateSubViewListener = onCreateSubViewListener;
    }

    public void setShowHelp(boolean mShowHelp) {
        this.mShowHelp = mShowHelp;
    }

    @Override
    public void show() {
        if (mDialog != null) {
            mDialog.show(mContext);
        }
    }

    public void setCallback(ICallback mCallback) {
        this.mCallback = mCallback;
    }
}
