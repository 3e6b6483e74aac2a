/*
 * Decides whether a window needs a notch offset and how large that offset is. needFitNotchInScreen
 * matches the manufacturer name against four vendors and calls that vendor's check. Each check
 * queries the system through reflection, a system feature or a system property, and reports false
 * when the call fails. getStatusBarHeight gives the offset in pixels from a framework dimension.
 */
package com.galtetec.lrloginsdk.utils;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

public class PhoneUtil {


    /**
     * 获得手机品牌
     */
    public static String getDeviceBrand() {
        return Build.MANUFACTURER;
    }

    /**
     * 是否需要适配全面屏
     *
     * @param context 上下文
     */
    public static boolean needFitNotchInScreen(Context context) {
        // The manufacturer name is trimmed, upper-cased and tested with contains in this order, so
        // a name holding two of these words takes the first matching branch. Any other brand
        // returns false.
        String brand = getDeviceBrand().trim().toUpperCase();
        if(brand.contains("HUAWEI")) {
            return hasNotchInHuawei(context);
        }else if(brand.contains("VIVO")) {
            return hasNotchInVivo(context, 0x00000020);
        }else if(brand.contains("OPPO")) {
            return hasNotchInOppo(context);
        }else if(brand.contains("XIAOMI")) {
            return hasNotchInXiaomi(context);
        }
        return false;
    }

    /**
     * 华为刘海屏幕判断
     *
     */
    public static boolean hasNotchInHuawei(Context context) {
        try {
            ClassLoader cl = context.getClassLoader();
            Class hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            // hasNotchInScreen is looked up with no parameters. A missing class or method, or any
            // other failure, is logged in the catch and gives false.
            Method get = hwNotchSizeUtil.getMethod("hasNotchInScreen");

            return (Boolean) get.invoke(context);
        } catch (Exception e) {

            BaseUtil.logDebugMsg("test","hasNotchInScreen Exception");

        }

        return false;
    }

    /**
     * OPPO刘海屏幕判断
     *
     * @param context 上下文
     */
    public static boolean hasNotchInOppo(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }



    /**
     * VIVO刘海屏幕判断
     *
     */
    public static boolean hasNotchInVivo(Context context, int mask) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class ftFeature = cl.loadClass("android.util.FtFeature");
            Method get = ftFeature.getMethod("isFeatureSupport", int.class);
            // The caller's mask is passed unchanged to isFeatureSupport; if the call fails, ret
            // stays false.
            ret = (boolean) get.invoke(context, mask);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }


    /**
     * 小米刘海屏幕判断
     *
     */
    public static boolean hasNotchInXiaomi(Context context) {
        try {
            ClassLoader cl = context.getClassLoader();
            Class systemProperties = cl.loadClass("android.os.SystemProperties");
            //参数类型
            Class[] typeArgs = new Class[2];
            typeArgs[0] = String.class;
            typeArgs[1] = int.class;
            Method get = systemProperties.getMethod("getInt", typeArgs);
            //参数
            Object[] valueArgs = new Object[2];
            valueArgs[0] = "ro.miui.notch";
            valueArgs[1] = 0;
            // Reads ro.miui.notch with a default of 0, so the result is true only when the
            // property is exactly 1.
            return (int)get.invoke(systemProperties, valueArgs) == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    public static int getStatusBarHeight(Context context) {
        int result = 0;
        String brand = getDeviceBrand().trim().toUpperCase();
        // Xiaomi devices use the framework's notch_height dimension instead of status_bar_height.
        // If the resource id is not found, the result stays 0 and no offset is applied.
        if(brand.contains("XIAOMI")){
            int resourceId = context.getResources().getIdentifier("notch_height", "dimen", "android");
            if (resourceId > 0) {
                result = context.getResources().getDimensionPixelSize(resourceId);
            }
        }else {
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = context.getResources().getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }

}
