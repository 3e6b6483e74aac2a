/*
 * A FrameLayout with only the one-argument constructor, so it can be built in code but not
 * inflated from XML.
 */
package com.galtetec.lrloginsdk.dialog;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The frame that the SDK's dialogs wrap their content in.
 */
public class SupportGrayFrameLayout extends FrameLayout {
    public SupportGrayFrameLayout(Context context) {
        super(context);
    }
}
