/*
 * Timer task scheduled by DetectBeacon.run that empties the detector's beacon list, so beacons no
 * longer seen drop out before the next strongest-signal pick.
 */
package com.jd.pockettour.service;

import java.util.TimerTask;

final class BeaconClearTask extends TimerTask {
    
    final DetectBeacon detector;
    
    BeaconClearTask(DetectBeacon detectbeacon) {
        detector = detectbeacon;
    }
    @Override
    public final void run() {
        if (detector.beacons == null)
            cancel();
        // Locks the detector, the same monitor recordBeacon holds, so a clear never runs in the
        // middle of an update.
        synchronized (detector) {
            detector.beacons.clear();
        }
    }
}
