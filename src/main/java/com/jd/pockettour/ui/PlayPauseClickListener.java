/*
 * Toggles audio playback for a spot. Each click sends a tracking path built from the platform
 * version, the scenic id and the spot id. It then pauses or starts the player, swaps the button
 * image and records the play state.
 */
package com.jd.pockettour.ui;

import android.view.View;

import com.jd.pockettour.R;
import com.jd.pockettour.util.AppUtil;

//暂停、播放监听器
final class PlayPauseClickListener implements View.OnClickListener {
    final MediaPlayerActivity activity;

    PlayPauseClickListener(MediaPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        String spotId;
        String scenicId;
        String trackUrl;
        // The branch follows the player's live state, not playState.
        if (activity.mediaPlayer.isPlaying()) {
            // For example, platform version 3, scenic id "12" and spot id "7" give trackUrl
            // "3/scenic/spot/12/7/pause".
            spotId = activity.spot == null ? "" : activity.spot.spotId;
            scenicId = activity.scenicId == null ? "" : activity.scenicId;
            trackUrl = (new StringBuilder(String.valueOf(AppUtil.getPlatformVersion(activity))))
                    .append(String.format("/scenic/spot/%s/%s/pause", new Object[] { scenicId, spotId })).toString();
            activity.trackEvent(trackUrl);
            activity.playStatusImage.setImageResource(R.drawable.btn_voice);
            activity.mediaPlayer.pause();
            activity.playState = "pause";
        } else {
            spotId = activity.spot == null ? "" : activity.spot.spotId;
            scenicId = activity.scenicId == null ? "" : activity.scenicId;
            trackUrl = (new StringBuilder(String.valueOf(AppUtil.getPlatformVersion(activity))))
                    .append(String.format("/scenic/spot/%s/%s/play", new Object[] { scenicId, spotId })).toString();
            activity.trackEvent(trackUrl);
            activity.playStatusImage.setImageResource(R.drawable.zantingbofang_icon);
            activity.mediaPlayer.start();
            // The timer has to be started again on resume, because ProgressTimerTask cancels it
            // once the player stops playing.
            activity.startProgressTimer();
            activity.playState = "play";
        }
    }
}
