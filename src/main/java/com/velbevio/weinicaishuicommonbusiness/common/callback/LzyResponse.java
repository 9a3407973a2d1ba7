package com.velbevio.weinicaishuicommonbusiness.common.callback;

/**
 * The server's envelope: success, its message when it refuses, and the payload.
 */
public class LzyResponse<T> {
    public boolean success;
    public String message;
    public T info;
}
