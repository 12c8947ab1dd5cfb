/*
 * Closes the scenic-area map screen on click, without setting a result.
 */
package com.jd.pockettour.ui;

import android.view.View;

final class MapFinishClickListener implements View.OnClickListener {

    final ScenicAreaMapActivity activity;

    MapFinishClickListener(ScenicAreaMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
