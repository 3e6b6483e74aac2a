/*
 * Checks the notch check against the vendor and a system feature. It also checks that the welcome
 * bar's window moves down by the status bar height only when a notch is found.
 */
package com.galtetec.lrloginsdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.galtetec.lrloginsdk.SdkTestBase;
import com.galtetec.lrloginsdk.dialog.WelcomeBar;
import com.galtetec.lrsmallsdk.res.UIManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

/** The notch check by vendor, and the welcome bar that sits below the notch. */
public class PhoneUtilTest extends SdkTestBase {
    private static final String OPPO_NOTCH = "com.oppo.feature.screen.heteromorphism";

    /**
     * A new bar is built for each check, so its window offset follows the vendor and feature set
     * at that moment.
     */
    private WelcomeBar welcomeBar() {
        return new WelcomeBar(activity, UIManager.getStyle(activity, "CustomDialog"));
    }

    @Test
    public void notchOnlyForKnownVendorReportingOne() {
        // The feature alone is not enough, because with this vendor the check reports no notch.
        ShadowBuild.setManufacturer("Samsung");
        shadowOf(activity.getPackageManager()).setSystemFeature(OPPO_NOTCH, true);
        assertFalse(PhoneUtil.needFitNotchInScreen(activity));
        assertEquals(0, welcomeBar().getWindow().getAttributes().y);

        ShadowBuild.setManufacturer("oppo");
        assertTrue(PhoneUtil.needFitNotchInScreen(activity));
        int statusBar = PhoneUtil.getStatusBarHeight(activity);
        assertTrue(statusBar > 0);
        // With a notch, the bar sits exactly one status bar height down.
        assertEquals(statusBar, welcomeBar().getWindow().getAttributes().y);

        // Turning the feature off removes the notch for the same vendor.
        shadowOf(activity.getPackageManager()).setSystemFeature(OPPO_NOTCH, false);
        assertFalse(PhoneUtil.needFitNotchInScreen(activity));
        ShadowBuild.setManufacturer("HUAWEI");
        assertFalse(PhoneUtil.needFitNotchInScreen(activity));
    }
}
