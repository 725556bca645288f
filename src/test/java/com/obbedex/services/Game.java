/*
 * Plays the game's side in tests. One object implements every SDK callback and appends a short
 * line per call to got, so a test can assert which callbacks came and in what order. The
 * constructor resets shared SDK state to a known start before init. await polls a condition while
 * running the main looper, and event finds what the test server's collector received.
 */
package com.obbedex.services;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.obbedex.services.bridge.MuMuSharedClient;
import com.obbedex.services.core.MuMuApiImpl;
import com.obbedex.services.external.*;
import com.obbedex.services.external.hex.SdkConfig;
import com.obbedex.stubs.SdkServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The game's side in tests: its activity, the stand-in server, and a callback that keeps what it got. */
public class Game implements MuMuInitCallback, MuMuLoginCallback, MuMuPayCallback, MuMuQuitCallback, MuMuGlobalEventCallback {
    public final List<String> got = new ArrayList<>();
    public MuMuLoginInfo login;
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** A new game with sharing off and the local SDK initialised against the stand-in server. */
    public Game() throws Exception {
        // The server starts only once; later Games reuse SdkServer.current.
        if (SdkServer.current == null)
            SdkServer.start();
        SdkConfig.getInstance().setServerUrl(SdkServer.current.url());
        // SdkConfig is process-wide, so clearing the login keeps one test's player out of the
        // next.
        SdkConfig.getInstance().setLoginInfo(null);
        MuMuSharedClient.setEnableSharedLibrary(false);
        MuMuSharedClient.setEnableSharedLibraryInner(true);
        // Resets the shared implementation's failing and inner flags, which an earlier test may
        // have changed.
        com.obbedex.shared.services.core.MuMuApiImpl.getInstance().failing = false;
        com.obbedex.shared.services.core.MuMuApiImpl.getInstance().inner = true;
        // init gets this object as its callback, so its result lands in got.
        MuMuApiImpl.getInstance().init(activity, "app-1", "channel-1", false, this);
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before any wait, so a true one returns at once. Otherwise each
        // 10 ms sleep is followed by idling the main looper, which runs callbacks posted there,
        // until 10 s pass and fail throws.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("timed out");
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The newest event of that name that the stand-in collector got. */
    public static JSONObject event(String name) throws InterruptedException {
        // A one-element array, because the lambda can't assign to a local.
        JSONObject[] found = new JSONObject[1];
        await(() -> {
            // Locks the events list while scanning it and keeps the last match, so the newest
            // event of that name wins.
            synchronized (SdkServer.current.events) {
                for (JSONObject event : SdkServer.current.events)
                    if (name.equals(event.optString("event")))
                        found[0] = event;
            }
            return found[0] != null;
        });
        return found[0];
    }

    public void onFailed() { got.add("init failed"); }
    public void onPrivacyResult(boolean result) { got.add("privacy " + result); }
    public void onSuccess() { got.add("init"); }
    /**
     * Keeps the whole login for later checks and records its code after "login ".
     */
    public void onEvent(MuMuLoginInfo loginInfo) { login = loginInfo; got.add("login " + loginInfo.getCode()); }
    public void onFinished(int code) { got.add("pay " + code); }
    public void onCancel() { got.add("quit cancel"); }
    public void onConfirm() { got.add("quit confirm"); }
    public void onLogout(int code) { got.add("logout " + code); }
    public void isShowingSdkUI(boolean show) { got.add("sdk ui " + show); }
}
