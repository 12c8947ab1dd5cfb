/*
 * Click listener tied to one AlertDialog. A click cancels that dialog, which also fires any cancel
 * listener set on it.
 */
package com.jd.pockettour.ui.widget;

import android.view.View;

final class AlertCancelListener implements android.view.View.OnClickListener {

    final AlertDialog dialog;

    AlertCancelListener(AlertDialog alertDialog) {
        this.dialog = alertDialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.cancel();
    }
}
