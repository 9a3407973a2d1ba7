// Stand-in for the chinaj base library (not served by any registry): the view side of its MVP classes.
package com.chinaj.library.mvp;

import com.hannesdorfmann.mosby3.mvp.MvpView;

public interface BaseMvpView extends MvpView {

    void showLoadingDialog();

    void dissmissLoadingDialog();
}
