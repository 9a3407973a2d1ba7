// Stand-in for the update-app library (not served by any registry): turns the server's answer into an UpdateAppBean.
package com.vector.update_app;

public abstract class UpdateCallback {

    protected abstract UpdateAppBean parseJson(String json);
}
