/*
 * Click handler that reads the stored login preference. When the value is not "true", it sends
 * message what 3, arg1 99 to the fragment's handler; otherwise it asks the fragment to request
 * user data.
 */
package com.jd.pockettour.ui.fragment;

import android.os.Message;
import android.view.View;

import com.jd.pockettour.util.PrefStore;

final class LoginClickListener implements View.OnClickListener {
    final HomeFragment fragment;
    LoginClickListener(HomeFragment aFragment) {
        fragment = aFragment;
    }
    
    @Override
    public final void onClick(View v) {
        String isLogin = PrefStore.getString2(fragment.getActivity(), "login");//判断用户是否已经登陆, true表示已经登陆
        if (!isLogin.equals("true")) {
            //未登录状态
            Message m = new Message();
            m.what = 3;
            m.arg1 = 99;
            fragment.handler.sendMessage(m);
        } else {
            fragment.requestUserData();
        }
    }
}
