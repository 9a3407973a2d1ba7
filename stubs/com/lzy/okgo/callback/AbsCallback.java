// Stand-in for the okgo HTTP client (not served by any registry), handing the work on to okhttp: the callback of an
// asynchronous request. convertResponse runs on the network thread; the others on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class AbsCallback<T> {

    public void onStart() {
    }

    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
    }

    public void onFinish() {
    }
}
