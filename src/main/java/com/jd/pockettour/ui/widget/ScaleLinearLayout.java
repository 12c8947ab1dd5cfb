package com.jd.pockettour.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * <dl>
 * <dt>ScaleLinearLayout</dt>
 * <dd>Description: 支持缩放的LinearLayout</dd>
 * </dl>
 *
 */
public class ScaleLinearLayout extends LinearLayout {
    public ScaleLinearLayout(Context context) {
        super(context);
        // Without this, getChildDrawingOrder below is never consulted.
        setChildrenDrawingOrderEnabled(true);
    }

    public ScaleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // The last drawing slot maps to child 0, so the first child is drawn after, and on top of,
        // the others. Every other slot i maps to child i + 1.
        return i == childCount - 1 ? 0 : i + 1;
    }
}
