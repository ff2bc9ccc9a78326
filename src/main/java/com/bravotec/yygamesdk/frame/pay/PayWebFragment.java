/*
 * Runs a payment page in a WebView, set up by URL, title and amount arguments that the caller
 * fills before showing it. setupViews sets the title, wires the close button and loads the URL.
 * The WebViewClient then watches each navigation. A URL ending in the return-to-game marker closes
 * the activity, WeChat and Alipay scheme links go to the installed app, and other URLs get the
 * default handling. Pages with SSL errors are not loaded.
 */
package com.bravotec.yygamesdk.frame.pay;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bravotec.yygamesdk.base.BaseWebFragment;
import com.bravotec.yygamesdk.base.SdkConfig;
import com.bravotec.yygamesdk.util.NumberUtils;
import com.bravotec.yygamesdk.util.PrefsUtils;
import com.bravotec.yygamesdk.util.ResourceUtils;
import com.bravotec.yygamesdk.view.CommonTitleBarBase;

public class PayWebFragment extends BaseWebFragment {
    protected String title;
    private CommonTitleBarBase titleBar;
    /**
     * Argument keys that PayLocalFragment uses when it builds the bundle for this fragment.
     */
    public static String ARG_URL = "APPLY_URL";
    public static String ARG_TITLE = "TITLE_NAME";
    public static String ARG_MONEY = "MONEY";
    /**
     * The order amount as text. It is parsed only when a payment app is opened, and text that
     * can't be parsed counts as 0.
     */
    private String money;

    public static PayWebFragment newInstance() {
        return new PayWebFragment();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getArguments() is dereferenced directly, so this fragment must be created with a bundle;
        // missing keys just give null.
        title = getArguments().getString(ARG_TITLE);
        initialUrl = getArguments().getString(ARG_URL);
        money = getArguments().getString(ARG_MONEY);
    }

    @Override
    protected boolean handleBack() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(activity, "yy_pay_web_frg");
    }

    @Override
    protected void bindViews(View contentView) {
        titleBar = contentView.findViewById(ResourceUtils.getViewId(activity, "title_bar"));
        super.bindViews(contentView);
    }

    @Override
    public void setupViews() {
        super.setupViews();
        if (!TextUtils.isEmpty(title)) {
            titleBar.getCenterTextView().setText(title);
        }
        titleBar.setListener(new CommonTitleBarBase.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int what, String tag) {
                // Closing here finishes the whole activity without calling any pay callback.
                if (what == 4) {
                    activity.finish();
                }
            }
        });
        loadUrl(initialUrl);
    }

    @Override
    public WebViewClient createWebViewClient() {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the end of the URL is checked, so any URL ending with this marker closes
                // the activity, whatever comes before it.
                if (url.endsWith("app://returnGame")) {
                    activity.finish();
                    return true;
                } else if (url.startsWith("weixin:") || url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        // The pay total grows as soon as the app is launched, before any payment
                        // result is known, and only for a uid that already has a stored total.
                        if (PrefsUtils.hasKey(activity, SdkConfig.getUserInfo().getUid())) {
                            PrefsUtils.addPayCount(activity, SdkConfig.getUserInfo().getUid(), NumberUtils.parseFloatSafe(money, 0f));
                        }
                    } catch (ActivityNotFoundException e) {
                        showToast("请检查是否安装客户端");
                    }
                    // Returning true in both cases keeps the WebView from trying to load the
                    // scheme link itself.
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the page load, so a page with a certificate problem never
                // displays.
                handler.cancel();
            }
        };
    }
}
