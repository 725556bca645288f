/*
 * Each call builds a fresh map of fields and hands it, under a fixed event name, to
 * Analytics.trackEvent. The QR code report carries the event text and the success flag; the pay
 * report carries the code, the message and whether the code came from cache.
 */
package com.obbedex.services.external.hex;

import android.app.Activity;

import java.util.HashMap;

/**
 * Reports how a payment page went.
 */
public class PayReporter {

    public static void reportQrCodeResult(Activity activity, boolean success, String event) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("qrcode_event", event);
        params.put("success", success);
        Analytics.trackEvent("pay_qrcode_result", params);
    }

    public static void reportPayResult(Activity activity, int code, String msg, boolean fromQrCache) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("code", code);
        params.put("msg", msg);
        params.put("from_qr_cache", fromQrCache);
        Analytics.trackEvent("pay_result", params);
    }
}
