/*
 * A GridView that swallows every move event so dragging never scrolls it, while down and up events
 * still reach the grid so item taps keep working.
 */
package com.jd.pockettour.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class GrapeGridview extends GridView{

	public GrapeGridview(Context context) {
		super(context);
	}
	
	public GrapeGridview(Context context,AttributeSet attrs) {
		super(context, attrs);
	}
	
	public GrapeGridview(Context context,AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 消费滑动事件，使GridView自身不滚动
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
	
}
