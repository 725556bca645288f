/*
 * Filled by PayRetentionApi.query; its message feeds NeedRetainPayFragment.newInstance.
 */
package com.obbedex.services.external.hex;

/**
 * The SDK server's answer on whether to offer the player a reason to stay before cancelling.
 */
public class PayRetentionInfo {
    public boolean needRetention;
    public String message;

    public boolean needPayRetention() {
        return needRetention;
    }
}
