/*
 * Click listener for one ListDialog row. It opens the phone dialer with that row's number filled
 * in, then dismisses the dialog.
 */
package com.jd.pockettour.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class DialClickListener implements View.OnClickListener {

    final ListDialog dialog;

    private final String phoneNumber;

    private final Context context;

    DialClickListener(ListDialog listDialog, String number, Context cxt) {
        this.dialog = listDialog;
        phoneNumber = number;
        context = cxt;
    }

    @Override
    public final void onClick(View v) {
        // ACTION_DIAL only shows the number in the dialer; the user still places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        context.startActivity(intent);
        dialog.dismiss();
    }
}
