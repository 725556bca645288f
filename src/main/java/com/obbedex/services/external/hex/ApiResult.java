package com.obbedex.services.external.hex;

import org.json.JSONObject;

/**
 * A successful answer of the SDK server: code 0 and its data.
 */
public class ApiResult {
    public final int code;
    public final String msg;
    public final JSONObject data;

    public ApiResult(JSONObject json) {
        code = json.optInt("code", -1);
        msg = json.optString("msg");
        data = json.optJSONObject("data") != null ? json.optJSONObject("data") : new JSONObject();
    }
}
