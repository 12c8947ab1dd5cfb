package com.jd.pockettour.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jd.pockettour.entity.PathPhoto;

/**
 * Returns the chosen photo's path as "path" with RESULT_OK. It also resets the static defaultPosition
 * to 0.
 */
final class CoverSaveClickListener implements View.OnClickListener {

    final UpdateCoverActivity1 activity;

    private final PathPhoto photo;

    CoverSaveClickListener(UpdateCoverActivity1 activity, PathPhoto photo) {
        this.activity = activity;
        this.photo = photo;
    }

    @Override
    public final void onClick(View v) {
        UpdateCoverActivity1.defaultPosition = 0;
        Intent intent = new Intent();
        intent.putExtra("path", photo.photopath);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
