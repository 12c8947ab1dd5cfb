/* Stand-in for Tencent XG push (not served by any registry): records nothing; written from this app's call sites only. */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {
    public static void registerPush(Context context) {
    }
}
