/*
 * Wraps android.util.Log behind a static switch, adds a one-second click throttle and opens URLs
 * in another app. Every d, i, w and e overload, and the logDebugMsg and logErrorMsg aliases,
 * passes into log(). log() drops everything unless setDebug(true) was called, fills in defaults
 * for a null tag or message, and sends the call to the Log method for its priority. All state is
 * static, so the debug switch and the last click time are shared by the whole process.
 */
package com.galtetec.lrloginsdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class BaseUtil {

    private static boolean inited = false;

    private static final String DEFAULT_TAG = "BaseUtil";
    private static final String DEFAULT_MSG = "The message is null!";

    /**
     * Set default false here, and expose a function to enable it for app
     * developers.
     */
    private static boolean DEBUG = false;

    /**
     * default time
     */
    private final static int FAST_CLICK_DELAY_TIME = 1000;
    /**
     * last click time
     */
    private static long lastClickTime;

    public static void configLog() {
        inited = true;
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg, false, null);
    }

    /**
     * A trace is printed only when a throwable is given; with null, only the plain message is
     * logged.
     */
    public static void d(String tag, String msg, Throwable e) {
        log(Log.DEBUG, tag, msg, e != null, e);
    }

    /**
     * printTrace true without a throwable makes log() create a new Throwable, so the output shows
     * the call stack at this point.
     */
    public static void d(String tag, String msg, boolean printTrace) {
        log(Log.DEBUG, tag, msg, printTrace, null);
    }

    public static void logDebugMsg(String tag, String msg) {
        d(tag, msg);
    }

    public static void logDebugMsg(String tag, String msg, Exception e) {
        d(tag, msg, e);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg, false, null);
    }

    public static void e(String tag, String msg, Throwable e) {
        log(Log.ERROR, tag, msg, e != null, e);
    }

    public static void e(String tag, String msg, boolean printTrace) {
        log(Log.ERROR, tag, msg, printTrace, null);
    }

    public static void logErrorMsg(String tag, String msg) {
        e(tag, msg);
    }

    public static void logErrorMsg(String tag, String msg, Exception e) {
        e(tag, msg, e);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg, false, null);
    }

    public static void i(String tag, String msg, Throwable e) {
        log(Log.INFO, tag, msg, e != null, e);
    }

    public static void i(String tag, String msg, boolean printTrace) {
        log(Log.INFO, tag, msg, printTrace, null);
    }

    private static void log(int priority, String tag, String msg,
                            boolean printStackTrace, Throwable tr) {
        if (!inited)
            configLog();

        // Checked before any formatting, so while DEBUG is false (the default) every call returns
        // here and nothing is written.
        if (!DEBUG) {
            return;
        }

        if (tag == null) {
            tag = DEFAULT_TAG;
        }

        if (msg == null) {
            msg = DEFAULT_MSG;
        }

        // Priorities outside VERBOSE to ASSERT match no case and are dropped without output.
        // ASSERT shares the ERROR branch and goes to Log.e.
        switch (priority) {
            case Log.VERBOSE:
                if (printStackTrace) {
                    if (tr == null)
                        tr = new Throwable();
                    Log.v(tag, msg, tr);
                } else {
                    Log.v(tag, msg);
                }

                break;
            case Log.DEBUG:
                if (printStackTrace) {
                    if (tr == null)
                        tr = new Throwable();
                    Log.d(tag, msg, tr);
                } else {
                    Log.d(tag, msg);
                }

                break;

            case Log.INFO:
                if (printStackTrace) {
                    if (tr == null)
                        tr = new Throwable();
                    Log.i(tag, msg, tr);
                } else {
                    Log.i(tag, msg);
                }
                break;

            case Log.WARN:
                if (printStackTrace) {
                    if (tr == null)
                        tr = new Throwable();
                    Log.w(tag, msg, tr);
                } else {
                    Log.w(tag, msg);
                }

                break;

            case Log.ERROR:
            case Log.ASSERT:
                if (printStackTrace) {
                    if (tr == null)
                        tr = new Throwable();
                    Log.e(tag, msg, tr);
                } else {
                    Log.e(tag, msg);
                }
                break;
        }
    }

    /**
     * Returns false and records the time when at least 1000 ms have passed since the last accepted
     * click. Rejected clicks do not move the timestamp. For example, clicks at t, t+500 and t+1000
     * give false, true, false. The first call returns false, since lastClickTime starts at 0.
     */
    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime >= FAST_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            return false;
        }
        return true;
    }

    public static void setDebug(boolean debug) {
        DEBUG = debug;
    }

    public static void w(String tag, String msg) {
        log(Log.WARN, tag, msg, false, null);
    }

    public static void w(String tag, String msg, Throwable e) {
        log(Log.WARN, tag, msg, e != null, e);
    }

    public static void w(String tag, String msg, boolean printTrace) {
        log(Log.WARN, tag, msg, printTrace, null);
    }


    /**
     * Starts an ACTION_VIEW intent for the URL. Any exception, for example when no app can handle
     * the intent, is printed and swallowed, so callers get no sign that it failed.
     */
    public static void gotoBrowser(Activity ctx, String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            ctx.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
