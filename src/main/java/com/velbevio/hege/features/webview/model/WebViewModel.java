/*
 * Empty model for the web view; it adds no behaviour to the contract.
 */
package com.velbevio.hege.features.webview.model;

import com.velbevio.hege.features.webview.contract.WebViewContract;

public class WebViewModel implements WebViewContract.Model {
}
