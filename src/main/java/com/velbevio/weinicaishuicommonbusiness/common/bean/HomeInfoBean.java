/*
 * Holds the page and API addresses that the homeinfo answer lists, one public String field each.
 * Every field is filled by name from the answer, and a key the answer leaves out keeps its field
 * null.
 */
package com.velbevio.weinicaishuicommonbusiness.common.bean;

/**
 * The page addresses that homeinfo answers.
 */
public class HomeInfoBean {
    public String myReimbListUrl;
    public String joinPackUrl;
    public String createReimbUrl;
    public String billExceptionsUrl;
    public String updateBillDelStatusUrl;
    public String myReimbBillResultUrl;
    public String updateReimbStatusUrl;
    public String userCenterUrl;
    public String getOssConfigUrl;
    public String selectBillUrl;
    public String pushReimbToOutSystemUrl;
    public String submitReimbUrl;
    public String myNewReimbDetailUrl;
    public String myOldReimbDetailUrl;
    public String isUploadImageUrl;
    public String auditResultPageUrl;
    public String queryNewReimbListUrl;
    public String billPackIndexUrl;
    public String querySelectBillNumUrl;
    public String queryReimBillListUrl;
    public String submitReimbPullOAUrl;
}
