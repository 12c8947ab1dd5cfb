/*
 * Runs a caller's tick on the main thread through a Handler: once straight away, then every 500 ms
 * while AudioPlayer reports playing. startProgress cancels the previous tick first, so only one is
 * ever scheduled.
 */
package com.jd.pockettour.media;

import android.os.Handler;
import android.os.Looper;

/**
 * Times the playing commentary: the tick runs every half second while the player plays.
 */
public final class PlayerManager {

    private static PlayerManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable tick;

    public static synchronized PlayerManager getInstance() {
        if (instance == null) {
            instance = new PlayerManager();
        }
        return instance;
    }

    public void startProgress(final Runnable onTick) {
        stopProgress();
        tick = new Runnable() {
            @Override
            public void run() {
                onTick.run();
                // The check follows onTick, so the tick that sees playback stopped is the last; a
                // resume needs startProgress again to restart the loop.
                if (AudioPlayer.getInstance().isPlaying()) {
                    handler.postDelayed(this, 500);
                }
            }
        };
        handler.post(tick);
    }

    public void stopProgress() {
        if (tick != null) {
            handler.removeCallbacks(tick);
            tick = null;
        }
    }
}
