/*
 * Logs a user into a chosen site and saves the results in shared preferences. Before the request
 * is built, the site's fields and the account are written to the "LOOK" preference file. When a
 * response is emitted, a doOnNext step saves the user's site list and user info. If the response
 * carries a token, that step also saves the token and related URLs to the default preferences,
 * closes the top activity and routes to the main screen.
 */
package com.velbevio.login.features.login.model;

import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.velbevio.weinicaishuicommonbusiness.common.utils.GsonUtil;
import com.chinaj.library.utils.UrlUtils;
import com.velbevio.login.features.login.contract.LoginContract;
import com.velbevio.weinicaishuicommonbusiness.common.api.VelbevioAPI;
import com.velbevio.weinicaishuicommonbusiness.common.bean.LoginInfoBean;
import com.velbevio.weinicaishuicommonbusiness.common.bean.SiteBean;
import com.velbevio.weinicaishuicommonbusiness.common.db.DaoPrefs;

import io.reactivex.Observable;

import java.util.List;

public class LoginModel implements LoginContract.Model {

    String TAG = "LoginModel";


    public Observable<LoginInfoBean> login(String username, String password, SiteBean site, String mainUrl) {
        Log.d(TAG, "userLoginAction: 用户登陆");

        // Each value is stored only when it is non-empty, so a missing value leaves any earlier
        // saved value in place rather than clearing it.
        if (ObjectUtils.isNotEmpty(site.id))
            SPUtils.getInstance("LOOK").put("siteID", site.id);
        if (ObjectUtils.isNotEmpty(site.name))
            SPUtils.getInstance("LOOK").put("siteName", site.name);
        if (ObjectUtils.isNotEmpty(mainUrl))
            SPUtils.getInstance("LOOK").put("mainUrl", mainUrl);
        if (ObjectUtils.isNotEmpty(site.unionId))
            SPUtils.getInstance("LOOK").put("unionId", site.unionId);
        if (ObjectUtils.isNotEmpty(site.domainName))
            SPUtils.getInstance("LOOK").put("domainName", site.domainName);
        if (ObjectUtils.isNotEmpty(site.loginBgFileId))
            SPUtils.getInstance("LOOK").put("loginBgFileId", site.loginBgFileId);
        if (ObjectUtils.isNotEmpty(site.appType))
            SPUtils.getInstance("LOOK").put("appType", site.appType);
        if (ObjectUtils.isNotEmpty(username))
            SPUtils.getInstance("LOOK").put("account", username);



        // The site's unionId is sent with the credentials, and the saving below runs for each
        // emitted response before the subscriber receives it.
        return VelbevioAPI.login(username, password, site.unionId).doOnNext(loginBean -> {
            List<SiteBean> sites = loginBean.getSites();
            String sitesJson = GsonUtil.toJson(sites);

            try {
                //保存用户关联的site信息
                SPUtils.getInstance("LOOK").put("userAllSite",sitesJson);

                // Only a non-empty app token leads to the token being saved and to navigation.
                // Without a token, the site list and user info are still saved, but the user stays
                // where they are.
                if (!ObjectUtils.isEmpty(loginBean.getAppToken())) {
                    SPUtils.getInstance().put("token", loginBean.getAppToken());
                    SPUtils.getInstance().put("login_name", username);
                    SPUtils.getInstance().put("hegeMain", loginBean.getMisBusiCenterUrl());
                    SPUtils.getInstance().put("zyj_url", UrlUtils.getDomain(loginBean.getVelbevioFinUrl()));
                    SPUtils.getInstance().put("misDomainApp", loginBean.getMisDomainApp());


                    DaoPrefs.getInstance().setLoginName(username);
                    // The activity on top is finished before routing to the main screen, so back
                    // navigation does not return to it.
                    ActivityUtils.getTopActivity().finish();
                    ARouter.getInstance().build("/app/main").navigation();
                }

                DaoPrefs.getInstance().setUserInfo(GsonUtil.toJson(loginBean.getUser()));

                // Finds the returned site whose id matches the chosen site and copies its image
                // URLs. For example, with sites A and B and site.id equal to B's id, only B's URLs
                // are saved, and the loop stops there.
                for (int i = 0; i < sites.size(); i++) {
                    SiteBean siteBean = sites.get(i);

                    if (siteBean.id.equals(site.id)) {
                        if (ObjectUtils.isNotEmpty(siteBean.loginBgFileUrl))
                            SPUtils.getInstance("LOOK").put("loginBgFileUrl", siteBean.loginBgFileUrl);
                        if (ObjectUtils.isNotEmpty(siteBean.loginLogoFileUrl))
                            SPUtils.getInstance("LOOK").put("loginLogoFileUrl", siteBean.loginLogoFileUrl);
                        if (ObjectUtils.isNotEmpty(siteBean.appLoginImgUrl))
                            SPUtils.getInstance("LOOK").put("appLoginImgUrl", siteBean.appLoginImgUrl);
                        break;
                    }
                }

            } catch (Exception e) {
                // Any exception in the saving steps is printed and swallowed, so the response
                // still reaches the subscriber.
                e.printStackTrace();
            }

        });
    }
}
