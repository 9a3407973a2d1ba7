// Stand-in for the jsbridge library (not served by any registry), the page<->app bridge:
// the answer to a message.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {

    void onCallBack(String data);
}
