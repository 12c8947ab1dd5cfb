/*
 * Bottom share popup. The constructor inflates hbsharepic_dialog and routes clicks on its two
 * share rows to one caller listener. It then sets the window to full width, content height,
 * focusable, animated and translucent. A PopupTouchListener on the content view closes the popup
 * when a touch is released above the panel.
 */
package com.jd.pockettour.ui.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.jd.pockettour.R;

/**
 * 在底部实现分享PopupWindow类
 */
public final class SharePopupWindow2 extends PopupWindow {

    private RelativeLayout friendLayout;

    private RelativeLayout momentsLayout;

    /**
     * Package-private so PopupTouchListener can find the panel inside it.
     */
    View contentView;

    public SharePopupWindow2(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.hbsharepic_dialog, null);

        friendLayout = (RelativeLayout) contentView.findViewById(R.id.haoyou_rl);
        momentsLayout = (RelativeLayout) contentView.findViewById(R.id.pengyou_rl);

        // Both rows share one listener; the clicked view is passed to it, so its id tells which
        // row was tapped.
        friendLayout.setOnClickListener(itemsOnClick);
        momentsLayout.setOnClickListener(itemsOnClick);
        // 设置弹出窗体的View
        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);

        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);

        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);

        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        // contentView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        contentView.setOnTouchListener(new PopupTouchListener(this));

    }
}
