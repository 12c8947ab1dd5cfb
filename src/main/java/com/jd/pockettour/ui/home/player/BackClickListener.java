package com.jd.pockettour.ui.home.player;

import android.view.View;

/**
 * Leaves the player as the back key does.
 */
final class BackClickListener implements View.OnClickListener {

	final CommentaryActivity activity;

	BackClickListener(CommentaryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
