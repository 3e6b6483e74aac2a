// Stand-in for the maker's lrbasecompose SDK, written from the callers in this SDK, not from the
// maker's code.
package com.galtetec.lrbasecompose.utils;

public class TimeUtil {
    /**
     * Seconds since the epoch.
     */
    public static long unixTime() {
        return System.currentTimeMillis() / 1000;
    }
}
