/*
 * Bitmap load callback for UpdateCoverActivity's ImageSwitcher. After the default completion
 * handling, it wraps the loaded bitmap in a BitmapDrawable and sets it on the switcher. Setting it
 * this way lets the switcher show the image through its next view. The failure and start hooks
 * only call the superclass.
 */
package com.jd.pockettour.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageSwitcher;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

final class UpdateCoverSwitcherLoadCallback extends DefaultBitmapLoadCallBack<ImageSwitcher> {

    final UpdateCoverActivity activity;

    UpdateCoverSwitcherLoadCallback(UpdateCoverActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onLoadCompleted(ImageSwitcher container, String uri,
            Bitmap bitmap, BitmapDisplayConfig config,
            BitmapLoadFrom from) {
        super.onLoadCompleted(container, uri, bitmap, config, from);
        Drawable drawable = new BitmapDrawable(bitmap);
        // The drawable is set after the superclass's completion handling has run.
        container.setImageDrawable(drawable);
    }

    @Override
    public final void onLoadFailed(ImageSwitcher container, String uri,
            Drawable drawable) {
        super.onLoadFailed(container, uri, drawable);
    }

    @Override
    public final void onLoadStarted(ImageSwitcher container, String uri,
            BitmapDisplayConfig config) {
        super.onLoadStarted(container, uri, config);
    }
}
