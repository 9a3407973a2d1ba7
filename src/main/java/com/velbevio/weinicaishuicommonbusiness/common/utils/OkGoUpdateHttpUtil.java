/*
 * Carries out the update library's HTTP calls with OkGo. asyncGet sends a GET with the given
 * parameters as query values and passes the body text to the library's callback. download streams
 * a GET response into a file and passes that file on. In both, a failure reaches the callback's
 * onError as the exception's message text.
 */
package com.velbevio.weinicaishuicommonbusiness.common.utils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.Request;
import com.vector.update_app.HttpManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * The update dialog's HTTP work, done by OkGo.
 */
public class OkGoUpdateHttpUtil implements HttpManager {

    @Override
    public void asyncGet(String url, Map<String, String> params, Callback callBack) {
        HttpParams httpParams = new HttpParams();
        // params must not be null, because putAll would throw on it; putting the values in
        // urlParamsMap sends them in the query string.
        httpParams.urlParamsMap.putAll(params);
        OkGo.<String>get(url).params(httpParams).execute(new AbsCallback<String>() {
            @Override
            public String convertResponse(okhttp3.Response response) throws Exception {
                // The whole body is read into memory as one string.
                return response.body().string();
            }

            @Override
            public void onSuccess(Response<String> response) {
                callBack.onResponse(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                // String.valueOf turns a null message into the text "null", so onError never
                // receives null.
                callBack.onError(String.valueOf(response.getException().getMessage()));
            }
        });
    }

    @Override
    public void download(String url, String path, String fileName, FileCallback callback) {
        Request<File> request = OkGo.get(url);
        request.execute(new AbsCallback<File>() {
            @Override
            public File convertResponse(okhttp3.Response response) throws Exception {
                // A non-2xx status is turned into an exception, so a 404 reaches onError as "HTTP
                // 404" and no file is written.
                if (!response.isSuccessful()) {
                    throw new Exception("HTTP " + response.code());
                }
                // Any existing file at path/fileName is overwritten.
                File file = new File(path, fileName);
                // try-with-resources closes both streams even if a read or write throws, and the
                // exception then goes on to onError.
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    // Copies in chunks of up to 8192 bytes and stops when read returns -1 at the
                    // end of the stream.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                return file;
            }

            @Override
            public void onSuccess(Response<File> response) {
                callback.onResponse(response.body());
            }

            @Override
            public void onError(Response<File> response) {
                callback.onError(String.valueOf(response.getException().getMessage()));
            }
        });
    }
}
