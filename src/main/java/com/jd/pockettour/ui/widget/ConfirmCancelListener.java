/*
 * Click listener tied to one ConfirmDialog. A click cancels that dialog, firing any cancel
 * listener set on it.
 */
package com.jd.pockettour.ui.widget;

import android.view.View;

final class ConfirmCancelListener implements android.view.View.OnClickListener {

    final ConfirmDialog dialog;

    ConfirmCancelListener(ConfirmDialog confirmDialog) {
        this.dialog = confirmDialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.cancel();
    }
}
