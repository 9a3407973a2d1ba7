/*
 * Groups empty MVP role interfaces for the web view; View extends BaseMvpView.
 */
package com.velbevio.hege.features.webview.contract;

import com.chinaj.library.mvp.BaseMvpView;

public interface WebViewContract {
    interface View extends BaseMvpView {

    }

    interface Presenter {

    }

    interface Model {

    }
}
