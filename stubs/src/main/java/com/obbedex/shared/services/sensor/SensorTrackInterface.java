package com.obbedex.shared.services.sensor;

import android.content.Context;
import android.webkit.WebView;

import org.json.JSONObject;

/** Stand-in: the shared SDK's tracker type, which an interceptor implements. */
public interface SensorTrackInterface {
    void trackTimerEnd(String timer, JSONObject properties);

    void trackTimerEnd(String timer);

    void trackTimerStart(String timer);

    void startWithConfigOptions(Context context, String sensorAppUrl);

    void trackFragmentAppViewScreen(Context context);

    void track(String event);

    void track(String event, JSONObject properties);

    void registerDynamicSuperProperties(SensorDynamicCallback callback);

    void registerSuperProperties(JSONObject properties);

    void login(String accountId);

    void showUpWebView(Context context, WebView webView, boolean enableVerify);
}
