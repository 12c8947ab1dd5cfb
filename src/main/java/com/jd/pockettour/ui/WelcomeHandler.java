/*
 * A message with what 0 calls WelcomeActivity.openNextPage; every other code is ignored, so only a
 * 0 message moves on from the welcome page.
 */
package com.jd.pockettour.ui;

import android.os.Handler;
import android.os.Message;

final class WelcomeHandler extends Handler {

    final WelcomeActivity activity;

    WelcomeHandler(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                WelcomeActivity.openNextPage(activity);
                break;
            default:
                break;
        }
    }
}
