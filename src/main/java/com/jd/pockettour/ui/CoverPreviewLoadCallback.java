/*
 * Bitmap load callback for UpdateCoverActivity1's image switcher preview. It shows loadingBar
 * while a photo loads and hides it again when the load completes or fails, making currentImage
 * visible in both cases. Each override calls the superclass first, so the library's default
 * display handling still runs.
 */
package com.jd.pockettour.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageSwitcher;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

final class CoverPreviewLoadCallback extends DefaultBitmapLoadCallBack<ImageSwitcher> {
    
    final UpdateCoverActivity1 activity;

    CoverPreviewLoadCallback(UpdateCoverActivity1 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onLoadCompleted(ImageSwitcher container, String uri,
            Bitmap bitmap, BitmapDisplayConfig config,
            BitmapLoadFrom from) {
        super.onLoadCompleted(container, uri, bitmap, config, from);
        activity.loadingBar.setVisibility(View.GONE);
        // Together with CoverPhotoSelectListener hiding currentImage, this brings it back once the
        // new photo is shown.
        activity.currentImage.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onLoadFailed(ImageSwitcher container, String uri,
            Drawable drawable) {
        super.onLoadFailed(container, uri, drawable);
        activity.loadingBar.setVisibility(View.GONE);
        // currentImage is made visible on failure as well, so it is not left hidden after a load
        // attempt.
        activity.currentImage.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onLoadStarted(ImageSwitcher container, String uri,
            BitmapDisplayConfig config) {
        super.onLoadStarted(container, uri, config);
        // Only this start hook shows loadingBar; both end hooks above hide it.
        activity.loadingBar.setVisibility(View.VISIBLE);
    }
}
