package com.galtetec.lrloginsdk.utils;

import android.app.Activity;
import android.os.Build;

import com.galtetec.lrloginsdk.dialog.CustomProgressDialog;

/**
 * 显示数据进度对话框.
 *
 */
public class ProgressUtil {
    /**
     * 进度对话框.
     */
    private static CustomProgressDialog pd;

    /**
     * 显示进度对话框.
     *
     * @param ctx     上下文
     * @param msg     提示内容
     */
    public static void showTip(final Activity ctx, final String msg) {
        if (isDestroyed(ctx)) {
            return;
        }

        // Only one dialog exists at a time. While it is showing, new calls are ignored and its
        // message is not updated.
        if (pd == null || !pd.isShowing()) {
            pd = new CustomProgressDialog(ctx);
            pd.setOwnerActivity(ctx);
            pd.setMessage(msg);
            pd.setCancelable(false); // 设置对话框是否可以取消
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }
    }

    /**
     * 终止显示进度对话框.
     */
    public static void dismiss() {
        if (null != pd) {
            if (pd.isShowing()) {
                // The reference is cleared even when the owner activity is gone, and dismiss is
                // skipped only for a destroyed window; a finishing one is still dismissed.
                if (!pd.getOwnerActivity().isDestroyed()) {
                    pd.dismiss();
                }
            }
            pd = null;
        }
    }

    public static boolean isDestroyed(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return true;
        }
        // isDestroyed exists only from API 17; before that, only a null or finishing activity
        // counts.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed();
    }

}
