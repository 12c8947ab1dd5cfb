package com.jd.pockettour.ui.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.jd.pockettour.ui.HbGetActivity;
import com.jd.pockettour.ui.HbMoneyOverActivity;
import com.jd.pockettour.ui.HbNoticeActivity;

/**
 * Red-envelope messages of the home page. 3 (not logged in) opens the notice, 2 (an envelope is
 * waiting) the envelope, 4 and 5 (none left for this user) the "all gone" page; each for a result
 * with request code 100, 200 or 300. Each page is marked as shown on the application when it
 * opens, as MainActivity marks it again by request code when it returns; unless the user tapped
 * the icon (arg1 99), a notice or envelope already shown this session is not shown again (logout
 * clears the marks). 4 answers a tap on the icon and always opens; 5 comes from the start's status
 * check, whatever its arg1, and opens once a session. Nothing opens while the home page is not in
 * front. 0 (no envelope for this user) shows nothing;
 * HomeFragment.requestCode repeats the status check.
 */
final class HomeHandler extends Handler {

    final HomeFragment fragment;

    HomeHandler(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (fragment.getActivity() == null || !fragment.isResumed()) {
            return;
        }
        boolean tapped = msg.arg1 == 99;
        switch (msg.what) {
            case 3:
                if (tapped || !fragment.app.hbNoticeShown) {
                    fragment.app.hbNoticeShown = true;
                    open(HbNoticeActivity.class, 100);
                }
                break;
            case 2:
                if (tapped || !fragment.app.hbGetShown) {
                    fragment.app.hbGetShown = true;
                    open(HbGetActivity.class, 200);
                }
                break;
            case 5:
                if (!fragment.app.hbMoneyOverShown) {
                    fragment.app.hbMoneyOverShown = true;
                    open(HbMoneyOverActivity.class, 300);
                }
                break;
            case 4:
                open(HbMoneyOverActivity.class, 300);
                break;
            default:
                if (msg.what == HomeFragment.requestCode) {
                    fragment.checkLogin();
                }
                break;
        }
    }

    private void open(Class<?> page, int requestCode) {
        fragment.getActivity().startActivityForResult(new Intent(fragment.getActivity(), page), requestCode);
    }
}
