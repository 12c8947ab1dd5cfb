/*
 * Matches a beacon broadcast's "scenic" (minor) and "uuid" extras against the beacons of the
 * activity's spots. The first match decides. A spot not yet downloaded always goes to
 * openOrDownloadSpot. A downloaded one does so only when canAutoPlay allows it.
 */
package com.jd.pockettour.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jd.pockettour.entity.Spot;
import com.jd.pockettour.http.FileClient;
import com.jd.pockettour.util.PrefStore;

import java.io.File;

/**
 * A beacon of a spot (its minor and uuid) near the phone plays that spot once a day, or downloads
 * it, when the spot listens to beacons.
 */
final class BeaconReceiver extends BroadcastReceiver {

	final ScenicBlockMapActivity activity;

	BeaconReceiver(ScenicBlockMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String minor = intent.getStringExtra("scenic");
		String uuid = intent.getStringExtra("uuid");
		for (Spot spot : activity.spotList) {
			if (!spot.beaconOn || spot.beacon == null) {
				continue;
			}
			for (Spot.BeaconEntity beacon : spot.beacon) {
				if (beacon.minor != null && beacon.minor.equals(minor) && beacon.uuid != null && beacon.uuid.equals(uuid)) {
					File file = new File(FileClient.ROOT_DIR + File.separator + activity.parentDirName + File.separator + activity.spotDirName, spot.spotId);
					if (!com.jd.pockettour.ui.ScenicAreaMapActivity.isSpotDownloaded(file, spot)
							|| activity.mapHelper.canAutoPlay(spot)) {
						// Recording the time before opening makes canAutoPlay refuse this spot
						// until a day has passed.
						PrefStore.putLong2(activity, spot.spotId + "_playtime", System.currentTimeMillis());
						activity.openOrDownloadSpot(file, spot);
					}
					// Returns even when nothing played, so one broadcast acts on at most one spot.
					return;
				}
			}
		}
	}
}
