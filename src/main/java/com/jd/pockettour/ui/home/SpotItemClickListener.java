/*
 * Opens a spot picked from the list the same way message 2 does. It sets currentSpot and
 * spotDirFile on the activity, then calls openOrDownloadSpot. The list's items must be Spot
 * objects.
 */
package com.jd.pockettour.ui.home;

import android.view.View;
import android.widget.AdapterView;

import com.jd.pockettour.entity.Spot;
import com.jd.pockettour.http.FileClient;

import java.io.File;

/**
 * A spot chosen from the list opens or downloads, as a tap on it does.
 */
final class SpotItemClickListener implements AdapterView.OnItemClickListener {

	final ScenicBlockMapActivity activity;

	SpotItemClickListener(ScenicBlockMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Spot spot = (Spot) parent.getItemAtPosition(position);
		activity.currentSpot = spot;
		// The folder is ROOT_DIR/parentDirName/spotDirName/spotId.
		activity.spotDirFile = new File(FileClient.ROOT_DIR + File.separator + activity.parentDirName + File.separator + activity.spotDirName, spot.spotId);
		activity.openOrDownloadSpot(activity.spotDirFile, spot);
	}
}
