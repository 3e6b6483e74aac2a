// Stand-in for the maker's lrsmallsdk, written from the callers in this SDK, not from the maker's
// code.
package com.galtetec.lrsmallsdk.utils;

import android.util.Log;

public class LogUtil {
    public static final String TAG = "LrSmallSdk";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
