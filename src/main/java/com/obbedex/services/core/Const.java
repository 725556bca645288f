/*
 * Holds the pay channels the SDK offers and the mapping between them and the payment SDK's
 * MatrixPayChannel. The mapping goes by constant name, so both enums must keep the same names.
 * valueOf throws IllegalArgumentException for a name missing on the other side.
 */
package com.obbedex.services.core;

import com.obbedex.services.external.hex.MatrixPayChannel;

public class Const {

    /**
     * Declaration order is the order of the channel list in MuMuApiImpl.pay. name() is what
     * travels in the intent.
     */
    public enum PayChannel {
        ALIPAY_QR_CODE("Alipay QR code", "Alipay"),
        WEIXIN_QR_CODE("WeChat Pay QR code", "WeChat");

        private final String title;
        private final String name;

        PayChannel(String title, String name) {
            this.title = title;
            this.name = name;
        }

        public String getTitle() {
            return title;
        }

        public String getName() {
            return name;
        }
    }

    public interface QrCodeCallBack {
        void onSuccess(String qrCodeUrl);

        void onFailed();
    }

    /**
     * The payment SDK names its channels as this SDK does.
     */
    public static MatrixPayChannel toSDKChannel(PayChannel channel) {
        return MatrixPayChannel.valueOf(channel.name());
    }

    public static PayChannel toLocalChannel(MatrixPayChannel channel) {
        return PayChannel.valueOf(channel.name());
    }
}
