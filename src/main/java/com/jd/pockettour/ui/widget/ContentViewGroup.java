package com.jd.pockettour.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * The sliding content of MyGestureListener. While it is not clickable, its children get no touches.
 */
public class ContentViewGroup extends RelativeLayout {

    private boolean contentClickable = true;

    public ContentViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContentClickable(boolean clickable) {
        contentClickable = clickable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !contentClickable || super.onInterceptTouchEvent(ev);
    }
}
