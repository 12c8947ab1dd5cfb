/*
 * Callback with two hooks: one to load more, one to refresh.
 */
package com.jd.pockettour.ui.widget;

public interface RefreshCallback {
    public void onLoadMore();
    
    public void onRefresh();
}
