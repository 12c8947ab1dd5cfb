/*
 * A full-width popup holding two share rows that both report clicks to the single listener the
 * caller passes in, so the caller tells them apart by view. It slides in with the AnimBottom style
 * over a translucent background and takes focus. A touch released above the hb_pop_layout panel
 * dismisses it.
 */
package com.jd.pockettour.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.jd.pockettour.R;

//自定义 分享popwindow
public class HBSharaPicPopupWindow extends PopupWindow  {
	View mMenuView;
	private RelativeLayout pengyouRl ;//朋友圈
	private RelativeLayout haoyouRl ;//微信好友

	public HBSharaPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.hbsharepic_dialog, null);
		haoyouRl = (RelativeLayout) mMenuView .findViewById(R.id.haoyou_rl);
		pengyouRl = (RelativeLayout) mMenuView .findViewById(R.id.pengyou_rl);

		// 设置按钮监听
		haoyouRl.setOnClickListener(itemsOnClick);
		pengyouRl.setOnClickListener(itemsOnClick);


		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Both values are in mMenuView coordinates: getTop gives the panel's top edge
				// inside mMenuView and getY gives the touch position there, so y < height means
				// the finger lifted above the panel.
				int height = mMenuView.findViewById(R.id.hb_pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Every touch on the root view is consumed, whatever its action.
				return true;
			}
		});

	}


}
