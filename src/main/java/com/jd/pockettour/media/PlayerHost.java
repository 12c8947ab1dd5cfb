package com.jd.pockettour.media;

/**
 * A screen that plays a spot's commentary: the audio to play and the manager that times it.
 */
public interface PlayerHost {

    String getIntroPath();

    PlayerManager getPlayerManager();
}
