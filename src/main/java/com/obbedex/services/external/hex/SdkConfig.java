/*
 * One process-wide instance holds the SDK's shared state in plain fields, with no locking.
 * getCurrent reads the server address statically for MumuApi.post, which appends a path to it on a
 * worker thread. Tests point it at their own server with setServerUrl and clear the login with
 * setLoginInfo(null).
 */
package com.obbedex.services.external.hex;

import com.obbedex.services.external.MuMuGlobalEventCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * What the SDK keeps for the process: the game's config, the login, wallets, the pay in progress
 * and the SDK server's address.
 */
public class SdkConfig {
    private static final SdkConfig INSTANCE = new SdkConfig();

    public String appId;
    public String channelId;
    public boolean logoutCloseGame;
    public MuMuGlobalEventCallback globalEventCallback;
    public final Map<String, WalletInfo> wallets = new HashMap<>();
    private String serverUrl = "https://sdk.api.example";
    private LoginInfo loginInfo;
    private PayData payData;

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    /**
     * The address of the SDK server in use.
     */
    public static String getCurrent() {
        // Read anew by every post, so a setServerUrl call affects only requests sent after it.
        return INSTANCE.serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    public void setLoginInfo(LoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }

    public String getCurrentUid() {
        // Gives null rather than throwing when no one is logged in.
        return loginInfo != null ? loginInfo.uid : null;
    }

    public WalletInfo getWalletInfo(String uid) {
        // Null when no wallet is stored for that uid.
        return wallets.get(uid);
    }

    public PayData getPayData() {
        return payData;
    }

    public void setPayData(PayData payData) {
        this.payData = payData;
    }
}
