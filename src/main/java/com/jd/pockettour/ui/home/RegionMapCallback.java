/*
 * Finishes the map download that RegionConfigCallback started. It moves the ".tmp" file to the
 * map's name, closes the loading dialog and opens the prepared map intent. On error it closes the
 * dialog and shows the message.
 */
package com.jd.pockettour.ui.home;

import android.content.Intent;

import com.jd.pockettour.callback.ProgressCallback;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;

/**
 * The map came: it takes its name without ".tmp" and the map opens.
 */
final class RegionMapCallback extends ProgressCallback<ResponseInfo<File>> {

	final RecommendFragment fragment;
	private final File map;
	private final Intent intent;

	RegionMapCallback(RecommendFragment fragment, File map, Intent intent) {
		this.fragment = fragment;
		this.map = map;
		this.intent = intent;
	}

	@Override
	public void onProgress(long total, long current) {
	}

	@Override
	public void onSuccess(ResponseInfo<File> info, String message) {
		info.result.renameTo(map);
		fragment.activity.dismissLoading();
		fragment.startActivity(intent);
	}

	@Override
	public void onError(String message) {
		fragment.activity.dismissLoading();
		fragment.activity.showToast(message);
	}

	@Override
	public void onFinish() {
	}
}
