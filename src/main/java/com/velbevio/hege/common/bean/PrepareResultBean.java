package com.velbevio.hege.common.bean;

/**
 * The bill whose review result a page asks to see.
 */
public class PrepareResultBean {
    private String billId;

    public String getBillId() {
        return billId;
    }
}
