/*
 * Declares what a tracker implements: named timers, events with or without JSONObject properties,
 * and super properties, either fixed or read through a DynamicSuperPropertiesGetter. It also
 * covers an account login, setup from a context and URL, and web view hookup. GameExample wraps
 * LocalSensorTrackApi.getInstance() in SensorTrackApiProxy and calls track with properties on it.
 */
package com.obbedex.services.external.hex;

import android.content.Context;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * The local tracker type.
 */
public abstract class SensorTrackApi {

    public abstract void trackTimerEnd(String timer, JSONObject properties);

    public abstract void trackTimerEnd(String timer);

    public abstract void trackTimerStart(String timer);

    public abstract void startWithConfigOptions(Context context, String sensorAppUrl);

    public abstract void trackFragmentAppViewScreen(Context context);

    public abstract void track(String event);

    public abstract void track(String event, JSONObject properties);

    public abstract void registerDynamicSuperProperties(DynamicSuperPropertiesGetter dynamicSuperPropertiesGetter);

    public abstract void registerSuperProperties(JSONObject properties);

    public abstract void login(String accountID);

    public abstract void showUpWebView(Context context, WebView webView, boolean enableVerify);

    /**
     * Makes the shared tracker's calls run on interceptor.
     */
    public abstract void setSensorTrackInterceptor(SensorTrackApi interceptor);
}
