/*
 * Builds a generic scaled dialog on the "common_scale_dialog" layout, with a title, top tip,
 * back/close/help icons, a submit button, a bind-account link, version text, an optional bottom
 * layout and a caller-named content layout. Callers first store texts, visibilities, click
 * listeners and optional size ratios through the setters, then call setSubContentView. That method
 * creates the CustomScaleDialog and registers a callback that runs initCommonView and then
 * initSubView on the created layout. All settings are read from fields inside that callback, so
 * values stored later do not reach views already built. show, display, hide and dismiss forward to
 * the wrapped dialog and do nothing before setSubContentView.
 */
package com.galtetec.lrloginsdk.dialog;

import android.app.Activity;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtetec.lrsmallsdk.login.LoginModel;
import com.galtetec.lrsmallsdk.res.UIManager;

public class CommonScaleDialog implements IDialog {

    private IOnCreateSubViewListener mOnCreateSubViewListener;
    private Button btn_submit;
    protected LoginModel loginModel=new LoginModel();
    private ImageView iv_back;
    private ImageView iv_close;
    private ImageView iv_help;
    private TextView tv_bind_account;
    private Activity mActivity;
    private CustomScaleDialog mDialog;
    private boolean isCustomize;
    /**
     * These are the width and height fractions for each orientation, with -1 for the heights. They
     * are forwarded only once setLayoutRatio sets isCustomize; otherwise the dialog is created
     * without any ratio call.
     */
    private float mPortraitWidthRatio = .85f;
    private float mPortraitHeightRatio = -1;
    private float mLandscapeWidthRatio = .5f;
    private float mLandscapeHeightRatio = -1;
    private boolean mSubContentAuto = true;

    private IBottomViewListener mBottomViewListener;



    /**
     * 子布局
     */
    private LinearLayout contentViewGroup;

    /**
     * 子布局id
     */
    private String mSubContentView;
    /**
     * Layout name for the optional area below the buttons; null or empty leaves that area
     * untouched.
     */
    private String mBottomView;
    private String mTopTipText;
    /**
     * Default submit label, replaced through setSubmitText.
     */
    private String mSubmitText = "确认";
    private String mTitle;
    private String mVersion;

    /**
     * Every optional element starts hidden except the bottom button row, which starts visible.
     */
    private int topTipVisible = View.GONE;
    private int backVisible = View.GONE;
    private int closeVisible = View.GONE;
    private int helpVisible = View.GONE;
    private int bindAccountVisible = View.GONE;
    private int bottomBtnVisible = View.VISIBLE;
    private int versionVisible = View.GONE;
    private View.OnClickListener mBackListener;
    private View.OnClickListener mCloseListener;
    private View.OnClickListener mHelpListener;
    private View.OnClickListener mBindAccountListener;
    private View.OnClickListener mSubmitListener;
    private View.OnClickListener mTopTipListener;

    private LinearLayout ltBottomBtnLy;
    private LinearLayout ly_bottom_view;

    public CommonScaleDialog(Activity context) {
        this.mActivity = context;
        this.isCustomize = false;
    }


    /**
     * 初始化子布局
     *
     * @param mainLayout
     * @param screenOrientation
     */
    private void initSubView(View mainLayout, int screenOrientation) {
        // 子布局
        int subViewId = UIManager.getLayout(mActivity, mSubContentView);
        // Inflated without a parent, then added to the content container found in the main layout.
        View subView = View.inflate(mActivity, subViewId, null);
        contentViewGroup = mainLayout.findViewById(UIManager.getID(mActivity, "view_dialog_content"));

        if (subView != null) {
            contentViewGroup.addView(subView);
        }
        // Runs after the sub view has been added, so the listener can look up widgets inside it;
        // subView may be null here.
        if (mOnCreateSubViewListener != null) {
            mOnCreateSubViewListener.setSubViewAction(subView, screenOrientation);
        }
    }

    @Override
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        // Clears both the content and bottom containers so their inflated children are dropped
        // together with the dialog.
        if (contentViewGroup != null) {
            contentViewGroup.removeAllViews();
        }

        if (ly_bottom_view != null) {
            ly_bottom_view.removeAllViews();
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

    /**
     * Looks up the common widgets in the created layout and applies the stored fields; every
     * widget this method dereferences must exist in that layout.
     */
    public void initCommonView(View mainLayout, Activity context) {


        iv_back = mainLayout.findViewById(UIManager.getID(context, "iv_dialog_back"));
        iv_close = mainLayout.findViewById(UIManager.getID(context, "iv_dialog_close"));
        iv_help = mainLayout.findViewById(UIManager.getID(context, "iv_dialog_help"));

        ltBottomBtnLy = mainLayout.findViewById(UIManager.getID(context, "common_scale_btn_ly"));

        TextView tv_top_tip = mainLayout.findViewById(UIManager.getID(context, "tv_top_tip"));
        tv_top_tip.setVisibility(topTipVisible);
        tv_top_tip.setText(mTopTipText);
        // setFlags replaces all paint flags with the underline flag alone, which is why
        // anti-aliasing is switched back on right after it.
        tv_top_tip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线
        tv_top_tip.getPaint().setAntiAlias(true);// 抗锯齿

        iv_back.setVisibility(backVisible);
        iv_close.setVisibility(closeVisible);
        iv_help.setVisibility(helpVisible);
        ltBottomBtnLy.setVisibility(bottomBtnVisible);


        TextView tvTitle = mainLayout.findViewById(UIManager.getID(context, "common_title"));
        // An empty or null title hides the whole "common_title_ly" row rather than showing a blank
        // title.
        if (TextUtils.isEmpty(mTitle)) {
            CommonViewUtil.setViewVisibility(context, mainLayout, "common_title_ly", View.GONE);
        } else {
            tvTitle.setText(mTitle);
        }

        TextView versionText = mainLayout.findViewById(UIManager.getID(context, "tv_dialog_version"));
        versionText.setVisibility(versionVisible);
        versionText.setText(mVersion);

        btn_submit = mainLayout.findViewById(UIManager.getID(context, "common_submit"));
        btn_submit.setText(mSubmitText);

        tv_bind_account = mainLayout.findViewById(UIManager.getID(context, "tv_bind_account"));
        tv_bind_account.setVisibility(bindAccountVisible);
        tv_bind_account.setOnClickListener(mBindAccountListener);

        ly_bottom_view = mainLayout.findViewById(UIManager.getID(context, "common_bottom_view"));
        // The bottom layout is inflated only when a name is set. Its container is made visible,
        // the view is added, and the listener receives the view even if inflation returned null.
        if (!TextUtils.isEmpty(mBottomView)) {
            ly_bottom_view.setVisibility(View.VISIBLE);
            int bottomViewId = UIManager.getLayout(context, mBottomView);
            View bottomView = View.inflate(context, bottomViewId, null);
            if (bottomView != null) {
                ly_bottom_view.addView(bottomView);
            }
            if (mBottomViewListener != null) {
                mBottomViewListener.setBottomView(bottomView);
            }
        }

        // Listeners are attached last, taken straight from the fields, so any listener left unset
        // is passed as null.
        iv_back.setOnClickListener(mBackListener);
        iv_close.setOnClickListener(mCloseListener);
        iv_help.setOnClickListener(mHelpListener);
        btn_submit.setOnClickListener(mSubmitListener);
        tv_top_tip.setOnClickListener(mTopTipListener);

    }


    public void setBackVisible(int backVisible, View.OnClickListener onClick) {
        this.backVisible = backVisible;
        this.mBackListener = onClick;
    }

    public void setBindAccountVisible(int bindAccountVisible, View.OnClickListener onClick) {
        this.bindAccountVisible = bindAccountVisible;
        this.mBindAccountListener = onClick;
    }

    public void setBottomBtnVisible(int visible) {
        this.bottomBtnVisible = visible;
    }


    public void setBottomView(String bottomView) {
        this.mBottomView = bottomView;
    }

    public void setBottomViewListener(IBottomViewListener bottomViewListener) {
        this.mBottomViewListener = bottomViewListener;
    }

    public void setCloseVisible(int closeVisible, View.OnClickListener onClick) {
        this.closeVisible = closeVisible;
        this.mCloseListener = onClick;
    }

    public void setHelpVisible(int helpVisible, View.OnClickListener onClick) {
        this.helpVisible = helpVisible;
        this.mHelpListener = onClick;
    }

    public void setLayoutRatio(float mPortraitWidthRatio, float mPortraitHeightRatio, float mLandscapeWidthRatio, float mLandscapeHeightRatio) {
        this.mPortraitWidthRatio = mPortraitWidthRatio;
        this.mPortraitHeightRatio = mPortraitHeightRatio;
        this.mLandscapeWidthRatio = mLandscapeWidthRatio;
        this.mLandscapeHeightRatio = mLandscapeHeightRatio;
        // Marks the ratios as custom; setSubContentView forwards them only when this flag is set,
        // so this must be called before it.
        isCustomize = true;
    }

    public void setLtTitle(String title) {
        this.mTitle = title;
    }

    public void setOnCreateSubViewListener(IOnCreateSubViewListener onCreateSubViewListener) {
        this.mOnCreateSubViewListener = onCreateSubViewListener;
    }

    public void setSubContentView(String subContentView, boolean subContentAuto) {
        this.mSubContentView = subContentView;
        this.mSubContentAuto = subContentAuto;

        // Each call creates a fresh dialog and replaces mDialog; the ratio flag and values are
        // read at this point.
        mDialog = CustomScaleDialog.newInstance(mActivity, CustomScaleDialog.DIALOG_TYPE_NORMAL);
        if (isCustomize) {
            mDialog.setLayoutRatio(mPortraitWidthRatio, mPortraitHeightRatio, mLandscapeWidthRatio, mLandscapeHeightRatio);
        }
        mDialog.setContentView("common_scale_dialog", true);
        mDialog.setCancelable(false);
        mDialog.setOnCreateViewListener(new CustomScaleDialog.IOnCreateViewListener() {
            @Override
            public void setViewAction(View mainLayout, int screenOrientation) {
                // Common widgets are set up before the sub layout is added, so the sub-view
                // listener runs with the shared buttons already bound.
                initCommonView(mainLayout, mActivity);
                initSubView(mainLayout, screenOrientation);
            }
        });

    }

    public void setSubmitText(String submitText, View.OnClickListener mSubmitListener) {
        this.mSubmitText = submitText;
        this.mSubmitListener = mSubmitListener;
    }

    public void setTopTipVisible(String text, View.OnClickListener onClick) {
        // Always switches the tip to VISIBLE; its text and click listener are stored for
        // initCommonView.
        this.topTipVisible = View.VISIBLE;
        this.mTopTipText = text;
        this.mTopTipListener = onClick;

    }

    public void setVersionVisible(int versionVisible, String mVersion) {
        this.versionVisible = versionVisible;
        this.mVersion = mVersion;
    }

    @Override
    public void show() {
        // Without setSubContentView there is no dialog, so the call returns silently.
        if (mDialog == null) {
            return;
        }
        mDialog.show(mActivity);
    }

    /**
     * Receives the inflated content layout and the current screen orientation so callers can bind
     * their own widgets.
     */
    public interface IOnCreateSubViewListener {
        void setSubViewAction(View subView, int screenOrientation);
    }



    /**
     * Receives the inflated bottom layout when setBottomView named one.
     */
    public interface IBottomViewListener {
        void setBottomView(View bottomView);
    }
}
