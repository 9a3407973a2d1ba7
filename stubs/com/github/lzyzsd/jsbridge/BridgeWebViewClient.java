// Stand-in for the jsbridge library (not served by any registry), the page<->app bridge:
// puts the page side of the bridge into each page once it has loaded.
package com.github.lzyzsd.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.evaluateJavascript(BridgeWebView.PAGE_BRIDGE_JS, null);
    }
}
