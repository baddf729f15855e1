// Stand-in for the touch-effects library's manager: keeps the configuration; no effect is
// drawn. Not the library's code.
package com.toucheffectslib;

import android.app.Activity;

import com.toucheffectslib.types.TouchEffectsWholeType;

import java.util.ArrayList;
import java.util.List;

/** Click-effect configuration, built once by the application. */
public class TouchEffectsManager {
    private static TouchEffectsManager sManager;

    private final TouchEffectsWholeType mType;
    private final List<String> mViewTypes = new ArrayList<>();
    private TouchEffectsWholeType mListType;
    private float mAspectRatio;
    private TouchEffectsWholeType mAspectRatioEffect;

    private TouchEffectsManager(TouchEffectsWholeType type) {
        mType = type;
    }

    /** Starts the configuration with the default effect. */
    public static TouchEffectsManager build(TouchEffectsWholeType type) {
        sManager = new TouchEffectsManager(type);
        return sManager;
    }

    /** Adds a view type the effect applies to ("ALL" for every view). */
    public TouchEffectsManager addViewType(String viewType) {
        mViewTypes.add(viewType);
        return this;
    }

    /** Effect for list items. */
    public TouchEffectsManager setListWholeType(TouchEffectsWholeType type) {
        mListType = type;
        return this;
    }

    /** Effect for views whose aspect ratio reaches ratio. */
    public TouchEffectsManager setAspectRatioType(float ratio, TouchEffectsWholeType type) {
        mAspectRatio = ratio;
        mAspectRatioEffect = type;
        return this;
    }

    /** Gives the activity's views the configured effect; the stand-in draws none. */
    public static void apply(Activity activity) {
    }
}
