/*
 * Sends named events with optional parameters to the local tracker, turning the map into a
 * JSONObject first. A null map sends no properties.
 */
package com.obbedex.services.external.hex;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The SDK's own events, tracked on the local tracker.
 */
public class Analytics {

    public static void trackEvent(String event) {
        trackEvent(event, null);
    }

    public static void trackEvent(String event, HashMap<String, Object> params) {
        LocalSensorTrackApi.getInstance().track(event, params != null ? new JSONObject(params) : null);
    }
}
