/*
 * Builds its whole view in code: a BridgeWebView, wired to a BridgeWebViewClient, that loads the
 * URL from the fragment's arguments.
 */
package com.velbevio.expenseaccount.features.audit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;

/**
 * Shows the review result page given in the argument "extra:url".
 */
public class ReviewResultsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BridgeWebView webView = new BridgeWebView(inflater.getContext());
        // The bridge client is set before loadUrl, so it handles the page's first load.
        webView.setWebViewClient(new BridgeWebViewClient(webView));
        webView.loadUrl(getArguments().getString("extra:url"));
        return webView;
    }
}
