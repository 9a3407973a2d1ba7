/*
 * Base for MVP screens. It keeps the activity as mContext and, when the subclass asks, makes the
 * window full screen before the base class's onCreate runs.
 */
package com.velbevio.hege.common;

import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import com.chinaj.library.mvp.BaseMvpActivity;
import com.chinaj.library.mvp.BaseMvpView;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;

/**
 * Base of the web screens: full screen when isHideStatusBar() is true.
 */
public abstract class HeGeBaseActivity<V extends BaseMvpView, P extends MvpPresenter<V>> extends BaseMvpActivity<V, P> {

    protected Context mContext;

    /**
     * Read once in onCreate: true adds FLAG_FULLSCREEN, and false leaves the window flags as they
     * are.
     */
    protected abstract boolean isHideStatusBar();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        if (isHideStatusBar()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
    }
}
