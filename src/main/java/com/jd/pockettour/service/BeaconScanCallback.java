package com.jd.pockettour.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.jd.pockettour.entity.iBeaconClass;
import com.jd.pockettour.entity.iBeaconClass.iBeacon;

final class BeaconScanCallback implements BluetoothAdapter.LeScanCallback {
    
    final DetectBeacon detector;
    
    BeaconScanCallback(DetectBeacon detectbeacon) {
        detector = detectbeacon;
    }

    @Override
    public final void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        iBeacon beacon = iBeaconClass.fromScanData(device, rssi, scanRecord);
        iBeacon find = detector.recordBeacon(beacon);
        Intent intent = new Intent("detectbeacon");

        if (find != null&& find.proximityUuid != null) {
            intent.putExtra("uuid", find.proximityUuid);
            intent.putExtra("scenic", String.valueOf(find.minor));
            detector.sendBroadcast(intent);
        }
    }
}
