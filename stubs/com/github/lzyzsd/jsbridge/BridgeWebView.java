// Stand-in for the jsbridge library (not served by any registry), the page<->app bridge: a WebView
// whose page calls window.WebViewJavascriptBridge.callHandler(name, data, callback) and registers its
// own handlers with registerHandler(name, fn). The page reaches the app through the JavaScript
// interface "HGNative" (send / respond); the app reaches the page by evaluating
// WebViewJavascriptBridge._fromNative(message).
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {

    public static final String INTERFACE_NAME = "HGNative";
    /**
     * Unlike the jsbridge library's page script, this one defines only callHandler,
     * registerHandler and _fromNative, with no init or send, so a page that relies on those fails
     * here.
     */
    static final String PAGE_BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var n=window." + INTERFACE_NAME + ",cbs={},hs={},id=0;"
            + "function s(d){return typeof d==='string'?d:JSON.stringify(d==null?{}:d);}"
            + "window.WebViewJavascriptBridge={"
            + "callHandler:function(h,d,cb){var c=null;if(cb){c='js_'+(++id);cbs[c]=cb;}n.send(h,s(d),c);},"
            + "registerHandler:function(h,fn){hs[h]=fn;},"
            + "_fromNative:function(m){if(m.responseId){var f=cbs[m.responseId];delete cbs[m.responseId];"
            + "if(f)f(m.responseData);return;}var fn=hs[m.handlerName];"
            + "if(fn)fn(m.data,function(r){if(m.callbackId)n.respond(m.callbackId,s(r));});}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})();";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> callbacks = new HashMap<>();
    private BridgeHandler defaultHandler = new DefaultHandler();
    private int lastCallbackId;

    public BridgeWebView(Context context) {
        this(context, null);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new PageBridge(), INTERFACE_NAME);
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    /**
     * The jsbridge library holds messages sent before the page has loaded and delivers them once
     * it has; this stub evaluates each message at once, so a call made before BridgeWebViewClient
     * injects the page script finds no WebViewJavascriptBridge.
     */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        Map<String, Object> message = new HashMap<>();
        message.put("handlerName", handlerName);
        message.put("data", data);
        if (callBack != null) {
            String callbackId = "native_" + (++lastCallbackId);
            callbacks.put(callbackId, callBack);
            message.put("callbackId", callbackId);
        }
        toPage(message);
    }

    private void toPage(Map<String, Object> message) {
        evaluateJavascript("WebViewJavascriptBridge._fromNative(" + new JSONObject(message) + ");", null);
    }

    /** What the page calls; WebView calls it off the main thread, so the work is posted there. */
    public class PageBridge {

        @JavascriptInterface
        public void send(String handlerName, String data, String callbackId) {
            mainHandler.post(() -> {
                BridgeHandler handler = handlers.get(handlerName);
                (handler == null ? defaultHandler : handler).handler(data, response -> {
                    if (callbackId != null) {
                        Map<String, Object> answer = new HashMap<>();
                        answer.put("responseId", callbackId);
                        answer.put("responseData", response);
                        toPage(answer);
                    }
                });
            });
        }

        @JavascriptInterface
        public void respond(String callbackId, String data) {
            mainHandler.post(() -> {
                CallBackFunction callBack = callbacks.remove(callbackId);
                if (callBack != null) {
                    callBack.onCallBack(data);
                }
            });
        }
    }
}
