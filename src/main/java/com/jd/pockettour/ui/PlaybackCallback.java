/*
 * Records the outcome of a request on the player screen: remoteStamp becomes true on success and
 * false on error. onFinish does nothing.
 */
package com.jd.pockettour.ui;

import com.jd.pockettour.callback.BaseCallback;

final class PlaybackCallback extends BaseCallback{
	
	final MediaPlayerActivity activity;
	
	PlaybackCallback(MediaPlayerActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onFinish() {
		
	}

	@Override
	public final void onSuccess(Object model, String code) {
		activity.remoteStamp = true;
	}

	@Override
	public final void onError(String errorMessage) {
		activity.remoteStamp = false;
	}

}
