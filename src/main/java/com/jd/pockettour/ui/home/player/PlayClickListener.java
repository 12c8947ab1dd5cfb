package com.jd.pockettour.ui.home.player;

import android.view.View;

/**
 * Pauses the commentary, or goes on with it.
 */
final class PlayClickListener implements View.OnClickListener {

	final CommentaryActivity activity;

	PlayClickListener(CommentaryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.playbackController.toggle();
	}
}
