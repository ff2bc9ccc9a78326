/*
 * Shows a fixed rules page in a WebView inside the floating menu. initView inflates the layout,
 * prepares the progress bar, WebView client and download handling, then binds the title and starts
 * loading. The chrome client moves the progress bar and refuses location requests, and it is
 * attached in the constructor. release blanks, detaches and destroys the WebView and clears the
 * app's WebView cookies.
 */
package com.bravotec.yygamesdk.bingo;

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
import android.widget.ProgressBar;

import com.bravotec.yygamesdk.floating.BaseFloatView;
import com.bravotec.yygamesdk.floating.FloatMenuView;
import com.bravotec.yygamesdk.util.ResourceUtils;
import com.bravotec.yygamesdk.view.CommonTitleBar;
import com.bravotec.yygamesdk.view.CommonTitleBarBase;
import com.bravotec.yygamesdk.view.DingWebView;

public class WebPage extends BaseFloatView {

    private CommonTitleBar titleBar;
    protected DingWebView webView;

    protected ProgressBar progressBar;

    public WebPage(Context context, FloatMenuView menu) {
        super(context, menu);
        // Bound here, not in setupWebView: initView runs from the super constructor, before the
        // webChromeClient field is set.
        webView.setWebChromeClient(webChromeClient);
    }

    @Override
    public void initView() {
        inflate(context, ResourceUtils.getLayoutId(context, "yy_bingo_desc_view"), this);
        titleBar = findViewById(ResourceUtils.getViewId(context, "title_bar"));
        webView = findViewById(ResourceUtils.getViewId(context, "webView"));
        progressBar = findViewById(ResourceUtils.getViewId(context, "webView_pb"));
        // The chrome client reports progress from 0 to 100 and hides the bar at 100.
        progressBar.setMax(100);
        progressBar.setProgress(0);
        webView.requestFocus(View.FOCUS_DOWN);
        setupWebView();

        bindTitleAndLoadUrl();
    }

    public void bindTitleAndLoadUrl() {
        titleBar.setListener(new CommonTitleBarBase.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                // Title action 2 returns to the bingo page.
                if (action == 2) {
                    menu.showBingoPage();
                }
            }
        });
        webView.loadUrl("https://sdk.example/coinRedPack/ruleInfo.html");
    }

    public void setupWebView() {
        webView.setWebViewClient(getWebViewClient());
        //Webview不能直接下载，提供此监听器进行下载。
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads go to whatever app handles a browsable VIEW intent for the URL;
                // NEW_TASK is needed because the context is not required to be an Activity.
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    public WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            progressBar.setProgress(newProgress);
            // The bar stays visible for any progress below 100 and is hidden once loading
            // completes.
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
            callback.invoke(origin, false, false);  //注意个函数，第二个参数就是是否同意定位权限，第三个是是否希望内核记住
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    };

    public WebViewClient getWebViewClient() {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning the default false lets the WebView open links itself rather than hand
                // them to another app.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error stops that load, so the page is not shown.
                handler.cancel();
            }
        };
    }


    @Override
    public void release() {
        // The null check, together with nulling the field, lets release run more than once.
        if (webView != null) {
            // Loading a blank page first stops the current page before the view is destroyed.
            webView.loadUrl("about:blank");
            webView.clearHistory();
            // The WebView is taken out of its parent before destroy, so the view hierarchy keeps
            // no destroyed view.
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            webView = null;
            // Older Android releases need CookieSyncManager created before CookieManager is used.
            // This clears every WebView cookie the app holds, not just this page's.
            CookieSyncManager.createInstance(context);
            CookieManager.getInstance().removeAllCookie();
        }
    }
}
