package com.obbedex.shared.services.external;

/** Stand-in: the shared SDK's game event types. */
public enum MuMuGameEventType {
    LOGIN_SUCCESS, ROLE_CREATE_SUCCESS, ROLE_UPGRADE, ROLE_REPORT
}
