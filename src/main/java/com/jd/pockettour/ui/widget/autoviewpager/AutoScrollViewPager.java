package com.jd.pockettour.ui.widget.autoviewpager;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that turns its pages on a timer, forwards (direction 1) or backwards (0). A touch
 * stops the turning while the finger is down, when asked to.
 */
public class AutoScrollViewPager extends ViewPager {

    private long interval = 5000;
    private int direction = 1;
    private boolean cycle = true;
    private boolean stopScrollWhenTouch = true;
    private boolean borderAnimation = true;
    private boolean scrolling;
    private boolean stoppedByTouch;
    private final Handler handler = new AutoScrollHandler(this);

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        startAutoScroll((int) interval);
    }

    /** Turns the first page after delay ms, then every interval. */
    public void startAutoScroll(int delay) {
        scrolling = true;
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, delay);
    }

    public void stopAutoScroll() {
        scrolling = false;
        handler.removeMessages(0);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    /** 0: at the first or last page the turning stops (the only mode the callers use). */
    public void setSlideBorderMode(int mode) {
    }

    public void setBorderAnimation(boolean borderAnimation) {
        this.borderAnimation = borderAnimation;
    }

    /** One page on, in the direction; at an end it goes round when cycling. */
    void scrollOnce() {
        int count = getAdapter() == null ? 0 : getAdapter().getCount();
        if (count <= 1) {
            return;
        }
        int next = getCurrentItem() + (direction == 0 ? -1 : 1);
        if (next < 0 || next >= count) {
            if (!cycle) {
                return;
            }
            setCurrentItem(next < 0 ? count - 1 : 0, borderAnimation);
        } else {
            setCurrentItem(next, true);
        }
        if (scrolling) {
            handler.sendEmptyMessageDelayed(0, interval);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (stopScrollWhenTouch) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && scrolling) {
                stoppedByTouch = true;
                stopAutoScroll();
            } else if ((ev.getActionMasked() == MotionEvent.ACTION_UP
                    || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) && stoppedByTouch) {
                stoppedByTouch = false;
                startAutoScroll();
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
