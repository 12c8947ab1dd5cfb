package com.jd.pockettour.ui.widget;

/**
 * Told how the map image moved: scaled about a point, translated, or reset to its fitted matrix.
 */
public interface MapGestureListener {

    void onScale(float scale, float pivotX, float pivotY);

    void onTranslate(float dx, float dy);

    void onReset();
}
