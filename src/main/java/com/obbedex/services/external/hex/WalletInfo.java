/*
 * Records whether the player has a pay password, fixed at construction; SdkConfig keeps these by
 * uid.
 */
package com.obbedex.services.external.hex;

public class WalletInfo {
    private final boolean setPayPsw;

    public WalletInfo(boolean setPayPsw) {
        this.setPayPsw = setPayPsw;
    }

    public boolean isSetPayPsw() {
        return setPayPsw;
    }
}
