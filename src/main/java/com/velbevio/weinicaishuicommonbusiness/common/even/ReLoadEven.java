package com.velbevio.weinicaishuicommonbusiness.common.even;

/**
 * Asks the open web screens to reload after a bill was submitted.
 */
public class ReLoadEven {
}
