/*
 * Handles a scenic area's config from the server. It decrypts the config with the triple-DES key
 * and parses it. It stores the still-encrypted text as <region uuid>.properties in the area's
 * folder. It then opens ScenicAreaMapActivity with the decrypted JSON, at once when the map image
 * is already on disk, or after RegionMapCallback downloads it. The loading dialog closes on every
 * success and error path.
 */
package com.jd.pockettour.ui.home;

import android.content.Intent;

import com.google.gson.Gson;
import com.jd.pockettour.callback.BaseCallback;
import com.jd.pockettour.entity.RegionInfo;
import com.jd.pockettour.entity.ScenicAreaConfig;
import com.jd.pockettour.http.FileClient;
import com.jd.pockettour.ui.ScenicAreaMapActivity;
import com.jd.pockettour.util.ApiConfig;
import com.jd.pockettour.util.DesEdeCipher;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Keeps the area's config (as the server sent it) in the area's folder named after its package,
 * then fetches the map when the folder has none, and opens the map.
 */
final class RegionConfigCallback extends BaseCallback<String> {

	final RecommendFragment fragment;
	private final RegionInfo region;

	RegionConfigCallback(RecommendFragment fragment, RegionInfo region) {
		this.fragment = fragment;
		this.region = region;
	}

	@Override
	public void onSuccess(String encrypted, String message) {
		String json = DesEdeCipher.decrypt(ApiConfig.tripleDesKey, ApiConfig.secretId, encrypted);
		ScenicAreaConfig config = new Gson().fromJson(json, ScenicAreaConfig.class);
		String name = region.getPackage_name();
		// The folder is the package name up to its last dot, so "area1.zip" gives "area1". A name
		// without a dot makes substring throw.
		File dir = new File(FileClient.SCENIC_AREA_DIR, name.substring(0, name.lastIndexOf(".")));
		dir.mkdirs();
		try {
			// A failed write is only printed, and the map still opens.
			FileWriter out = new FileWriter(new File(dir, region.getRegion_uuid() + ".properties"));
			try {
				out.write(encrypted);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		File map = new File(dir, config.regionPic);
		Intent intent = new Intent(fragment.activity, ScenicAreaMapActivity.class);
		intent.putExtra("ScenicAreaJSON", json);
		if (map.isFile()) {
			fragment.activity.dismissLoading();
			fragment.startActivity(intent);
		} else {
			// The download goes to a ".tmp" file beside the map. RegionMapCallback gives it the
			// map's name.
			FileClient.getInstance(fragment.activity).download(config.mapAddress, map.getPath() + ".tmp", false,
					new RegionMapCallback(fragment, map, intent));
		}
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
