/*
 * Receives every login answer, success or failure, through one method.
 */
package com.obbedex.services.external;

public interface MuMuLoginCallback {
    void onEvent(MuMuLoginInfo loginInfo);
}
