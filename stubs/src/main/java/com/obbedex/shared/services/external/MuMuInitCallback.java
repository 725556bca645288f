package com.obbedex.shared.services.external;

/** Stand-in: a callback type of the shared SDK that the device provides. */
public interface MuMuInitCallback {
    void onFailed();
    void onPrivacyResult(boolean result);
    void onSuccess();
}
