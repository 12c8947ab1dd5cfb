/*
 * A personal-center row that inflates item_personal_view into itself and keeps its icon, arrow,
 * title and description views. The setters fill these views, and setInfo sets icon, title and
 * description in one call.
 */
package com.jd.pockettour.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.pockettour.R;

/**
 * 自定义个人中心的条目
 * 
 * 
 */
public class PersonalCenterView extends LinearLayout {
	private ImageView mArrow;
	private ImageView mIcon;
	private TextView mTitle;
	private TextView mDesc;

	/**
	 * Only the XML constructor exists, so this row is created from a layout.
	 */
	public PersonalCenterView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	private void init() {
		// Passing this as root attaches the inflated views as children, which findViewById below
		// depends on.
		LayoutInflater.from(getContext()).inflate(R.layout.item_personal_view, this);
		mIcon = (ImageView) findViewById(R.id.icon);
		mArrow = (ImageView) findViewById(R.id.arrow);
		mTitle = (TextView) findViewById(R.id.title);
		mDesc = (TextView) findViewById(R.id.desc);
	}

	public void setArrowShown(int visibility) {
		// GONE or any other value is ignored, so this method cannot remove the arrow's space.
		if (visibility == View.VISIBLE || visibility == View.INVISIBLE) {
			mArrow.setVisibility(visibility);
		}
	}

	public void setDesc(String desc) {
		// A null or empty desc leaves the previous text and visibility as they were, so setDesc
		// never hides the description.
		if (!TextUtils.isEmpty(desc)) {
			mDesc.setText(desc);
			mDesc.setVisibility(View.VISIBLE);
		}
	}

	public void setIcon(int resId) {
		mIcon.setImageResource(resId);
	}

	/**
	 * 一次性设置所有信息
	 * 
	 * @param icon
	 * @param title
	 * @param desc
	 */
	public void setInfo(int icon, String title, String desc) {
		setIcon(icon);
		setTitle(title);
		setDesc(desc);
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}
}
