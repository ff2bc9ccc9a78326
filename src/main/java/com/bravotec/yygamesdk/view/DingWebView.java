package com.bravotec.yygamesdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView for the SDK's web pages (rules, descriptions, web pay); the pages run JavaScript.
 */
public class DingWebView extends WebView {

    public DingWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        // DOM storage is enabled along with JavaScript, so the pages can use localStorage and
        // sessionStorage.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

}
