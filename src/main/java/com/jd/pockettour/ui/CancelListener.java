/*
 * Cancel handler for the loading dialog. It closes the dialog held by the activity and, when a
 * request is attached, cancels that request's handler so the abandoned load stops together with
 * the dialog.
 */
package com.jd.pockettour.ui;

import android.content.DialogInterface;

import com.jd.pockettour.net.request.HandlerHolder;

//加载状态取消监听器
final class CancelListener implements DialogInterface.OnCancelListener {

	//点击取消加载时，此请求也会被取消
	private final HandlerHolder request;
	
    final BaseActivity activity;

    CancelListener(BaseActivity activity, HandlerHolder request) {
        this.activity = activity;
        this.request = request;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface) {
        activity.loadingDialog.dismiss();
        if (request != null && request.handler != null)
            request.handler.cancel();
    }
}
