/*
 * Tells the game of logouts and of SDK pages opening or closing.
 */
package com.obbedex.services.external;

public interface MuMuGlobalEventCallback {
    void onLogout(int code);

    void isShowingSdkUI(boolean show);
}
