/*
 * Takes the claim result: status SUCCESS posts the entity to the activity's handler as message 1,
 * which starts the opening animation.
 */
package com.jd.pockettour.ui;

import android.os.Message;

import com.jd.pockettour.callback.BaseCallback;
import com.jd.pockettour.entity.HbEntity;

final class HbGetCallback extends BaseCallback {

	final HbGetActivity activity;//领红包activity
	
	HbGetCallback(HbGetActivity activity) {
		this.activity = activity;
	}

	public final void onFinish() {
	}

	public final void onSuccess(Object object, String status) {
		HbEntity hbEntity = (HbEntity) object;
		if(status.equals("SUCCESS")){
			Message msg = new Message();
			msg.obj = hbEntity;
			msg.what = 1;
			activity.handler.sendMessage(msg);
		}
		// This check is separate from the status test, so a SUCCESS with a null entity both posts
		// message 1 and shows the status text with result code 300.
		if(hbEntity==null){
			activity.showMessageDialog(status);
			activity.setResult(300);
		}
	}

	public final void onError(String error) {
	}
}
