/*
 * A DialogFragment that sizes its window from screen fractions and builds its content from a
 * layout named at run time. Setters store ratios, the layout name and listeners. onCreateView
 * picks the ratios for the current orientation, computes mWidth and mHeight, inflates the layout
 * into a SupportGrayFrameLayout and calls the create-view listener. onStart then applies the size
 * to the window. show(Activity) and dismiss() add and remove the fragment while tolerating saved
 * state, and onResume tells DialogStack to hide the entries below its top.
 */
package com.galtetec.lrloginsdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galtetec.lrsmallsdk.res.UIManager;

/**
 * DialogFragment sized from screen fractions per orientation. A ratio of 0 or below wraps content
 * (WRAP_CONTENT). A width ratio above 1, or a height ratio of 1 or above, fills the parent
 * (MATCH_PARENT). Any other ratio is that fraction of the screen in pixels, so a width ratio of
 * exactly 1 gives the full pixel width.
 */
public class CustomScaleDialog extends DialogFragment {
    /**
     * Selects the landscape width in newInstance: 0.8 for this type and 0.5 for any other; all
     * other ratios are the same.
     */
    public static final int DIALOG_TYPE_WITH_LOGO = 0;
    public static final int DIALOG_TYPE_NORMAL = 1;

    /**
     * Fragment tag used when show() adds the dialog.
     */
    protected String mDialogName = "";
    /**
     * 0 for landscape and 1 for portrait; set in onCreateView and passed to the create-view
     * listener.
     */
    public int mScreenOrientation;
    private int mHeight;
    /**
     * Window width and height in pixels, or the WRAP_CONTENT and MATCH_PARENT constants; computed
     * in onCreateView and applied in onStart.
     */
    private int mWidth;
    private KeyListener mKeyListener;
    private float mLandscapeHeightRatio = 0.7f;
    private float mLandscapeWidthRatio = 0.7f;
    private float mPortraitHeightRatio = 0f;
    private float mPortraitWidthRatio = 0.9f;
    /**
     * Width-to-height ratio used to derive a wrapped dimension; 0 or below turns this off.
     */
    private float mRatio = 0f;
    private boolean isAutoAdaptLayout = false;
    /**
     * Read only by the back-key handler, where it decides whether a back press goes to
     * mKeyListener.
     */
    private boolean mCanceledOnTouchOutside;
    private IOnCreateViewListener mOnCreateViewListener;
    private String mContentViewName;

    /**
     * Theme 0 leaves the default theme; newInstance replaces it with the "LrCommonDialog" style.
     */
    public CustomScaleDialog() {
        super();
        this.setStyle(STYLE_NO_FRAME, 0);
    }

    public static CustomScaleDialog newInstance(Context context, int dialogType) {
        CustomScaleDialog dialog = new CustomScaleDialog();
        int style = UIManager.getStyle(context, "LrCommonDialog");
        dialog.setStyle(STYLE_NO_FRAME, style);
        if (dialogType == DIALOG_TYPE_WITH_LOGO) {
            dialog.setLayoutRatio(0.85f, -1f, 0.8f, -1f);
        } else {
            dialog.setLayoutRatio(0.85f, -1f, 0.5f, -1f);
        }
        return dialog;
    }

    /**
     * Copies this dialog's four ratios and its aspect ratio onto the given dialog; null is
     * ignored.
     */
    public void cloneDialog(CustomScaleDialog dialog) {
        if (dialog != null) {
            dialog.setLayoutRatio(mPortraitWidthRatio, mPortraitHeightRatio, mLandscapeWidthRatio, mLandscapeHeightRatio, mRatio);
        }
    }

    /**
     * Replaces DialogFragment.dismiss(): it does nothing unless the fragment is added, and it
     * removes the fragment while allowing state loss. On N and above, the removal commits at once
     * through commitNowAllowingStateLoss.
     */
    public void dismiss() {
        if (isAdded()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                FragmentTransaction trs = getFragmentManager().beginTransaction();
                trs.remove(this);
                trs.commitNowAllowingStateLoss();
            } else {
                this.dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Shows the existing window without touching the fragment; it does nothing before the Dialog
     * exists, and hide() below works the same way.
     */
    public void display() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.show();
        }
    }

    public void hide() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.hide();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The back key is consumed on ACTION_DOWN only when mCanceledOnTouchOutside is set and a
        // key listener exists. Every other key returns false, which leaves the dialog's default
        // handling in place.
        this.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (mCanceledOnTouchOutside) {
                            if (mKeyListener != null) {
                                mKeyListener.pressBackKey();
                                return true;
                            }
                        }
                    }
                }
                return false;
            }

        });

        DisplayMetrics metric = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Orientation comes from comparing pixel width and height, so a square display counts as
        // portrait.
        if (metric.widthPixels > metric.heightPixels) {
            mScreenOrientation = 0;
            if (mLandscapeWidthRatio <= 0) {
                mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else if (mLandscapeWidthRatio > 1) {
                mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                // The cast truncates: 0.7 of 1920 px gives 1344 px.
                mWidth = (int) (metric.widthPixels * mLandscapeWidthRatio);
            }
            if (mLandscapeHeightRatio <= 0) {
                mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else if (mLandscapeHeightRatio >= 1) {
                mHeight = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                mHeight = (int) (metric.heightPixels * mLandscapeHeightRatio);
            }
        } else {
            mScreenOrientation = 1;
            if (mPortraitWidthRatio <= 0) {
                mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else if (mPortraitWidthRatio > 1) {
                mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                mWidth = (int) (metric.widthPixels * mPortraitWidthRatio);
            }
            if (mPortraitHeightRatio <= 0) {
                mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else if (mPortraitHeightRatio >= 1) {
                mHeight = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                mHeight = (int) (metric.heightPixels * mPortraitHeightRatio);
            }
        }

        // mRatio fills in a wrapped dimension from the other one. For example, 0.96 of a 1080 px
        // width is 1036 px, and with a wrapped height and a ratio of 1.78 the height becomes
        // 582 px.
        if (mRatio > 0) {
            if (mWidth > 0 && mHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
                mHeight = (int) (mWidth / mRatio);
            } else if (mHeight > 0 && mWidth == ViewGroup.LayoutParams.WRAP_CONTENT) {
                mWidth = (int) (mHeight * mRatio);
            }
        }
        Activity ctx = getActivity();
        // The frame fills the width and wraps the height; the visible size is set on the window in
        // onStart.
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        SupportGrayFrameLayout decorView = new SupportGrayFrameLayout(ctx);
        decorView.setLayoutParams(p);
        // A layout name that fails to resolve or inflate is caught and printed, and the empty
        // frame is still returned.
        try {
            View contentView = View.inflate(ctx, UIManager.getLayout(ctx, mContentViewName), null);
            if (contentView != null) {
                decorView.addView(contentView);
            }

            // Runs after the content is attached to the frame, so the listener can find children
            // by id and use the orientation.
            if (mOnCreateViewListener != null) {
                mOnCreateViewListener.setViewAction(contentView, mScreenOrientation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decorView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the dialog resumes, DialogStack hides every entry below its top.
        DialogStack.getInstance().onStart(this.getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            // Done here rather than in onCreateView because the window takes its size once it
            // exists; the negative layout constants pass straight through.
            dialog.getWindow().setLayout(mWidth, mHeight);
        }
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        mCanceledOnTouchOutside = canceledOnTouchOutside;
    }

    /**
     * The name is resolved through UIManager in onCreateView, so it must be set before the
     * fragment creates its view.
     */
    public void setContentView(String viewName, boolean isAutoAdaptLayout) {
        this.isAutoAdaptLayout = isAutoAdaptLayout;
        mContentViewName = viewName;
    }

    public void setDialogName(String name) {
        mDialogName = name;
    }

    public void setKeyListener(KeyListener keyListener) {
        mKeyListener = keyListener;
    }

    /**
     * Leaves mRatio as it was; the five-argument form also sets it.
     */
    public void setLayoutRatio(float portraitWidthRatio, float portraitHeightRatio, float landscapeWidthRatio, float landscapeHeightRatio) {
        mPortraitWidthRatio = portraitWidthRatio;
        mPortraitHeightRatio = portraitHeightRatio;
        mLandscapeWidthRatio = landscapeWidthRatio;
        mLandscapeHeightRatio = landscapeHeightRatio;
    }

    public void setLayoutRatio(float portraitWidthRatio, float portraitHeightRatio, float landscapeWidthRatio, float landscapeHeightRatio, float winRatio) {
        mPortraitWidthRatio = portraitWidthRatio;
        mPortraitHeightRatio = portraitHeightRatio;
        mLandscapeWidthRatio = landscapeWidthRatio;
        mLandscapeHeightRatio = landscapeHeightRatio;
        mRatio = winRatio;
    }


    public void setOnCreateViewListener(IOnCreateViewListener listener) {
        mOnCreateViewListener = listener;
    }

    /**
     * An added dialog is simply shown again. Otherwise it is removed and then added under
     * mDialogName in two commits that allow state loss; any exception is printed and swallowed.
     */
    public void show(Activity activity) {
        try {
            FragmentManager manager = activity.getFragmentManager();
            FragmentTransaction trans;
            if (this.isAdded()) {
                trans = manager.beginTransaction();
                trans.show(this);
                trans.commitAllowingStateLoss();
            } else {
                trans = manager.beginTransaction();
                trans.remove(this);
                trans.commitAllowingStateLoss();
                trans = manager.beginTransaction();
                trans.add(this, mDialogName);
                trans.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Receives back-key presses when mCanceledOnTouchOutside is set.
     */
    public interface KeyListener {
        void pressBackKey();
    }

    /**
     * Called from onCreateView with the inflated content and 0 for landscape or 1 for portrait.
     */
    public interface IOnCreateViewListener {
        void setViewAction(View view, int phoneScreenOrientation);
    }
}
