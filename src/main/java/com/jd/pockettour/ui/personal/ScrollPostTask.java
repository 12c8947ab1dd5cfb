package com.jd.pockettour.ui.personal;

/**
 * After layout, keeps the top picture's height, the size a pull grows it from.
 */
final class ScrollPostTask implements Runnable {

    final PersonalFragment fragment;

    ScrollPostTask(PersonalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.scrollOffset = fragment.topPicView.getHeight();
    }
}
