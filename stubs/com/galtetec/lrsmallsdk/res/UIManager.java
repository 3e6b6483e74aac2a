// Stand-in for the maker's lrsmallsdk, written from the callers in this SDK, not from the maker's
// code.
package com.galtetec.lrsmallsdk.res;

import android.content.Context;

/**
 * Resource ids by name and type in the context's package; 0 when there is none.
 */
public class UIManager {
    public static int getID(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayout(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getDrawable(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getStyle(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getColor(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
