package com.jd.pockettour.ui.fragment;

import com.nineoldandroids.animation.Animator;

/**
 * After the opening animation, it sends message 8 to the fragment's handler, which opens the
 * prepared detail intent. A cancelled animation sends nothing.
 */
final class ShowAnimationListener implements Animator.AnimatorListener {
    final FoodMapHandler handler;

    ShowAnimationListener(FoodMapHandler foodMapHandler) {
        handler = foodMapHandler;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        handler.fragment.handler.sendEmptyMessage(8);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
