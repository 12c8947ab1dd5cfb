/*
 * Base fragment that hosts a JavaScript-enabled WebView with an optional title bar, two share
 * views, a loading container and an optional overlay view. Subclasses supply the title and the
 * overlay through getPageTitle and createExtraView. Both are called once in onCreateView, which
 * also attaches the FragmentWebViewClient created with this fragment. Back presses step through
 * the WebView history before falling back to the base fragment, and subclasses can override
 * canGoBack to change that test.
 */
package com.jd.pockettour.ui.home;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.jd.pockettour.R;
import com.jd.pockettour.share.view.HaiGouShareView;
import com.jd.pockettour.share.view.HbShareView;
import com.jd.pockettour.ui.BaseFragment;
import com.jd.pockettour.ui.widget.Topbar;

//加载webview的基类，负责加载常规web页面，自定义View可以覆盖createExtraView返回的View
public abstract class BaseWebFragment extends BaseFragment {
    public WebView webView;
    private FrameLayout webLayout;
    private View extraView;
    protected Topbar topbar;
    Handler handler;
    protected HbShareView hbShareView;
    public HaiGouShareView haiGouShareView;
    protected ViewGroup loadingContainer;

    /**
     * Forces software rendering on Honeycomb and later. Older systems have no layer types, so
     * nothing is done there.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void setSoftwareLayer(View... views) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            for (View v : views) {
                v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }
    }

    /**
     * This has an effect only when a subclass returned an overlay, and only after onCreateView has
     * assigned webLayout.
     */
    protected final void setWebLayoutVisibility(int visibility) {
        if (extraView != null) {
            webLayout.setVisibility(visibility);
        }
    }

    @Override
    protected boolean onBackPressed() {
        // Returns true after stepping one page back, so the press is consumed; otherwise the base
        // fragment decides.
        if (canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    /**
     * 定制webview之上显示的页面
     * 1、return null，只显示webview内容
     * 2、return一个非null的View，该View会添加到web_layout中
     */
    protected abstract View createExtraView();

    protected abstract String getPageTitle();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        handler = new Handler();
        View root = inflater.inflate(R.layout.fragment_base_webview, container, false);
        topbar = (Topbar) root.findViewById(R.id.topbar);
        String title = getPageTitle();
        // A null or empty title leaves the topbar as the layout defines it. A non-empty title
        // shows the topbar with its left button hidden.
        if (!TextUtils.isEmpty(title)) {
            topbar.setVisibility(View.VISIBLE);
            topbar.setLeftBtnVisiable(View.GONE);
            topbar.setTitle(title);
        }
        hbShareView = (HbShareView) root.findViewById(R.id.share_hb);
        haiGouShareView = (HaiGouShareView) root.findViewById(R.id.share_haigou);

        webView = (WebView) root.findViewById(R.id.webView);
        setSoftwareLayer(webView);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setWebChromeClient(new WebChromeClient());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(false);
        // LOAD_DEFAULT uses a cached page while it is valid and the network otherwise.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webLayout = (FrameLayout) root.findViewById(R.id.web_layout);
        loadingContainer = (ViewGroup) root.findViewById(R.id.loading_container);
        // webViewClient is set by a field initializer, so it already exists when onCreateView
        // runs.
        webView.setWebViewClient(webViewClient);
        extraView = createExtraView();
        if (extraView != null) {
            webLayout.addView(extraView);
        }
        return root;
    }

    protected void onPageReady() {
    }

    WebViewClient webViewClient = new FragmentWebViewClient(this);

    protected boolean canGoBack() {
        return webView.canGoBack();
    }
}
