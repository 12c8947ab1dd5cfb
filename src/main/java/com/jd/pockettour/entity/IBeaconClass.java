/*
 * Parses a Bluetooth LE advertisement into an IBeacon record holding uuid, major, minor, tx power,
 * rssi and device details. fromScanData tries a few start offsets for a marker, then reads fields
 * at fixed offsets from the first match. Two other byte patterns yield a record with default
 * values, and anything else yields null. bytesToHexString turns the 16 uuid bytes into lowercase
 * hex for formatting.
 */
package com.jd.pockettour.entity;

import android.bluetooth.BluetoothDevice;

public class IBeaconClass {

    public static class IBeacon {
        public String proximityUuid;
        public int major;   // 0 ~ 65535
        public int minor;   // 0 ~ 65535
        public int txPower; // -128 ~ 127
        public String bluetoothAddress;
        public String name;
        public int rssi;
    }

    private static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }

        for (int i = 0; i < src.length; i++) {
            // Masking with 0xFF makes negative bytes positive, e.g. byte -1 becomes 255 and prints
            // as "ff"; single digits get a leading zero so each byte is two characters.
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    // parse scan record
    public static IBeacon fromScanData(BluetoothDevice device, int rssi, byte[] scanData) {
        IBeacon iBeacon = null;
        if (scanData == null) {
            return null;
        }
        int startByte = 2;
        boolean patternFound = false;
        // Only offsets 2 through 5 are tried, and each needs four readable bytes.
        while (startByte <= 5 && startByte + 3 < scanData.length) {
            // A match here leaves startByte pointing at the frame, whose fields are then read at
            // fixed offsets after the loop.
            if (((int) scanData[startByte + 2] & 0xff) == 0x02 && ((int) scanData[startByte + 3] & 0xff) == 0x15) {
                // Identifies an iBeacon
                patternFound = true;
                break;
            } else if (((int) scanData[startByte] & 0xff) == 0x2d && ((int) scanData[startByte + 1] & 0xff) == 0x24
                    && ((int) scanData[startByte + 2] & 0xff) == 0xbf && ((int) scanData[startByte + 3] & 0xff) == 0x16) {
                // beacon-like pattern, returned with default values
                iBeacon = new IBeacon();
                iBeacon.major = 0;
                iBeacon.minor = 0;
                iBeacon.proximityUuid = "00000000-0000-0000-0000-000000000000";
                iBeacon.txPower = -55;
                return iBeacon;
            } else if (((int) scanData[startByte] & 0xff) == 0xad && ((int) scanData[startByte + 1] & 0xff) == 0x77
                    && ((int) scanData[startByte + 2] & 0xff) == 0x00 && ((int) scanData[startByte + 3] & 0xff) == 0xc6) {
                // beacon-like pattern, returned with default values
                iBeacon = new IBeacon();
                iBeacon.major = 0;
                iBeacon.minor = 0;
                iBeacon.proximityUuid = "00000000-0000-0000-0000-000000000000";
                iBeacon.txPower = -55;
                return iBeacon;
            }
            startByte++;
        }

        // The last field read is at startByte + 24, so the array must be longer than that; a match
        // too near the end returns null.
        if (patternFound == false || startByte + 24 >= scanData.length) {
            // This is not an iBeacon
            iBeacon = null;
        } else {
            iBeacon = new IBeacon();
            // Major and minor are big-endian unsigned 16-bit values, e.g. bytes 0x01 0x02 give
            // 1*256+2 = 258.
            iBeacon.major = (scanData[startByte + 20] & 0xff) * 0x100 + (scanData[startByte + 21] & 0xff);
            iBeacon.minor = (scanData[startByte + 22] & 0xff) * 0x100 + (scanData[startByte + 23] & 0xff);
            // Left as a signed byte, so 0xC5 reads as -59.
            iBeacon.txPower = (int) scanData[startByte + 24]; // this one is signed
            iBeacon.rssi = rssi;
            byte[] proximityUuidBytes = new byte[16];
            System.arraycopy(scanData, startByte + 4, proximityUuidBytes, 0, 16);
            String hexString = bytesToHexString(proximityUuidBytes);
            StringBuilder sb = new StringBuilder();
            // Splits the 32 hex digits 8-4-4-4-12 into the usual uuid form.
            sb.append(hexString.substring(0, 8));
            sb.append("-");
            sb.append(hexString.substring(8, 12));
            sb.append("-");
            sb.append(hexString.substring(12, 16));
            sb.append("-");
            sb.append(hexString.substring(16, 20));
            sb.append("-");
            sb.append(hexString.substring(20, 32));
            iBeacon.proximityUuid = sb.toString();
            if (device != null) {
                iBeacon.bluetoothAddress = device.getAddress();
                iBeacon.name = device.getName();
            }
        }
        return iBeacon;
    }
}
