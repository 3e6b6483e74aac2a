/*
 * Builds a dialog whose body is a layout looked up by name and wrapped in a
 * SupportGrayFrameLayout. Callers set a Builder (layout name, back-key behaviour, view listener),
 * and build() copies those values into a new dialog through private setters, so the Builder is the
 * only way to get one. The layout is inflated in onCreate, which Android runs on the first show,
 * and the listener is called there with the inflated view before it becomes the content. This
 * gives callers one place to bind their views.
 */
package com.galtetec.lrloginsdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galtetec.lrsmallsdk.res.UIManager;

public class SystemBaseDialog extends Dialog {
    private Context mCtx;
    private IOnCreateViewListener mOnCreateViewListener;
    private String mContentViewName;

    private int mScreenOrientation;

    private boolean isAutoAdaptLayout = false;


    private SystemBaseDialog(Context context) {
        super(context, UIManager.getStyle(context, "LrCommonDialog"));
        init(context);
    }

    private SystemBaseDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private SystemBaseDialog(Context context, boolean cancelable,
                             OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private void init(Context context) {
        this.mCtx = context;

    }

    /**
     * Touching outside dismisses the dialog only when cancelable is true. When cancelable is
     * false, the key listener returns true for a first back press (repeat count 0). That consumes
     * the press, so it never reaches the dialog's own back handling. Every other key, and back
     * when cancelable is true, returns false and gets the default handling.
     */
    private void setCanceled(final boolean cancelable) {
        this.setCanceledOnTouchOutside(cancelable);
        this.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return !cancelable;
                }
                return false;
            }
        });
    }

    // 设置dialog的内容，参数是布局名称
    private void setContentView(String contentViewName, boolean adaptLayout) {
        // Only stored here; onCreate resolves the layout name to a resource id.
        this.isAutoAdaptLayout = adaptLayout;
        this.mContentViewName = contentViewName;
    }

    private void setOnCreateViewListener(
            IOnCreateViewListener onCreateViewListener) {
        this.mOnCreateViewListener = onCreateViewListener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layout = UIManager.getLayout(mCtx, this.mContentViewName);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        SupportGrayFrameLayout rootViewLayout = new SupportGrayFrameLayout(
                mCtx);
        rootViewLayout.setLayoutParams(layoutParams);
        View view = View.inflate(mCtx, layout, null);
        // The listener receives the inflated view, not rootViewLayout. It is called even when view
        // is null, so a listener must cope with a null view.
        if (view != null) {
            rootViewLayout.addView(view);
        }
        // Binding runs before setContentView, so the listener must find views through the view it
        // is given. They are not yet attached to the dialog's window.
        if (this.mOnCreateViewListener != null) {
            this.mOnCreateViewListener.setViewAction(view, this.mScreenOrientation);

        }

        this.setContentView(rootViewLayout);
    }

    public static class Builder {
        private final SystemBaseDialogParams params;

        public Builder(Context ctx) {
            params = new SystemBaseDialogParams(ctx);
        }

        // 构造dialog
        public SystemBaseDialog build() {
            // Each build creates a new dialog with the LrCommonDialog style. One Builder can build
            // several dialogs, and they then share the same listener.
            final SystemBaseDialog dialog = new SystemBaseDialog(params.mCtx);

            dialog.setContentView(params.mContentViewName,
                    params.isAutoAdaptLayout);
            dialog.setOnCreateViewListener(params.mOnCreateViewListener);
            dialog.setCanceled(params.mOutsideCancel);
            return dialog;
        }

        public Builder setCanceled(boolean outsideCancel) {
            this.params.mOutsideCancel = outsideCancel;
            return this;
        }

        public Builder setContentView(String contentViewName,
                                      boolean isAutoAdaptLayout) {
            this.params.mContentViewName = contentViewName;
            this.params.isAutoAdaptLayout = isAutoAdaptLayout;
            return this;
        }

        public Builder setOnCreateViewListener(
                IOnCreateViewListener onCreateViewListener) {
            this.params.mOnCreateViewListener = onCreateViewListener;
            return this;
        }

    }

    /**
     * Holds the Builder's values until build(). A setter that is never called leaves its field at
     * null, false or 0. An unset cancel option therefore reaches setCanceled as false: outside
     * touches do not dismiss, and a first back press is consumed.
     */
    private static class SystemBaseDialogParams {
        public String mContentViewName;

        public IOnCreateViewListener mOnCreateViewListener;

        public int mScreenOrientation;

        public boolean mOutsideCancel;

        public Context mCtx;

        public boolean isAutoAdaptLayout = false;


        public SystemBaseDialogParams(Context ctx) {
            this.mCtx = ctx;

        }
    }

    /**
     * Called from each onCreate with the inflated content view and the dialog's orientation value.
     */
    public interface IOnCreateViewListener {
        public void setViewAction(View contentView, int screenOrientation);
    }
}
