// Stand-in for the update-app library (not served by any registry): the update on offer.
package com.vector.update_app;

/**
 * Keeps only the fields this stub's dialog reads; the library's bean has more, with getters.
 */
public class UpdateAppBean {
    String update;
    String newVersion;
    String apkFileUrl;
    boolean constraint;
    String updateLog;

    public UpdateAppBean setUpdate(String update) {
        this.update = update;
        return this;
    }

    public UpdateAppBean setNewVersion(String newVersion) {
        this.newVersion = newVersion;
        return this;
    }

    public UpdateAppBean setApkFileUrl(String apkFileUrl) {
        this.apkFileUrl = apkFileUrl;
        return this;
    }

    public UpdateAppBean setConstraint(boolean constraint) {
        this.constraint = constraint;
        return this;
    }

    public UpdateAppBean setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
        return this;
    }
}
