/*
 * Base listener plus progress reports, given as the total then the current byte count.
 */
package com.jd.pockettour.callback;

public abstract class ProgressCallback<T> extends BaseCallback<T> {

    @Override
    public abstract void onSuccess(T t, String message);

    public abstract void onProgress(long count, long current);
}
