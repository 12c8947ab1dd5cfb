/*
 * Builds a full-width popup from the sharepic_dialog layout, with three share rows that all report
 * to one caller-supplied listener. It slides in with the AnimBottom style over a half-transparent
 * black background. contentView stays package-visible so SharePopupTouchListener can find
 * pop_layout and dismiss the popup when a touch is released above it.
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
 *Title: SharePopupWindow Description: 一个带有分享按钮的弹出框
 *
 */

public final class SharePopupWindow extends PopupWindow {
    private RelativeLayout friendLayout;
    private RelativeLayout circleLayout;
    private RelativeLayout weiboLayout;

    View contentView;

    public SharePopupWindow(Activity context, View.OnClickListener listener){
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.sharepic_dialog, null);

        friendLayout = (RelativeLayout) contentView.findViewById(R.id.haoyou_rl);
        circleLayout = (RelativeLayout) contentView.findViewById(R.id.pengyou_rl);
        weiboLayout = (RelativeLayout) contentView.findViewById(R.id.xinlang_rl);
        // haoyou_rl, pengyou_rl and xinlang_rl share one listener, so the caller must tell them
        // apart by view id.
        friendLayout.setOnClickListener(listener);
        circleLayout.setOnClickListener(listener);
        weiboLayout.setOnClickListener(listener);

        this.setContentView(contentView);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // Without this listener, touches on the empty part of contentView above the panel would
        // not close the popup.
        contentView.setOnTouchListener(new SharePopupTouchListener(this));
    }
}
