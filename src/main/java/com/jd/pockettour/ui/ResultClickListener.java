/*
 * Returns the chosen photo and its click index to the calling screen under "pp" and "pos" with
 * result code -1 (RESULT_OK), then finishes.
 */
package com.jd.pockettour.ui;

import android.content.Intent;
import android.view.View;

final class ResultClickListener implements View.OnClickListener{

	final MyScenicActivity activity;
	
	ResultClickListener(MyScenicActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("pp", activity.photo);
		intent.putExtra("pos", activity.clickIndex);
		activity.setResult(-1, intent);
		activity.finish();
	}

}
