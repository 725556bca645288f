/*
 * Exposes a final sharedLibraryDisabled flag, which the constructor fixes at false for every
 * instance.
 */
package com.obbedex.services.bridge;

public class ConfigApiProxy {

    private final boolean sharedLibraryDisabled;

    public ConfigApiProxy() {
        sharedLibraryDisabled = false;
    }

    public boolean isSharedLibraryDisabled() {
        return sharedLibraryDisabled;
    }
}
