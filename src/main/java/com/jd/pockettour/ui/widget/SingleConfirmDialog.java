/*
 * Shows the single_confirm_alert_dialog layout as a centred dialog with a tip text and one OK
 * button, and touches outside it do not close it. Views are looked up in the constructor, so the
 * setters work before or after show. The height comes from dp_110 in the constructor and the width
 * from dp_286_7 in onCreate. Both are applied to the window when the dialog is first created.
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
import android.widget.TextView;

import com.jd.pockettour.R;

/**
 * <dl>
 * <dt>SingleConfirmDialog</dt>
 * <dd>Description:提示框</dd>
 * </dl>
 *
 */
public final class SingleConfirmDialog extends Dialog {

    public SingleConfirmDialog(Context context) {
        super(context, R.style.alert_dialog);

        ViewGroup contentView =
                (ViewGroup) LayoutInflater.from(context).inflate(R.layout.single_confirm_alert_dialog, null);
        okButton = (TextView)contentView.findViewById(R.id.ok_btn);
        tipText = (TextView)contentView.findViewById(R.id.tip);
        tipArea = (ViewGroup)contentView.findViewById(R.id.tip_area);
        this.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        // Passes the centred gravity to the window at once; onCreate sets it again along with the
        // final size.
        onWindowAttributesChanged(lp);
        this.setContentView(contentView);
        // Kept in a field because the window size is only applied in onCreate.
        dialogHeight = getContext().getResources().getDimensionPixelSize( R.dimen.dp_110);
    }

    /**
     * Does nothing if the layout has no ok_btn; the button has no other click handling here, so
     * the listener decides whether to dismiss.
     */
    public final void setOkClickListener(View.OnClickListener l){
        if (okButton != null) {
            okButton.setOnClickListener(l);
        }
    }

    /**
     * Skipped when the layout has no tip view.
     */
    public final void setTipText(String text){
        if (tipText != null) {
            tipText.setText(text);
        }
    }

    private int dialogHeight;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = getContext().getResources().getDimensionPixelSize( R.dimen.dp_286_7);
        lp.height = dialogHeight;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }

    private TextView okButton;
    private TextView tipText;
    private ViewGroup tipArea;
}
