/*
 * Binds the scenic map screen to the beacon detection service. On connection it stores the service
 * on the activity and starts scanning at once; disconnection leaves beaconDetector as it is. The
 * binder must be a DetectBeaconBinder, or the cast throws.
 */
package com.jd.pockettour.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.jd.pockettour.service.DetectBeaconBinder;

//地图页服务连接监听器
final class MapServiceConnection implements ServiceConnection {
	
	final ScenicAreaMapActivity activity;
	
	MapServiceConnection(ScenicAreaMapActivity activity){
		this.activity = activity;
	}

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder service) {
        activity.beaconDetector = ((DetectBeaconBinder) service).getService();
        activity.beaconDetector.startScan();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname) {
    }
}
