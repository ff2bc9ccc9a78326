/*
 * Gives web pages a WebView bound from the layout by the name webView, with its client taken from
 * createWebViewClient. loadUrl works only after bindViews, which BaseFragment runs when the view
 * is created.
 */
package com.bravotec.yygamesdk.base;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bravotec.yygamesdk.util.ResourceUtils;

/**
 * Fragment基类：布局中带一个WebView(id webView)的页面
 */
public abstract class BaseWebFragment extends BaseFragment {
    protected String initialUrl;
    protected WebView webView;

    @Override
    protected void bindViews(View rootView) {
        webView = rootView.findViewById(ResourceUtils.getViewId(activity, "webView"));
        webView.setWebViewClient(createWebViewClient());
    }

    /**
     * Pages override this to handle their own links.
     */
    public WebViewClient createWebViewClient() {
        return new WebViewClient();
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }
}
