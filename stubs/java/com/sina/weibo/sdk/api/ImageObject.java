/* Stand-in for the Sina Weibo SDK (hands off to another app, which is not here): written from this app's call sites only. */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
    public Bitmap image;

    public void setImageObject(Bitmap image) {
        this.image = image;
    }
}
