package com.velbevio.hege.common.bean;

/**
 * Whether to show the toolbar's create button ("1"), and the page it opens.
 */
public class ShowCreateBean {
    private String isShow;
    private String url;

    public String getIsShow() {
        return isShow;
    }

    public String getUrl() {
        return url;
    }
}
