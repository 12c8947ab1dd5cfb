/*
 * Splash screen. onCreate checks whether the config-page folder holds any file, stores the result
 * in the application's showConfigPage, and posts message 0 to WelcomeHandler after 1.5 seconds.
 * openNextPage starts ConfigPageActivity or MainActivity with a fade and finishes.
 */
package com.jd.pockettour.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.jd.pockettour.BaseApplication;
import com.jd.pockettour.R;
import com.jd.pockettour.http.FileClient;

import java.io.File;

public class WelcomeActivity extends Activity {
	BaseApplication app;
	private Handler handler = new WelcomeHandler(this);

	// 跳转到配置页或主页
	static void openNextPage(WelcomeActivity activity) {
		Intent intent = new Intent();
		if (activity.app.showConfigPage) {
			intent.setClass(activity, ConfigPageActivity.class);
		} else {
			intent.setClass(activity, MainActivity.class);
		}
		activity.startActivity(intent);
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		activity.finish();
	}

	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		app = (BaseApplication) getApplication(); 
		// The config page shows when its folder holds an image.
		String[] pages = new File(FileClient.CONFIG_PAGE_DIR).list();
		// list() returns null when the folder is missing or unreadable, which counts as no config
		// page.
		app.showConfigPage = pages != null && pages.length > 0;
		
        
		setContentView(R.layout.activity_welcome);
		handler.sendEmptyMessageDelayed(0, 1500L);
	}

	@Override
	protected void onDestroy() {
		// Removing the pending message keeps the delayed message from reaching the handler after
		// the activity is destroyed.
		handler.removeMessages(0);
		super.onDestroy();
	}
}
