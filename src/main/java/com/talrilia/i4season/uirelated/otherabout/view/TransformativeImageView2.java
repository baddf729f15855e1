package com.talrilia.i4season.uirelated.otherabout.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view whose starting scale and orientation the camera screen sets.
 */
public class TransformativeImageView2 extends ImageView {

    /** Scale the picture starts at (the camera screen's share of the screen width). */
    public static float INIT_SCALE_FACTOR = 1;
    /** Whether the camera screen is in landscape. */
    public static boolean IS_LAND_SCREEN = false;

    public TransformativeImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
