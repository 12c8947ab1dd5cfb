/*
 * Action menu dialog built from opt_alert_dialog, with a pause-or-continue button, a delete button
 * and a cancel view. The constructor wires cancel to close the dialog and centres the window.
 * Callers then supply both button listeners, one shared tag and the pause button's label. onCreate
 * fixes the width at dp_286_7 and leaves the window height as it is.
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

public final class OptionDialog extends Dialog {

    private TextView deleteButton;

    private TextView pauseOrContinueButton;

    private View cancelView;

    private View.OnClickListener cancelListener = new OptionCancelListener(this);

    private View firstLine;

    public OptionDialog(Context context) {
        super(context, R.style.alert_dialog);
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.opt_alert_dialog, null);

        cancelView = view.findViewById(R.id.cancle);
        // The cancel view closes the dialog through OptionCancelListener, and no setter here
        // replaces it.
        cancelView.setOnClickListener(cancelListener);

        firstLine = view.findViewById(R.id.first_line);

        pauseOrContinueButton = (TextView) view.findViewById(R.id.pause_or_continue);

        deleteButton = (TextView) view.findViewById(R.id.delete);

        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        onWindowAttributesChanged(params);
        setContentView(view);
    }
    
    /**
     * Each listener goes to its own button; passing one listener for both works because the
     * clicked view is handed to it.
     */
    public void setButtonListeners(View.OnClickListener continueListener, View.OnClickListener deleteListener) {
        if (pauseOrContinueButton != null) {
            pauseOrContinueButton.setOnClickListener(continueListener);
        }
        if (deleteButton != null) {
            deleteButton.setOnClickListener(deleteListener);
        }
    }
    
    /**
     * Both buttons get the same tag, so either listener reads the same caller data from the
     * clicked view.
     */
    public void setButtonTag(Object obj) {
        if (pauseOrContinueButton != null) {
            pauseOrContinueButton.setTag(obj);
        }
        if (deleteButton != null) {
            deleteButton.setTag(obj);
        }
    }
    
    /**
     * Changes only the label; the listener set by setButtonListeners stays in place.
     */
    public void setPauseText(String text) {
        if (pauseOrContinueButton != null) {
            pauseOrContinueButton.setText(text);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.width = getContext().getResources().getDimensionPixelSize(R.dimen.dp_286_7);
        wl.gravity = Gravity.CENTER;
        getWindow().setAttributes(wl);
    }

}
