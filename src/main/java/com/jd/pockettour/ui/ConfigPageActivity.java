/*
 * Splash screen. It shows the first image found in FileClient.CONFIG_PAGE_DIR and queues message 0
 * for ConfigPageHandler 2000 ms later. openMainPage starts MainActivity with a fade and finishes
 * this screen.
 */
package com.jd.pockettour.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.jd.pockettour.R;
import com.jd.pockettour.http.FileClient;

import java.io.File;

public class ConfigPageActivity extends BaseActivity {

	Handler handler = new ConfigPageHandler(this);
	android.graphics.Bitmap bitmap = null;

	/**
	 * The bitmap is recycled when this activity is destroyed.
	 */
	static void openMainPage(ConfigPageActivity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, MainActivity.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		activity.finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_config);
		    ImageView webview = (ImageView) findViewById(R.id.config_wbview);

		    try {
		    	// The listing is null when the directory is missing and empty when it holds no
		    	// files. Both throw and are swallowed, which leaves the image blank while the
		    	// delayed message is still sent.
		    	File dir = new File(FileClient.CONFIG_PAGE_DIR);
		    	String[] files = dir.list();
		    	String targetFileName = FileClient.CONFIG_PAGE_DIR + File.separator + files[0];
		    	bitmap = BitmapFactory.decodeFile(targetFileName);
		    	webview.setImageBitmap(bitmap);
			} catch (Exception e) {
			}
		    
		    // Message 0 after 2000 ms is the only scheduled step. onDestroy removes it, so it
		    // never arrives after the screen is gone.
		    handler.sendEmptyMessageDelayed(0, 2000);
	}

	@Override
	protected void onDestroy() {
		handler.removeMessages(0);
		if (bitmap != null) {
			// The decoded bitmap belongs only to this screen's image view, so it is recycled here.
			bitmap.recycle();
		}
		super.onDestroy();
	}
}
