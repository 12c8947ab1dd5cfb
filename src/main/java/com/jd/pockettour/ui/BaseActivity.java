/*
 * Base for the app's screens. It keeps one reusable loading dialog and offers toasts and a login
 * check that redirects to LoginActivity. It sends analytics only when ApiConfig.release is set.
 * Each instance adds itself to the application's screens collection while it is alive.
 */
package com.jd.pockettour.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.jd.pockettour.BaseApplication;
import com.jd.pockettour.R;
import com.jd.pockettour.net.request.HandlerHolder;
import com.jd.pockettour.ui.widget.LoadingDialog;
import com.jd.pockettour.util.ApiConfig;
import com.jd.pockettour.util.PrefStore;

public class BaseActivity extends FragmentActivity {
	/**
	 * Created lazily by showLoading and kept for the activity's life, so repeated calls reuse one
	 * dialog.
	 */
	LoadingDialog loadingDialog;

	public void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
	}

	public final void showToast(String str){
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	public final boolean showLoading(String msg, boolean isCancelAble,
			HandlerHolder handler) {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setOnCancelListener(new LoadingCancelListener(this));
		}
		// Cancelability is set again on every call, because the dialog is shared by calls with
		// different needs.
		loadingDialog.setCancelable(isCancelAble);
		if (isCancelAble) {
			// A cancelable dialog gets a listener holding the caller's HandlerHolder, so a cancel
			// can reach the request that holder is tied to.
			loadingDialog.setOnCancelListener(new CancelListener(this, handler));
		} else {
			loadingDialog.setOnCancelListener(null);
		}
		
		// A null or empty message falls back to the common loading text.
		loadingDialog.setMessage(TextUtils.isEmpty(msg) ? getString(R.string.common_loading)
				: msg);

		loadingDialog.show();
		return true;
	}

	public boolean checkLogin(boolean finish) {
		boolean flag = false;
		// A user counts as logged in only when the stored "uuid" is non-empty.
		String uuid = PrefStore.getString2(this, "uuid");
		if (!TextUtils.isEmpty(uuid))
			flag = true;
		if (!flag ){
			showToast(getString(R.string.login_tip));
			Intent intent  = new Intent();
			// This extra lets the login screen tell that it was opened by this check.
			intent.putExtra("fromCheckLogin", true);
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			
			// The finish flag decides whether the calling screen closes or stays under the login
			// screen.
			if(finish)
			finish();
		}
		return flag;
	}
	
	public final void trackEvent(String url){

		if(ApiConfig.release){
				BaseApplication baseApplication = (BaseApplication) getApplication();
				// The url is sent as both the event category and the action, with a null label and
				// value 0.
				baseApplication.getTracker().send(MapBuilder.createEvent(url, url, null, 0L).build());
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The activity is registered right after super.onCreate, and onDestroy removes it before
		// super.onDestroy.
		super.onCreate(savedInstanceState);
		((BaseApplication) getApplication()).screens.add(this);
	}

	@Override
	protected void onDestroy() {
		((BaseApplication) getApplication()).screens.remove(this);
		super.onDestroy();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Screen start and stop tracking run only in release builds, the same as trackEvent.
		if(ApiConfig.release){
			EasyTracker.getInstance(this).activityStart(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(ApiConfig.release){
			EasyTracker.getInstance(this).activityStop(this);
		}
	}

}
