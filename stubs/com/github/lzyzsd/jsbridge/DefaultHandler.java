// Stand-in for the jsbridge library (not served by any registry), the page<->app bridge:
// answers the messages that no registered handler takes.
package com.github.lzyzsd.jsbridge;

public class DefaultHandler implements BridgeHandler {

    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("DefaultHandler response data");
        }
    }
}
