/*
 * Builds a full-width popup that lists phone numbers as centred text rows, followed by a 取消 row.
 * setTelValue must fill it before it is shown. Each number row carries its number as its view tag,
 * and onClick uses that tag to tell numbers from the cancel row: a tagged row opens the dialer
 * with a tel: URI, and every row dismisses the popup.
 */
package com.jd.pockettour.ui.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jd.pockettour.R;

/**
 * 选择要拨打的电话：点号码拨号，点取消关闭
 */
public class SelectTelPopupWindow extends PopupWindow implements View.OnClickListener {

	private final Activity activity;
	private final LinearLayout content;

	public SelectTelPopupWindow(Activity activity) {
		super(activity);
		this.activity = activity;
		content = new LinearLayout(activity);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(activity.getResources().getColor(R.color.white));
		setContentView(content);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
	}

	/** A row for each number, then 取消. */
	public void setTelValue(String[] numbers) {
		// Clearing first lets setTelValue be called again without stacking up the rows of an
		// earlier call.
		content.removeAllViews();
		for (String number : numbers) {
			addRow(number).setTag(number);
		}
		addRow("取消");
	}

	private TextView addRow(String text) {
		TextView row = new TextView(activity);
		row.setText(text);
		row.setGravity(Gravity.CENTER);
		row.setPadding(0, 30, 0, 30);
		row.setTextColor(activity.getResources().getColor(R.color.text_dark));
		row.setOnClickListener(this);
		content.addView(row);
		return row;
	}

	@Override
	public void onClick(View v) {
		// Only number rows get a tag, so a tap on 取消 only dismisses the popup.
		if (v.getTag() != null) {
			activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + v.getTag())));
		}
		dismiss();
	}
}
