package com.obbedex.shared.services.external;

/** Stand-in: a callback type of the shared SDK that the device provides. */
public interface MuMuLoginCallback {
    void onEvent(MuMuLoginInfo loginInfo);
}
