/*
 * When the start animation ends, it hides the animated start image and starts the playback
 * progress timer. Repeat and start events are ignored.
 */
package com.jd.pockettour.ui;

import android.view.View;
import android.view.animation.Animation;

//动效监听器
final class MediaAnimationListener implements Animation.AnimationListener {

    final MediaPlayerActivity activity;

    MediaAnimationListener(MediaPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        activity.startAnimaImage.setVisibility(View.GONE);
        // Progress only starts ticking after the animation has finished, not when it begins.
        activity.startProgressTimer();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {}

    @Override
    public final void onAnimationStart(Animation animation) {}
}
