/*
 * Gives subclasses a vertical LinearLayout and an inflater from their own context.
 */
package com.talrilia.i4season.uirelated.functionview.setting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

/**
 * Vertical container whose subclasses inflate their own layout into themselves.
 */
public class CenterView extends LinearLayout {

    public CenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Forced to vertical in code, so children stack top to bottom whatever the attributes set.
        setOrientation(VERTICAL);
    }

    protected LayoutInflater getInflater() {
        // Uses the view's context, so inflated children keep its theme.
        return LayoutInflater.from(getContext());
    }
}
