package com.velbevio.hege.common.bean;

import com.velbevio.weinicaishuicommonbusiness.common.bean.Reimbursement;

/**
 * The reimbursement whose images a page asks to see.
 */
public class ShowBillImageBean {
    private Reimbursement vo;

    public Reimbursement getVo() {
        return vo;
    }
}
