package com.jd.pockettour.ui.home.player;

/**
 * The screen has the focus: the commentary starts the first time, and goes on after the camera.
 */
final class FocusTask implements Runnable {

	final CommentaryActivity activity;

	FocusTask(CommentaryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.focusTask = null;
		if (activity.pendingPlay) {
			activity.pendingPlay = false;
			activity.playbackController.play();
		} else {
			activity.playbackController.resume();
		}
	}
}
