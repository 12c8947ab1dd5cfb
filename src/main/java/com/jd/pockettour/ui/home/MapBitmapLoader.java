package com.jd.pockettour.ui.home;

/**
 * Decrypts and decodes the sub-area's map off the main thread.
 */
final class MapBitmapLoader implements Runnable {

	final ScenicBlockMapActivity activity;
	private final String path;

	MapBitmapLoader(ScenicBlockMapActivity activity, String path) {
		this.activity = activity;
		this.path = path;
	}

	@Override
	public void run() {
		activity.loadMapBitmap(path);
	}
}
