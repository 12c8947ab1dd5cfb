/*
 * Click listener tied to one OptionDialog. A click cancels that dialog, firing any cancel listener
 * set on it.
 */
package com.jd.pockettour.ui.widget;

import android.view.View;

final class OptionCancelListener implements android.view.View.OnClickListener {

    final OptionDialog dialog;

    OptionCancelListener(OptionDialog optionDialog) {
        this.dialog = optionDialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.cancel();
    }
}
