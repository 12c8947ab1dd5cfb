/*
 * Adapts an xUtils file download started by ApiClient.download to a ProgressCallback. Progress is
 * forwarded, and a failure becomes a localized network message sent through ApiClient.notifyError.
 * Success reports the fixed string success instead of the file.
 */
package com.jd.pockettour.http;

import com.jd.pockettour.R;
import com.jd.pockettour.callback.ProgressCallback;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.net.ConnectException;

import org.apache.http.NoHttpResponseException;

final class ApiDownloadCallback extends RequestCallBack<File> {

    private final ProgressCallback callback;

    /**
     * Gives access to the client's context for error strings.
     */
    final ApiClient client;

    ApiDownloadCallback(ApiClient client,ProgressCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public final void onCancelled() {
        // Only the base class runs, so the ProgressCallback receives neither onCancel nor onFinish
        // on cancel.
        super.onCancelled();
    }

    @Override
    public final void onFailure(HttpException e, String s) {
        if (e != null) {
            e.printStackTrace();
        }
        // Default message, kept when e is null or its cause fits neither group below.
        String errorMsg = client.context.getString(R.string.network_error_common);
        // ConnectException is a SocketException, so refused connections land here. Socket and
        // connect timeouts are InterruptedIOException types and reach the next branch.
        if (e != null && (e.getCause() instanceof ConnectException
                || e.getCause() instanceof java.net.SocketException
                || e.getCause() instanceof NoHttpResponseException)) {
            errorMsg = client.context.getString(R.string.network_error);
        } else if (e != null && (e.getCause() instanceof java.net.SocketTimeoutException
                || e.getCause() instanceof org.apache.http.conn.ConnectTimeoutException)) {
            errorMsg = client.context.getString(R.string.network_timeout);
        }
        ApiClient.notifyError(errorMsg, callback);
    }

    @Override
    public final void onLoading(long total, long current, boolean isUploading) {
        super.onLoading(total, current, isUploading);
        // total and current pass straight through as the progress arguments.
        callback.onProgress(total, current);
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onSuccess(ResponseInfo<File> responseInfo) {
      // The downloaded File in responseInfo is not passed on; both arguments are the literal
      // success.
      callback.onSuccess("success", "success");
      callback.onFinish();
    }

}
