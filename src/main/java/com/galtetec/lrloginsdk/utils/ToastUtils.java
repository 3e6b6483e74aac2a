/*
 * Wraps Toast.makeText with LENGTH_SHORT, so callers pass only a context and the text.
 */
package com.galtetec.lrloginsdk.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * The short toast that every dialog shows its messages with.
 */
public class ToastUtils {
    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
