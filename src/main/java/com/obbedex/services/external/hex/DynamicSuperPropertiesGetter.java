/*
 * LocalSensorTrackApi calls it on every track and merges the result over the fixed super
 * properties.
 */
package com.obbedex.services.external.hex;

import org.json.JSONObject;

/**
 * Gives the super properties that are read anew for each event.
 */
public interface DynamicSuperPropertiesGetter {
    JSONObject getDynamicSuperProperties();
}
