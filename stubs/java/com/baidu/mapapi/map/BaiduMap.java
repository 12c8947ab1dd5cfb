/* Stand-in for the Baidu Map SDK (a renderer; not served by any registry): written from this app's call sites only. */
package com.baidu.mapapi.map;

/** Takes the overlays and the map status that the app sets (nothing is drawn). */
public class BaiduMap {

    public Overlay addOverlay(OverlayOptions options) {
        return new Overlay();
    }

    public void setMapStatus(MapStatusUpdate update) {
    }
}
