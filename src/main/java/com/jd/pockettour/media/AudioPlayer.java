/*
 * Keeps one MediaPlayer behind a process-wide, lazily created instance, so one audio file plays at
 * a time. play releases any earlier player, then builds and synchronously prepares a new one.
 * release sets the player to null, and the control and query methods check for null first, doing
 * nothing, returning false or returning 0 when nothing is loaded. stop leaves the player in place,
 * so isStarted stays true until release.
 */
package com.jd.pockettour.media;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * The app's one audio player, on android.media.MediaPlayer.
 */
public final class AudioPlayer {

    private static AudioPlayer instance;

    private MediaPlayer player;

    public static synchronized AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    /** Plays the file from its start; false when it cannot be read. */
    public boolean play(String path, MediaPlayer.OnCompletionListener completion) {
        // Releasing first keeps a single native player; a call during playback ends the old file.
        release();
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            // A failed source or prepare leaves player null, so isStarted then reports false.
            release();
            return false;
        }
        player.setOnCompletionListener(completion);
        player.start();
        return true;
    }

    public void pause() {
        if (isPlaying()) {
            player.pause();
        }
    }

    public void resume() {
        // Restarts only a loaded player that is not playing; with nothing loaded it does nothing.
        if (player != null && !player.isPlaying()) {
            player.start();
        }
    }

    public void stop() {
        if (isPlaying()) {
            player.stop();
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /** Whether a commentary is loaded, playing or paused. */
    public boolean isStarted() {
        return player != null;
    }

    public int getDuration() {
        // With nothing loaded, duration and position both read 0 instead of touching a player.
        return player == null ? 0 : player.getDuration();
    }

    public int getPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    public void seekTo(int millis) {
        if (player != null) {
            player.seekTo(millis);
        }
    }
}
