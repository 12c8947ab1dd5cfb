/*
 * Adapts an xUtils file download started by FileClient.download. Progress goes to the
 * ProgressCallback, and success hands over the whole ResponseInfo with the message success. On
 * failure it picks a localized network message from the failure cause and reports it through
 * errorMsg as onError then onFinish.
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

final class FileDownloadCallback extends RequestCallBack<File> {

    private final ProgressCallback callback;

    final FileClient client;

    FileDownloadCallback(FileClient client, ProgressCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public final void onCancelled() {
        // Cancel is not forwarded, so the caller gets no onCancel or onFinish.
        super.onCancelled();
    }

    /**
     * 失败；根据异常原因选择相应的网络错误信息
     */
    @Override
    public final void onFailure(HttpException e, String s) {
        if (e != null) {
            e.printStackTrace();
        }
        // Used when e is null or its cause fits neither branch.
        String errorMsg = client.appContext.getString(R.string.network_error_common);
        // A refused connect is a SocketException subclass and lands here. Socket and connect
        // timeouts are not SocketExceptions and fall to the next test.
        if (e != null && (e.getCause() instanceof ConnectException
                || e.getCause() instanceof java.net.SocketException
                || e.getCause() instanceof NoHttpResponseException)) {
            errorMsg = client.appContext.getString(R.string.network_error);
        } else if (e != null && (e.getCause() instanceof java.net.SocketTimeoutException
                || e.getCause() instanceof org.apache.http.conn.ConnectTimeoutException)) {
            errorMsg = client.appContext.getString(R.string.network_timeout);
        }
        errorMsg(errorMsg, callback);
    }

    @Override
    public final void onLoading(long count, long current, boolean isUploading) {
        super.onLoading(count, current, isUploading);
        // count is the total length, and current is the amount received so far.
        callback.onProgress(count, current);
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    /**
     * 成功
     */
    @Override
    public final void onSuccess(ResponseInfo<File> responseInfo) {
        // The saved File is in responseInfo.result for the caller to read.
        callback.onSuccess(responseInfo, "success");
        callback.onFinish();
    }

    /**
     * Always onError then onFinish, in that order; callback must not be null.
     */
    static void errorMsg(String errorMsg, ProgressCallback<ResponseInfo<File>> callback) {
        callback.onError(errorMsg);
        callback.onFinish();
    }
}
