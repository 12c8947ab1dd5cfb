/*
 * Binder returned by DetectBeacon.onBind; clients in the same process call getService to reach the
 * scanning service directly.
 */
package com.jd.pockettour.service;

import android.os.Binder;

public final class DetectBeaconBinder extends Binder {
    
    final DetectBeacon service;
    
    public DetectBeaconBinder(DetectBeacon detectbeacon) {
        super();
        service = detectbeacon;
    }

    public final DetectBeacon getService() {
        return service;
    }
}
