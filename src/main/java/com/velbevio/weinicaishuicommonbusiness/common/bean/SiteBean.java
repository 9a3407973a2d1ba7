/*
 * One site the user may belong to, with its ids, domain, app type and login image addresses; every
 * field is public.
 */
package com.velbevio.weinicaishuicommonbusiness.common.bean;

/**
 * A site (company) the user belongs to.
 */
public class SiteBean {
    public String id;
    public String name;
    public String unionId;
    public String domainName;
    public String loginBgFileId;
    public String appType;
    public String loginBgFileUrl;
    public String loginLogoFileUrl;
    public String appLoginImgUrl;
}
