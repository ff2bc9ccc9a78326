/*
 * Shows a fixed membership rules page in a web view inside the floating menu. initView, run by the
 * superclass constructor, inflates the layout, binds the web view client and download listener,
 * and starts loading the page. chromeClient is therefore attached only afterwards, in the
 * constructor. The client leaves navigation to the default and cancels the load on any SSL error.
 * release tears the web view down and clears cookies.
 */
package com.bravotec.yygamesdk.vip;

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

public class VipRuleView extends BaseFloatView {

    private CommonTitleBar titleBar;
    protected ProgressBar progressBar;
    protected DingWebView webView;

    public VipRuleView(Context context, FloatMenuView menuView) {
        super(context, menuView);
        // Bound here, not in bindWebViewListeners: initView runs from the super constructor,
        // before the chromeClient field is set.
        webView.setWebChromeClient(chromeClient);
    }

    @Override
    public void initView() {
        // Inflates into this view itself as the parent.
        FrameLayout.inflate(context, ResourceUtils.getLayoutId(context,"yy_vip_rule_view"), this);
        titleBar = findViewById(ResourceUtils.getViewId(context,"title_bar"));
        webView = findViewById(ResourceUtils.getViewId(context,"webView"));

        progressBar = findViewById(ResourceUtils.getViewId(context,"webView_pb"));
        // Scaled from 0 to 100 to match the progress values WebChromeClient reports.
        progressBar.setMax(100);
        progressBar.setProgress(0);
        webView.requestFocus(View.FOCUS_DOWN);
        bindWebViewListeners();
        // Can load from initView because the URL is fixed and needs no constructor argument,
        // unlike VipPayWebView, which waits for its url field.
        loadRuleUrl();
    }

    /**
     * 加载会员规则页面
     */
    public void loadRuleUrl() {
        // Only action 2 is handled, and it returns to the previous menu page.
        titleBar.setListener(new CommonTitleBarBase.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                if (action == 2) {
                    menu.goBack();
                }
            }
        });
        webView.loadUrl("https://sdk.example/member/member_hint.html");
    }

    /**
     * 为webView添加监听
     */
    public void bindWebViewListeners() {
        webView.setWebViewClient(getWebViewClient());
        // Hands downloads to an external ACTION_VIEW activity. NEW_TASK lets startActivity run
        // from a context that is not an Activity.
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
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // No URL is intercepted, so every link loads in this web view.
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
     * Set by a field initializer, which runs only after the superclass constructor returns. That
     * is why the binding happens in the constructor body.
     */
    public WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            progressBar.setProgress(newProgress);
            // Hidden at 100 and shown again for any lower value, so each new navigation makes it
            // reappear.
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
            // Blanks and clears the page before detaching and destroying the view. Setting webView
            // to null makes a second release do nothing.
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
