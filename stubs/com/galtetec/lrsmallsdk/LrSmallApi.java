// Stand-in for the maker's lrsmallsdk, written from the callers in this SDK, not from the maker's
// code. Events are written to the log instead of being reported.
package com.galtetec.lrsmallsdk;

import android.content.Context;

import com.galtetec.lrsmallsdk.utils.LogUtil;

public class LrSmallApi {
    /**
     * "2" login shown, "3" login ended, "4" user stored.
     */
    public static void postEvent(Context context, String event) {
        LogUtil.i("event " + event);
    }
}
