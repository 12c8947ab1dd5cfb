/* Stand-in for xUtils 2 (not served by any registry): written from this app's call sites only. */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.lidroid.xutils.task.TaskHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads an image, from a local path or an http(s) URL, on a worker thread and shows it in a view.
 * Decoded bitmaps are kept in a memory cache, downloaded bytes in a disk cache under the app's cache
 * folder. pause() holds the loads that have not started until resume().
 */
public class BitmapUtils implements TaskHandler {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService POOL = Executors.newFixedThreadPool(3);
    private static final LruCache<String, Bitmap> MEMORY =
            new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    private final Context context;
    private final BitmapDisplayConfig defaultConfig = new BitmapDisplayConfig();
    private final Map<View, String> pending = new WeakHashMap<View, String>();
    private final Object pauseLock = new Object();
    private boolean paused;
    private boolean memoryCacheEnabled = true;
    private boolean diskCacheEnabled = true;

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        defaultConfig.setLoadingDrawable(context.getResources().getDrawable(resId));
        return this;
    }

    public BitmapUtils configMemoryCacheEnabled(boolean enabled) {
        memoryCacheEnabled = enabled;
        return this;
    }

    public BitmapUtils configDiskCacheEnabled(boolean enabled) {
        diskCacheEnabled = enabled;
        return this;
    }

    public void clearMemoryCache() {
        MEMORY.evictAll();
    }

    public <T extends View> void display(T container, String uri) {
        display(container, uri, null, null);
    }

    public <T extends View> void display(T container, String uri, BitmapDisplayConfig config) {
        display(container, uri, config, null);
    }

    public <T extends View> void display(T container, String uri, BitmapLoadCallBack<T> callBack) {
        display(container, uri, null, callBack);
    }

    public <T extends View> void display(final T container, final String uri, BitmapDisplayConfig displayConfig,
                                         BitmapLoadCallBack<T> callBack) {
        final BitmapDisplayConfig config = displayConfig == null ? defaultConfig : displayConfig;
        final BitmapLoadCallBack<T> callback = callBack == null ? new DefaultBitmapLoadCallBack<T>() : callBack;
        if (uri == null || uri.length() == 0) {
            pending.remove(container);
            callback.onLoadFailed(container, uri, config.getLoadFailedDrawable());
            return;
        }
        final String key = cacheKey(uri, config);
        Bitmap cached = memoryCacheEnabled ? MEMORY.get(key) : null;
        if (cached != null) {
            pending.remove(container);
            callback.onLoadCompleted(container, uri, cached, config, BitmapLoadFrom.MEMORY_CACHE);
            return;
        }
        pending.put(container, uri);
        if (config.getLoadingDrawable() != null) {
            DefaultBitmapLoadCallBack.setDrawable(container, config.getLoadingDrawable());
        }
        callback.onLoadStarted(container, uri, config);
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                waitWhilePaused();
                BitmapLoadFrom[] from = {BitmapLoadFrom.URI};
                Bitmap bitmap = null;
                try {
                    bitmap = decode(load(uri, from), config);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (bitmap != null && memoryCacheEnabled) {
                    MEMORY.put(key, bitmap);
                }
                final Bitmap result = bitmap;
                final BitmapLoadFrom source = from[0];
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!uri.equals(pending.get(container))) {
                            return;
                        }
                        pending.remove(container);
                        if (result != null) {
                            callback.onLoadCompleted(container, uri, result, config, source);
                        } else {
                            callback.onLoadFailed(container, uri, config.getLoadFailedDrawable());
                        }
                    }
                });
            }
        });
    }

    @Override
    public void pause() {
        synchronized (pauseLock) {
            paused = true;
        }
    }

    @Override
    public void resume() {
        synchronized (pauseLock) {
            paused = false;
            pauseLock.notifyAll();
        }
    }

    private void waitWhilePaused() {
        synchronized (pauseLock) {
            while (paused) {
                try {
                    pauseLock.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private static String cacheKey(String uri, BitmapDisplayConfig config) {
        BitmapSize max = config.isShowOriginal() ? null : config.getBitmapMaxSize();
        return max == null ? uri : uri + "#" + max.getWidth() + "x" + max.getHeight();
    }

    private byte[] load(String uri, BitmapLoadFrom[] from) throws IOException {
        if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
            return readAll(new FileInputStream(uri.startsWith("file://") ? uri.substring(7) : uri));
        }
        File cached = new File(new File(context.getCacheDir(), "xbitmap"), Integer.toHexString(uri.hashCode()) + "_" + uri.length());
        if (diskCacheEnabled && cached.isFile()) {
            from[0] = BitmapLoadFrom.DISK_CACHE;
            return readAll(new FileInputStream(cached));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            if (connection.getResponseCode() >= 300) {
                throw new IOException(uri + ": " + connection.getResponseCode());
            }
            byte[] data = readAll(connection.getInputStream());
            if (diskCacheEnabled) {
                cached.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(cached);
                try {
                    out.write(data);
                } finally {
                    out.close();
                }
            }
            return data;
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static Bitmap decode(byte[] data, BitmapDisplayConfig config) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = config.getBitmapConfig();
        BitmapSize max = config.isShowOriginal() ? null : config.getBitmapMaxSize();
        if (max != null && (max.getWidth() > 0 || max.getHeight() > 0)) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int sample = 1;
            while (max.getWidth() > 0 && options.outWidth / (sample * 2) >= max.getWidth()
                    || max.getHeight() > 0 && options.outHeight / (sample * 2) >= max.getHeight()) {
                sample *= 2;
            }
            options.inSampleSize = sample;
            options.inJustDecodeBounds = false;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
