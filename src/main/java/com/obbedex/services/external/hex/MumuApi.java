/*
 * Sends requests to the SDK server and turns the replies into typed results. login and
 * requestSendCode each name a path and a flat array of keys and values, and hand post a Reader
 * that maps the reply to the result type. post builds the JSON body on the caller's thread. A new
 * thread then sends it with postJson, wraps the reply in ApiResult and calls callback.deliver,
 * which moves the answer to the activity's main thread. The one shared instance holds no state, so
 * calls may overlap.
 */
package com.obbedex.services.external.hex;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * HTTP client of the SDK server at SdkConfig.getCurrent(). Each call posts JSON off the main thread;
 * an answer whose code is not 0 reaches onError with the server's code and message, a failed
 * request with -1.
 */
public class MumuApi {
    private static final MumuApi INSTANCE = new MumuApi();

    /**
     * Runs on the worker thread, and only for replies whose code is 0; if it throws, post reports
     * -1.
     */
    interface Reader<T> {
        T read(ApiResult result) throws Exception;
    }

    public static MumuApi getInstance() {
        return INSTANCE;
    }

    public void login(String appId, String packageName, ObservableCallback<LoginInfo> callback) {
        // optString gives an empty string, never null, for a key the data lacks, so every field
        // set here is non-null.
        post("/login", new String[]{"app_id", appId, "package", packageName}, callback, new Reader<LoginInfo>() {
            @Override
            public LoginInfo read(ApiResult result) {
                LoginInfo info = new LoginInfo();
                info.uid = result.data.optString("uid");
                info.gameUid = result.data.optString("game_uid");
                info.token = result.data.optString("token");
                info.userToken = result.data.optString("user_token");
                info.nickName = result.data.optString("nick_name");
                return info;
            }
        });
    }

    public void requestSendCode(String orderId, ObservableCallback<ApiResult> callback) {
        post("/pay/send_code", new String[]{"order_id", orderId}, callback, new Reader<ApiResult>() {
            @Override
            public ApiResult read(ApiResult result) {
                // Passes the reply through unchanged, so the caller gets its code, msg and data.
                return result;
            }
        });
    }

    <T> void post(final String path, String[] fields, final ObservableCallback<T> callback, final Reader<T> reader) {
        // Fields alternate name and value: {"order_id", "order-42"} becomes
        // {"order_id":"order-42"}. A null value leaves its key out, because JSONObject.put removes
        // the mapping for null.
        final JSONObject body = new JSONObject();
        try {
            for (int i = 0; i < fields.length; i += 2)
                body.put(fields[i], fields[i + 1]);
        } catch (Exception e) {
            // An odd-length array fails at its last name. The error is only logged, the body keeps
            // the pairs already put, and the request still goes out.
            Logger.logError(e);
        }
        // The body is complete before the thread starts, so the thread only reads it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The base address is read when the thread runs, and the path is appended to
                    // it directly. An empty or non-JSON reply makes JSONObject throw, which ends
                    // in the -1 branch.
                    ApiResult result = new ApiResult(new JSONObject(postJson(SdkConfig.getCurrent() + path, body.toString())));
                    // Only code 0 counts as success; any other code goes to onError with the
                    // server's msg.
                    if (result.code == 0)
                        callback.deliver(true, reader.read(result), 0, null);
                    else
                        callback.deliver(false, null, result.code, result.msg);
                } catch (Exception e) {
                    Logger.logError(e);
                    // String.valueOf turns a null exception message into the text "null", so this
                    // branch never passes a null msg.
                    callback.deliver(false, null, -1, String.valueOf(e.getMessage()));
                }
            }
        }).start();
    }

    /**
     * Posts json to url and answers the reply's text. Call it off the main thread.
     */
    static String postJson(String url, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connecting and reading each give up after 10000 ms, and the timeout reaches post's
            // catch as an IOException.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(json.getBytes("UTF-8"));
            out.close();
            // For an HTTP error status getInputStream throws IOException, so such replies reach
            // the caller as an exception, not as text.
            InputStream in = connection.getInputStream();
            // The \A delimiter matches only at the start of the input, so next() returns the whole
            // body as one token; an empty body has no token and gives "".
            Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
            String text = scanner.hasNext() ? scanner.next() : "";
            in.close();
            return text;
        } finally {
            // Runs whether the exchange succeeded or threw.
            connection.disconnect();
        }
    }
}
