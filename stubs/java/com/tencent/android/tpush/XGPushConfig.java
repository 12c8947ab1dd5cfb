/* Stand-in for Tencent XG push (not served by any registry): records nothing; written from this app's call sites only. */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    public static void enableDebug(Context context, boolean debug) {
    }
}
