/*
 * Hooks for the start, change and reset of a zoom gesture.
 */
package com.jd.pockettour.ui.widget;

public interface ZoomListener {

    public boolean onZoomBegin(float scale);

    public void onZoomChanged(float scale);

    public void onZoomReset();
}
