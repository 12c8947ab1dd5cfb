/* Stand-in for the Baidu Location SDK (a device; not served by any registry): written from this app's call sites only. */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
