/*
 * Reports a request outcome to HomeFragment's handler: code "200" sends what 2 when built with
 * changePageIndex true, otherwise what 5 with arg1 99; any other code or an error sends what 0.
 */
package com.jd.pockettour.ui.fragment;

import android.os.Message;

import com.jd.pockettour.callback.BaseCallback;

final class HomeSendResultCallback extends BaseCallback {

    HomeSendResultCallback(HomeFragment homeFragment, boolean changePageIndex) {
        this.homeFragment = homeFragment;
        this.asChangePageIndex = changePageIndex;
    }

    @Override
    public final void onFinish() {

    }

    @Override
    public final void onSuccess(Object result, String errorCode) {
        // The literal-first comparison routes a null code to what 0 instead of throwing.
        if ("200".equals(errorCode)) {
            if (asChangePageIndex) {
                homeFragment.handler.sendEmptyMessage(2);
            } else {
                Message msg = new Message();
                msg.arg1 = 99;
                msg.what = 5;
                homeFragment.handler.sendMessage(msg);
            }
        } else {
            homeFragment.handler.sendEmptyMessage(0);
        }
    }

    @Override
    public final void onError(String errorMessage) {
        homeFragment.handler.sendEmptyMessage(0);
    }

    private final boolean asChangePageIndex;
    private final HomeFragment homeFragment;
}
