// Stand-in for the chinaj base library (not served by any registry): what an update check found.
package com.chinaj.library.bean;

public class VersionBean {
    int newVersion;
    boolean isForceUpdate;
    String updateUrl;
    String updateLog;

    public void setNewVersion(int newVersion) {
        this.newVersion = newVersion;
    }

    public void setIsForceUpdate(boolean isForceUpdate) {
        this.isForceUpdate = isForceUpdate;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public void setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
    }

    public int getNewVersion() {
        return newVersion;
    }

    public boolean isForceUpdate() {
        return isForceUpdate;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public String getUpdateLog() {
        return updateLog;
    }
}
