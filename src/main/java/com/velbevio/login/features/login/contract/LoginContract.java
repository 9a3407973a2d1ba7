/*
 * Defines the login screen's MVP contract: the presenter checks which sites a user has and logs
 * in, and the view shows a bind-phone prompt or starts login.
 */
package com.velbevio.login.features.login.contract;

import com.chinaj.library.mvp.BaseMvpView;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.velbevio.weinicaishuicommonbusiness.common.bean.SiteBean;

import java.util.List;

public interface LoginContract {

    public interface View extends BaseMvpView {

        /** 登录前用户未绑定手机号提示框 */
        void promptUserBindPhone(List<SiteBean> sites);

        void login();
    }

    public interface Model {
    }

    public interface Presenter extends MvpPresenter<View> {

        void queryUserType(String userName, String userPwd);

        void login();

        /**
         * Returns the site list stored by the most recent user check.
         */
        List<SiteBean> getSites();
    }
}
