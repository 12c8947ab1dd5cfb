/*
 * When playback completes, it resets the play button image, marks the state as "stop" and cancels
 * the progress timer so no further progress updates run.
 */
package com.jd.pockettour.ui;

import android.media.MediaPlayer;

import com.jd.pockettour.R;

//播放完毕监听器
final class MediaCompletionListener implements MediaPlayer.OnCompletionListener {
    final MediaPlayerActivity activity;

    MediaCompletionListener(MediaPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCompletion(MediaPlayer player) {
        activity.playStatusImage.setImageResource(R.drawable.btn_voice);
        activity.playState = "stop";
        activity.progressTimer.cancel();
    }
}
