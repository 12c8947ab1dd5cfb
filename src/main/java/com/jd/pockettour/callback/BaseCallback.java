/*
 * Async request listener: success with data and message, error, finish, and an optional cancel
 * hook.
 */
package com.jd.pockettour.callback;

public abstract class BaseCallback<T> {
    
    public void onCancel() {
    }

    public abstract void onSuccess(T result, String message);
    public abstract void onError(String errorMsg);
    public abstract void onFinish();
}
