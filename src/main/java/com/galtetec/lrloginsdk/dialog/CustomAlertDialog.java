/*
 * Builds and shows an alert with one or two buttons, from text and listeners set through chained
 * setters. create() prefers a CustomScaleDialog on the "custom_scale_dialog" layout and falls back
 * to one on "custom_alert_dialog". If neither layout resolves, it uses a platform AlertDialog
 * built from the same fields. The scale-dialog paths fill their view lazily: when the fragment
 * creates its view, the listener calls initDialogContent to set title, message and buttons, and
 * the first path then schedules text sizing. show() and dismiss() act on whichever of mDialog or
 * mAlertDialog create() left set, so create() must run first.
 */
package com.galtetec.lrloginsdk.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.galtetec.lrsmallsdk.res.UIManager;

public class CustomAlertDialog {
    private boolean isCancelable = true;
    private DialogInterface.OnClickListener mNegativeBtnListener;
    private String mNegativeBtnName;
    private DialogInterface.OnClickListener mPositiveBtnListener;
    private String mPositiveBtnName;
    private String mMessage;
    private String mTitle;
    /**
     * Set by create() when a scale layout resolves; while it is null, show() and dismiss() use
     * mAlertDialog instead.
     */
    private CustomScaleDialog mDialog;
    private Activity mActivity;
    private AlertDialog mAlertDialog;
    /**
     * Root view of the "custom_alert_dialog" path, recorded when the fragment builds its view; it
     * stays null on the other paths.
     */
    private View contentView;

    public CustomAlertDialog(Activity activity) {
        mActivity = activity;
    }

    /**
     * Sizes text from the heights the layout gave each view, so it waits for the first pre-draw
     * pass, when measurement is done.
     */
    private void adjustTextSize(Activity activity, final View rootView) {

        ViewTreeObserver observer = rootView.getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // Removing the listener first makes the sizing run once; returning true lets that
                // frame draw.
                rootView.getViewTreeObserver().removeOnPreDrawListener(this);

                TextView tvTitle = rootView.findViewById(UIManager.getID(activity, "alertdialog_title_text"));
                // Title text is 75% of its view height, so a 40 px tall title gets 30 px text.
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvTitle.getHeight() * 0.75f);
                TextView tvMsg = rootView.findViewById(UIManager.getID(activity, "alertdialog_message"));
                // Message text allows for five lines at 80% each: a 200 px tall message gets 200 /
                // 5 * 0.8 = 32 px text.
                tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, (tvMsg.getHeight() / 5.0f) * 0.8f);

                Button btnNegative = rootView.findViewById(UIManager.getID(activity, "btn_negative"));
                // Only the visible button row is sized: the pair when the negative button is
                // shown (neither it nor a group around it hidden), otherwise the single button.
                if (btnNegative.isShown()) {
                    // Button text is 40% of the button height, so a 100 px button gets 40 px text.
                    btnNegative.setTextSize(TypedValue.COMPLEX_UNIT_PX, (btnNegative.getHeight() / 2.0f) * 0.8f);
                    Button btnPositive = rootView.findViewById(UIManager.getID(activity, "btn_positive"));
                    btnPositive.setTextSize(TypedValue.COMPLEX_UNIT_PX, (btnPositive.getHeight() / 2.0f) * 0.8f);
                } else {
                    Button btnSingle = rootView.findViewById(UIManager.getID(activity, "btn_single"));
                    btnSingle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (btnSingle.getHeight() / 2.0f) * 0.8f);
                }
                return true;
            }
        });
    }

    private void createDialog() {
        int layoutId = UIManager.getLayout(mActivity, "custom_scale_dialog");
        // Returning with mDialog still null tells create() to try its next layout.
        if (layoutId <= 0) {
            return;
        }
        mDialog = new CustomScaleDialog();
        mDialog.setContentView("custom_scale_dialog", true);
        mDialog.setDialogName("alertDialog");
        mDialog.setCancelable(isCancelable);
        FragmentManager manager = mActivity.getFragmentManager();
        // When the fragment found here is a visible CustomScaleDialog, the new dialog copies its
        // five layout ratios so both match; otherwise fixed ratios apply.
        Fragment curFrg = manager.findFragmentById(manager.getBackStackEntryCount());
        if (curFrg instanceof CustomScaleDialog && curFrg.isVisible()) {
            ((CustomScaleDialog) curFrg).cloneDialog(mDialog);
        } else {
            // Portrait width 0.96, landscape width 0.75, both heights wrapped, and a 1.78
            // width-to-height ratio that turns the wrapped height into width / 1.78.
            mDialog.setLayoutRatio(0.96f, -1f, 0.75f, -1f, 1.78f);
        }
        mDialog.setOnCreateViewListener(new CustomScaleDialog.IOnCreateViewListener() {
            @Override
            public void setViewAction(View view, int screenOrientation) {
                // The fragment's Dialog exists by the time its view is created, so the listener
                // can pass it to initDialogContent for cancel and dismiss.
                Dialog dialog = CustomAlertDialog.this.mDialog.getDialog();
                initDialogContent(dialog, view);
                adjustTextSize(mActivity, view);
            }
        });
    }

    /**
     * Fills a created view from the stored fields; it runs from the fragment listener each time
     * the view is built.
     */
    private void initDialogContent(final Dialog dialog, View view) {
        setTitle(view, this.mTitle);
        setMessage(view, this.mMessage);
        dialog.setCancelable(this.isCancelable);
        int btnTwoId;
        // Two buttons appear only when both names are set; with one name or none, the single
        // button is used.
        if (this.mPositiveBtnName == null || this.mNegativeBtnName == null) {
            Button btnSingle = view.findViewById(UIManager.getID(mActivity, "btn_single"));
            // Fallback label for when neither button name is set.
            String text = "确定";
            if (mPositiveBtnName != null) {
                text = mPositiveBtnName;
            } else if (mNegativeBtnName != null) {
                text = mNegativeBtnName;
            }
            btnSingle.setText(text);
            btnSingle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The single button calls each listener that is set, positive first, passing
                    // null as the DialogInterface, and then dismisses.
                    if (mPositiveBtnListener != null) {
                        mPositiveBtnListener.onClick(null, Dialog.BUTTON_POSITIVE);
                    }
                    if (mNegativeBtnListener != null) {
                        mNegativeBtnListener.onClick(null, Dialog.BUTTON_NEGATIVE);
                    }
                    dialog.dismiss();
                }
            });
            btnSingle.setVisibility(View.VISIBLE);
            // If the layout has a "btn_two" group, it is hidden as a whole; otherwise the positive
            // and negative buttons are hidden one by one.
            btnTwoId = UIManager.getID(mActivity, "btn_two");
            ViewGroup btnTwo = null;
            if (btnTwoId > 0) {
                btnTwo = view.findViewById(btnTwoId);
            }
            if (btnTwo != null) {
                btnTwo.setVisibility(View.GONE);
            } else {
                View btnPositive = view.findViewById(UIManager.getID(mActivity, "btn_positive"));
                btnPositive.setVisibility(View.GONE);
                View btnNegative = view.findViewById(UIManager.getID(mActivity, "btn_negative"));
                btnNegative.setVisibility(View.GONE);
            }
        } else {
            // Each button calls only its own listener, with a null DialogInterface, and then
            // dismisses the dialog even when no listener is set.
            Button btnPositive = view.findViewById(UIManager.getID(mActivity, "btn_positive"));
            btnPositive.setText(this.mPositiveBtnName);
            btnPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mPositiveBtnListener != null) {
                        mPositiveBtnListener.onClick(null, Dialog.BUTTON_POSITIVE);
                    }
                    dialog.dismiss();
                }
            });
            Button btnNegative = view.findViewById(UIManager.getID(mActivity, "btn_negative"));
            btnNegative.setText(this.mNegativeBtnName);
            btnNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mNegativeBtnListener != null) {
                        mNegativeBtnListener.onClick(null, Dialog.BUTTON_NEGATIVE);
                    }
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Shows the message and sets the root view's minimum width from the text's one-line width,
     * capped by the screen width.
     */
    private void setMessage(View view, String str) {
        TextView tvMsg = view.findViewById(UIManager.getID(mActivity, "alertdialog_message"));
        tvMsg.setText(str);
        // With no message set there is no text to measure, so the width is 0.
        float paintWidth = str == null ? 0 : tvMsg.getPaint().measureText(str);
        DisplayMetrics metrics = new DisplayMetrics();
        this.mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int maxWidth;
        // Landscape caps at half the screen width and portrait at 70%. On a 1080 px wide portrait
        // screen the cap is 756 px, so 900 px of text gives a 756 px minimum and 500 px of text
        // gives 500 px.
        if (metrics.widthPixels > metrics.heightPixels) {
            maxWidth = (int) (metrics.widthPixels * 0.5d);
        } else {
            maxWidth = (int) (metrics.widthPixels * 0.7d);

        }
        if (paintWidth > maxWidth) {
            view.setMinimumWidth(maxWidth);
        } else {
            view.setMinimumWidth((int) paintWidth);
        }
    }

    /**
     * An empty or null title leaves the layout's title views as they are.
     */
    private void setTitle(View view, String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        int idAlertDialogTitle = UIManager.getID(mActivity, "alertdialog_title");
        ViewGroup viewGroup = null;
        // If the layout has an "alertdialog_title" container, it is made visible and its text set;
        // without one, the title text view is looked up from the root.
        if (idAlertDialogTitle > 0) {
            viewGroup = view.findViewById(idAlertDialogTitle);
        }
        if (viewGroup != null) {
            viewGroup.setVisibility(View.VISIBLE);
            TextView tvTitle = viewGroup.findViewById(UIManager.getID(mActivity, "alertdialog_title_text"));
            tvTitle.setText(str);
        } else {
            TextView tvTitle = view.findViewById(UIManager.getID(mActivity, "alertdialog_title_text"));
            tvTitle.setText(str);
        }
    }

    /**
     * Returns this on every path; when no layout resolves, the result wraps a platform
     * AlertDialog.
     */
    public CustomAlertDialog create() {
        createDialog();
        if (this.mDialog != null) {
            return this;
        }
        // Second choice, reached only when createDialog() found no "custom_scale_dialog" layout.
        int layoutId = UIManager.getLayout(mActivity, "custom_alert_dialog");

        View view = null;
        if (layoutId > 0) {
            view = View.inflate(this.mActivity, layoutId, null);
        }
        if (view != null) {
            // Uses the normal type's ratios from newInstance and does not size text.
            this.mDialog = CustomScaleDialog.newInstance(mActivity, CustomScaleDialog.DIALOG_TYPE_NORMAL);
            mDialog.setContentView("custom_alert_dialog", true);
            mDialog.setDialogName("ltAlertDialog");
            mDialog.setCancelable(isCancelable);
            mDialog.setOnCreateViewListener(new CustomScaleDialog.IOnCreateViewListener() {
                @Override
                public void setViewAction(View rootView, int phoneScreenOrientation) {
                    Dialog dialog = mDialog.getDialog();
                    initDialogContent(dialog, rootView);
                    contentView = rootView;
                }
            });

        } else {
            // Last resort: the platform builder copies the fields now, so setters called after
            // create() do not reach this dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(this.mActivity);
            builder.setTitle(this.mTitle);
            builder.setMessage(this.mMessage);
            builder.setCancelable(this.isCancelable);
            builder.setNegativeButton(this.mNegativeBtnName, this.mNegativeBtnListener);
            builder.setPositiveButton(this.mPositiveBtnName, this.mPositiveBtnListener);
            mAlertDialog = builder.create();
        }
        return this;
    }

    /**
     * Null until the "custom_alert_dialog" fragment has created its view.
     */
    public View getContentView() {
        return contentView;
    }

    /**
     * Does nothing when create() has not run.
     */
    public void dismiss() {
        if (this.mDialog != null) {
            this.mDialog.dismiss();
        } else if (this.mAlertDialog != null) {
            this.mAlertDialog.dismiss();
        }
    }

    /**
     * Read by create() and again when the view is built.
     */
    public CustomAlertDialog setCancelable(boolean cancelable) {
        this.isCancelable = cancelable;
        return this;
    }

    /**
     * The argument must be non-null, since toString() is called on it; the same holds for the
     * other text setters.
     */
    public CustomAlertDialog setMessage(CharSequence charSequence) {
        this.mMessage = charSequence.toString();
        return this;
    }

    /**
     * Once the positive name is also set, setting a name here selects the two-button layout.
     */
    public CustomAlertDialog setNegativeButton(CharSequence charSequence, DialogInterface.OnClickListener onClickListener) {
        this.mNegativeBtnName = charSequence.toString();
        this.mNegativeBtnListener = onClickListener;
        return this;
    }

    public CustomAlertDialog setPositiveButton(CharSequence charSequence, DialogInterface.OnClickListener onClickListener) {
        this.mPositiveBtnName = charSequence.toString();
        this.mPositiveBtnListener = onClickListener;
        return this;
    }

    public CustomAlertDialog setTitle(CharSequence charSequence) {
        this.mTitle = charSequence.toString();
        return this;
    }

    /**
     * Does nothing before create(); on first show, the scale dialog is added to the activity's
     * fragment manager.
     */
    public void show() {
        if (this.mDialog != null) {
            this.mDialog.show(mActivity);
        } else if (this.mAlertDialog != null) {
            this.mAlertDialog.show();
        }
    }
}
