/*
 * Implements the tracker API locally. Each event is built under the object's lock from the merged
 * properties plus the event name, login id and time, then posted by a single worker thread. Timers
 * pair trackTimerStart with trackTimerEnd by name, and web pages reach track through a JavaScript
 * bridge. MuMuApiImpl.init sets the server address, and login sets the id.
 */
package com.obbedex.services.external.hex;

import android.content.Context;
import android.os.SystemClock;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.obbedex.services.bridge.SensorTrackApiProxy;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The local tracker. Each event's properties are its super properties, then the dynamic ones, then
 * its own, later ones winning; it is sent as JSON to the address given to startWithConfigOptions,
 * one at a time off the main thread. Nothing is sent before that address is given.
 */
public class LocalSensorTrackApi extends SensorTrackApi {
    /**
     * One tracker for the process.
     */
    private static final LocalSensorTrackApi INSTANCE = new LocalSensorTrackApi();

    /**
     * A single thread keeps posts in tracking order and keeps network work off the caller's
     * thread.
     */
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    /**
     * Maps a timer name to its start time in elapsedRealtime ms, which does not jump when the wall
     * clock changes.
     */
    private final Map<String, Long> timers = new HashMap<>();
    private final JSONObject superProperties = new JSONObject();
    private DynamicSuperPropertiesGetter dynamicSuperProperties;
    /**
     * Sent as distinct_id, and null until login.
     */
    private String loginId;
    private String serverUrl;

    public static LocalSensorTrackApi getInstance() {
        return INSTANCE;
    }

    /**
     * Copies every key of from into into, overwriting, so later merges win. A null from is
     * skipped.
     */
    private static void merge(JSONObject into, JSONObject from) throws Exception {
        if (from == null)
            return;
        for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            into.put(key, from.get(key));
        }
    }

    @Override
    public void startWithConfigOptions(Context context, String sensorAppUrl) {
        serverUrl = sensorAppUrl;
    }

    @Override
    public void track(String event) {
        track(event, null);
    }

    @Override
    public synchronized void track(String event, JSONObject properties) {
        // Read once, so the queued post uses the address from when the event was tracked.
        final String url = serverUrl;
        try {
            // A new object per event, so an event's own keys never change the kept super
            // properties.
            JSONObject all = new JSONObject();
            merge(all, superProperties);
            if (dynamicSuperProperties != null)
                merge(all, dynamicSuperProperties.getDynamicSuperProperties());
            merge(all, properties);
            final JSONObject data = new JSONObject().put("event", event).put("distinct_id", loginId)
                    .put("time", System.currentTimeMillis()).put("properties", all);
            // Without an address, the built event is dropped here rather than queued for later.
            if (url == null)
                return;
            sender.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A failed post is only logged and never retried.
                        MumuApi.postJson(url, data.toString());
                    } catch (Exception e) {
                        Logger.logError(e);
                    }
                }
            });
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    @Override
    public synchronized void trackTimerStart(String timer) {
        timers.put(timer, SystemClock.elapsedRealtime());
    }

    @Override
    public void trackTimerEnd(String timer) {
        trackTimerEnd(timer, null);
    }

    /**
     * Tracks the timer's event with event_duration in seconds, when the timer was started.
     */
    @Override
    public synchronized void trackTimerEnd(String timer, JSONObject properties) {
        // remove makes each start count once, so a second end of the same timer tracks without a
        // duration.
        Long start = timers.remove(timer);
        JSONObject all = new JSONObject();
        try {
            merge(all, properties);
            if (start != null)
                all.put("event_duration", (SystemClock.elapsedRealtime() - start) / 1000.0);
        } catch (Exception e) {
            Logger.logError(e);
        }
        // The event is named after the timer, and it is tracked even when the timer was never
        // started.
        track(timer, all);
    }

    @Override
    public void trackFragmentAppViewScreen(Context context) {
        HashMap<String, Object> properties = new HashMap<>();
        // Names the screen by the context's full class name.
        properties.put("screen_name", context.getClass().getName());
        track("app_view_screen", new JSONObject(properties));
    }

    @Override
    public synchronized void registerDynamicSuperProperties(DynamicSuperPropertiesGetter dynamicSuperPropertiesGetter) {
        dynamicSuperProperties = dynamicSuperPropertiesGetter;
    }

    @Override
    public synchronized void registerSuperProperties(JSONObject properties) {
        try {
            // Merged into the kept set, so a key given again is overwritten and the others stay.
            merge(superProperties, properties);
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    @Override
    public synchronized void login(String accountID) {
        loginId = accountID;
    }

    /**
     * Lets the page track through this tracker: window.TrackBridge.track(event, propertiesJson).
     */
    @Override
    public void showUpWebView(Context context, WebView webView, boolean enableVerify) {
        // The page needs JavaScript to call the bridge, and it stays on for the whole page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void track(String event, String properties) {
                try {
                    // JSON from the page that fails to parse is logged, and that event is dropped.
                    LocalSensorTrackApi.this.track(event, properties != null ? new JSONObject(properties) : null);
                } catch (Exception e) {
                    Logger.logError(e);
                }
            }
        }, "TrackBridge");
    }

    /**
     * Makes the shared tracker's calls run on interceptor, when sharing is on.
     */
    @Override
    public void setSensorTrackInterceptor(SensorTrackApi interceptor) {
        new SensorTrackApiProxy(this).setSensorTrackInterceptor(interceptor);
    }
}
