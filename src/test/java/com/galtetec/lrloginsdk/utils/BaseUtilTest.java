/*
 * Checks that logging stays silent until the static debug switch is on, and that a second tap
 * within one second counts as fast.
 */
package com.galtetec.lrloginsdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galtetec.lrloginsdk.SdkTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** The SDK's logs and the click guard. */
public class BaseUtilTest extends SdkTestBase {

    @Test
    public void logsOnlyAfterDebugIsSwitchedOn() {
        BaseUtil.i("sdk", "hidden");
        BaseUtil.e("sdk", "hidden");
        assertTrue(ShadowLog.getLogsForTag("sdk").isEmpty());
        BaseUtil.setDebug(true);
        // Resetting debug in the finally block keeps the static switch from leaking into other
        // tests if a call throws.
        try {
            BaseUtil.w("sdk", "shown");
            // A null tag and message are expected to log a fixed notice under the BaseUtil tag
            // rather than throw.
            BaseUtil.d(null, null);
        } finally {
            BaseUtil.setDebug(false);
        }
        assertEquals("shown", ShadowLog.getLogsForTag("sdk").get(0).msg);
        assertEquals("The message is null!", ShadowLog.getLogsForTag("BaseUtil").get(0).msg);
    }

    @Test
    public void secondTapWithinOneSecondIsFast() throws Exception {
        // Zeroing the static last-click time stops taps from earlier tests from making this first
        // call fast.
        setStatic(BaseUtil.class, "lastClickTime", 0L);
        assertFalse(BaseUtil.isFastClick());
        assertTrue(BaseUtil.isFastClick());
        // A gap of 1000 ms or more is not fast.
        setStatic(BaseUtil.class, "lastClickTime", System.currentTimeMillis() - 1000);
        assertFalse(BaseUtil.isFastClick());
    }
}
