/*
 * When a photo is tapped in UpdateCoverActivity1, it logs a tracking URL and hides the current
 * image. It then loads the tapped photo into the image switcher through CoverPreviewLoadCallback
 * and moves the default-image flag from markedPosition to the tapped position.
 */
package com.jd.pockettour.ui;

import android.view.View;

import com.jd.pockettour.entity.PathPhoto;
import com.jd.pockettour.util.AppUtil;

final class CoverPhotoSelectListener implements OnPhotoClickListener {

    final UpdateCoverActivity1 activity;

    CoverPhotoSelectListener(UpdateCoverActivity1 activity) {
        this.activity = activity;
    }

    @Override
    public final void onPhotoClick(int position) {
        // Example: scenicId "7" gives the platform prefix plus "/photo/7/modify/select".
        String urlString = AppUtil.getPlatformVersion(activity.context)
                + "/photo/" + activity.scenicId
                + "/modify/select";
        activity.trackEvent(urlString);
        // currentImage stays hidden until CoverPreviewLoadCallback makes it visible again when the
        // load ends.
        activity.currentImage.setVisibility(View.GONE);
        PathPhoto photo = activity.photos.get(position);
        activity.bitmapUtils.display(activity.imageSwitcher,
                photo.getPhotopath(), activity.displayConfig,
                new CoverPreviewLoadCallback(activity));
        activity.selectedPosition = position;
        // Tapping the photo already selected skips the flag swap and the list refresh.
        // markedPosition must be a valid index into photos.
        if (activity.selectedPosition != activity.markedPosition) {
            activity.photos.get(activity.selectedPosition).setDefaultImage(true);
            activity.photos.get(activity.markedPosition).setDefaultImage(false);
            activity.adapter.notifyDataSetChanged();
            // markedPosition tracks which photo carries the flag, so the next tap clears the right
            // one.
            activity.markedPosition = activity.selectedPosition;
        }
    }
}
