/*
 * A ListView with a pull-down refresh header and a "load more" footer. The header is a zero-height
 * FrameLayout whose height follows the finger at 1/1.8 of its travel, showing more of its
 * bottom-aligned text as it grows. Releasing past the content's full height starts a refresh and
 * holds the header at that height until stopRefresh(). setLoadEnable(true) shows the footer, which
 * asks the RefreshCallback for more either by tap or when the last row scrolls into view. The list
 * is its own scroll listener and forwards scroll events to any listener set from outside.
 */
package com.jd.pockettour.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的列表。头部随下拉露出，松手时超过头部高度即刷新；
 * 滚动到底部或点击底部时加载更多。
 */
public class CPListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Finger travel per pixel of header growth: a 90 px drag adds 50 px.
     */
    private static final float PULL_RATIO = 1.8f;

    /** 头部内容（完整高度在第一次布局后记下）；下拉时露出的部分由 header 的高度决定 */
    View measuredView;
    /**
     * Set from an unconstrained measure in the constructor; fullHeight() uses the content's layout
     * height only while this is 0 or less.
     */
    int measuredViewHeight;

    private final FrameLayout header;
    private final TextView headerText;
    private final TextView headerTime;
    private final TextView footerView;
    private RefreshCallback listener;
    private OnScrollListener scrollListener;
    private boolean refreshEnable = true;
    private boolean loadEnable = false;
    /**
     * While refreshing, pulls are ignored and handleClick() will not start a load, so a refresh
     * and a load never run together.
     */
    private boolean refreshing;
    private boolean loading;
    /**
     * Reset to -1 when a gesture ends; each ACTION_DOWN sets a fresh value.
     */
    private float lastY = -1;
    /** The touch pulled the header, so it is not a tap on a row. */
    private boolean pulled;

    public CPListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        content.setPadding(0, pad, 0, pad);
        headerText = new TextView(context);
        headerText.setText("下拉刷新");
        headerTime = new TextView(context);
        content.addView(headerText);
        content.addView(headerTime);
        // An UNSPECIFIED measure gives the content its natural height: the two text lines plus
        // 12dp of padding above and below.
        content.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        measuredViewHeight = content.getMeasuredHeight();
        // the header shows as much of its content as it is pulled down
        header = new FrameLayout(context);
        // Bottom gravity anchors the content to the header's lower edge, so a partly pulled header
        // shows the lower part of the text first.
        header.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, measuredViewHeight,
                Gravity.BOTTOM));
        LinearLayout row = new LinearLayout(context);
        // The header starts at zero height, so nothing shows until the user pulls.
        row.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        measuredView = content;
        content.setVisibility(INVISIBLE);
        // The header row is position 0, so getFirstVisiblePosition() == 0 means the list is at its
        // top.
        addHeaderView(row, null, false);
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setPadding(0, pad, 0, pad);
        footerView.setText("查看更多");
        footerView.setOnClickListener(new CPListViewClickListener(this));
        footerView.setVisibility(GONE);
        addFooterView(footerView, null, false);
        getViewTreeObserver().addOnGlobalLayoutListener(new CPListViewLayoutListener(this));
        // The override of setOnScrollListener only stores a listener, so super is called here to
        // install this list as the real scroll listener.
        super.setOnScrollListener(this);
    }

    public void setRefreshEnable(boolean enable) {
        refreshEnable = enable;
    }

    public void setLoadEnable(boolean enable) {
        loadEnable = enable;
        footerView.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setCPListViewListener(RefreshCallback listener) {
        this.listener = listener;
    }

    public void setRefreshTime(String time) {
        headerTime.setText(time);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // An outside listener does not replace this list's own handling; it receives every event
        // forwarded from onScroll and onScrollStateChanged.
        scrollListener = l;
    }

    /** 结束刷新，收起头部 */
    public void stopRefresh() {
        refreshing = false;
        headerText.setText("下拉刷新");
        // Collapsing to 0 also hides the content again through setHeaderHeight.
        setHeaderHeight(0);
    }

    public void finishRefresh() {
        stopRefresh();
    }

    public void onRefreshComplete() {
        stopRefresh();
    }

    public void stopLoadMore() {
        loading = false;
        // Only the text is reset; the footer stays visible while loading is enabled.
        footerView.setText("查看更多");
    }

    /** 点击底部：加载更多 */
    void handleClick() {
        // A load starts only when loading is enabled, no load or refresh is running, and a
        // callback is set; the loading flag stops repeated scroll events from asking twice.
        if (loadEnable && !loading && !refreshing && listener != null) {
            loading = true;
            footerView.setText("正在加载…");
            listener.onLoadMore();
        }
    }

    /** The header content's height, as laid out (0 while the list has not been shown yet) or as measured. */
    private int fullHeight() {
        return measuredViewHeight > 0 ? measuredViewHeight : measuredView.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        // Negative heights are clamped, so an upward drag larger than the shown part closes the
        // header instead of giving it a negative height.
        lp.height = Math.max(0, height);
        header.setLayoutParams(lp);
        // The content is hidden whenever the header is closed.
        measuredView.setVisibility(lp.height > 0 ? VISIBLE : INVISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                pulled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // dy is positive when the finger moves down.
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                int shown = header.getLayoutParams().height;
                // A pull applies only at the top of the list, and only when the finger moves down
                // or the header is already open, so an upward move can shrink an open header.
                // Returning true keeps the list from scrolling during the pull.
                if (refreshEnable && !refreshing && getFirstVisiblePosition() == 0 && (dy > 0 || shown > 0)) {
                    setHeaderHeight((int) (shown + dy / PULL_RATIO));
                    // With content 80 px tall, an 81 px header reads "松开刷新" and an 80 px header
                    // reads "下拉刷新".
                    headerText.setText(header.getLayoutParams().height > fullHeight() ? "松开刷新" : "下拉刷新");
                    // Keeps the list pinned at its first row while the header grows.
                    setSelection(0);
                    pulled = true;
                    return true;
                }
                break;
            // Extra fingers going down or up do not end the gesture or reset the header.
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                break;
            // ACTION_UP, ACTION_CANCEL and any other action end the gesture here.
            default:
                lastY = -1;
                if (refreshEnable && !refreshing && header.getLayoutParams().height > fullHeight()) {
                    refreshing = true;
                    headerText.setText("正在刷新…");
                    // The header snaps to exactly the content's height and stays there until
                    // stopRefresh().
                    setHeaderHeight(fullHeight());
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else if (!refreshing) {
                    setHeaderHeight(0);
                }
                if (pulled) {
                    // After a pull, the release is passed on as a cancel, so the row under the
                    // finger does not also get a click.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Requires at least one data row besides the header and footer rows, the last row on
        // screen, and more rows than fit on screen. For example, with 22 rows, first visible 15
        // and 7 visible, 15 + 7 ≥ 22 triggers; a list that fits on one screen never triggers.
        if (totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount && visibleItemCount < totalItemCount) {
            handleClick();
        }
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
