/*
 * A reimbursement's id and application number, made Parcelable so it can travel in an Intent
 * extra. writeToParcel and CREATOR must handle the two strings in the same order, id and then
 * applyReimbNo; if one changes, the other must change too.
 */
package com.velbevio.weinicaishuicommonbusiness.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A reimbursement as a page hands it over.
 */
public class Reimbursement implements Parcelable {
    private String id;
    private String applyReimbNo;

    public String getId() {
        return id;
    }

    public String getApplyReimbNo() {
        return applyReimbNo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(applyReimbNo);
    }

    /**
     * Builds through the default constructor and sets the private fields directly, as there are no
     * setters.
     */
    public static final Creator<Reimbursement> CREATOR = new Creator<Reimbursement>() {
        @Override
        public Reimbursement createFromParcel(Parcel in) {
            Reimbursement reimbursement = new Reimbursement();
            reimbursement.id = in.readString();
            reimbursement.applyReimbNo = in.readString();
            return reimbursement;
        }

        @Override
        public Reimbursement[] newArray(int size) {
            return new Reimbursement[size];
        }
    };
}
