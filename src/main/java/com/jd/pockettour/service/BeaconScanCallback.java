/*
 * Bluetooth LE scan callback that parses each advertisement into an IBeacon, records it in
 * DetectBeacon and broadcasts the strongest beacon the detector holds.
 */
package com.jd.pockettour.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.jd.pockettour.entity.IBeaconClass;
import com.jd.pockettour.entity.IBeaconClass.IBeacon;

final class BeaconScanCallback implements BluetoothAdapter.LeScanCallback {
    
    final DetectBeacon detector;
    
    BeaconScanCallback(DetectBeacon detectbeacon) {
        detector = detectbeacon;
    }

    @Override
    public final void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        IBeacon beacon = IBeaconClass.fromScanData(device, rssi, scanRecord);
        // The result is the strongest beacon recorded so far, not necessarily the one just
        // scanned.
        IBeacon find = detector.recordBeacon(beacon);
        Intent intent = new Intent("detectbeacon");

        if (find != null&& find.proximityUuid != null) {
            // The detectbeacon broadcast carries the uuid and, under the key scenic, the minor
            // value as text, e.g. minor 3 is sent as "3".
            intent.putExtra("uuid", find.proximityUuid);
            intent.putExtra("scenic", String.valueOf(find.minor));
            detector.sendBroadcast(intent);
        }
    }
}
