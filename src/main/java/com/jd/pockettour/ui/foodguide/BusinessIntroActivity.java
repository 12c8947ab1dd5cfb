/*
 * Shows a shop's introduction and, when present, its traffic directions, both read as string
 * extras from the launching intent. The introduction is shown as given. The traffic text is split
 * into lines, and each line is passed through toFullWidth before it is shown in a separate
 * section. The back view gets a BackClickListener built on this activity.
 */
package com.jd.pockettour.ui.foodguide;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.pockettour.R;
import com.jd.pockettour.ui.BaseActivity;

public class BusinessIntroActivity extends BaseActivity {
	private LinearLayout backView;
	private LinearLayout infoLayout;
	private LinearLayout trafficLayout;
	private TextView infoText;
	private TextView trafficText;
	private int dp6Size;
	private float dp2Point7Size;
	private float dp0Point67Size;

	/**
	 * 转换双字节
	 */
	private static String toFullWidth(String input) {
		// Space becomes the ideographic space U+3000 (12288); every other printable char below 127
		// is moved up by 65248 into the full-width block, so 'A' (65) becomes 65313. Control chars,
		// Chinese and other chars at or above 127 are left unchanged.
		char c[] = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == ' ') {
				c[i] = (char) 12288;
			} else if (c[i] > ' ' && c[i] < 127) {
				c[i] = (char) (c[i] + 65248);
			}
		}
		return new String(c);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_intro);
		infoLayout = (LinearLayout) findViewById(R.id.business_instro_layout);
		infoText = (TextView) findViewById(R.id.business_instro_txt);
		backView = (LinearLayout) findViewById(R.id.details_intro_back_view);

		trafficLayout = (LinearLayout) findViewById(R.id.business_instro_traffic_layout);
		trafficText = (TextView) findViewById(R.id.business_traffic_txt);

		dp6Size = (int) getResources().getDimension(R.dimen.dp_6);
		dp2Point7Size = getResources().getDimension(R.dimen.dp_2_7);
		dp0Point67Size = getResources().getDimension(R.dimen.dp_0_6_7);

		String text = getIntent().getStringExtra("Business_shop_info");
		infoText.setText(text);
		String traffic = getIntent().getStringExtra("Business_shop_traffic");
		// The traffic section is made visible only when there is traffic text; otherwise it keeps
		// the visibility set in the layout.
		if(!TextUtils.isEmpty(traffic)){
			trafficLayout.setVisibility(View.VISIBLE);
			// String.split drops trailing empty strings, so a trailing newline in the extra adds
			// no extra blank line.
			String[] temp = traffic.split("\n");
			String nTraffic = "";
			for(int i=0;i<temp.length;i++){
				nTraffic += toFullWidth(temp[i]) + "\n";
			}
			trafficText.setText(nTraffic);
		}
		backView.setOnClickListener(new BackClickListener(this));
	}
}
