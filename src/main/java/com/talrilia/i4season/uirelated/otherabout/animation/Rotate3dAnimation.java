package com.talrilia.i4season.uirelated.otherabout.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view about its vertical axis through (centerX, centerY), from 0 to the given angle,
 * seen head-on: the width shrinks by the cosine of the angle. 180 leaves the view mirrored left
 * to right; 0 shows it unturned.
 */
public class Rotate3dAnimation extends Animation {

    private final float mCenterX;
    private final float mCenterY;
    private final float mDegrees;

    public Rotate3dAnimation(float centerX, float centerY, float degrees) {
        mCenterX = centerX;
        mCenterY = centerY;
        mDegrees = degrees;
        setDuration(300);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float scaleX = (float) Math.cos(Math.toRadians(mDegrees * interpolatedTime));
        t.getMatrix().setScale(scaleX, 1f, mCenterX, mCenterY);
    }
}
