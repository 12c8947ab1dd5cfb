/* Stand-in for xUtils 2 (not served by any registry): written from this app's call sites only. */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.net.HttpURLConnection;

/**
 * One request in flight. The transfer runs on a worker thread; each event is posted to the main
 * thread. cancel() stops the transfer and reports onCancelled instead of a result.
 */
public class HttpHandler<T> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final RequestCallBack<T> callback;
    private volatile boolean cancelled;
    private volatile boolean finished;
    private volatile HttpURLConnection connection;

    public HttpHandler(RequestCallBack<T> callback) {
        this.callback = callback;
    }

    public void cancel() {
        if (cancelled || finished) {
            return;
        }
        cancelled = true;
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onCancelled();
            }
        });
    }

    public boolean isCancelled() {
        return cancelled;
    }

    void setConnection(HttpURLConnection connection) {
        this.connection = connection;
    }

    void start() {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
    }

    void loading(final long total, final long current, final boolean isUploading) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onLoading(total, current, isUploading);
            }
        });
    }

    void success(final T result) {
        finished = true;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(new ResponseInfo<T>(result));
            }
        });
    }

    void failure(final HttpException error) {
        finished = true;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(error, error.getMessage());
            }
        });
    }

    private void post(final Runnable event) {
        if (cancelled) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled && callback != null) {
                    event.run();
                }
            }
        });
    }
}
