/*
 * A TextView that measures itself at exactly the width of its linked barcode ImageView once that
 * view has a nonzero width, so the digits span the bars.
 */
package com.jd.pockettour.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 条码下方的数字：与所依附的条码图片同宽
 */
public class MyBarcodeView extends TextView {

    private ImageView dependBarView;

    public MyBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDependBarView(ImageView barView) {
        dependBarView = barView;
        // Asks for a new measure so the bar's width applies without waiting for another layout
        // change.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Before the bar has been laid out, its width is 0 and the parent's width spec is used
        // unchanged.
        if (dependBarView != null && dependBarView.getWidth() > 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(dependBarView.getWidth(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
