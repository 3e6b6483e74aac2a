/*
 * Shows a welcome banner with the user's name that slides down from the top, slides back up and
 * then dismisses itself. The constructor sets the window flags, top gravity, a notch offset and
 * the banner width. show(String) inflates the banner and shows the dialog, and onStart then sizes
 * the window and attaches an animation that closes the dialog when it ends. show(String) has to be
 * the entry point, because onStart reads the view it creates.
 */
package com.galtetec.lrloginsdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.galtetec.lrloginsdk.utils.PhoneUtil;
import com.galtetec.lrsmallsdk.res.UIManager;

public class WelcomeBar extends Dialog {

    private Activity mActivity;
    private int mWidth;
    private int mHeight;

    /**
     * 横竖屏方向.
     */
    private int mScreenOrientation = 1;

    private View mWelcomeView;
    private TextView mTextView;
    public WelcomeBar(Activity activity, int theme) {
        super(activity, theme);
        mActivity = activity;
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable());
        // The window is not focusable, so key input keeps going to the activity underneath while
        // the banner is up.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        window.setGravity(Gravity.TOP);
		// 全面屏自适应
        if(mScreenOrientation==1 && PhoneUtil.needFitNotchInScreen(mActivity)) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.x = 0;
            lp.y = PhoneUtil.getStatusBarHeight(mActivity);
            window.setAttributes(lp);
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The width is a share of the current screen width: 55% in landscape and 85% otherwise.
        // For example, a 1080 px portrait width gives (int)(1080*0.85) = 918 px.
        if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
            mWidth = (int) (displayMetrics.widthPixels * 0.55);
        } else {
            mWidth = (int) (displayMetrics.widthPixels * 0.85);
        }
        mHeight = WindowManager.LayoutParams.WRAP_CONTENT;
        applyCompat();

    }

    /**
     * 设置适配处理.
     */
    private void applyCompat() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void close() {
        super.dismiss();
    }

    private Animation getAnimation() {
        View parent = getWindow().getDecorView();
        /**
         * 只有在parent的onLayout执行之后，child才有正确的measureWidth和measureHeight
         */
        parent.measure(
                View.MeasureSpec.makeMeasureSpec(
                        0,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(
                        0,
                        View.MeasureSpec.UNSPECIFIED));
        // 获取需要隐藏的屏幕的高度
        int upY = -parent.getMeasuredHeight();
        // The view starts one banner-height above its place and moves down to 0. Measuring with
        // UNSPECIFIED specs gives that height even before layout.
        TranslateAnimation anim = new TranslateAnimation(0, 0, upY, 0);
        // 该属性只有RESTART和REVERSE作用
        anim.setRepeatCount(1);
        // One REVERSE repeat plays the slide back out. The banner takes 2000 ms to come in and
        // 2000 ms to go out before onAnimationEnd closes the dialog.
        anim.setRepeatMode(Animation.REVERSE);
        anim.setDuration(2000);
        // 设置一个减速的插值器
        anim.setInterpolator(new DecelerateInterpolator(3));
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                close();
            }
        });
        return anim;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The size worked out in the constructor is applied here, once the window exists. The
        // animation is attached to the banner view each time the dialog starts.
        getWindow().setLayout(mWidth, mHeight);
        mWelcomeView.setAnimation(getAnimation());
    }

    public void show(String userName) {
        mWelcomeView = View.inflate(mActivity, UIManager.getLayout(mActivity,"welcome_bar"), null);
        mTextView = mWelcomeView.findViewById(UIManager.getID(mActivity,"welcome_text"));
        String notice = String.format("亲爱的%s，欢迎回来！",userName);
        mTextView.setSingleLine(true);
        mTextView.setText(notice);
        setContentView(mWelcomeView);
        // If the banner is already showing, only the content is swapped. show() is not called, so
        // onStart does not run again and no new animation is attached.
        if (!isShowing()) {
            show();
        }
    }

}
