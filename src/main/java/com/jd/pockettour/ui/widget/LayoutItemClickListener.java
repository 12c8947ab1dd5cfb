/*
 * Click listener holding a MyLinearLayout and one fixed item position. On click it reads the
 * layout's item callback and that position, but only when a callback is set.
 */
package com.jd.pockettour.ui.widget;

import android.view.View;

final class LayoutItemClickListener implements View.OnClickListener {

    final MyLinearLayout layout;

    private final int position;

    LayoutItemClickListener(MyLinearLayout myLinearLayout, int pos) {
        this.layout = myLinearLayout;
        position = pos;
    }

    @Override
    public final void onClick(View v) {
        if (layout.itemClickCallback != null) {
            ItemClickCallback callback = layout.itemClickCallback;
            int pos = position;
        }
    }

}
