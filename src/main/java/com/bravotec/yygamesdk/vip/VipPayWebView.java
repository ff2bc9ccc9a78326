/*
 * Shows a payment page inside the floating menu and returns to the previous page when the page
 * signals completion. initView, run by the superclass constructor, inflates the layout, finds the
 * views and binds the web view client and download listener. The constructor then attaches
 * chromeClient and calls loadPayPage. The client intercepts the completion URL, passes payment-app
 * scheme links to other apps and cancels the load on any SSL error. release tears the web view
 * down and clears cookies.
 */
package com.bravotec.yygamesdk.vip;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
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

/**
 * 充值WebView
 */

public class VipPayWebView extends BaseFloatView{
    private CommonTitleBar titleBar;
    protected ProgressBar progressBar;
    protected DingWebView webView;

    /**
     * May be null or empty, in which case the title bar keeps its existing text.
     */
    protected String title;
    protected String url;

    public VipPayWebView(Context context, FloatMenuView menu, String title, String url) {
        super(context, menu);
        this.title = title;
        this.url = url;
        // Loading from the constructor relies on initView having already run in the superclass
        // constructor; title and url are assigned first so they are not null here.
        // Bound here, not in bindWebViewListeners: initView runs from the super constructor,
        // before the chromeClient field is set.
        webView.setWebChromeClient(chromeClient);
        loadPayPage();
    }

    private void closePage() {
        menu.goBack();
    }

    @Override
    public void initView() {
        inflate(context, ResourceUtils.getLayoutId(context, "yy_account_pay_web_view"), this);
        titleBar = findViewById(ResourceUtils.getViewId(context,"title_bar"));
        webView = findViewById(ResourceUtils.getViewId(context,"webView"));
        progressBar = findViewById(ResourceUtils.getViewId(context,"webView_pb"));
        // Scaled from 0 to 100 to match the progress values WebChromeClient reports.
        progressBar.setMax(100);
        progressBar.setProgress(0);
        webView.requestFocus(View.FOCUS_DOWN);
        bindWebViewListeners();
    }

    /**
     * Sets the title only when one was given, makes title-bar action 2 close the page, and starts
     * loading url.
     */
    public void loadPayPage() {
        if (!TextUtils.isEmpty(title)) {
            titleBar.getCenterTextView().setText(title);
        }
        titleBar.setListener(new CommonTitleBarBase.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                if (action == 2) {
                    closePage();
                }
            }
        });
        webView.loadUrl(url);
    }

    /**
     * 为webView添加监听
     */
    public void bindWebViewListeners() {
        webView.setWebViewClient(getWebViewClient());
        // Hands any download URL to an external ACTION_VIEW activity instead of fetching it here.
        // NEW_TASK lets startActivity run from a context that is not an Activity.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String s1, String s2, String s3,
                                        long l) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    public WebViewClient getWebViewClient() {
        return new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Matched with endsWith, so any URL ending in this marker closes the page whatever
                // its host. Returning true keeps the web view from loading it.
                if (url.endsWith("app://returnGame")) {  //H5支付完成
                    closePage();
                    return true;
                }
                // Another app opens links with these schemes, and a toast is shown if no app can.
                // Both paths return true, so the web view never tries to load them.
                if (url.startsWith("weixin:") || url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        showToast("请检查是否安装客户端");
                    }
                    return true;
                }
                // Every other URL gets the default handling and loads in this web view.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate problem aborts the load, with no prompt to the user.
                handler.cancel();
            }
        };
    }

    /**
     * 接受进度
     */
    public WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            progressBar.setProgress(newProgress);
            // Hides the bar at 100 and shows it again for any lower value, so each new navigation
            // makes it reappear.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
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

    @Override
    public void release() {
        if (webView != null) {
            // Blanking the page and clearing history stop the old page before the view is detached
            // and destroyed. Setting webView to null makes a second release do nothing.
            webView.loadUrl("about:blank");
            webView.clearHistory();
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            webView = null;

            CookieSyncManager.createInstance(context);
            // Clears every cookie in the shared WebView cookie store, not only this page's.
            CookieManager.getInstance().removeAllCookie();
        }
    }

}
