/*
 * Each run samples the player position into offset and posts progress to the activity's handler.
 * It posts message 2 once offset equals duration, and otherwise message 1 with the percentage.
 */
package com.jd.pockettour.ui;

import java.util.TimerTask;

//用于改变播放进度条进度的定时器任务
final class ProgressTimerTask extends TimerTask {
    final MediaPlayerActivity activity;

    ProgressTimerTask(MediaPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.mediaPlayer.isPlaying())
            activity.offset = activity.mediaPlayer.getCurrentPosition();
        // A zero duration skips everything, which also keeps the percentage from dividing by zero.
        if (activity.duration != 0) {
            if (activity.offset == activity.duration) {
                activity.handler.sendEmptyMessage(2);
            } else {
                activity.position = (activity.offset * 100) / activity.duration;
                activity.handler.sendMessage(activity.handler.obtainMessage(1, activity.position, 2));
                // Once playback stops, the timer cancels itself after posting this last value.
                if (!activity.mediaPlayer.isPlaying())
                    activity.progressTimer.cancel();
            }
        }
    }
}
