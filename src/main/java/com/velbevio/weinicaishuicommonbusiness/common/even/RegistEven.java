package com.velbevio.weinicaishuicommonbusiness.common.even;

/**
 * Where the phone binding stands after the bind screen: 1 bound, 0 not.
 */
public class RegistEven {
    public int isActive;

    public RegistEven(int isActive) {
        this.isActive = isActive;
    }
}
