/*
 * Runs the local SDK under Robolectric, once through MuMuApiProxy with sharing off and otherwise
 * by calling MuMuApiImpl and LocalSensorTrackApi directly. Each test starts from a new Game, whose
 * activity the calls use and which is passed in as every callback. Checks read the answers
 * recorded in game.got, the events fetched with Game.event, the window's views and the process
 * state. Work posted to the main looper runs only when the shadow looper is idled, so each idle
 * must follow the call whose posted work it should run.
 */
package com.obbedex.services;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.Process;
import android.view.ViewGroup;

import com.obbedex.services.bridge.MuMuApiProxy;
import com.obbedex.services.core.MuMuApiImpl;
import com.obbedex.services.external.MuMuGameEventType;
import com.obbedex.services.external.hex.LocalSensorTrackApi;
import com.obbedex.services.external.hex.Logger;
import com.obbedex.services.external.hex.SdkConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LocalSdkTest {

    @Test
    public void theLocalSdkServesTheGameWhenSharingIsOff() throws Exception {
        Game game = new Game();
        MuMuApiProxy proxy = new MuMuApiProxy(MuMuApiImpl.getInstance());
        // Paying before any login is answered at once: the expected list below puts pay 0 right
        // after init, ahead of both login answers.
        proxy.pay(game.activity, "p1", "Gems", "60 gems", "6.00", "s1", "Server 1", "ext", "order-0", game);
        proxy.login(game.activity, game);
        Game.await(() -> game.login != null);
        assertEquals(0, game.login.getCode());
        assertEquals(SdkConfig.getInstance().getCurrentUid(), game.login.getUid());
        // The expected list holds two login 0 entries for the single login call, the second
        // following this registration.
        proxy.registerLoginCallback();
        proxy.uploadGameEvent(game.activity, MuMuGameEventType.ROLE_UPGRADE, "s1", "i1", "hero", "Server 1", "r1");
        JSONObject event = Game.event("game_event");
        assertEquals(game.login.getUid(), event.getString("distinct_id"));
        assertEquals("ROLE_UPGRADE", event.getJSONObject("properties").getString("event_type"));
        proxy.setAllowWebViewPreload(true);
        // Map.of equality means the local features hold exactly these two keys, with the preload
        // flag just set given as the string true.
        assertEquals(Map.of("sdk_version", "385", "allow_webview_preload", "true"), proxy.clientFeature());
        proxy.setDebugMode(true);
        assertTrue(Logger.debug);
        proxy.setMuMuGlobalEventCallback(game);
        proxy.logout(game.activity);
        // Logout drops the stored login info; the global callback set just before accounts for the
        // logout 0 entry.
        assertNull(SdkConfig.getInstance().getLoginInfo());
        assertEquals(List.of("init", "pay 0", "login 0", "login 0", "logout 0"), game.got);

        ViewGroup decor = (ViewGroup) game.activity.getWindow().getDecorView();
        int views = decor.getChildCount();
        // The splash adds one view to the decor view, and the two-second idle lets its posted
        // removal run, bringing the count back.
        proxy.splash(game.activity);
        assertEquals(views + 1, decor.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(views, decor.getChildCount());
        // ShadowProcess only records the kill, so the JVM keeps running and the check can read it.
        proxy.exit();
        assertTrue(game.activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void aServerErrorReachesTheLoginCallback() throws Exception {
        Game game = new Game();
        // An empty app id still lets login run; the refusal reaches the login callback with code
        // 1001 and the message below.
        MuMuApiImpl.getInstance().init(game.activity, "", "channel-1", false, game);
        MuMuApiImpl.getInstance().login(game.activity, game);
        Game.await(() -> game.login != null);
        assertEquals(1001, game.login.getCode());
        assertEquals("app_id is required", game.login.getMsg());
    }

    @Test
    public void quitReportsEachButton() throws Exception {
        Game game = new Game();
        // Each quit opens a new dialog and getLatestAlertDialog takes the newest, so confirm goes
        // to the first and cancel to the second; each idle lets the click's answer reach the game
        // first.
        MuMuApiImpl.getInstance().quit(game.activity, game);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MuMuApiImpl.getInstance().quit(game.activity, game);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("init", "quit confirm", "quit cancel"), game.got);
    }

    @Test
    public void eventsMergeSuperDynamicAndOwnPropertiesWithTimers() throws Exception {
        // Only the constructor's setup is needed here, so the reference is dropped.
        new Game();
        LocalSensorTrackApi tracker = LocalSensorTrackApi.getInstance();
        // Later sources win: super, then dynamic, then the event's own. So a stays 1, b becomes 2
        // from the provider, c becomes 3 from the event and d is 3.
        tracker.registerSuperProperties(new JSONObject("{\"a\":1,\"b\":1}"));
        tracker.registerDynamicSuperProperties(() -> new JSONObject(Map.of("b", 2, "c", 2)));
        tracker.login("u9");
        tracker.track("merged", new JSONObject("{\"c\":3,\"d\":3}"));
        JSONObject event = Game.event("merged");
        assertEquals("u9", event.getString("distinct_id"));
        assertEquals("{\"a\":1,\"b\":2,\"c\":3,\"d\":3}", event.getJSONObject("properties").toString());
        tracker.registerDynamicSuperProperties(null);
        tracker.trackTimerStart("level");
        // Idling advances Robolectric's clock three seconds, the span the timer measures between
        // start and end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        tracker.trackTimerEnd("level");
        assertEquals(3.0, Game.event("level").getJSONObject("properties").getDouble("event_duration"), 0.01);
    }
}
