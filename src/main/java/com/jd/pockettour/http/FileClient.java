/*
 * Holds the app's storage paths under external storage and two lazily built file-transfer clients.
 * One asks for a 5-thread request pool and the other for a single thread. uploadFile posts a file
 * as a multipart body part and reports through FileUploadCallback. download saves a URL to a path
 * and reports progress and the ResponseInfo through FileDownloadCallback.
 */
package com.jd.pockettour.http;

import android.content.Context;
import android.os.Environment;

import com.jd.pockettour.callback.ProgressCallback;
import com.jd.pockettour.callback.ResultCallback;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

/**
 * 文件下载帮助类；同时负责文件存储目录的配置；
 */
public class FileClient {

    /**
     * Computed once at class load from the external storage root; the other directories are fixed
     * subfolders of it.
     */
    public final static String ROOT_DIR = Environment.getExternalStorageDirectory().getPath() + "/pocket_tour";
    public final static String UPDATE_PACKAGE_DIR = ROOT_DIR + "/updatepackage";
    public final static String CONFIG_PAGE_DIR = ROOT_DIR + "/configuepage";
    public final static String SCENIC_AREA_DIR = ROOT_DIR + "/scenic_areas";

    private static FileClient instance;

    /**
     * Separate from instance, though both use FileClient.class as their lock.
     */
    private static FileClient singleThreadInstance;

    private HttpUtils http;

    /**
     * Package-visible for the callbacks' error strings. It is the application context, so the
     * singleton keeps no Activity.
     */
    Context appContext;

    private FileClient(Context context) {
        appContext = context.getApplicationContext();
        http = new HttpUtils(30 * 1000);
        http.configRequestThreadPoolSize(5);
    }

    /**
     * The boolean only selects this constructor; its value is never read.
     */
    private FileClient(Context context, boolean singleThread) {
        appContext = context.getApplicationContext();
        http = new HttpUtils(30 * 1000);
        http.configRequestThreadPoolSize(1);
    }

    /**
     * Same double-checked pattern as getInstance, for the 1-thread client.
     */
    public static FileClient getSingleThreadInstance(Context context) {
        if (null == singleThreadInstance) {
            synchronized (FileClient.class) {
                if (null == singleThreadInstance) {
                    singleThreadInstance = new FileClient(context, true);
                }
            }
        }
        return singleThreadInstance;
    }

    public static FileClient getInstance(Context context) {
        if (null == instance) {
            synchronized (FileClient.class) {
                if (null == instance) {
                    instance = new FileClient(context);
                }
            }
        }
        return instance;
    }

    public final HttpHandler uploadFile(String url, File file, ResultCallback<ResponseInfo> resultCallback) {
        RequestParams params = new RequestParams();

        params.addBodyParameter("imageFile",//"imageFile"这个和服务端定义的
                file);
        // POST to url with the file as a multipart part; the reply comes back inside ResponseInfo.
        return http.send(HttpRequest.HttpMethod.POST, url, params, new FileUploadCallback(this, resultCallback));
    }

    /**
     * 下载文件到指定路径
     */
    public final HttpHandler download(final String configPageName, final String filePath, boolean autoResume, ProgressCallback<ResponseInfo<File>> callback) {
        // configPageName is used as the download URL. autoResume is passed through, and
        // auto-rename is always on.
        return http.download(configPageName, filePath, autoResume, true, new FileDownloadCallback(this, callback));
    }

}
