/*
 * Base listener with no extra hooks; FileClient uploads report through it.
 */
package com.jd.pockettour.callback;

public abstract class ResultCallback<T> extends BaseCallback<T> {
    
    @Override
    public abstract void onSuccess(T t, String message);
}
