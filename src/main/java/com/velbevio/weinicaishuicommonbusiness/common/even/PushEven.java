package com.velbevio.weinicaishuicommonbusiness.common.even;

/**
 * The user name a push message is for.
 */
public class PushEven {
    public String userName;

    public PushEven(String userName) {
        this.userName = userName;
    }
}
