/*
 * Shows the share_guid_dialog layout as a centred dialog that stays open on outside touches, with
 * its xia_rl bottom area wired to a caller-supplied click listener. The constructor reads the
 * height from dp_225, and onCreate applies it together with the dp_290_7 width to the window. The
 * size is therefore fixed when the dialog is first created.
 */
package com.jd.pockettour.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.jd.pockettour.R;

/**
 * <dl>
 * <dt>ShareGuideDialog</dt>
 * <dd>Description:分享引导框</dd>
 * </dl>
 *
 */
public final class ShareGuideDialog extends Dialog{

    public ShareGuideDialog(Context context) {
        super(context, R.style.alert_dialog);

        ViewGroup contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.share_guid_dialog, null);
        bottomLayout = (RelativeLayout)contentView.findViewById(R.id.xia_rl);
        this.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        // Passes the centred gravity to the window at once; onCreate sets it again along with the
        // final size.
        onWindowAttributesChanged(lp);
        this.setContentView(contentView);
        // Kept in a field because the window size is only applied later, in onCreate.
        dialogHeight = getContext().getResources().getDimensionPixelSize( R.dimen.dp_225);
    }

    public final void setBottomClickListener(View.OnClickListener l){
        // If the layout has no xia_rl, the listener is silently not set.
        if (bottomLayout != null) {
            bottomLayout.setOnClickListener(l);
        }
    }

    private int dialogHeight;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = getContext().getResources().getDimensionPixelSize( R.dimen.dp_290_7);
        lp.height = dialogHeight;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }

    private View.OnClickListener cancelListener = new ShareGuideCancelListener(this);

    private RelativeLayout bottomLayout;
}
