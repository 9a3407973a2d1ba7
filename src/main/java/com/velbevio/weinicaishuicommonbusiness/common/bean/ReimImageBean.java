/*
 * One reimbursement image as the server lists it: its id, full and thumbnail URLs, bill id and
 * four flags (error, warning, abandoned, recognition error). The flags are kept as text with
 * read-only getters, so callers turn them into numbers themselves.
 */
package com.velbevio.weinicaishuicommonbusiness.common.bean;

/**
 * One image of a reimbursement; the flags are numbers in text.
 */
public class ReimImageBean {
    /**
     * Only getters are shown, so every field is set from outside, through the parsed answer.
     */
    private String id;
    private String imgUrl;
    private String imageThumbUrl;
    private String hasError;
    private String hasWarn;
    private String billId;
    private String isAbandoned;
    private String recognitionError;

    public String getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getImageThumbUrl() {
        return imageThumbUrl;
    }

    public String getHasError() {
        return hasError;
    }

    public String getHasWarn() {
        return hasWarn;
    }

    public String getBillId() {
        return billId;
    }

    public String getIsAbandoned() {
        return isAbandoned;
    }

    public String getRecognitionError() {
        return recognitionError;
    }
}
