/*
 * Activity whose whole content is one DingWebView, which loads the url passed in the APPLY_URL
 * extra.
 */
package com.bravotec.yygamesdk.page;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebViewClient;

import com.bravotec.yygamesdk.view.DingWebView;

/**
 * H5游戏页面：全屏WebView打开初始化返回的游戏地址(APPLY_URL)
 */
public class YyWebViewActivity extends Activity {

    public static final String APPLY_URL = "APPLY_URL";
    private DingWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new DingWebView(this, null);
        // The game's own links stay in this page instead of opening a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        // The url comes only from the launching intent, so callers must put it under APPLY_URL.
        webView.loadUrl(getIntent().getStringExtra(APPLY_URL));
    }

    @Override
    protected void onDestroy() {
        // Destroys the WebView before the activity's own teardown, so its resources go with the
        // page.
        webView.destroy();
        super.onDestroy();
    }
}
