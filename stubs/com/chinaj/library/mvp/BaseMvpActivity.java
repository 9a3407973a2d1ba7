// Stand-in for the chinaj base library (not served by any registry): the MVP screen base on mosby's
// MvpActivity. It sets the layout, then calls initVariable, initView and initData, and keeps EventBus
// registered while the screen lives when isBindEventBus() is true.
package com.chinaj.library.mvp;

import android.app.ProgressDialog;
import android.os.Bundle;

import com.hannesdorfmann.mosby3.mvp.MvpActivity;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseMvpActivity<V extends BaseMvpView, P extends MvpPresenter<V>> extends MvpActivity<V, P>
        implements BaseMvpView {

    protected final String TAG = getClass().getSimpleName();
    private ProgressDialog loadingDialog;

    protected abstract int getLayoutId();

    public abstract void initVariable();

    public abstract void initView();

    public abstract void initData();

    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        if (isBindEventBus()) {
            EventBus.getDefault().register(this);
        }
        initVariable();
        initView();
        initData();
    }

    @Override
    public void showLoadingDialog() {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage("加载中...");
        }
        loadingDialog.show();
    }

    @Override
    public void dissmissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        dissmissLoadingDialog();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
