/*
 * Checks which SDK each call reaches: MuMuApiProxy and SensorTrackApiProxy either forward to the
 * shared-SDK classes or stay with the local ones. The shared MuMuApiImpl records each call as its
 * name plus arguments in calls, which sharedCalls joins and clears. Its inner and failing fields
 * steer its answers. Routing depends on MuMuSharedClient's switch and on the inner answer taken at
 * init.
 */
package com.obbedex.services;

import static org.junit.Assert.*;

import com.obbedex.services.bridge.ConfigApiProxy;
import com.obbedex.services.bridge.MuMuApiProxy;
import com.obbedex.services.bridge.MuMuSharedClient;
import com.obbedex.services.bridge.SensorTrackApiProxy;
import com.obbedex.services.core.MuMuApiImpl;
import com.obbedex.services.external.MuMuGameEventType;
import com.obbedex.services.external.hex.LocalSensorTrackApi;
import com.obbedex.shared.services.sensor.SensorTrackApiImpl;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RoutingTest {
    private final com.obbedex.shared.services.core.MuMuApiImpl shared = com.obbedex.shared.services.core.MuMuApiImpl.getInstance();

    /**
     * Newlines show the whole call list on a mismatch, and clearing means the next check sees only
     * newer calls.
     */
    private String sharedCalls() {
        String calls = String.join("\n", shared.calls);
        shared.calls.clear();
        return calls;
    }

    @Test
    public void withSharingOnEveryCallReachesTheSharedSdk() throws Exception {
        Game game = new Game();
        MuMuSharedClient.setEnableSharedLibrary(true);
        MuMuApiProxy proxy = new MuMuApiProxy(MuMuApiImpl.getInstance());
        // The first call recorded after this is the inner check, made with 385 and the package
        // name ahead of init.
        shared.calls.clear();
        proxy.init(game.activity, "app-1", "channel-1", true, game);
        proxy.setMuMuGlobalEventCallback(game);
        proxy.login(game.activity, game);
        proxy.registerLoginCallback();
        proxy.uploadGameEvent(game.activity, MuMuGameEventType.ROLE_UPGRADE, "s1", "i1", "hero", "Server 1", "r1");
        // A null event type reaches the shared SDK as ROLE_REPORT, as the recorded call shows.
        proxy.uploadGameEvent(game.activity, null, "vip1", "9", 1L, "p1", "t1", "6.00", "CNY", 2L, 3L, 4L);
        proxy.uploadGameEvent(game.activity, new HashMap<>());
        proxy.setAllowWebViewPreload(true);
        assertEquals("shared", proxy.clientFeature().get("library"));
        proxy.pay(game.activity, "p1", "Gems", "60 gems", "6.00", "s1", "Server 1", "ext", "order-1", game);
        proxy.quit(game.activity, game);
        proxy.splash(game.activity);
        proxy.setDebugMode(true);
        proxy.logout(game.activity);
        proxy.kill();
        proxy.exit();
        assertEquals(String.join("\n",
                "isEnableSharedLibraryInner[385, " + game.activity.getPackageName() + "]",
                "init[app-1, channel-1, true]", "setMuMuGlobalEventCallback[]", "login[]", "registerLoginCallback[]",
                "uploadGameEvent[ROLE_UPGRADE, s1, i1, hero, Server 1, r1]",
                "uploadGameEvent[ROLE_REPORT, vip1, 9, 1, p1, t1, 6.00, CNY, 2, 3, 4]", "uploadGameEvent[{}]",
                "setAllowWebViewPreload[true]", "clientFeature[]", "pay[p1, 6.00, order-1]", "quit[]", "splash[]",
                "setDebugMode[true]", "logout[]", "kill[]", "exit[]"), sharedCalls());
        // The second init comes from the shared init's onSuccess. The two login 0 entries come
        // from login and from registerLoginCallback, which resends the stored login. Pay 0, quit
        // confirm and logout 0 are the shared SDK's fixed answers.
        assertEquals(List.of("init", "init", "login 0", "login 0", "pay 0", "quit confirm", "logout 0"), game.got);
        // The tokens end in 4 because the shared login uses its call count after recording itself:
        // the inner check, init, setMuMuGlobalEventCallback and login.
        assertEquals("MuMuLoginInfo{source=2, code=0, msg=signed in on the shared SDK, uid=shared-" + game.activity.getPackageName()
                + ", gameUserToken=game-token-4, nickName=player, userToken=user-token-4, bindMobile=false, setPsw=true,"
                + " register=false, bindWechat=true}", game.login.toString());
    }

    @Test
    public void theInnerAnswerAtInitDecidesLaterRouting() throws Exception {
        Game game = new Game();
        MuMuSharedClient.setEnableSharedLibrary(true);
        MuMuApiProxy proxy = new MuMuApiProxy(MuMuApiImpl.getInstance());
        // With false at init, sharing stays off and only the inner check reaches the shared SDK;
        // switching it on takes another init.
        shared.inner = false;
        proxy.init(game.activity, game);
        assertFalse(proxy.enableSharedLibrary());
        assertEquals("385", proxy.clientFeature().get("sdk_version"));
        assertEquals("isEnableSharedLibraryInner[385, " + game.activity.getPackageName() + "]", sharedCalls());
        shared.inner = true;
        proxy.init(game.activity, game);
        assertEquals("shared", proxy.clientFeature().get("library"));
    }

    @Test
    public void aThrowingSharedCallFallsBackToTheLocalSdk() throws Exception {
        Game game = new Game();
        MuMuSharedClient.setEnableSharedLibrary(true);
        // Every shared call now throws; enableSharedLibrary still says true, yet clientFeature
        // gives the local sdk_version and quit shows the local dialog.
        shared.failing = true;
        MuMuApiProxy proxy = new MuMuApiProxy(MuMuApiImpl.getInstance());
        assertTrue(proxy.enableSharedLibrary());
        assertEquals("385", proxy.clientFeature().get("sdk_version"));
        proxy.quit(game.activity, game);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void sharingNeedsBothSwitches() {
        // Sharing needs both the global switch and the inner answer; either one off turns it off.
        MuMuSharedClient.setEnableSharedLibrary(false);
        MuMuSharedClient.setEnableSharedLibraryInner(true);
        assertFalse(MuMuSharedClient.isEnableSharedLibrary());
        MuMuSharedClient.setEnableSharedLibrary(true);
        assertTrue(MuMuSharedClient.isEnableSharedLibrary());
        MuMuSharedClient.setEnableSharedLibraryInner(false);
        assertFalse(MuMuSharedClient.isEnableSharedLibrary());
        assertFalse(new ConfigApiProxy().isSharedLibraryDisabled());
    }

    @Test
    public void trackingGoesToTheLocalTrackerOrThroughTheSharedOneOnTheInterceptor() throws Exception {
        new Game();
        SensorTrackApiImpl sharedTracker = SensorTrackApiImpl.getInstance();
        // With no interceptor, tracking stays local and the shared tracker records nothing.
        sharedTracker.setSensorTrackInterceptor(null);
        sharedTracker.calls.clear();
        SensorTrackApiProxy proxy = new SensorTrackApiProxy(LocalSensorTrackApi.getInstance());
        proxy.track("local_only", new JSONObject().put("k", 1));
        assertEquals(1, Game.event("local_only").getJSONObject("properties").getInt("k"));
        assertTrue(sharedTracker.calls.isEmpty());

        MuMuSharedClient.setEnableSharedLibrary(true);
        // With sharing on and this interceptor set, the proxy's calls are recorded by the shared
        // tracker and still appear as local events carrying the login id and the dynamic property.
        LocalSensorTrackApi.getInstance().setSensorTrackInterceptor(LocalSensorTrackApi.getInstance());
        proxy.registerDynamicSuperProperties(() -> new JSONObject(java.util.Map.of("dynamic", "yes")));
        proxy.login("player-7");
        proxy.track("through_shared", new JSONObject().put("k", 2));
        JSONObject event = Game.event("through_shared");
        assertEquals("player-7", event.getString("distinct_id"));
        assertEquals("yes", event.getJSONObject("properties").getString("dynamic"));
        assertEquals(List.of("registerDynamicSuperProperties", "login player-7", "track through_shared {\"k\":2}"), sharedTracker.calls);
        // Removed so the provider feeds no later events.
        LocalSensorTrackApi.getInstance().registerDynamicSuperProperties(null);
    }
}
