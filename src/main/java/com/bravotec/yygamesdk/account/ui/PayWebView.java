/*
 * Shows a payment page in a web view inside the floating menu and returns to the account or bingo
 * page when it is done. The super constructor runs initView, which finds the views and installs
 * the web view and download clients; the constructor then calls setupPage to set the title, back
 * handling and chrome client and to load the url. Navigation to payment-app schemes goes to
 * external apps and can add the parsed amount to a stored per-user pay count. release tears down
 * the web view and clears cookies.
 */
package com.bravotec.yygamesdk.account.ui;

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

import com.bravotec.yygamesdk.base.SdkConfig;
import com.bravotec.yygamesdk.floating.BaseFloatView;
import com.bravotec.yygamesdk.floating.FloatMenuView;
import com.bravotec.yygamesdk.util.NumberUtils;
import com.bravotec.yygamesdk.util.PrefsUtils;
import com.bravotec.yygamesdk.util.ResourceUtils;
import com.bravotec.yygamesdk.view.CommonTitleBar;
import com.bravotec.yygamesdk.view.CommonTitleBarBase;
import com.bravotec.yygamesdk.view.DingWebView;

public class PayWebView extends BaseFloatView {
    private CommonTitleBar titleBar;
    protected DingWebView webView;
    protected ProgressBar progressBar;

    protected String title;
    protected String url;
    /**
     * Decides where goBack leads: 2 returns to the account page, any other value to the bingo
     * page.
     */
    private int action;
    /**
     * Parsed with a 0f fallback when a pay count is recorded.
     */
    private String amountText;


    public PayWebView(Context context, FloatMenuView menu, String title, String url, String amountText, int action) {
        super(context, menu);
        this.title = title;
        this.url = url;
        this.action = action;
        this.amountText = amountText;

        // Runs after super(...) and after the fields above are set, so setupPage sees the title
        // and url.
        setupPage();
    }

    private void goBack() {
        if (action == 2) {
            menu.showAccountPage();
        }else{
            menu.showBingoPage();
        }

    }

    @Override
    public void initView() {
        inflate(context, ResourceUtils.getLayoutId(context, "yy_account_pay_web_view"), this);
        titleBar = findViewById(ResourceUtils.getViewId(context, "title_bar"));
        webView = findViewById(ResourceUtils.getViewId(context, "webView"));
        progressBar = findViewById(ResourceUtils.getViewId(context, "webView_pb"));
        progressBar.setMax(100);
        progressBar.setProgress(0);
        webView.requestFocus(View.FOCUS_DOWN);
        bindListeners();
    }

    public void setupPage() {
        if (!TextUtils.isEmpty(title)) {
            titleBar.getCenterTextView().setText(title);
        }
        titleBar.setListener(new CommonTitleBarBase.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String obj) {
                // This action is the title bar's parameter, not the field; 2 is its back button,
                // and goBack then reads the field.
                if (action == 2) {
                    goBack();
                }
            }
        });

        // Bound here, not in bindListeners: initView runs from the super constructor, before the
        // chromeClient field is set.
        webView.setWebChromeClient(chromeClient);
        webView.loadUrl(url);
    }


    public void bindListeners() {
        webView.setWebViewClient(getWebViewClient());
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are not handled in place: the url goes to an external browsable
                // activity, with FLAG_ACTIVITY_NEW_TASK since the context need not be an Activity.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    public WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            progressBar.setProgress(newProgress);
            // The bar hides only at 100 and shows for any lower value, so a new load brings it
            // back.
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

    public WebViewClient getWebViewClient() {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A url ending in this marker ends the payment: the load is consumed and the menu
                // goes back.
                if (url.endsWith("app://returnGame")) {
                    goBack();
                    return true;
                }
                // Payment app schemes are handed to the installed client app.
                if (url.startsWith("weixin:") || url.startsWith("alipays:") || url.startsWith("alipay")) {

                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        // The amount is added only when startActivity did not throw and the user's
                        // uid already has a stored key; an unparsable amount adds 0. The "alipay"
                        // prefix also matches "alipays:".
                        if (PrefsUtils.hasKey(context, SdkConfig.getUserInfo().getUid())) {
                            PrefsUtils.addPayCount(context, SdkConfig.getUserInfo().getUid(), NumberUtils.parseFloatSafe(amountText, 0f));
                        }
                    } catch (ActivityNotFoundException e) {
                        showToast("请检查是否安装客户端");
                    }
                    // Returning true keeps the web view from loading the scheme itself, whether or
                    // not an app was found.
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load; no certificate error is let through.
                handler.cancel();
            }
        };
    }


    @Override
    public void release() {
        // webView is nulled at the end, so a second release does nothing. The view is blanked and
        // detached from its parent before destroy, and the cookie removal goes through the
        // process-wide CookieManager, not just this page.
        if (webView != null) {
            webView.loadUrl("about:blank");
            webView.clearHistory();
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
            webView = null;
            CookieSyncManager.createInstance(context);
            CookieManager.getInstance().removeAllCookie();
        }

    }
}
