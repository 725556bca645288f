/*
 * Receives init's outcome; MuMuApiImpl only ever calls onSuccess.
 */
package com.obbedex.services.external;

public interface MuMuInitCallback {
    void onFailed();

    void onPrivacyResult(boolean result);

    void onSuccess();
}
