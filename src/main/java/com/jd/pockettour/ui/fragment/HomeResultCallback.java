/*
 * Turns a request result into a HomeFragment handler message: code "200" sends what 2 with arg1
 * 99, any other code sends what 4 with arg1 88, and an error sends an empty what 4.
 */
package com.jd.pockettour.ui.fragment;

import android.os.Message;

import com.jd.pockettour.callback.BaseCallback;

final class HomeResultCallback extends BaseCallback {

    HomeResultCallback(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public final void onFinish() {

    }

    @Override
    public final void onSuccess(Object result, String errorCode) {

        // Comparing from the literal sends a null code down the else branch instead of throwing.
        if ("200".equals(errorCode)) {
            Message msg = new Message();
            msg.what = 2;
            msg.arg1 = 99;
            homeFragment.handler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.what = 4;
            msg.arg1 = 88;
            homeFragment.handler.sendMessage(msg);
        }
    }

    @Override
    public final void onError(String errorMessage) {
        homeFragment.handler.sendEmptyMessage(4);

    }

    private final HomeFragment homeFragment;
}
