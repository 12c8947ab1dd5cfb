/*
 * A centered confirm dialog built from confirm_alert_dialog whose cancel button is hidden, so of
 * the two buttons only OK shows. A caller sets the title, tip text, labels, tags and OK listener
 * through the setters, then shows the dialog. The window height comes from dialogHeight, which
 * defaults to dp_195 and is applied in onCreate; onCreate runs on first show, so setHeightParams
 * must be called before then to change the window. Touches outside the dialog do not cancel it.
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

public class HbCommonConfirmAlertDialog extends Dialog {

	private TextView okBtn;
	private TextView cancleButton;
	/**
	 * Cancels the dialog; it is bound to the cancel button, which is set to GONE right after.
	 */
	private View.OnClickListener defaultListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			HbCommonConfirmAlertDialog.this.cancel();
		}
	};
	private ViewGroup tipArea;
	private TextView tipMsg;
	private TextView titleMsg;
	private int dialogHeight;

	public HbCommonConfirmAlertDialog(Context context) {
		super(context, R.style.alert_dialog);

		ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.confirm_alert_dialog, null);
		cancleButton = (TextView) viewGroup.findViewById(R.id.cancle_btn);
		cancleButton.setOnClickListener(defaultListener);
		cancleButton.setVisibility(View.GONE);
		// The OK button gets no listener here, so clicking it does nothing until setOkBtnListener
		// is called.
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

		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		int width = getContext().getResources().getDimensionPixelSize(R.dimen.dp_286_7);// 最大宽度

		layoutParams.width = width;
		layoutParams.height = dialogHeight;
		layoutParams.gravity = Gravity.CENTER;

		this.getWindow().setAttributes(layoutParams);

	}

	/**
	 * Tags let the OK listener read context back through the clicked view's getTag.
	 */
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

	public void setCancleText(String confirmText) {
		if (confirmText != null) {
			cancleButton.setText(confirmText);
		}

	}

	/**
	 * A negative heightParams leaves the tip area's height unchanged, while dialogHeight is always
	 * stored.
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
	 * A null title is ignored and the previous text stays, unlike setTipMsg, which passes null
	 * straight on.
	 */
	public void setTitleMsg(String title) {
		if (title != null) {
			titleMsg.setText(title);
		}

	}

}
