/*
 * Handler that refreshes the update notification: message 3, sent by DownloadCallback.onProgress,
 * redraws the progress bar from service.progress under id 10086.
 */
package com.jd.pockettour.service;

import android.os.Handler;
import android.os.Message;

final class ProgressHandler extends Handler {
    final CheckNewVersionService service;

    ProgressHandler(CheckNewVersionService checknewversionservice) {
        super();
        service = checknewversionservice;
    }

    @Override
    public final void handleMessage(Message message) {
        // Any other message code is ignored.
        switch (message.what) {
            
            case 3:
                service.notificationBuilder
                        .setProgress(100, service.progress, false);
                service.notificationManager.notify(10086,
                        service.notificationBuilder.build());
                break;
        }
    }
}
