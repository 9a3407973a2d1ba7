// Stand-in for the chinaj base library (not served by any registry): RxPresenter on mosby's
// null-object presenter, whose getView() is never null.
package com.chinaj.library.mvp;

import com.hannesdorfmann.mosby3.mvp.MvpNullObjectBasePresenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class RxNullPresenter<V extends BaseMvpView> extends MvpNullObjectBasePresenter<V> {

    protected final String TAG = getClass().getSimpleName();
    private final CompositeDisposable disposables = new CompositeDisposable();

    protected void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    public void detachView() {
        detachView(false);
        disposables.clear();
    }

    @Override
    public void destroy() {
    }
}
