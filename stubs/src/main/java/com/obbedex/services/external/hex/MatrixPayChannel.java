package com.obbedex.services.external.hex;

/** Stand-in: the payment SDK's channels (billing, not rebuilt here). */
public enum MatrixPayChannel {
    ALIPAY_QR_CODE, WEIXIN_QR_CODE
}
