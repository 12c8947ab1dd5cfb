/*
 * A title bar that inflates its layout into itself and makes its left area act as the back key of
 * the hosting Activity. Screens adjust it through setters: visibility of both left areas, a
 * handler for the second left area, a right icon with its handler, and the title text.
 */
package com.jd.pockettour.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.pockettour.R;

public class Topbar extends LinearLayout{
	private TextView title_tV;
	private ImageView right_top_btn;     //右上角的按钮
	private View left_top_btn_area;
	private View right_top_btn_area;

	private View left_second_btn_area;
	
	public Topbar(Context context) {
		super(context);
		init();
	}

	public Topbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * 方法功能描述: <br/>
	 * 初始化
	 */
	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.layout_topbar, this);
		left_top_btn_area = findViewById(R.id.left_top_btn_area);
		right_top_btn_area = findViewById(R.id.right_top_btn_area);
		left_second_btn_area = findViewById(R.id.left_second_btn_area);
		title_tV = (TextView) findViewById(R.id.title_tv);
		right_top_btn = (ImageView) findViewById(R.id.right_top_btn);
		// The context is cast to Activity, so a Topbar created with any other context throws
		// ClassCastException when this area is tapped.
		left_top_btn_area.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((Activity) getContext()).onBackPressed();
			}
		});
	}

	public void setLeftBtnVisiable(int visibility) {
		left_top_btn_area.setVisibility(visibility);
	}

	public void setLeftSecondBtnClick(OnClickListener l) {
		left_second_btn_area.setOnClickListener(l);
	}

	public void setLeftSecondBtnVisiable(int visibility) {
		left_second_btn_area.setVisibility(visibility);
	}

	
	/**
	 * 方法功能描述: <br/>
	 * 设置右上角的按钮
	 * 
	 * @param resId
	 * @param l
	 */
	public void setRightBtn(int resId, OnClickListener l) {
		// This call makes the icon visible, and the listener goes on the surrounding area so taps
		// anywhere in it respond.
		right_top_btn.setImageResource(resId);
		right_top_btn.setVisibility(View.VISIBLE);
		right_top_btn_area.setOnClickListener(l);
	}
	
	
	public void setTitle(String title) {
		// Null or empty titles are ignored and the previous text stays, so this cannot clear the
		// title.
		if (!TextUtils.isEmpty(title)) {
			title_tV.setText(title);
		}
	}


}
