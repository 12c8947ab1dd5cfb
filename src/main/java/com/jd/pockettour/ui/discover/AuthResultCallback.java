/*
 * On success, replaces the fragment's auth list with the response result and asks it to update its
 * entries. An error leaves the old list. Once the call finishes, either way, the fragment's
 * reference to the request is cleared.
 */
package com.jd.pockettour.ui.discover;

import com.jd.pockettour.callback.BaseCallback;
import com.jd.pockettour.http.response.AuthResponse;

/**
 * Keeps what each city has opened and shows the current city's.
 */
final class AuthResultCallback extends BaseCallback<AuthResponse> {

    final DiscoverFragment fragment;

    AuthResultCallback(DiscoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(AuthResponse response, String message) {
        // A missing body or result changes nothing, as an error does.
        if (response != null && response.result != null) {
            fragment.authEntities.clear();
            fragment.authEntities.addAll(response.result);
            fragment.updateItemInfo();
        }
    }

    @Override
    public void onError(String message) {
    }

    @Override
    public void onFinish() {
        fragment.authRequest = null;
    }
}
