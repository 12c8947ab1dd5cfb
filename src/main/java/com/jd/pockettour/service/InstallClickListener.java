/*
 * OK-button handler for the update dialog: it dismisses the dialog, then posts InstallRunnable to
 * the service's handler so the download starts on a later turn of that looper.
 */
package com.jd.pockettour.service;

import android.view.View;

final class InstallClickListener implements View.OnClickListener {
    
    final CheckNewVersionService service;
    
    InstallClickListener(CheckNewVersionService checknewversionservice) {
        service = checknewversionservice;
    }

    @Override
    public final void onClick(View view) {
        service.dialog.dismiss();
        service.handler.post(new InstallRunnable(this));
    }
}
