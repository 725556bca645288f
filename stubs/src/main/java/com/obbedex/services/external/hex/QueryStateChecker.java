package com.obbedex.services.external.hex;

/** Stand-in: asked by the payment SDK before each status query. */
public interface QueryStateChecker {
    boolean canQueryStatus();
}
