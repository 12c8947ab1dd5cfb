/*
 * Closes the UpdateCoverActivity screen on click, without setting a result.
 */
package com.jd.pockettour.ui;

import android.view.View;

final class UpdateCoverFinishListener implements View.OnClickListener {

    final UpdateCoverActivity activity;

    UpdateCoverFinishListener(UpdateCoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
