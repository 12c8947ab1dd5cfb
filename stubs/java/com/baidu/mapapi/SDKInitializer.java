/* Stand-in for the Baidu Map SDK (a renderer; not served by any registry): written from this app's call sites only. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
