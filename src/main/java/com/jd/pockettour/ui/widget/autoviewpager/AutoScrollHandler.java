package com.jd.pockettour.ui.widget.autoviewpager;

import android.os.Handler;
import android.os.Message;

/**
 * Turns the pager's page when the timer's message comes.
 */
final class AutoScrollHandler extends Handler {

    final AutoScrollViewPager pager;

    AutoScrollHandler(AutoScrollViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void handleMessage(Message msg) {
        pager.scrollOnce();
    }
}
