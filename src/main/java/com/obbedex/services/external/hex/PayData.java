/*
 * Holds one payment's state in plain public fields that screens read and write directly; SdkConfig
 * keeps the current instance. isValid gates the payment on the order id and amount. hasQrCodeCache
 * says whether a code URL is already known, so the URL can be reused until reset drops it.
 */
package com.obbedex.services.external.hex;

import android.text.TextUtils;

import com.obbedex.services.external.MuMuPayCallback;

/**
 * The pay in progress: what the game asked to pay, the game's callback, and the code once it came.
 */
public class PayData {
    public PayParam payParam;
    public MuMuPayCallback callback;
    /**
     * Cleared by reset together with qrCodeUrl.
     */
    public boolean isPaying;
    public String qrCodeUrl;
    public int pointStatus;
    public CouponResponse.Coupon selectedCoupon;

    public static class PayParam {
        public String orderId;
        public String goodsId;
        public String goodsName;
        public String goodsDesc;
        public String amount;
        public String serverId;
        public String serverName;
        public String roleId;
        public String roleName;
        public String extendInfo;
    }

    public boolean isValid() {
        // Example: orderId "order-42" with amount "6.00" passes. A null payParam, or a null or
        // empty orderId or amount, fails. The amount is not parsed, so any non-empty text passes.
        return payParam != null && !TextUtils.isEmpty(payParam.orderId) && !TextUtils.isEmpty(payParam.amount);
    }

    public boolean hasQrCodeCache() {
        // True for any non-empty URL, and false again after reset sets it to null.
        return !TextUtils.isEmpty(qrCodeUrl);
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }

    public int getPointStatus() {
        return pointStatus;
    }

    public CouponResponse.Coupon getSelectedCoupon() {
        return selectedCoupon;
    }

    /**
     * Stops the payment and forgets its code; the order and the game's callback stay.
     */
    public void reset() {
        isPaying = false;
        qrCodeUrl = null;
    }
}
