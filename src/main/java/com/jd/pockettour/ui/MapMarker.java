package com.jd.pockettour.ui;

import android.graphics.PointF;

/**
 * Holds a marker's trigger radius and position. Fields default to 0 and null.
 */
public final class MapMarker {

    public double radius;
    public PointF position;
}
