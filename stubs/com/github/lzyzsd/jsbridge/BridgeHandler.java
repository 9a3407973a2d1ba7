// Stand-in for the jsbridge library (not served by any registry), the page<->app bridge:
// an app handler that a page's message is dispatched to.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
