package com.jd.pockettour.ui;

import android.os.Handler;
import android.os.Message;

/**
 * A message with what 0 opens the main page. All other codes are ignored.
 */
final class ConfigPageHandler extends Handler {

    final ConfigPageActivity activity;

    ConfigPageHandler(ConfigPageActivity activity) {
        this.activity= activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                ConfigPageActivity.openMainPage(activity);
                break;
            default:
                break;
        }
    }
}
