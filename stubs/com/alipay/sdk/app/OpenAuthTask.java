// Stand-in for Alipay's SDK OpenAuthTask. Alipay's authorisation is a sign-in service and is not
// rebuilt here: execute() never authorises and answers the callback with a code other than 9000.
package com.alipay.sdk.app;

import android.app.Activity;
import android.os.Bundle;

import java.util.Map;

public class OpenAuthTask {

    public static final int NOT_INSTALLED = 4001;
    private final Activity activity;

    public OpenAuthTask(Activity activity) {
        this.activity = activity;
    }

    public void execute(String scheme, BizType bizType, Map<String, String> params, Callback callback) {
        activity.runOnUiThread(() -> callback.onResult(NOT_INSTALLED, "支付宝授权在此环境不可用", new Bundle()));
    }

    public enum BizType {
        Invoice
    }

    public interface Callback {
        void onResult(int code, String memo, Bundle bundle);
    }
}
