package com.jd.pockettour.ui;

import android.graphics.PointF;

/**
 * Holds a marker's rotation and pivot. Fields default to 0 and null.
 */
public final class MapMarker {

    public double rotation;
    public PointF pivot;
}
