package com.obbedex.shared.services.sensor;

import android.content.Context;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the shared SDK's tracker (a host's library, not rebuilt here). Each call is kept in
 * {@link #calls}; once an interceptor is set, each call also runs on it.
 */
public class SensorTrackApiImpl implements SensorTrackInterface {
    private static final SensorTrackApiImpl INSTANCE = new SensorTrackApiImpl();

    public final List<String> calls = new ArrayList<>();
    private SensorTrackInterface interceptor;

    public static SensorTrackApiImpl getInstance() {
        return INSTANCE;
    }

    public void setSensorTrackInterceptor(SensorTrackInterface interceptor) {
        this.interceptor = interceptor;
    }

    private boolean keep(String call) {
        calls.add(call);
        return interceptor != null;
    }

    @Override
    public void trackTimerEnd(String timer, JSONObject properties) {
        if (keep("trackTimerEnd " + timer + " " + properties))
            interceptor.trackTimerEnd(timer, properties);
    }

    @Override
    public void trackTimerEnd(String timer) {
        if (keep("trackTimerEnd " + timer))
            interceptor.trackTimerEnd(timer);
    }

    @Override
    public void trackTimerStart(String timer) {
        if (keep("trackTimerStart " + timer))
            interceptor.trackTimerStart(timer);
    }

    @Override
    public void startWithConfigOptions(Context context, String sensorAppUrl) {
        if (keep("startWithConfigOptions " + sensorAppUrl))
            interceptor.startWithConfigOptions(context, sensorAppUrl);
    }

    @Override
    public void trackFragmentAppViewScreen(Context context) {
        if (keep("trackFragmentAppViewScreen"))
            interceptor.trackFragmentAppViewScreen(context);
    }

    @Override
    public void track(String event) {
        if (keep("track " + event))
            interceptor.track(event);
    }

    @Override
    public void track(String event, JSONObject properties) {
        if (keep("track " + event + " " + properties))
            interceptor.track(event, properties);
    }

    @Override
    public void registerDynamicSuperProperties(SensorDynamicCallback callback) {
        if (keep("registerDynamicSuperProperties"))
            interceptor.registerDynamicSuperProperties(callback);
    }

    @Override
    public void registerSuperProperties(JSONObject properties) {
        if (keep("registerSuperProperties " + properties))
            interceptor.registerSuperProperties(properties);
    }

    @Override
    public void login(String accountId) {
        if (keep("login " + accountId))
            interceptor.login(accountId);
    }

    @Override
    public void showUpWebView(Context context, WebView webView, boolean enableVerify) {
        if (keep("showUpWebView " + enableVerify))
            interceptor.showUpWebView(context, webView, enableVerify);
    }
}
