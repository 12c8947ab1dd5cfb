/*
 * Drives the shared AudioPlayer singleton for the commentary activity and reports each change to
 * the activity's PlaybackCallback. play() starts the activity's intro track with this object as
 * the completion listener. toggle() pauses, resumes or starts, depending on the player's state.
 * Once playback starts, this object is handed to the activity's player manager as the progress
 * task, and each run() pushes position and duration to the screen. On completion, those ticks stop
 * and the bar is shown full.
 */
package com.jd.pockettour.ui.home.player;

import android.media.MediaPlayer;

import com.jd.pockettour.media.AudioPlayer;
import com.jd.pockettour.media.PlaybackController;

/**
 * Plays the screen's commentary on the app's audio player; the screen follows through its
 * PlaybackCallback.
 */
final class PlaybackControllerImpl implements PlaybackController, MediaPlayer.OnCompletionListener, Runnable {

	final CommentaryActivity activity;

	PlaybackControllerImpl(CommentaryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void play() {
		// The screen switches to "playing" only when the player reports that playback actually
		// started.
		if (AudioPlayer.getInstance().play(activity.getIntroPath(), this)) {
			started();
		}
	}

	@Override
	public void toggle() {
		AudioPlayer player = AudioPlayer.getInstance();
		if (player.isPlaying()) {
			player.pause();
			activity.playbackCallback.onPlayingChanged(false);
		} else if (player.isStarted()) {
			resume();
		} else {
			play();
		}
	}

	@Override
	public void resume() {
		if (AudioPlayer.getInstance().isStarted()) {
			AudioPlayer.getInstance().resume();
			started();
		}
	}

	@Override
	public void seekTo(int millis) {
		AudioPlayer.getInstance().seekTo(millis);
		// Updates the bar and time at once after a seek, without waiting for the next progress
		// tick.
		run();
	}

	private void started() {
		activity.playbackCallback.onPlayingChanged(true);
		activity.getPlayerManager().startProgress(this);
	}

	/** A tick of the player: the screen shows where it is. */
	@Override
	public void run() {
		AudioPlayer player = AudioPlayer.getInstance();
		activity.playbackCallback.onProgress(player.getPosition(), player.getDuration());
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		activity.getPlayerManager().stopProgress();
		// Sends the duration as both position and length, so the bar ends full and the time reads,
		// for example, "03:20/03:20".
		activity.playbackCallback.onProgress(mp.getDuration(), mp.getDuration());
		activity.playbackCallback.onPlayingChanged(false);
	}
}
