/*
 * Receives the player's choice in the quit confirm dialog.
 */
package com.obbedex.services.external;

public interface MuMuQuitCallback {
    void onCancel();

    void onConfirm();
}
