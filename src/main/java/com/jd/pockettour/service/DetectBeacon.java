/*
 * Bound service that scans for iBeacons over Bluetooth LE and keeps a list of recently seen
 * beacons. A client binds, which fetches the default adapter, reaches the service through
 * DetectBeaconBinder and calls startScan. run then starts the scan with BeaconScanCallback and
 * schedules BeaconClearTask. Each result passes through recordBeacon, which updates the list and
 * returns the strongest entry, while the timer empties the list every 10 seconds.
 */
package com.jd.pockettour.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.jd.pockettour.entity.IBeaconClass.IBeacon;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 监测Ibeacon设备
 */
@SuppressLint("NewApi")
public class DetectBeacon extends Service implements Runnable {

    public BluetoothAdapter bluetoothAdapter;
    private Handler handler = new Handler();
    private volatile Timer timer;
    // ibeacon列表
    public List<IBeacon> beacons = new ArrayList<IBeacon>();
    private IBinder binder = new DetectBeaconBinder(this);
    private BluetoothAdapter.LeScanCallback scanCallback = new BeaconScanCallback(this);

    // 服务绑定成功
    @Override
    public IBinder onBind(Intent intent) {
        // The adapter is only fetched here, so startScan and stopScan must follow a bind.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    // 将monitor到的ibeacon添加到beacons列表中,并且
    // 返回beacons列表中rssi值最大的一个
    public synchronized IBeacon recordBeacon(IBeacon beacon) {
        if (beacon == null) {
            return null;
        }

        IBeacon findBeacon = null;
        // Starting floor; the first beacon with an RSSI above -1000 replaces it.
        int mostRssi = -1000;

        // 同一设备已在列表中时用新的扫描结果替换旧的
        boolean hasExist = false;
        // Beacons match on minor value and proximity uuid, so one list entry is kept per pair.
        if (!beacons.isEmpty()) {
            for (IBeacon b : beacons) {
                if (b.minor == beacon.minor
                        && b.proximityUuid.equals(beacon.proximityUuid)) {
                    hasExist = true;
                    break;
                }
            }
        }

        if (hasExist) {
            for (IBeacon b : beacons) {
                if (beacon.minor == b.minor
                        && beacon.proximityUuid.equals(b.proximityUuid)) {
                    // The old entry is removed and the fresh one appended; the break right after
                    // stops the loop before the changed list's iterator is used again.
                    beacons.remove(b);
                    beacons.add(beacon);
                    break;
                }
            }
        } else {
            beacons.add(beacon);
        }

        // 找到rssi值最大的beacon
        for (IBeacon b : beacons) {

            // Strict greater-than keeps the earlier entry on ties, e.g. RSSIs -70, -55, -55 pick
            // the first -55.
            if (b.rssi > mostRssi) {
                mostRssi = b.rssi;
                findBeacon = b;
            }
        }

        return findBeacon;
    }

    // 开启扫描线程
    public void startScan() {
        if (!beacons.isEmpty()) {
            beacons.clear();
        }

        // run executes on a new thread, so startLeScan and the timer setup happen off the caller's
        // thread.
        new Thread(this).start();
    }

    // 停止扫描线程
    public void stopScan() {
        bluetoothAdapter.stopLeScan(this.scanCallback);
        if (timer != null) {
            timer.cancel();
        }
        beacons.clear();
    }

    @Override
    public void run() {
        bluetoothAdapter.startLeScan(scanCallback);

        // 3秒后开始,每隔10秒清空一次beacon列表
        if (timer != null) {
            // Cancels any earlier timer, so repeated startScan calls leave only one clearing
            // schedule.
            timer.cancel();
        }
        timer = new Timer();
        TimerTask task = new BeaconClearTask(this);
        timer.schedule(task, 3000, 10000);
    }
}
