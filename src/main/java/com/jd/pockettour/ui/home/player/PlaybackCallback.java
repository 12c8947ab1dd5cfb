package com.jd.pockettour.ui.home.player;

/**
 * What the player screen shows of the commentary's playing.
 */
interface PlaybackCallback {

	void onProgress(int position, int duration);

	void onPlayingChanged(boolean playing);
}
