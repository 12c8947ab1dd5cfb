/*
 * A centered two-button confirm dialog built from confirm_alert_dialog. The cancel button shows
 * and cancels by default, while the OK button acts only once setOkBtnListener supplies a listener.
 * Callers fill in the title, tip, labels and tags through the setters before showing it.
 * dialogHeight starts at dp_195 and is applied with a fixed dp_286_7 width in onCreate on first
 * show, so a height passed to setHeightParams after that does not reach the window. Touches
 * outside the dialog do not cancel it.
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

public class MyCommonConfirmAlertDialog extends Dialog {

	private TextView okBtn;
	private TextView cancleButton;
	/**
	 * The default action of the cancel button. setCancelBtnListener replaces it, and after that
	 * the button cancels only if the new listener does so itself.
	 */
	private View.OnClickListener defaultListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			MyCommonConfirmAlertDialog.this.cancel();
		}
	};
	private ViewGroup tipArea;
	private TextView tipMsg;
	private TextView titleMsg;
	private int dialogHeight;

	public MyCommonConfirmAlertDialog(Context context) {
		super(context, R.style.alert_dialog);

		ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.confirm_alert_dialog, null);
		cancleButton = (TextView) viewGroup.findViewById(R.id.cancle_btn);
		cancleButton.setOnClickListener(defaultListener);
		okBtn = (TextView) viewGroup.findViewById(R.id.ok_btn);
		tipMsg = (TextView) viewGroup.findViewById(R.id.tip);
		tipArea = (ViewGroup) viewGroup.findViewById(R.id.tip_area);
		titleMsg = (TextView) viewGroup.findViewById(R.id.title);
		setCanceledOnTouchOutside(false);

		WindowManager.LayoutParams windowlayoutParams = getWindow().getAttributes();
		windowlayoutParams.gravity = Gravity.CENTER;
		onWindowAttributesChanged(windowlayoutParams);
		setContentView(viewGroup);
		dialogHeight = getContext().getResources().getDimensionPixelSize(R.dimen.dp_195);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Reads the window's current attributes, including the center gravity set in the
		// constructor, and overrides only the size and gravity.
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		int width = getContext().getResources().getDimensionPixelSize(R.dimen.dp_286_7);// 最大宽度

		layoutParams.width = width;
		layoutParams.height = dialogHeight;
		layoutParams.gravity = Gravity.CENTER;

		this.getWindow().setAttributes(layoutParams);

	}

	public void setBtnTag(int key, Object val) {
		if (okBtn != null) {
			okBtn.setTag(key, val);
		}

	}

	public void setBtnTag(Object tag) {
		if (okBtn != null) {
			okBtn.setTag(tag);
		}

	}

	public void setCancelBtnListener(android.view.View.OnClickListener onClickListener) {
		if (cancleButton != null) {
			cancleButton.setOnClickListener(onClickListener);
		}
	}

	public void setCancleText(String confirmText) {
		if (confirmText != null) {
			cancleButton.setText(confirmText);
		}

	}

	/**
	 * heightParams sizes only the tip area and is skipped when negative; dialogHeight is the
	 * window height that onCreate uses.
	 */
	public void setHeightParams(int dialogHeight, int heightParams) {
		this.dialogHeight = dialogHeight;
		if (tipArea != null) {
			if (heightParams >= 0) {
				tipArea.getLayoutParams().height = heightParams;
			}
		}

	}

	public void setOKText(String confirmText) {
		if (confirmText != null) {
			okBtn.setText(confirmText);
		}

	}

	public void setOkBtnListener(android.view.View.OnClickListener onClickListener) {
		if (okBtn != null) {
			okBtn.setOnClickListener(onClickListener);
		}

	}

	public void setTipMsg(String tip) {
		if (tipMsg != null) {
			tipMsg.setText(tip);
		}

	}

	/**
	 * Null leaves the current title in place, whereas setTipMsg forwards any value, null included.
	 */
	public void setTitleMsg(String title) {
		if (title != null) {
			titleMsg.setText(title);
		}

	}
}
