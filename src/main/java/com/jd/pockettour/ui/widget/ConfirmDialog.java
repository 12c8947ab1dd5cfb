/*
 * Single-button notice dialog that inflates the same confirm_alert_dialog layout as AlertDialog
 * but hides the cancel button, leaving only OK. Callers set the OK action and the tip text.
 * Gravity is set in the constructor, while the dp_286_7 width and dp_195 height are applied in
 * onCreate.
 */
package com.jd.pockettour.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.jd.pockettour.R;

public final class ConfirmDialog extends Dialog {

    /**
     * Always dp_195 here, since no setter in this class changes it.
     */
    private int dialogHeight ;

    private TextView tipText;

    private TextView okButton;

    private TextView cancelButton;

    private TextView titleText;

    private View.OnClickListener cancelListener = new ConfirmCancelListener(this);

    private ViewGroup tipArea;

    public ConfirmDialog(Context context) {
        super(context, R.style.alert_dialog);
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.confirm_alert_dialog, null);

        cancelButton = (TextView) view.findViewById(R.id.cancle_btn);
        cancelButton.setOnClickListener(cancelListener);
        // GONE takes the button out of the layout entirely, so OK is the only action left on
        // screen.
        cancelButton.setVisibility(View.GONE);

        okButton = (TextView) view.findViewById(R.id.ok_btn);

        tipText = (TextView) view.findViewById(R.id.tip);

        tipArea = (ViewGroup) view.findViewById(R.id.tip_area);

        titleText = (TextView) view.findViewById(R.id.title);

        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        onWindowAttributesChanged(params);
        setContentView(view);
        dialogHeight = getContext().getResources().getDimensionPixelSize(R.dimen.dp_195);
    }
    
    /**
     * Until this is called, this class gives the OK button no click listener.
     */
    public void setOkClickListener(View.OnClickListener listener) {
        if (okButton != null) {
            okButton.setOnClickListener(listener);
        }
    }
    
    public void setTipText(String text) {
        if (tipText != null) {
            tipText.setText(text);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.width = getContext().getResources().getDimensionPixelSize(R.dimen.dp_286_7);
        wl.height = dialogHeight;
        wl.gravity = Gravity.CENTER;
        getWindow().setAttributes(wl);
    }
}
