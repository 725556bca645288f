/*
 * Four stages of a payment; PayResultFragment treats only SUCCESS as success.
 */
package com.obbedex.services.external.hex;

public enum PayState {
    PAYING, SUCCESS, FAILED, CANCELED
}
