package com.velbevio.hege.common.bean;

/**
 * A page's request to open a screen: its kind, URL, or images with the one to start at.
 */
public class JumpNextBean {
    private String itemType;
    private String url;
    private int index;
    private String[] urlList;

    public String getItemType() {
        return itemType;
    }

    public String getUrl() {
        return url;
    }

    public int getIndex() {
        return index;
    }

    public String[] getUrlList() {
        return urlList;
    }
}
