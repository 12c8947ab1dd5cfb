/* Stand-in for the Sina Weibo SDK (hands off to another app, which is not here): written from this app's call sites only. */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

/** A picture in a Weibo message (the stand-in logs the message's text only). */
public class ImageObject {

    public void setImageObject(Bitmap image) {
    }
}
