package com.jd.pockettour.ui.page;

import android.view.View;

/**
 * A page of a pager: its own view, loaded when it is shown, released with its screen.
 */
public abstract class FoodPage {

	private final View rootView;

	protected FoodPage(View rootView) {
		this.rootView = rootView;
	}

	public View getRootView() {
		return rootView;
	}

	/** Loads what the page shows. */
	public abstract void load();

	/** The page's screen goes to the background. */
	public void pause() {
	}

	/** Releases what the page holds. */
	public void destroy() {
	}
}
