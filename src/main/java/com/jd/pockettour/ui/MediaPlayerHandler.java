/*
 * Applies playback progress to the player screen. Message 1 sets the progress bar to arg1. Message
 * 2 marks the end of playback: it resets the button, posts a final percentage and cancels the
 * timer.
 */
package com.jd.pockettour.ui;

import android.os.Handler;
import android.os.Message;

import com.jd.pockettour.R;

//播放进度处理器
final class MediaPlayerHandler extends Handler {
    final MediaPlayerActivity activity;

    MediaPlayerHandler(MediaPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
        case 1:
            activity.progressView.setProgress(message.arg1);
            break;
        case 2:
            activity.playStatusImage.setImageResource(R.drawable.btn_voice);
            // Recomputes the percentage from offset and duration and posts it again as message 1,
            // with arg2 set to 2. For example, offset 30000 of duration 120000 gives 25.
            activity.position = (activity.offset * 100) / activity.duration;
            activity.handler.sendMessage(activity.handler.obtainMessage(1, activity.position, 2));
            activity.progressTimer.cancel();
            break;
        default:
        	break;
        }
    }
}
