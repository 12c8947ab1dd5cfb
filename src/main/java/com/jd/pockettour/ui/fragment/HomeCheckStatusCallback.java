package com.jd.pockettour.ui.fragment;

import com.jd.pockettour.callback.BaseCallback;

/**
 * Region status check. trueFlag "true" loads nearby regions directly; any other value posts
 * message 3.
 */
final class HomeCheckStatusCallback extends BaseCallback {

    HomeCheckStatusCallback(HomeFragment homeFragment, String ifCheckStatus) {
        this.homeFragment = homeFragment;
        this.trueFlag = ifCheckStatus;
    }

    @Override
    public final void onFinish() {

        // Retry up to five times until the status check has passed
        if (homeFragment.pageStart < 5 && homeFragment.app.hbActivityOpen == false) {
            // Retries only while hbActivityOpen is false, so a "true" result stops them. pageStart
            // counts the retries, 0 to 4.
            homeFragment.handler.sendEmptyMessage(HomeFragment.requestCode);
            homeFragment.pageStart++;
        }
    }

    @Override
    public final void onSuccess(Object result, String successCode) {
        String regionStatus = (String) result;

        if (regionStatus != null) {

            // Only the exact string "true" passes. Anything else, null or an error clears
            // hbActivityOpen.
            if (regionStatus.equals("true")) {
                homeFragment.app.hbActivityOpen = true;
                homeFragment.startLoadingAnimation();
                // successCode "nomoney" marks no balance and requests regions with false.
                // successCode and trueFlag must not be null.
                if (!successCode.equals("nomoney")) {

                    if (trueFlag.equals("true"))
                        HomeFragment.checkRedPaper(homeFragment, true);
                    else
                        homeFragment.handler.sendEmptyMessage(3);
                } else {
                    homeFragment.app.hbMoneyLeft = false;
                    if (trueFlag.equals("true"))
                        HomeFragment.checkRedPaper(homeFragment, false);
                    else
                        homeFragment.handler.sendEmptyMessage(3);
                }
            } else {
                homeFragment.app.hbActivityOpen = false;
            }
        } else {
            homeFragment.app.hbActivityOpen = false;
        }
    }

    @Override
    public final void onError(String errorMessage) {
        homeFragment.app.hbActivityOpen = false;

    }

    private final String trueFlag;
    private final HomeFragment homeFragment;
}
