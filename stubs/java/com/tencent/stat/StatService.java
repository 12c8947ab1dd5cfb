/* Stand-in for Tencent MTA analytics (not served by any registry): records nothing; written from this app's call sites only. */
package com.tencent.stat;

import android.content.Context;

public class StatService {
    public static void trackCustomEvent(Context context, String event, String... args) {
    }
}
