// Stand-in for the chinaj base library (not served by any registry): a mosby presenter that keeps its
// Rx subscriptions and disposes them when the view detaches.
package com.chinaj.library.mvp;

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class RxPresenter<V extends BaseMvpView> extends MvpBasePresenter<V> {

    protected final String TAG = getClass().getSimpleName();
    private final CompositeDisposable disposables = new CompositeDisposable();

    protected void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    public void detachView() {
        super.detachView();
        disposables.clear();
    }
}
