/*
 * Centered dialog offering an option button, a delete button and a cancel button. The constructor
 * inflates the layout, keeps the two action buttons for later setup and wires cancel to close the
 * dialog. Callers then set the listeners, a shared tag, the option label and its visibility.
 * onCreate fixes the window width when the dialog is first created.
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

public class MyOptAlertDialog extends Dialog {

	/**
	 * Handler for the cancel button; closing goes through cancel(), so any cancel listener of the
	 * dialog also runs.
	 */
	private View.OnClickListener defaultListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			cancel();
		}
	};
	
	private View cancleButton;
	private View firstLine;
	private TextView optBtn;
	private TextView deleteBtn;
	public MyOptAlertDialog(Context context) {
		super(context, R.style.alert_dialog);

		LayoutInflater inflater = LayoutInflater.from(context);
		ViewGroup layout = (ViewGroup) inflater.inflate(
				R.layout.opt_alert_dialog, null);

		this.cancleButton = layout.findViewById(R.id.cancle);
		cancleButton.setOnClickListener(defaultListener);
		this.firstLine = layout.findViewById(R.id.first_line);
		this.optBtn = (TextView)layout.findViewById(R.id.pause_or_continue);
		this.deleteBtn = (TextView)layout.findViewById(R.id.delete);
		// Touches outside the dialog do not close it.
		setCanceledOnTouchOutside(false);
		
		WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        onWindowAttributesChanged(params);
		setContentView(layout);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Width comes from a dimension resource; the height is left as the window already has it.
        lp.width = getContext().getResources().getDimensionPixelSize(R.dimen.dp_286_7);
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
	}
	
	
	public void setBtnListener(View.OnClickListener optListener,
			View.OnClickListener deleteListener) {
		// Each setter checks the button for null, so a layout lacking that view makes the call do
		// nothing.
		if (this.optBtn != null)
			this.optBtn.setOnClickListener(optListener);

		if (this.deleteBtn != null)
			this.deleteBtn.setOnClickListener(deleteListener);
	}

	/**
	 * Both buttons get the same tag, so the listeners can read it from whichever view was clicked.
	 */
	public void setBtnTag(Object tag) {
		if (this.optBtn != null)
			this.optBtn.setTag(tag);

		if (this.deleteBtn != null)
			this.deleteBtn.setTag(tag);
	}

	public void setOptBtnString(String content) {
		if (this.optBtn != null) {
			this.optBtn.setText(content);
		}
	}
	
	/**
	 * The divider line is shown or hidden together with the option button.
	 */
	public void setOptBtnVisibility(int visibility) {
		if (this.optBtn != null) {
			this.optBtn.setVisibility(visibility);
			this.firstLine.setVisibility(visibility);
		}
	}
}
