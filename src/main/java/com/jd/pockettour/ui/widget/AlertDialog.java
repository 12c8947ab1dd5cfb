/*
 * Two-button confirmation dialog built from the confirm_alert_dialog layout. The constructor
 * inflates the layout, keeps the title, tip text, tip area and OK/cancel buttons, wires cancel to
 * close the dialog, and centres the window. Callers then set texts, tags, listeners and sizes
 * through the setters. Width and the stored height reach the window only in onCreate, which runs
 * when the dialog is first shown, so any height change must come before that.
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

public final class AlertDialog extends Dialog {

    /**
     * Window height in pixels that onCreate applies. It starts at dp_195 and setTipAreaHeight
     * replaces it.
     */
    private int dialogHeight ;

    private TextView tipText;

    private TextView okButton;

    private TextView cancelButton;

    private TextView titleText;

    private View.OnClickListener cancelListener = new AlertCancelListener(this);

    private ViewGroup tipArea;

    public AlertDialog(Context context) {
        super(context, R.style.alert_dialog);
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.confirm_alert_dialog, null);

        cancelButton = (TextView) view.findViewById(R.id.cancle_btn);
        // Cancel closes the dialog by default until setCancelClickListener replaces this listener.
        cancelButton.setOnClickListener(cancelListener);

        okButton = (TextView) view.findViewById(R.id.ok_btn);

        tipText = (TextView) view.findViewById(R.id.tip);

        tipArea = (ViewGroup) view.findViewById(R.id.tip_area);

        titleText = (TextView) view.findViewById(R.id.title);

        // Touches outside the window leave the dialog open.
        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        // Pushes the centred gravity to the window before the content is set.
        onWindowAttributesChanged(params);
        setContentView(view);
        dialogHeight = getContext().getResources().getDimensionPixelSize(R.dimen.dp_195);
    }

    /**
     * The height is only stored here, so it affects the window only if called before the dialog is
     * first created. A negative tipHeight leaves the tip area alone; 0 or more is written into the
     * tip area's existing layout params.
     */
    public void setTipAreaHeight(int height,int tipHeight) {
        dialogHeight = height;
        if (tipArea != null && tipHeight >= 0) {
            ViewGroup.LayoutParams lp = tipArea.getLayoutParams();
            lp.height = tipHeight;
        }
    }

    /**
     * Keyed tag on the OK button, so its listener can read caller data back from the clicked view.
     */
    public void setOkTag(int key, Object value) {
        if (okButton != null) {
            okButton.setTag(key, value);
        }
    }

    public void setOkClickListener(View.OnClickListener listener) {
        if (okButton != null) {
            okButton.setOnClickListener(listener);
        }
    }

    public void setOkTag(Object obj) {
        if (okButton != null) {
            okButton.setTag(obj);
        }
    }

    public void setTipText(String text) {
        if (tipText != null) {
            tipText.setText(text);
        }
    }

    /**
     * Replaces the default cancel behaviour. Cancel then no longer closes the dialog unless the
     * new listener does so itself.
     */
    public void setCancelClickListener(View.OnClickListener listener) {
        if (cancelButton != null) {
            cancelButton.setOnClickListener(listener);
        }
    }

    /**
     * Null text is ignored, keeping the label from the layout; the same holds for the title and
     * cancel setters.
     */
    public void setOkText(String text) {
        if (text != null) {
            okButton.setText(text);
        }
    }
    
    public void setTitleText(String title) {
        if (title != null) {
            titleText.setText(title);
        }
    }

    public void setCancelText(String text) {
        if (text != null) {
            cancelButton.setText(text);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        // Width is fixed at dp_286_7; the height is whatever dialogHeight holds at creation.
        wl.width = getContext().getResources().getDimensionPixelSize(R.dimen.dp_286_7);
        wl.height = dialogHeight;
        wl.gravity = Gravity.CENTER;
        getWindow().setAttributes(wl);
    }
}
