/*
 * Receives the pay's progress and outcome as integer codes; 2 may come before the final one.
 */
package com.obbedex.services.external;

public interface MuMuPayCallback {
    /**
     * code: 0 failed, 1 success, 2 in progress, 3 canceled
     */
    void onFinished(int code);
}
