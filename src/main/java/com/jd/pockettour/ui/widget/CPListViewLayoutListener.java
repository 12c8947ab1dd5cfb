/*
 * Copies the height of the list's measuredView into measuredViewHeight after a global layout pass,
 * then unregisters itself so the copy happens only once.
 */
package com.jd.pockettour.ui.widget;

import android.view.ViewTreeObserver;

final class CPListViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final CPListView listView;

    CPListViewLayoutListener(CPListView cplistview) {
        listView = cplistview;
    }

    @Override
    public final void onGlobalLayout() {
        listView.measuredViewHeight = listView.measuredView.getHeight();
        listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
