/*
 * Maps playback reports onto the commentary activity's seek bar, time label and play-status image,
 * all reached through fields of the activity.
 */
package com.jd.pockettour.ui.home.player;

import com.jd.pockettour.R;

/**
 * The seek bar and the time follow the commentary; the button shows whether it plays.
 */
final class PlaybackCallbackImpl implements PlaybackCallback {

	final CommentaryActivity activity;

	PlaybackCallbackImpl(CommentaryActivity activity) {
		this.activity = activity;
	}

	private static String time(int millis) {
		// Minutes do not wrap at 60, so 3,725,000 ms gives 62 minutes and 5 seconds, shown as
		// "62:05".
		return String.format("%02d:%02d", millis / 60000, millis / 1000 % 60);
	}

	@Override
	public void onProgress(int position, int duration) {
		// The max is set before the progress because a progress bar clamps its progress to the
		// current max, and a shorter old max would cut the new position short.
		activity.commentarySeekBar.setMax(duration);
		activity.commentarySeekBar.setProgress(position);
		activity.playerTimeView.setText(time(position) + "/" + time(duration));
	}

	@Override
	public void onPlayingChanged(boolean playing) {
		activity.playStatusImage.setImageResource(playing ? R.drawable.zantingbofang_icon : R.drawable.btn_voice);
	}
}
