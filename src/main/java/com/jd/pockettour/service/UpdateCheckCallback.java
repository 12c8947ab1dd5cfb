/*
 * Receives the version-compare reply: on success it saves the UpdatePackage on the service and
 * shows the upgrade prompt, while errors and completion are ignored.
 */
package com.jd.pockettour.service;

import com.jd.pockettour.R;
import com.jd.pockettour.callback.BaseCallback;
import com.jd.pockettour.entity.UpdatePackage;
import com.jd.pockettour.ui.widget.AlertDialog;

final class UpdateCheckCallback extends BaseCallback {

    final CheckNewVersionService service;
    
    UpdateCheckCallback(CheckNewVersionService checknewversionservice) {
        super();
        service = checknewversionservice;
    }

    @Override
    public final void onError(String message) {
        
    }

    @Override
    public final void onFinish() {
        
    }

    @Override
    public final void onSuccess(Object result, String response) {
        UpdatePackage updatePackage = (UpdatePackage) result;
        service.updatePackage = updatePackage;
        // The dialog is built once and then reused; later successes only replace updatePackage,
        // which InstallRunnable reads when OK is tapped, before showing the dialog again.
        if (service.dialog == null) {
            service.dialog = new AlertDialog(service);
            service.dialog.setTipText("现在升级?");
            service.dialog.setCancelText("以后再说");
            service.dialog.setOkText("确认升级");
            service.dialog.setTitleText("升级提示");
            service.dialog.setCancelClickListener(new DismissClickListener(service));
            service.dialog.setOkClickListener(new InstallClickListener(service));
            // The tip area size comes from dimension resources converted to pixels.
            service.dialog.setTipAreaHeight(
                    service.getResources().getDimensionPixelSize(R.dimen.dp_150), 
                    service.getResources().getDimensionPixelSize(R.dimen.dp_53_3));
        }
        service.dialog.show();
    }
}
