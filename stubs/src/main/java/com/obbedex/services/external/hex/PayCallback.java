package com.obbedex.services.external.hex;

/** Stand-in: the payment SDK's result callback. code 4 brings the QR code's URL. */
public interface PayCallback {
    void onResult(int code, String msg, String qrCodeUrl);
}
