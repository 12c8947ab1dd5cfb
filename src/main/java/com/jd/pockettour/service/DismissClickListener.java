/*
 * Cancel-button handler for the update dialog: it only dismisses the dialog and leaves
 * updatePackage stored on the service.
 */
package com.jd.pockettour.service;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    
    final CheckNewVersionService service;
    
    DismissClickListener(CheckNewVersionService checknewversionservice) {
        service = checknewversionservice;
    }

    @Override
    public final void onClick(View view) {
        service.dialog.dismiss();
    }
}
