package com.jd.pockettour.ui;

import android.os.Handler;
import android.os.Message;

//地图处理器
final class ScenicMapHandler extends Handler {
    
	final ScenicAreaMapActivity activity;
	
	ScenicMapHandler(ScenicAreaMapActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		
		// What 1 passes arg1 and arg2 straight to showMapBitmap. What 0 is a failure: it shows a
		// message, closes loading and finishes the screen.
		switch (msg.what) {
		
		case 1:
			int i = msg.arg1;
			int j = msg.arg2;
			ScenicAreaMapActivity.showMapBitmap(activity, i, j);
			break;
			
		case 0:
			activity.showToast("\u666F\u533A\u5730\u56FE\u89E3\u6790\u5931\u8D25");
			activity.dismissLoading();
			activity.finish();
			break;

		default:
			break;
		}
	}

}
