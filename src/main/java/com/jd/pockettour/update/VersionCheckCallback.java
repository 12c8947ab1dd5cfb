/*
 * Callback for UpdateManager's version request. On success it marks the update screen as showing
 * and starts UpdateVersionActivity with the package. It shows errors only for a check the user
 * asked for, and onFinish clears isChecking so another check can run.
 */
package com.jd.pockettour.update;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.jd.pockettour.callback.BaseCallback;
import com.jd.pockettour.entity.UpdatePackage;

/**
 * A newer version opens UpdateVersionActivity with it as "updateVersion".
 */
final class VersionCheckCallback extends BaseCallback<UpdatePackage> {

	final UpdateManager manager;
	private final Context context;
	private final boolean isFirst;

	VersionCheckCallback(UpdateManager manager, Context context, boolean isFirst) {
		this.manager = manager;
		this.context = context;
		this.isFirst = isFirst;
	}

	@Override
	public void onSuccess(UpdatePackage info, String message) {
		manager.isUpdateShowing = true;
		Intent intent = new Intent(context, UpdateVersionActivity.class);
		intent.putExtra("updateVersion", info);
		// NEW_TASK is needed because the context passed in may not be an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public void onError(String message) {
		if (!isFirst) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFinish() {
		manager.isChecking = false;
	}
}
