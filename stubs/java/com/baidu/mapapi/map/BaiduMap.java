/* Stand-in for the Baidu Map SDK (a renderer; not served by any registry): written from this app's call sites only. */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

/** Keeps the overlays and the map status that the app sets. */
public class BaiduMap {
    final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
    MapStatus mapStatus;

    public Overlay addOverlay(OverlayOptions options) {
        overlays.add(options);
        return new Overlay();
    }

    public void setMapStatus(MapStatusUpdate update) {
        mapStatus = update.status;
    }
}
