// Stand-in for the okgo HTTP client (not served by any registry), handing the work on to okhttp: a GET (parameters in the
// query) or POST (parameters as a form), run at once or in the background with a callback.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;

public class Request<T> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String url;
    private final boolean post;
    private final HttpParams params = new HttpParams();

    public Request(String url, boolean post) {
        this.url = url;
        this.post = post;
    }

    public Request<T> params(HttpParams httpParams) {
        params.urlParamsMap.putAll(httpParams.urlParamsMap);
        return this;
    }

    public Request<T> params(String key, String value) {
        params.put(key, value);
        return this;
    }

    private Call call() {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        if (post) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.urlParamsMap.entrySet()) {
                form.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
            }
            builder.url(url).post(form.build());
        } else {
            HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> param : params.urlParamsMap.entrySet()) {
                query.addQueryParameter(param.getKey(), param.getValue());
            }
            builder.url(query.build());
        }
        return OkGo.getInstance().getOkHttpClient().newCall(builder.build());
    }

    public okhttp3.Response execute() throws IOException {
        return call().execute();
    }

    /**
     * Unlike okgo, whose requests also apply a cache mode and a retry count, this stub makes a
     * single plain network call, with no cache and no headers.
     */
    public void execute(AbsCallback<T> callback) {
        callback.onStart();
        call().enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, null, e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    deliver(callback, callback.convertResponse(response), null);
                } catch (Throwable e) {
                    deliver(callback, null, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliver(AbsCallback<T> callback, T body, Throwable exception) {
        MAIN.post(() -> {
            Response<T> response = new Response<>(body, exception);
            if (exception == null) {
                callback.onSuccess(response);
            } else {
                callback.onError(response);
            }
            callback.onFinish();
        });
    }
}
