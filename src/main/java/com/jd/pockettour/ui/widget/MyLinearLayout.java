package com.jd.pockettour.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that holds the callback its items report clicks to.
 */
public class MyLinearLayout extends LinearLayout {

    ItemClickCallback itemClickCallback;

    public MyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
