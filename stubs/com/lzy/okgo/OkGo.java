// Stand-in for the okgo HTTP client (not served by any registry), handing the work on to okhttp:
// the client and the entry points of its requests.
package com.lzy.okgo;

import com.lzy.okgo.request.Request;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkGo {

    private static final OkGo INSTANCE = new OkGo();
    private final OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public static <T> Request<T> get(String url) {
        return new Request<>(url, false);
    }

    public static <T> Request<T> post(String url) {
        return new Request<>(url, true);
    }
}
