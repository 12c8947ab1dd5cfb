/*
 * Once bound, stores the DetectBeaconBinder's service on the activity and starts scanning at once.
 * A disconnect leaves that reference unchanged.
 */
package com.jd.pockettour.ui.home;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.jd.pockettour.service.DetectBeaconBinder;

/**
 * The beacon service is bound: it starts scanning.
 */
final class BeaconServiceConnection implements ServiceConnection {

	final ScenicBlockMapActivity activity;

	BeaconServiceConnection(ScenicBlockMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		activity.beaconService = ((DetectBeaconBinder) service).getService();
		activity.beaconService.startScan();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}
}
