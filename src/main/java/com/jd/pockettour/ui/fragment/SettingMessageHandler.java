/*
 * Runs SettingFragment's UI updates on the handler's thread. Message 1 shows the update-check
 * loading view, 2 hides it, and 3 redraws notification 10086 with a 0–100 bar set to
 * fragment.progress; other codes are ignored.
 */
package com.jd.pockettour.ui.fragment;

import android.os.Handler;
import android.os.Message;

final class SettingMessageHandler extends Handler {
    final SettingFragment fragment;

    SettingMessageHandler(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 1){
            fragment.showLoading("检查更新");
        }else if (msg.what == 2){
            fragment.dismissLoading();
        }else if(msg.what==3){
            fragment.notificationBuilder.setProgress(100, fragment.progress, false);
            fragment.notificationManager.notify(10086,	fragment.notificationBuilder.build());
        }

    }
}
