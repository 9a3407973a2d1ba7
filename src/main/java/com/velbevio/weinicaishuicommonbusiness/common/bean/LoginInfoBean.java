package com.velbevio.weinicaishuicommonbusiness.common.bean;

import java.util.List;

/**
 * What a login answers: the session token, the user, the user's sites and the page addresses.
 */
public class LoginInfoBean {
    private String appToken;
    private Object user;
    private List<SiteBean> sites;
    private String misBusiCenterUrl;
    private String velbevioFinUrl;
    private String misDomainApp;

    public String getAppToken() {
        return appToken;
    }

    public Object getUser() {
        return user;
    }

    public List<SiteBean> getSites() {
        return sites;
    }

    public String getMisBusiCenterUrl() {
        return misBusiCenterUrl;
    }

    public String getVelbevioFinUrl() {
        return velbevioFinUrl;
    }

    public String getMisDomainApp() {
        return misDomainApp;
    }
}
