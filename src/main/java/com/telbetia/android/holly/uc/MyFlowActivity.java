/*
 * Sets up a WebView with JavaScript enabled and a client that keeps every followed link inside
 * that same view.
 */
package com.telbetia.android.holly.uc;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telbetia.phone.ui.base.UcBaseActivity;

/**
 * Silences the lint warning raised by enabling JavaScript below.
 */
@SuppressLint("SetJavaScriptEnabled")
public class MyFlowActivity extends UcBaseActivity {
    private WebView flowWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_webview);
        flowWebView = (WebView) findViewById(R.id.flow_activity);
        WebSettings settings = flowWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        FlowWebViewClient flowWebViewClient = new FlowWebViewClient();
        flowWebView.setWebViewClient(flowWebViewClient);

    }

    // 所有链接都在当前 WebView 中打开
    private class FlowWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the WebView the navigation is handled here, so the URL loads in
            // this view rather than being passed elsewhere.
            view.loadUrl(url);
            return true;
        }
    }
}
