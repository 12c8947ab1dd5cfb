/*
 * Haigou web page built on BaseWebFragment. createExtraView adds a reload button, exposes JsBridge
 * to page scripts as "android", loads FIND_HAIGOU_URL and registers a login/logout receiver, which
 * onDestroyView unregisters. startLogin opens LoginActivity with request code 0. When that returns
 * RESULT_OK, onActivityResult calls the page's JavaScript function named callbackName. A RESULT_OK
 * with request code 1 reloads the page instead.
 */
package com.jd.pockettour.ui.discover;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.jd.pockettour.R;
import com.jd.pockettour.ui.LoginActivity;
import com.jd.pockettour.ui.home.BaseWebFragment;
import com.jd.pockettour.util.PrefStore;
import com.jd.pockettour.config.AppConstants;

public class FindWebFragment extends BaseWebFragment {
    String callbackName;
    Runnable pendingRunnable;
    private Button reloadButton;
    private View.OnClickListener reloadListener = new ReloadClickListener(this);
    private BroadcastReceiver loginReceiver = new LoginStateReceiver(this);
    private boolean loginReceiverRegistered;

    // Posts the task to the UI thread while the fragment is still attached
    void runUiTask(String first, String second, String third) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new UiTask(this, first, second, third));
        }
    }

    void startLogin() {
        Intent intent = new Intent();
        intent.putExtra("fromCheckLogin", true);
        intent.putExtra("fromH5", true);
        // The flag is true whenever a uuid is already stored in PrefStore.
        intent.putExtra("isFromTokenInvalid", !TextUtils.isEmpty(PrefStore.getString2(getActivity(), "uuid")));
        intent.setClass(getActivity(), LoginActivity.class);
        startActivityForResult(intent, 0);
    }

    /**
     * An empty URL means nothing has loaded yet, so the start URL is loaded instead of reloading.
     */
    final void reloadPage() {
        if (TextUtils.isEmpty(webView.getUrl())) {
            webView.loadUrl(AppConstants.FIND_HAIGOU_URL);
        } else {
            webView.reload();
        }
        setWebLayoutVisibility(View.GONE);
    }

    @Override
    protected final boolean onBackPressed() {
        // An open share view is closed first and consumes the back press. Otherwise the base class
        // decides.
        boolean handled = false;

        if (getActivity() != null && haiGouShareView.getVisibility() == View.VISIBLE) {
            haiGouShareView.setVisibility(View.GONE);
            handled = true;
        }

        if (handled) {
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    @Override
    protected final String getPageTitle() {
        return getString(R.string.find_haigo);
    }

    @Override
    @SuppressLint("JavascriptInterface")
    protected final View createExtraView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_find_web_layout, null);
        reloadButton = (Button) view.findViewById(R.id.find_reload);
        reloadButton.setOnClickListener(reloadListener);
        webView.addJavascriptInterface(new JsBridge(this), "android");
        webView.loadUrl(AppConstants.FIND_HAIGOU_URL);
        loadingContainer.setVisibility(View.VISIBLE);
        IntentFilter intentFilter = new IntentFilter("com.jd.pockettour.util.Constantslogin_success");
        intentFilter.addAction("com.jd.pockettour.util.Constantslogin_out_success");
        getActivity().registerReceiver(this.loginReceiver, intentFilter);
        loginReceiverRegistered = true;
        return view;
    }

    @Override
    public void onDestroyView() {
        if (loginReceiverRegistered && getActivity() != null) {
            getActivity().unregisterReceiver(this.loginReceiver);
            loginReceiverRegistered = false;
        }
        super.onDestroyView();
    }

    @Override
    protected final void onPageReady() {
        // pendingRunnable runs on every page-ready callback for as long as it stays non-null.
        if (pendingRunnable != null) {
            getActivity().runOnUiThread(pendingRunnable);
        }

        if (canGoBack()) {
            // 0 and 8 are the values of View.VISIBLE and View.GONE.
            topbar.setLeftSecondBtnVisiable(0);
            topbar.setLeftSecondBtnClick(new BackClickListener(this));
        } else {
            topbar.setLeftSecondBtnVisiable(8);
        }
    }

    @Override
    protected final boolean canGoBack() {
        // On the start URL this reports false even with history, so the extra back button hides
        // there.
        return webView.canGoBack() && !AppConstants.FIND_HAIGOU_URL.equals(webView.getUrl());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // webView is null once the view is gone, and then the result is ignored.
        if (webView == null) {
            return;
        }

        // -1 is Activity.RESULT_OK. startLogin's request code 0 lands in the else branch: with
        // callbackName "onLogin" it loads "javascript:onLogin()".
        if (resultCode == -1) {
            if (requestCode == 1) {
                reloadPage();
            } else {
                webView.loadUrl("javascript:" + this.callbackName + "()");
            }
        } else if (requestCode == 1) {
            setWebLayoutVisibility(View.VISIBLE);
        }
    }
}
