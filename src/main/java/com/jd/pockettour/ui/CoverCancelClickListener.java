package com.jd.pockettour.ui;

import android.view.View;

/**
 * Resets the static defaultPosition to 0 and closes without setting a result.
 */
final class CoverCancelClickListener implements View.OnClickListener {

    final UpdateCoverActivity1 activity;

    CoverCancelClickListener(UpdateCoverActivity1 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        UpdateCoverActivity1.defaultPosition = 0;
        activity.finish();
    }
}
