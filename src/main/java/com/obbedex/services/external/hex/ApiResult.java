/*
 * Reads a server answer's JSON leniently.
 */
package com.obbedex.services.external.hex;

import org.json.JSONObject;

/**
 * An answer of the SDK server: its code (0 on success), message and data.
 */
public class ApiResult {
    public final int code;
    public final String msg;
    public final JSONObject data;

    public ApiResult(JSONObject json) {
        // A missing code reads as -1, so it never passes for success.
        code = json.optInt("code", -1);
        msg = json.optString("msg");
        // Missing or non-object data becomes an empty object, so callers need no null check.
        data = json.optJSONObject("data") != null ? json.optJSONObject("data") : new JSONObject();
    }
}
