/*
 * Selects the given row of the inner ListView of the pull-to-refresh list. Header rows count in
 * the position.
 */
package com.jd.pockettour.ui.home;

/**
 * Scrolls the list to a row.
 */
final class ScrollPositionRunnable implements Runnable {

	final RecommendFragment fragment;
	private final int position;

	ScrollPositionRunnable(RecommendFragment fragment, int position) {
		this.fragment = fragment;
		this.position = position;
	}

	@Override
	public void run() {
		fragment.listView.getRefreshableView().setSelection(position);
	}
}
