/*
 * Touch listener for SharePopupWindow2's content view. It dismisses the popup when a touch is
 * released above the hb_pop_layout panel, and it consumes every touch.
 */
package com.jd.pockettour.ui.widget;

import android.view.MotionEvent;
import android.view.View;

import com.jd.pockettour.R;

final class PopupTouchListener implements View.OnTouchListener {

    final SharePopupWindow2 popup;

    PopupTouchListener(SharePopupWindow2 popupWindow2) {
        this.popup = popupWindow2;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int height = popup.contentView.findViewById(R.id.hb_pop_layout).getTop();
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // With the panel top at 600, lifting at y 400 dismisses the popup; lifting at 700
            // keeps it open.
            if (y < height) {
                popup.dismiss();
            }
        }
        return true;
    }

}
