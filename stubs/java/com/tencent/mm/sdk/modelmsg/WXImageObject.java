/* Stand-in for the WeChat SDK (hands off to another app, which is not here): written from this app's call sites only. */
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    private String imagePath;

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    public String toString() {
        return "image " + imagePath;
    }
}
