package com.obbedex.shared.services.core;

import android.app.Activity;

import com.obbedex.shared.services.external.MuMuGameEventType;
import com.obbedex.shared.services.external.MuMuGlobalEventCallback;
import com.obbedex.shared.services.external.MuMuInitCallback;
import com.obbedex.shared.services.external.MuMuLoginCallback;
import com.obbedex.shared.services.external.MuMuLoginInfo;
import com.obbedex.shared.services.external.MuMuPayCallback;
import com.obbedex.shared.services.external.MuMuQuitCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the shared SDK that the device provides (a host's library, not rebuilt here). Each
 * call answers its callback plainly and is kept in {@link #calls}, so a run can see where a call
 * went. Its pay answers not paid (0). {@link #failing} makes every call throw, {@link #inner} is
 * its answer to isEnableSharedLibraryInner.
 */
public class MuMuApiImpl {
    private static final MuMuApiImpl INSTANCE = new MuMuApiImpl();

    public final List<String> calls = new ArrayList<>();
    public boolean inner = true;
    public boolean failing;
    private boolean allowWebViewPreload;
    private MuMuGlobalEventCallback globalEventCallback;
    private MuMuLoginCallback loginCallback;
    private MuMuLoginInfo loginInfo;

    public static MuMuApiImpl getInstance() {
        return INSTANCE;
    }

    private void keep(String call, Object... given) {
        if (failing)
            throw new IllegalStateException("shared " + call + " failed");
        calls.add(call + Arrays.deepToString(given));
    }

    public boolean isEnableSharedLibraryInner(int version, String packageName) {
        keep("isEnableSharedLibraryInner", version, packageName);
        return inner;
    }

    public Map<String, String> clientFeature() {
        keep("clientFeature");
        Map<String, String> features = new HashMap<>();
        features.put("library", "shared");
        features.put("allow_webview_preload", String.valueOf(allowWebViewPreload));
        return features;
    }

    public void setAllowWebViewPreload(boolean allowWebViewPreload) {
        keep("setAllowWebViewPreload", allowWebViewPreload);
        this.allowWebViewPreload = allowWebViewPreload;
    }

    public void registerLoginCallback() {
        keep("registerLoginCallback");
        if (loginCallback != null && loginInfo != null)
            loginCallback.onEvent(loginInfo);
    }

    public void init(Activity activity, MuMuInitCallback callback) {
        keep("init");
        callback.onSuccess();
    }

    public void init(Activity activity, String appId, String channelId, boolean logoutCloseGame, MuMuInitCallback callback) {
        keep("init", appId, channelId, logoutCloseGame);
        callback.onSuccess();
    }

    public void login(Activity activity, MuMuLoginCallback callback) {
        keep("login");
        MuMuLoginInfo info = new MuMuLoginInfo();
        info.source = 2;
        info.msg = "signed in on the shared SDK";
        info.uid = "shared-" + activity.getPackageName();
        info.gameUserToken = "game-token-" + calls.size();
        info.nickName = "player";
        info.userToken = "user-token-" + calls.size();
        info.setPsw = true;
        info.bindWechat = true;
        loginCallback = callback;
        loginInfo = info;
        callback.onEvent(info);
    }

    public void logout(Activity activity) {
        keep("logout");
        loginInfo = null;
        if (globalEventCallback != null)
            globalEventCallback.onLogout(0);
    }

    public void splash(Activity activity) {
        keep("splash");
    }

    public void setDebugMode(boolean debug) {
        keep("setDebugMode", debug);
    }

    public void setMuMuGlobalEventCallback(MuMuGlobalEventCallback callback) {
        keep("setMuMuGlobalEventCallback");
        globalEventCallback = callback;
    }

    public void kill() {
        keep("kill");
    }

    public void exit() {
        keep("exit");
    }

    public void uploadGameEvent(Activity activity, MuMuGameEventType eventType, String roleVip, String roleLevel, long roleCreateTime, String productId, String transactionId, String currencyAmount, String currencyType, long timeStamp, long receiveTime, long extend) {
        keep("uploadGameEvent", eventType, roleVip, roleLevel, roleCreateTime, productId, transactionId, currencyAmount, currencyType, timeStamp, receiveTime, extend);
    }

    public void uploadGameEvent(Activity activity, MuMuGameEventType eventType, String serviceId, String interId, String role, String serviceName, String roleId) {
        keep("uploadGameEvent", eventType, serviceId, interId, role, serviceName, roleId);
    }

    public void uploadGameEvent(Activity activity, HashMap<String, Object> map) {
        keep("uploadGameEvent", map);
    }

    public void pay(Activity activity, String productId, String productName, String productDesc, String price, String serverId, String serviceName, String externendInfo, String cpOrderId, MuMuPayCallback callback) {
        keep("pay", productId, price, cpOrderId);
        callback.onFinished(0);
    }

    public void quit(Activity activity, MuMuQuitCallback callback) {
        keep("quit");
        callback.onConfirm();
    }
}
