/*
 * Two outcomes of a payment: success or failure.
 */
package com.obbedex.services.external.hex;

public enum PayResultStatus {
    SUCCESS, FAILED
}
