package com.jd.pockettour.ui.personal;

import android.view.ViewGroup;

import com.jd.pockettour.ui.widget.ZoomListener;

/**
 * Pulling the page down past its top enlarges the top picture, up to twice its height; letting go
 * restores it (as the dish detail's picture does).
 */
final class OverScrollListener implements ZoomListener {

    final PersonalFragment fragment;

    OverScrollListener(PersonalFragment fragment) {
        this.fragment = fragment;
    }

    private void setPicHeight(float pull) {
        ViewGroup.LayoutParams params = fragment.topPicView.getLayoutParams();
        params.height = (int) ((1.0F + pull / fragment.scrollArea.getHeight()) * fragment.scrollOffset);
        fragment.topPicView.setLayoutParams(params);
    }

    @Override
    public boolean onZoomBegin(float pull) {
        if (fragment.topPicView.getLayoutParams().height > fragment.scrollOffset) {
            setPicHeight(pull);
            return true;
        }
        return false;
    }

    @Override
    public void onZoomChanged(float pull) {
        if (fragment.topPicView.getLayoutParams().height < 2 * fragment.scrollOffset) {
            setPicHeight(pull);
        }
    }

    @Override
    public void onZoomReset() {
        ViewGroup.LayoutParams params = fragment.topPicView.getLayoutParams();
        params.height = fragment.scrollOffset;
        fragment.topPicView.setLayoutParams(params);
    }
}
