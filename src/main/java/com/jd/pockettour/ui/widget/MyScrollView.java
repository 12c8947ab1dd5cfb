/*
 * A ScrollView that watches how far the user pulls past a set content height and reports it to an
 * OnBorderListener. Each scroll runs doOnBorderListener. It compares the visible bottom edge
 * (scrollY + height) with oriScrollH and oriScrollH + TXT_HEIGHT, chooses onBottom, changeTxt or
 * hideBottom, and records isChange and hasBottom. Touches pass through commonOnTouchEvent only
 * once a child exists. On release while isBottom, resetBottomHandler may call closePage and
 * scrolls back so the bottom edge sits at oriScrollH. setScrollH must supply that height before
 * the thresholds are meaningful.
 */
package com.jd.pockettour.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.jd.pockettour.R;

public class MyScrollView extends ScrollView {
	/**
	 * Extra pull, in pixels, needed to arm the page switch; it defaults to the dp_120 dimension
	 * and setTxtH overrides it.
	 */
	private int TXT_HEIGHT;// 超过底部多少距离切换页面

	int bottomH;// 底部高度
	boolean isBottom;

	/**
	 * 重新设置页面底部边界高度
	 */
	boolean resetBottom;
	boolean hasBottom;
	boolean isChange = false;// 有没超过选择页面的距离
	OnBorderListener onBorderListener;
	/**
	 * Content height that marks the bottom border, set through setScrollH; all border checks
	 * compare scrollY + getHeight() against it.
	 */
	int oriScrollH;// 原来滚动条所走的高度

	Context mContext;
	private View mView;// 子View

	public MyScrollView(Context context) {
		super(context);
		Resources res = context.getResources();
		TXT_HEIGHT = res.getDimensionPixelSize(R.dimen.dp_120);
		mContext = context;
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Resources res = context.getResources();
		TXT_HEIGHT = res.getDimensionPixelSize(R.dimen.dp_120);
		mContext = context;
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Resources res = context.getResources();
		TXT_HEIGHT = res.getDimensionPixelSize(R.dimen.dp_120);
		mContext = context;
	}

	/**
	 * 计算触屏距离
	 * 
	 * @param ev
	 */
	private void commonOnTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:// 抬起
			if (isBottom) {
				resetBottomHandler.sendEmptyMessage(0);
			}
			break;
		case MotionEvent.ACTION_MOVE:// 移动
			if (isNeedMove()) {
				if (isBottom) {
					resetBottom = true;
				} else if (!isBottom) {
					resetBottom = false;
				}

			}
			break;
		default:
			break;
		}

	}

	private void doOnBorderListener() {
		if (onBorderListener != null) {
			// Example with oriScrollH 2000, height 800 and TXT_HEIGHT 240: scrollY 1200 reaches
			// 2000 and calls onBottom, while scrollY 1440 reaches 2240 and calls changeTxt.
			// scrollY 0 always goes to hideBottom.
			if (getScrollY() != 0 && isBottom && (oriScrollH <= getScrollY() + getHeight())) {// 底部
				if ((oriScrollH + TXT_HEIGHT) <= getScrollY() + getHeight()) {
					onBorderListener.changeTxt();// 滑动距离超过，提示松开切换页面
					isChange = true;
				} else {
					onBorderListener.onBottom();// 滑动距离不超过，提示上滑
					isChange = false;
				}
				hasBottom = true;
			} else {
				onBorderListener.hideBottom();// 恢复默认状态
				hasBottom = false;
			}
		}
	}

	private int getScrollHeight() {
		// bottomH is added only while hasBottom is true, so once the bottom strip shows,
		// isNeedMove's bottom threshold moves down by bottomH.
		return hasBottom ? oriScrollH + bottomH : oriScrollH;
	}

	/**
	 * 是否需要开启动画
	 * 
	 */
	private boolean isNeedMove() {
		int scrollY = getScrollY();
		// At the top, isBottom is cleared; at or past the threshold it is set and onBottom fires.
		// In between it returns false and isBottom keeps its old value.
		if (scrollY == 0) {
			isBottom = false;
		} else if (getHeight() + scrollY >= getScrollHeight()) {
			isBottom = true;
			if (onBorderListener != null) {
				onBorderListener.onBottom();
			}
		} else {
			return false;
		}
		return true;
	}

	@Override
	protected void onFinishInflate() {
		// mView serves only as the null check in onTouchEvent, which skips border tracking for an
		// empty view.
		if (getChildCount() > 0) {
			mView = getChildAt(0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * 滚动的回调方法
	 * 
	 * @param l
	 * @param t
	 * @param oldl
	 * @param oldt
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		doOnBorderListener();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mView == null) {
			return super.onTouchEvent(ev);
		} else {
			commonOnTouchEvent(ev);
			return super.onTouchEvent(ev);
		}
	}

	/**
	 * ACTION_UP posts a message here, so the reset runs after the current touch event has been
	 * handled. Both branches can run on one release.
	 */
	Handler resetBottomHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (isChange && onBorderListener != null) {
				hasBottom = false;
				onBorderListener.closePage();
			}
			// Example with oriScrollH 2000 and height 800: any scrollY above 1200 scrolls back to
			// 1200.
			if (getScrollY() > oriScrollH - getHeight()) {
				hasBottom = false;
				smoothScrollTo(0, oriScrollH - getHeight());
			}
		}
	};

	public void setBottomH(int bottomH) {
		this.bottomH = bottomH;
	}

	public void setOnBorderListener(OnBorderListener onBorderListener) {
		this.onBorderListener = onBorderListener;
	}

	public void setScrollH(int scrollH) {
		this.oriScrollH = scrollH;
	};

	public void setTxtH(int txtH) {
		this.TXT_HEIGHT = txtH;
	}

	/**
	 * 底部边界监听
	 * 
	 */
	public interface OnBorderListener {

		/**
		 * 底部
		 */
		void onBottom();

		/**
		 * 超过底部
		 */
		void changeTxt();

		/**
		 * 隐藏底部信息
		 */
		void hideBottom();

		/**
		 * 关闭页面
		 */
		void closePage();

		/**
		 * 顶部
		 */
		void onTop();
	}

}
