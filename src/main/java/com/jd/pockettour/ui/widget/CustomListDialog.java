/*
 * Builds a centered dialog that lists the given strings as tappable rows; tapping a row opens the
 * phone dialer with that string as a tel: number and then dismisses the dialog. The two-argument
 * constructor inflates the layout, adds one TextView per entry with a divider between neighbours,
 * and sets the result as content; onCreate later fixes the window size. The one-argument
 * constructor adds no content.
 */
package com.jd.pockettour.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.pockettour.R;

//自定义列表对话框
public class CustomListDialog extends Dialog {

	String result_str[] = new String[] {};

	public CustomListDialog(Context context) {// 默认样式
		super(context);

	}

	/**
	 * Rows follow array order, and an empty array gives a dialog with no rows.
	 */
	public CustomListDialog(final String[] result_str, final Context context) {
		super(context, R.style.customlist_dialog);
		this.result_str = result_str;
		ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_customlist, null);
		LinearLayout list_area = (LinearLayout) viewGroup.findViewById(R.id.list_area);
		for (int i = 0; i < result_str.length; i++) {
			// The entry is copied into a final local so that each row's listener dials its own
			// entry.
			final String cs = result_str[i];
			TextView textView = new TextView(context);
			textView.setText(cs);
			textView.setTextColor(context.getResources().getColor(R.color.black));
			// getDimension already returns pixels, so the size is given in pixel units to avoid
			// scaling it a second time.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.sp_11));
			textView.setGravity(Gravity.CENTER);
			list_area.addView(textView);
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 拨打所点击的号码
					Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + cs));
					context.startActivity(intent);
					dismiss();
				}
			});
			// A divider follows every entry except the last one, so the final
			// row has none.
			if (i != result_str.length - 1) {
				View view = new View(context);
				view.setBackgroundResource(R.color.downloading_color);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.dp_1));
				params.topMargin = (int) context.getResources().getDimension(R.dimen.dp_10);
				params.bottomMargin = (int) context.getResources().getDimension(R.dimen.dp_10);
				view.setLayoutParams(params);
				list_area.addView(view);
			}
		}
		WindowManager.LayoutParams windowlayoutParams = getWindow().getAttributes();
		windowlayoutParams.gravity = Gravity.CENTER;
		onWindowAttributesChanged(windowlayoutParams);
		setContentView(viewGroup);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A new LayoutParams replaces the window attributes set in the constructor, giving a fixed
		// width, a content-wrapping height and center gravity.
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		int width = getContext().getResources().getDimensionPixelSize(R.dimen.dp_286_7);// 最大宽度

		layoutParams.width = width;

		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.gravity = Gravity.CENTER;

		this.getWindow().setAttributes(layoutParams);

	}

}
