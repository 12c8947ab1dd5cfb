/*
 * Shows a modal dialog with a message and one button. The constructor inflates the layout, keeps
 * the button, message and message-area views, and installs the layout as content. onCreate, which
 * the platform runs when the dialog is first shown, then sizes the window from the stored height.
 * The setters fill in text, tags and the click listener, and setHeightParams only changes the
 * window height if it runs before that first show.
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

public class SingleConfirmAlertDialog extends Dialog {

	private TextView okBtn;
	private TextView tipMsg;
	private ViewGroup tipArea;
	/**
	 * Window height in pixels, read in onCreate; it starts at the dp_110 dimension and
	 * setHeightParams can replace it.
	 */
	private int dialogHeight;

	public SingleConfirmAlertDialog(Context context) {
		super(context, R.style.alert_dialog);
		ViewGroup customTitleView = (ViewGroup) LayoutInflater.from(context)
				.inflate(R.layout.single_confirm_alert_dialog, null);
		okBtn = (TextView) customTitleView.findViewById(R.id.ok_btn);
		tipMsg = (TextView) customTitleView.findViewById(R.id.tip);
		tipArea = (ViewGroup) customTitleView.findViewById(R.id.tip_area);
		// Touches outside the window do not dismiss the dialog.
		setCanceledOnTouchOutside(false);
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.gravity = Gravity.CENTER | Gravity.CENTER_HORIZONTAL;
		onWindowAttributesChanged(layoutParams);
		setContentView(customTitleView);
		dialogHeight = getContext().getResources().getDimensionPixelSize(
				R.dimen.dp_110);
	}

	/* (non-Javadoc)
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Width is fixed to the dp_286_7 dimension and height takes whatever dialogHeight holds
		// now; later changes to dialogHeight are not reapplied to the window.
		WindowManager.LayoutParams winParam = getWindow().getAttributes();
		winParam.width = getContext().getResources().getDimensionPixelSize(
				R.dimen.dp_286_7);
		winParam.height = dialogHeight;
		winParam.gravity = Gravity.CENTER | Gravity.CENTER_HORIZONTAL;
		getWindow().setAttributes(winParam);
	}

	public void setBtnTag(int key, Object tag) {
		if (okBtn != null) {
			okBtn.setTag(key, tag);
		}
	}

	public void setBtnTag(Object tag) {
		if (okBtn != null) {
			okBtn.setTag(tag);
		}
	}

	/**
	 * 
	 * 方法功能描述: <br/>
	 * 设置按钮的显示文案
	 * 
	 * @param str
	 */
	public void setBtnText(String str) {
		// A null string leaves the current button text unchanged.
		if (str != null) {
			okBtn.setText(str);
		}
	}

	public void setHeightParams(int mODialogHeight,
			int mOTipAreaLayoutParamsHeight) {
		dialogHeight = mODialogHeight;
		// The dialog height is stored regardless, but a negative area height skips the resize, so
		// only zero or positive pixel values reach the tip area's layout params.
		if (tipArea != null && mOTipAreaLayoutParamsHeight >= 0) {
			android.view.ViewGroup.LayoutParams params = tipArea
					.getLayoutParams();
			params.height = mOTipAreaLayoutParamsHeight;
		}
	}

	public void setOkBtnListener(View.OnClickListener l) {
		if (okBtn != null) {
			okBtn.setOnClickListener(l);
		}
	}

	public void setTipMsg(String msg) {
		if (tipMsg != null) {
			tipMsg.setText(msg);
		}
	}
}
