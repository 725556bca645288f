/*
 * Holds the web page addresses of the app config, both at top level and nested in AppConfigData.
 * Any address left unset is null.
 */
package com.obbedex.services.external.hex;

/**
 * The app config, with the web page URLs that AppPrefs keeps.
 */
public class AppConfigResponse {
    public WebUrlMap webUrlMapEnvelope;

    public static class AppConfigData {
        public WebUrlMap webUrlMapEnvelope;
    }

    public static class WebUrlMap {
        public String walletUrl;
        public String giftUrl;
        public String couponUrl;
        public String entryUrl;
        public String vipUrl;
    }
}
