/*
 * Receives taps from ZoomTouchListener, split into single and double taps by timing.
 */
package com.jd.pockettour.ui.widget;

import android.view.MotionEvent;

public interface TapListener {

    public void onDoubleTap(MotionEvent event);

    public void onSingleTap(MotionEvent event);
}
