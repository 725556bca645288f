/*
 * Lets SdkActivity offer the back press to the page on screen before closing.
 */
package com.obbedex.services.core;

/**
 * A page that wants the back press first; true when it took it.
 */
public interface FragmentBackHandler {
    boolean onBackPressed();
}
