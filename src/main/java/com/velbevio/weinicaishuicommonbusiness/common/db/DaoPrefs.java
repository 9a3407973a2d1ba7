/*
 * Reads and writes the user's details in the preference file named "DaoPrefs" through one shared
 * instance.
 */
package com.velbevio.weinicaishuicommonbusiness.common.db;

import com.blankj.utilcode.util.SPUtils;

/**
 * The user's stored details, kept in preferences.
 */
public class DaoPrefs {

    private static final DaoPrefs INSTANCE = new DaoPrefs();

    public static DaoPrefs getInstance() {
        return INSTANCE;
    }

    /**
     * Looks up the named SPUtils file again on every call and holds no reference of its own.
     */
    private SPUtils prefs() {
        return SPUtils.getInstance("DaoPrefs");
    }

    public void setLoginName(String loginName) {
        prefs().put("loginName", loginName);
    }

    public void setUserInfo(String userInfo) {
        prefs().put("userInfo", userInfo);
    }

    /**
     * A key that was never written gives SPUtils's default value.
     */
    public String getStartLogoUrl() {
        return prefs().getString("startLogoUrl");
    }
}
