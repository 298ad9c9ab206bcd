/*
 * The X5 WebView from Tencent, with JavaScript and DOM storage turned on in the constructor, so
 * every instance inflated from a layout starts with both enabled.
 */
package com.ixtetor.belroza.publics.ui.view.x5webview;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * The X5 web view with the settings the web page screen needs (JavaScript, DOM storage).
 */
public class X5WebView extends WebView {

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }
}
