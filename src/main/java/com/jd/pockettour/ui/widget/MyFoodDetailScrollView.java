/*
 * Scroll view that turns a downward pull made while already at the top into zoom callbacks instead
 * of scrolling. onInterceptTouchEvent claims the gesture once such a pull starts. onTouchEvent
 * then measures the pull from where it began: it reports growth through onZoomChanged, a reversal
 * through onZoomBegin and the release through onZoomReset. Both methods share the over-scroll flag
 * and the start position, and each ACTION_DOWN clears the start.
 */
package com.jd.pockettour.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyFoodDetailScrollView extends ScrollView {

	/**
	 * Receives an empty message 5 ms after each release or cancel.
	 */
	Handler handler = new ScrollHandler(this);

	public MyFoodDetailScrollView(Context context) {
		this(context, null);
	}

	public MyFoodDetailScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyFoodDetailScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	
	private float lastYWhenIntercept;
	private ZoomListener onOverScrollDownListener;
	/**
	 * Finger y where the current pull began; 0 means no pull has started yet in this gesture.
	 */
	private float startOverScrollY;
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN: 
			startOverScrollY = 0;
			lastYWhenIntercept = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			break;
		default:
			break;
		}
		// Takes the gesture away from children while a pull is running, or on a move at the top
		// that goes more than 2 px down since the last recorded y. For example, down at y=100 and
		// a move to 103 with scrollY 0 is intercepted.
		if(inOverScrollMode || (ev.getAction() == MotionEvent.ACTION_MOVE  && getScrollY() == 0 && (ev.getY() - lastYWhenIntercept > 2)))
		{
			lastYWhenIntercept = ev.getY();
			return true;
		} 
		return super.onInterceptTouchEvent(ev);
	}

	// 设置监听器
	public void setOnScrollListener(ScrollPositionListener onScrollListener) {
		this.scrollPositionListener = onScrollListener;
	}

	private float lastY;
	private boolean inOverScrollMode = false;
	ScrollPositionListener scrollPositionListener;
	int lastScrollY;
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The scroll position from before this event is handled goes to the listener on every
		// event, not only on moves.
		lastScrollY = getScrollY();

		if (scrollPositionListener != null) {
			scrollPositionListener.onScrolled(lastScrollY);
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startOverScrollY = 0;
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			handler.sendMessageDelayed(handler.obtainMessage(), 5);
			if(onOverScrollDownListener != null)
				onOverScrollDownListener.onZoomReset();
			inOverScrollMode = false;
			break;
		case MotionEvent.ACTION_MOVE: {
			// A downward move while at the top: the first such move fixes the start, then the
			// distance from it is reported. For example, start 200 and now 260 gives
			// onZoomChanged(60). The event is consumed only when a zoom listener is set.
			if ((lastScrollY == 0 && ev.getY() - lastY > 0)) {
				if ((ev.getY() - lastY) > 0) {
					if(startOverScrollY == 0)
						startOverScrollY = ev.getY();
					inOverScrollMode = true;
					if(onOverScrollDownListener != null)
					{
						onOverScrollDownListener.onZoomChanged(ev.getY() - this.startOverScrollY);
						lastY = ev.getY();
						return true;
					}
				}
			}
			else if (inOverScrollMode) 
			{				
				// After a pull, a move up or a still finger hands the distance back through
				// onZoomBegin, and its result decides whether the event is consumed.
				if((ev.getY() - lastY) <= 0)
				{
					if(onOverScrollDownListener != null)
					{
						boolean handled = onOverScrollDownListener.onZoomBegin(ev.getY() - this.startOverScrollY);
						lastY = ev.getY();
						return handled;
					}
				}
			}
			// Kept current on every other move, so the next step's direction is measured from
			// here.
			lastY = ev.getY();
			break;
		}
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** 拉伸下拉距离：onZoomChanged 下拉多少距离，onZoomBegin 下拉后回推，onZoomReset 松手 */
	public void setOnOverScrollDownListener(ZoomListener onOverScrollDownListener) {
		this.onOverScrollDownListener = onOverScrollDownListener;
	}
}
