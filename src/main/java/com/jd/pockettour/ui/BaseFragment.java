package com.jd.pockettour.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.google.analytics.tracking.android.MapBuilder;
import com.jd.pockettour.BaseApplication;
import com.jd.pockettour.util.ApiConfig;

public class BaseFragment extends Fragment{

	public final void trackEvent(String url){
		if(ApiConfig.release){
			// getActivity() is null when the fragment is detached. Call this only while it is
			// attached to an activity.
			BaseApplication baseApplication = (BaseApplication) this.getActivity().getApplication();
			baseApplication.getTracker().send(MapBuilder.createEvent(url, url, null, 0L).build());
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/** Takes the back key first; true when the fragment used it. */
	protected boolean onBackPressed() {
		return false;
	}

	/** The screen this fragment opened comes in as the app's screens do. */
	protected final void applyTransition() {
		getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
}
