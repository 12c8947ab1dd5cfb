/*
 * Handler task that starts the download of the UpdatePackage stored by UpdateCheckCallback,
 * reaching the service through the listener.
 */
package com.jd.pockettour.service;

final class InstallRunnable implements Runnable {
    
    final InstallClickListener listener;
    
    InstallRunnable(InstallClickListener installclicklistener) {
        listener = installclicklistener;
    }

    @Override
    public final void run() {
        listener.service.startDownload(listener.service.updatePackage);
    }
}
