/*
 * Declares every call the game makes on the SDK. MuMuApiImpl implements them locally, and results
 * come back through the callback interfaces in this package.
 */
package com.obbedex.services.external;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's calls for the game.
 */
public interface MuMuApiInterface {

    Map<String, String> clientFeature();

    void setAllowWebViewPreload(boolean allowWebViewPreload);

    void registerLoginCallback();

    /**
     * In MuMuApiImpl this keeps the Application that later calls depend on, so it comes first.
     */
    void init(Activity activity, MuMuInitCallback callback);

    /**
     * Stores appId, channelId and logoutCloseGame, then does the same as the shorter init.
     */
    void init(Activity activity, String appId, String channelId, boolean logoutCloseGame, MuMuInitCallback callback);

    void login(Activity activity, MuMuLoginCallback callback);

    void logout(Activity activity);

    void splash(Activity activity);

    void setDebugMode(boolean debug);

    void setMuMuGlobalEventCallback(MuMuGlobalEventCallback callback);

    void kill();

    void exit();

    /**
     * Both typed overloads build a map and hand it to the map overload.
     */
    void uploadGameEvent(Activity activity, MuMuGameEventType eventType, String roleVip, String roleLevel, long roleCreateTime, String productId, String transactionId, String currencyAmount, String currencyType, long timeStamp, long receiveTime, long extend);

    void uploadGameEvent(Activity activity, MuMuGameEventType eventType, String serviceId, String interId, String role, String serviceName, String roleId);

    void uploadGameEvent(Activity activity, HashMap<String, Object> map);

    /**
     * price is a decimal amount string, and codes reach the callback as MuMuPayCallback lists
     * them.
     */
    void pay(Activity activity, String productId, String productName, String productDesc, String price, String serverId, String serviceName, String externendInfo, String cpOrderId, MuMuPayCallback callback);

    void quit(Activity activity, MuMuQuitCallback callback);
}
