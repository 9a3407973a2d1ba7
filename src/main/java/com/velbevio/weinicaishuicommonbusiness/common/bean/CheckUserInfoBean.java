package com.velbevio.weinicaishuicommonbusiness.common.bean;

import java.util.List;

/**
 * What the user check answers: the user's sites, the main URL, and code 108 when no phone is bound.
 */
public class CheckUserInfoBean {
    private int code;
    private List<SiteBean> sites;
    private String bigCorpUrl;

    public int getCode() {
        return code;
    }

    public List<SiteBean> getSites() {
        return sites;
    }

    public String getBigCorpUrl() {
        return bigCorpUrl;
    }
}
