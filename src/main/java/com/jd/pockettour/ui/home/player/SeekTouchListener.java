package com.jd.pockettour.ui.home.player;

import android.view.MotionEvent;
import android.view.View;

/**
 * Where the finger leaves the seek bar, the commentary goes on from.
 */
final class SeekTouchListener implements View.OnTouchListener {

	final CommentaryActivity activity;

	SeekTouchListener(CommentaryActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			v.onTouchEvent(event);
			activity.playbackController.seekTo(activity.commentarySeekBar.getProgress());
			return true;
		}
		return false;
	}
}
