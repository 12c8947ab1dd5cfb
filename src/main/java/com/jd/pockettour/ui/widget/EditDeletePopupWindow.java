/*
 * Builds a full-width popup from the alert_dialog layout whose edit row and delete row both report
 * to one caller-supplied click listener. It slides in with the AnimBottom style over a
 * half-transparent black background. Touches on contentView go to EditPopupTouchListener, which
 * reads this package-visible field to find pop_layout and dismiss the popup.
 */
package com.jd.pockettour.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.jd.pockettour.R;

/**
 *编辑和删除的弹出框
 *
 */

public final class EditDeletePopupWindow extends PopupWindow {

    private RelativeLayout editLayout;

    private RelativeLayout deleteLayout;

    View contentView;

    public EditDeletePopupWindow(Activity context, View.OnClickListener listener){
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.alert_dialog, null);
        editLayout = (RelativeLayout) contentView.findViewById(R.id.edit_rl);
        deleteLayout = (RelativeLayout) contentView.findViewById(R.id.del_rl);
        // Both rows share one listener, so the caller must tell them apart by view id, edit_rl or
        // del_rl.
        editLayout.setOnClickListener(listener);
        deleteLayout.setOnClickListener(listener);

        this.setContentView(contentView);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // Without this listener, touches on the empty part of contentView above the panel would
        // not close the popup.
        contentView.setOnTouchListener(new EditPopupTouchListener(this));
    }
}
