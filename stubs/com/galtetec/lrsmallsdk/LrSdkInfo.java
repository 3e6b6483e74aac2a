// Stand-in for the maker's lrsmallsdk, written from the callers in this SDK, not from the maker's
// code. Its settings: the game's id and secret for the SDK.
package com.galtetec.lrsmallsdk;

public class LrSdkInfo {
    private static final String APP_ID = "10001";
    private static final String APP_SECRET = "standin-secret";

    public static String getAppId() {
        return APP_ID;
    }

    public static String getAppSecret() {
        return APP_SECRET;
    }
}
