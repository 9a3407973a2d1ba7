/*
 * Drives the login flow for the view. queryUserType asks the server which sites the user belongs
 * to, then logs into the first site through LoginModel. checkUser stores the site list and main
 * URL in fields that login() and getSites() read later, so login() depends on an earlier
 * queryUserType call. Each subscription is registered with addDisposable, and errors go to
 * HttpUtils.handleError.
 */
package com.velbevio.login.features.login.presenter;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.chinaj.library.mvp.BaseMvpView;
import com.chinaj.library.mvp.RxPresenter;
import com.velbevio.weinicaishuicommonbusiness.common.utils.GsonUtil;
import com.chinaj.library.utils.HttpUtils;
import com.chinaj.library.utils.UrlUtils;
import com.velbevio.login.features.login.contract.LoginContract;
import com.velbevio.login.features.login.model.LoginModel;
import com.velbevio.weinicaishuicommonbusiness.common.api.VelbevioAPI;
import com.velbevio.weinicaishuicommonbusiness.common.bean.CheckUserInfoBean;
import com.velbevio.weinicaishuicommonbusiness.common.bean.SiteBean;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class LoginPresenter extends RxPresenter<LoginContract.View> implements LoginContract.Presenter {

    /**
     * Credentials stored by queryUserType and reused by login().
     */
    String name;
    String password;
    /**
     * Set from the check response only when its site list is non-empty; otherwise it keeps its
     * previous value, which is null at first.
     */
    String mainUrl;
    private List<SiteBean> sites;

    private LoginModel model = new LoginModel();


    /**
     * 检查用户类型和登录
     *
     * @param name
     * @param password
     */
    @Override
    public void queryUserType(String name, String password) {
        this.name = name;
        this.password = password;

        // The loading dialog is shown on subscribe and dismissed on terminate. The success handler
        // is empty because LoginModel does the saving and the navigation.
        Disposable disposable = checkUser(name, password)
                .flatMap(checkUserInfoBean -> {
                    // Reached only when checkUser's filter let the response through, meaning the
                    // site list was non-empty and the code was not 108; the first site is used.
                    SiteBean siteBean = checkUserInfoBean.getSites().get(0);
                    return model.login(name, password, siteBean, mainUrl);
                })
                .doOnSubscribe(disposable1 -> ifViewAttached(BaseMvpView::showLoadingDialog))
                .doOnTerminate(() -> ifViewAttached(BaseMvpView::dissmissLoadingDialog))
                .subscribe(loginInfoBean -> {
                }, e -> {
                    HttpUtils.handleError(e);
                });

        addDisposable(disposable);
    }


    /**
     * 使用第一个site登陆
     */
    @Override
    public void login() {
        // Reuses the name, password, site list and main URL stored by the last queryUserType call,
        // and always logs into the first site.
        Disposable disposable = model.login(name, password, getSites().get(0), mainUrl).subscribe(loginInfoBean -> {
        }, e -> {
            HttpUtils.handleError(e);
        });
        addDisposable(disposable);
    }

    @Override
    public List<SiteBean> getSites() {
        return sites;
    }


    public Observable<CheckUserInfoBean> checkUser(String username, String password) {
        // The filter decides whether login goes ahead. An empty site list, or code 108, drops the
        // response, so flatMap never runs and no login happens. In the 108 case the view shows the
        // bind-phone prompt with the sites instead. The whole response is saved as JSON under
        // "allSite" in every case.
        return VelbevioAPI.checkUser(username, password, null)
                .filter(checkUserInfo -> {
                    String checkUserInfoJson = GsonUtil.toJson(checkUserInfo);
                    SPUtils.getInstance("LOOK").put("allSite", checkUserInfoJson);
                    sites = checkUserInfo.getSites();

                    if (ObjectUtils.isNotEmpty(sites)) {
                        mainUrl = checkUserInfo.getBigCorpUrl();

                        if (ObjectUtils.isNotEmpty(mainUrl)) {
                            String zyj_url = UrlUtils.getDomain(mainUrl);
                            SPUtils.getInstance().put("zyj_url", zyj_url);
                        }

                        if (checkUserInfo.getCode() == 108) {
                            getView().promptUserBindPhone(sites);
                            return false;
                        }

                        return true;
                    }

                    return false;
                });
    }

}
