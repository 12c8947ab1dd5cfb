/*
 * Handler that polls MyFoodDetailScrollView's vertical scroll every 5 ms while the value keeps
 * changing, and reports each reading to the scroll position listener.
 */
package com.jd.pockettour.ui.widget;

import android.os.Handler;
import android.os.Message;

final class ScrollHandler extends Handler {

    final MyFoodDetailScrollView scrollView;

    ScrollHandler(MyFoodDetailScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public final void handleMessage(Message msg) {
        int top = scrollView.getScrollY();
        // keep polling until the scroll position settles
        if (scrollView.lastScrollY != top) {
            scrollView.lastScrollY = top;
            // With last 230 and now 240, it stores 240 and polls again; the next read of 240 stops
            // polling but still reports 240.
            scrollView.handler.sendMessageDelayed(scrollView.handler.obtainMessage(), 5);
        }
        if (scrollView.scrollPositionListener != null) {
            scrollView.scrollPositionListener.onScrolled(top);
        }
    }

}
