/*
 * Sends the current order id and the pay type to /pay/retention through MumuApi.post, and maps the
 * reply's data into a PayRetentionInfo for the callback.
 */
package com.obbedex.services.external.hex;

/**
 * Asks the SDK server whether to offer the player a reason to stay before the pay is cancelled.
 */
public class PayRetentionApi {

    public static void query(PayData payData, int payType, ObservableCallback<PayRetentionInfo> callback) {
        // Without a payParam the order id is null, and JSONObject.put then leaves order_id out of
        // the body.
        String orderId = payData.payParam != null ? payData.payParam.orderId : null;
        MumuApi.getInstance().post("/pay/retention", new String[]{"order_id", orderId, "pay_type", String.valueOf(payType)},
                callback, new MumuApi.Reader<PayRetentionInfo>() {
                    @Override
                    public PayRetentionInfo read(ApiResult result) {
                        PayRetentionInfo info = new PayRetentionInfo();
                        // Absent keys read as false and as the empty string, so a bare reply means
                        // no retention.
                        info.needRetention = result.data.optBoolean("need_retention");
                        info.message = result.data.optString("message");
                        return info;
                    }
                });
    }
}
