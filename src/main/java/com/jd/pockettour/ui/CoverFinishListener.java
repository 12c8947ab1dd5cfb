/*
 * Closes the UpdateCoverActivity1 screen on click, without setting a result or resetting
 * defaultPosition.
 */
package com.jd.pockettour.ui;

import android.view.View;

final class CoverFinishListener implements View.OnClickListener {

    final UpdateCoverActivity1 activity;

    CoverFinishListener(UpdateCoverActivity1 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
