package com.google.android.material.floatingactionbutton;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Stand-in for the material library's FloatingActionButton, which no registry here serves:
 * a plain ImageButton with only the members that circle-menu calls.
 */
public class FloatingActionButton extends ImageButton {

    public FloatingActionButton(Context context) {
        super(context);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getCompatElevation() {
        return getElevation();
    }

    public void setCompatElevation(float elevation) {
        setElevation(elevation);
    }

    public boolean getContentRect(Rect rect) {
        rect.set(0, 0, getWidth(), getHeight());
        return isLaidOut();
    }
}
