/*
 * Wraps the pull-to-refresh library's list so callers can add headers, set the adapter and set the
 * item click listener directly on it. It can also load more when the list reaches its end. The
 * inner ListView's scroll listener is always this object, and setOnScrollListener only stores an
 * outside listener, which receives every scroll event forwarded from here.
 */
package com.jd.pockettour.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 下拉刷新的列表，带自定义头部；开启自动加载时滚动到底部即加载更多
 */
public class CustomHeadPtrListView extends PullToRefreshListView implements AbsListView.OnScrollListener {

	/**
	 * Off until setAutoLoadMoreEnable(true) is called.
	 */
	private boolean autoLoadMore;
	private AbsListView.OnScrollListener scrollListener;

	public CustomHeadPtrListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Registered once here; a caller's listener is stored and forwarded to rather than
		// installed, so this one is never replaced.
		getRefreshableView().setOnScrollListener(this);
	}

	public void setAutoLoadMoreEnable(boolean enable) {
		autoLoadMore = enable;
	}

	public void addHeaderView(View view, Object data, boolean isSelectable) {
		getRefreshableView().addHeaderView(view, data, isSelectable);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		scrollListener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	/** Scrolled to the last row: the list asks for more, as a pull up from its end does. */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The same end-of-list test as a tap on the footer would need: the last row is on screen,
		// and the list holds more rows than fit, so a short list never asks on its own. For
		// example, with 30 rows, 24 + 6 ≥ 30 triggers.
		if (autoLoadMore && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
				&& visibleItemCount < totalItemCount) {
			pullUpFromEnd();
		}
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
