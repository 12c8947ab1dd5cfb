package com.jd.pockettour.media;

/**
 * What the player screen does with its commentary.
 */
public interface PlaybackController {

    /** Plays the commentary from its start. */
    void play();

    /** Pauses a playing commentary, or goes on with a paused one. */
    void toggle();

    /** Goes on with a paused commentary. */
    void resume();

    void seekTo(int millis);
}
