/*
 * Reports a FileClient upload to a ResultCallback. When the server answers, it passes the raw
 * ResponseInfo with the message success. On failure it passes a localized network message chosen
 * from the failure cause. Either way, onFinish follows.
 */
package com.jd.pockettour.http;

import com.jd.pockettour.R;
import com.jd.pockettour.callback.ResultCallback;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.net.ConnectException;

import org.apache.http.NoHttpResponseException;

final class FileUploadCallback extends RequestCallBack<String> {

    private final ResultCallback callback;

    final FileClient client;

    FileUploadCallback(FileClient client, ResultCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public final void onCancelled() {
        // Nothing reaches the ResultCallback on cancel.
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
        // Default message when e is null or its cause fits neither branch.
        String errorMsg = client.appContext.getString(R.string.network_error_common);
        // ConnectException is a SocketException, so refused connections land here; timeouts are
        // checked next.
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
        // Upload progress is not passed on, since ResultCallback has no progress hook.
        super.onLoading(count, current, isUploading);
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    /**
     * 成功
     */
    @Override
    public final void onSuccess(ResponseInfo<String> responseInfo) {
        // The response body is not inspected here; the caller reads responseInfo.result itself.
        callback.onSuccess(responseInfo, "success");
        callback.onFinish();
    }

    /**
     * onError then onFinish, in that order; called only by onFailure in this class.
     */
    static void errorMsg(String errorMsg, ResultCallback<String> callback) {
        callback.onError(errorMsg);
        callback.onFinish();
    }
}
