/*
 * Scroll listener type that adds nothing to AbsListView.OnScrollListener.
 */
package com.jd.pockettour.ui.widget;

import android.widget.AbsListView;

public interface ListScrollListener extends AbsListView.OnScrollListener {
}
