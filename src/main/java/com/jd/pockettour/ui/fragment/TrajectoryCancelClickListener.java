/*
 * Closes MyTrajectoryFragment's share-guide dialog by cancelling it.
 */
package com.jd.pockettour.ui.fragment;

import android.view.View;

final class TrajectoryCancelClickListener implements View.OnClickListener {
    final MyTrajectoryFragment fragment;

    TrajectoryCancelClickListener(MyTrajectoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.shareGuideDialog.cancel();
    }
}
