// Stand-in for the update-app library (not served by any registry): the HTTP work it needs, supplied by the app.
package com.vector.update_app;

import java.io.File;
import java.util.Map;

public interface HttpManager {

    void asyncGet(String url, Map<String, String> params, Callback callBack);

    void download(String url, String path, String fileName, FileCallback callback);

    interface Callback {
        void onResponse(String result);

        void onError(String error);
    }

    interface FileCallback {
        void onResponse(File file);

        void onError(String error);
    }
}
