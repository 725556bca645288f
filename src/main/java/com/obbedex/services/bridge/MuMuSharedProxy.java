/*
 * Holds one yes-or-no switch for choosing between the shared SDK and this one.
 */
package com.obbedex.services.bridge;

/**
 * A proxy that routes to the shared SDK when this answers true.
 */
public interface MuMuSharedProxy {
    boolean enableSharedLibrary();
}
