/*
 * Names the game events uploadGameEvent sends; each is sent by its constant name.
 */
package com.obbedex.services.external;

public enum MuMuGameEventType {
    LOGIN_SUCCESS, ROLE_CREATE_SUCCESS, ROLE_UPGRADE, ROLE_REPORT
}
