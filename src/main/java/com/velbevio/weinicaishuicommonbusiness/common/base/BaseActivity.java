/*
 * Base for screens built from a layout id. onCreate runs the framework's setup, inflates
 * getLayoutId(), makes that view the content and only then calls init, so init can already find
 * child views; showToast shows a short toast.
 */
package com.velbevio.weinicaishuicommonbusiness.common.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;

/**
 * A plain screen: sets its layout, then init(savedInstanceState, root view).
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected final String TAG = getClass().getSimpleName();

    protected abstract int getLayoutId();

    protected abstract void init(Bundle savedInstanceState, View view);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent, and this same root object is the one handed to init.
        View view = getLayoutInflater().inflate(getLayoutId(), null);
        setContentView(view);
        init(savedInstanceState, view);
    }

    public void showToast(String message) {
        ToastUtils.showShort(message);
    }
}
