/* Stand-in for xUtils 2 (not served by any registry): written from this app's call sites only. */
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.RequestSender;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends requests and downloads files on HttpURLConnection, on a pool of worker threads, and hands
 * the results to the callback on the main thread.
 */
public class HttpUtils {
    private ExecutorService pool = Executors.newFixedThreadPool(3);
    private int timeout;

    public HttpUtils(int connTimeout) {
        this.timeout = connTimeout;
    }

    public HttpUtils configRequestThreadPoolSize(int threadPoolSize) {
        pool.shutdown();
        pool = Executors.newFixedThreadPool(threadPoolSize);
        return this;
    }

    public HttpUtils configTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    /** Responses are never cached here, so any expiry leaves every call going to the server. */
    public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
        return this;
    }

    public HttpUtils configDefaultHttpCacheExpiry(long expiry) {
        return this;
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
                                   RequestCallBack<T> callback) {
        HttpHandler<T> handler = new HttpHandler<T>(callback);
        pool.execute(new RequestSender<T>(handler, method, url, params, null, false, false, timeout));
        return handler;
    }

    /**
     * Downloads url into target. With autoResume an existing partial file is continued by a range
     * request; with autoRename the file takes the name the server gives in Content-Disposition.
     */
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callback) {
        HttpHandler<File> handler = new HttpHandler<File>(callback);
        pool.execute(new RequestSender<File>(handler, HttpRequest.HttpMethod.GET, url, null, new File(target),
                autoResume, autoRename, timeout));
        return handler;
    }
}
