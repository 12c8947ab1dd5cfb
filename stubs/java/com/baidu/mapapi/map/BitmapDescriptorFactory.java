/* Stand-in for the Baidu Map SDK (a renderer; not served by any registry): written from this app's call sites only. */
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
