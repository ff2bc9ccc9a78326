/*
 * Shows a description web page inside the floating menu. initView inflates the layout, finds the
 * title bar, WebView and progress bar, sets up the WebView client and the download handler, and
 * then starts the page load. The constructor attaches the progress-tracking chrome client
 * afterwards. The title bar's back action returns to the gift page through the shared menu.
 * release tears the WebView down and clears the cookies, and leaves webView null.
 */
package com.bravotec.yygamesdk.frame.redpack;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.bravotec.yygamesdk.floating.BaseFloatView;
import com.bravotec.yygamesdk.floating.FloatMenuView;
import com.bravotec.yygamesdk.util.ResourceUtils;
import com.bravotec.yygamesdk.view.CommonTitleBar;
import com.bravotec.yygamesdk.view.CommonTitleBarBase;
import com.bravotec.yygamesdk.view.DingWebView;

/**
 * 说明页view
 */
public class RedpackDescPage extends BaseFloatView {
    private CommonTitleBar titleBar;
    /**
     * Protected, and set to null by release, so any later use has to check it first.
     */
    protected DingWebView webView;
    protected ProgressBar progressBar;


    public RedpackDescPage(Context context, FloatMenuView menu) {
        super(context, menu);
        // chromeClient is assigned only after initView has run in the super constructor
        webView.setWebChromeClient(chromeClient);
    }

    @Override
    public void initView() {
        FrameLayout.inflate(context, ResourceUtils.getLayoutId(context, "yy_redpack_desc_view"), this);
        titleBar = findViewById(ResourceUtils.getViewId(context, "title_bar"));
        webView = findViewById(ResourceUtils.getViewId(context, "webView"));
        progressBar = findViewById(ResourceUtils.getViewId(context, "webView_pb"));
        // The bar uses a 0–100 scale, the same range onProgressChanged delivers, and it starts
        // empty.
        progressBar.setMax(100);
        progressBar.setProgress(0);
        webView.requestFocus(View.FOCUS_DOWN);
        // initWebView runs before initTitleBar because initTitleBar starts the page load, and the
        // WebViewClient has to be in place by then.
        initWebView();
        initTitleBar();
    }

    /**
     * 设置标题栏监听并加载说明页
     */
    public void initTitleBar(){
        titleBar.setListener(new CommonTitleBarBase.OnTitleBarListener() {
            @Override
            public void onClicked(View view, int action, String extra) {
                // Only action 2 is handled; every other title-bar action is ignored on this page.
                if (action == 2) {//返回
                    menu.showGiftPage();
                }
            }
        });
        webView.loadUrl("https://redpack.example/activity/activityDesc_az.html");
    }

    /**
     * 设置WebView有关的
     */
    public void initWebView(){
        webView.setWebViewClient(getWebViewClient());
        // The WebView does not download files itself; the file URL is handed to an external
        // browsable activity.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                // 打开浏览器进行下载
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when context is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    public WebViewClient getWebViewClient() {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning the default result lets every link load inside this same WebView.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时不继续加载
                handler.cancel();
            }
        };
    }

    /**
     * 监听进度
     */
    public WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // 更新 progressbar
            progressBar.setProgress(newProgress);
            // Example: at 40 the bar shows 40 of 100 and stays visible; at 100 it is hidden; a
            // later load that reports less than 100 shows it again.
            if (newProgress == 100) {
                progressBar.setVisibility(GONE);
            } else {
                progressBar.setVisibility(VISIBLE);
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // No page gets location without the user's consent, so every origin is refused; the
            // refusal is not kept.
            callback.invoke(origin, false, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    };

    /**
     * 释放WebView的使用
     */
    @Override
    public void release() {
        if (webView != null) {
            // Loading a blank page first stops the current page before the view is detached and
            // destroyed.
            webView.loadUrl("about:blank");
            webView.clearHistory();

            // The WebView is taken out of its parent before destroy, because destroy expects a
            // view that is already detached from the view system.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }

            webView.destroy();
            webView = null;
            // The cookie sync manager is created before CookieManager is used. The cookies are
            // cleared for the whole app process, not just for this page.
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
        }
    }
}
