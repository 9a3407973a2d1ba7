package com.velbevio.weinicaishuicommonbusiness.common.even;

/**
 * A new password, for the login screen to log in with.
 */
public class PassWordEven {
    public String password;

    public PassWordEven(String password) {
        this.password = password;
    }
}
