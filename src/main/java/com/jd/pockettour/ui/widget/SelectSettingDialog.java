/*
 * Dialog built in code with the alert_dialog style: a white vertical panel holding an info text, a
 * "去设置" button and a "取消" button. The caller sets the text with setInfoString and the settings
 * action with setSettingListener. The cancel button's dismiss action is fixed here. Until a
 * settings listener is set, tapping "去设置" does nothing.
 */
package com.jd.pockettour.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.pockettour.R;

/**
 * 提示打开系统设置的对话框：说明文字，去设置 / 取消
 */
public class SelectSettingDialog extends Dialog {

	private final TextView info;
	private final TextView setting;

	public SelectSettingDialog(Context context) {
		super(context, R.style.alert_dialog);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(context.getResources().getColor(R.color.white));
		content.setPadding(30, 30, 30, 30);
		info = new TextView(context);
		info.setTextColor(context.getResources().getColor(R.color.text_dark));
		content.addView(info);
		setting = button(content, "去设置");
		button(content, "取消").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(content);
	}

	/**
	 * Buttons are added below the existing views in call order, so "去设置" sits above "取消"; each has
	 * 24 px of top padding only.
	 */
	private static TextView button(LinearLayout content, String text) {
		TextView button = new TextView(content.getContext());
		button.setText(text);
		button.setGravity(Gravity.CENTER);
		button.setPadding(0, 24, 0, 0);
		button.setTextColor(content.getResources().getColor(R.color.theme_blue));
		content.addView(button);
		return button;
	}

	public void setInfoString(String text) {
		info.setText(text);
	}

	public void setSettingListener(View.OnClickListener listener) {
		// The listener decides whether the dialog closes; nothing here dismisses it for this
		// button.
		setting.setOnClickListener(listener);
	}
}
