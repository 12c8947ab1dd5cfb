package com.jd.pockettour.ui;

/**
 * Holds a layer name and offsets so loadMapBitmap can be posted and run later.
 */
final class PageLoadRunnable implements Runnable {

    final ScenicAreaMapActivity activity;

    private final String name;
    private final int offsetX;
    private final int offsetY;

    PageLoadRunnable(ScenicAreaMapActivity activity, String name, int x, int y) {
        this.activity = activity;
        this.name = name;
        this.offsetX = x;
        this.offsetY = y;
    }

    @Override
    public final void run() {
        ScenicAreaMapActivity.loadMapBitmap(activity, name, offsetX, offsetY);
    }
}
