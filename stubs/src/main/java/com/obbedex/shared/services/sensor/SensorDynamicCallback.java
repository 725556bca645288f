package com.obbedex.shared.services.sensor;

import org.json.JSONObject;

/** Stand-in: the shared SDK's getter of dynamic super properties. */
public interface SensorDynamicCallback {
    JSONObject getDynamicSuperProperties();
}
