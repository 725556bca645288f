/*
 * Drives the SDK as a game would under Robolectric and prints each step. It starts SdkServer and
 * points SdkConfig at it. It then runs init, login, a game event and a tracked event, once with
 * sharing off and once with it on, printing what the server's collector and the shared SDK
 * received. Last it starts a payment and picks the QR code channel. It waits for the code to show,
 * closes the page, confirms and leaves from the retention page.
 */
package com.obbedex.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obbedex.services.Game;
import com.obbedex.services.activity.ResourceUtil;
import com.obbedex.services.activity.SdkActivity;
import com.obbedex.services.bridge.MuMuApiProxy;
import com.obbedex.services.bridge.MuMuSharedClient;
import com.obbedex.services.bridge.SensorTrackApiProxy;
import com.obbedex.services.core.Const;
import com.obbedex.services.core.MuMuApiImpl;
import com.obbedex.services.external.MuMuGameEventType;
import com.obbedex.services.external.MuMuInitCallback;
import com.obbedex.services.external.MuMuLoginInfo;
import com.obbedex.services.external.hex.LocalSensorTrackApi;
import com.obbedex.services.external.hex.SdkConfig;
import com.obbedex.stubs.SdkServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Plays a game's part against the stand-ins: mvn -B -q test -Dtest=GameExample */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void play() throws Exception {
        SdkServer server = SdkServer.start();
        SdkConfig.getInstance().setServerUrl(server.url());
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        MuMuApiProxy api = new MuMuApiProxy(MuMuApiImpl.getInstance());
        SensorTrackApiProxy tracker = new SensorTrackApiProxy(LocalSensorTrackApi.getInstance());
        // The shared implementation's calls field is printed after each round, to show what
        // reached it.
        List<com.obbedex.shared.services.core.MuMuApiImpl> sharedSdk = List.of(com.obbedex.shared.services.core.MuMuApiImpl.getInstance());
        int events = 0;
        for (boolean sharing : new boolean[]{false, true}) {
            System.out.println("== sharing " + (sharing ? "on" : "off"));
            MuMuSharedClient.setEnableSharedLibrary(sharing);
            api.init(game, "demo-app", "demo-channel", false, new MuMuInitCallback() {
                public void onFailed() { System.out.println("init failed"); }
                public void onPrivacyResult(boolean result) { System.out.println("privacy " + result); }
                public void onSuccess() { System.out.println("init succeeded"); }
            });
            List<MuMuLoginInfo> logins = new ArrayList<>();
            api.login(game, logins::add);
            // Game.await idles the main looper while polling, which lets the login answer posted
            // there arrive.
            Game.await(() -> !logins.isEmpty());
            System.out.println("login: " + logins.get(0));
            api.uploadGameEvent(game, MuMuGameEventType.ROLE_CREATE_SUCCESS, "s1", "i1", "hero", "Server 1", "role-7");
            tracker.track("level_up", new JSONObject().put("level", 2));
            // Kept as a separate, effectively final local because the lambda below can't capture
            // events, which the loop changes. With sharing off two new events arrive, with it on
            // one, so the target goes from 0 to 2, then from 2 to 3.
            int expected = events + (sharing ? 1 : 2);
            Game.await(() -> server.events.size() >= expected);
            // Prints only the events new in this round and leaves events at expected for the next
            // round.
            for (; events < expected; events++)
                System.out.println("collector got: " + server.events.get(events));
            System.out.println("shared SDK got: " + sharedSdk.get(0).calls);
        }

        System.out.println("== pay, sharing off");
        MuMuSharedClient.setEnableSharedLibrary(false);
        api.pay(game, "gems60", "60 gems", "60 gems for the hero", "6.00", "s1", "Server 1", "", "order-42",
                code -> System.out.println("game's pay callback got: " + code));
        // Clicks by the enum constant's ordinal, so it relies on the dialog listing the channels
        // in PayChannel order.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(Const.PayChannel.WEIXIN_QR_CODE.ordinal());
        // The SDK's screen is the activity the game asked to start; building it from that intent
        // runs it under Robolectric.
        SdkActivity sdk = Robolectric.buildActivity(SdkActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        // By this point the pay data already holds the code URL the server returned.
        System.out.println("picked " + Const.PayChannel.WEIXIN_QR_CODE.getTitle() + ", code URL: " + SdkConfig.getInstance().getPayData().qrCodeUrl);
        View loaded = sdk.findViewById(ResourceUtil.getId("id", "mumu_sdk_pay_qrcode_loaded_layout"));
        // Waits, idling the main looper, until the layout that holds the loaded code is visible.
        Game.await(() -> loaded.getVisibility() == View.VISIBLE);
        ImageView qrCode = sdk.findViewById(ResourceUtil.getId("id", "mumu_sdk_pay_qrcode"));
        System.out.println("QR code shown: " + qrCode.getDrawable().getIntrinsicWidth() + " px wide");
        ((ViewGroup) sdk.findViewById(ResourceUtil.getId("id", "mumu_sdk_title_bar_view"))).getChildAt(0).performClick();
        // Presses the positive button of the newest alert dialog, the one raised by the close
        // click.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Compares by simple name, polling until the retention page has replaced the QR code page
        // in the content view.
        Game.await(() -> sdk.getFragmentManager().findFragmentById(android.R.id.content).getClass().getSimpleName().equals("NeedRetainPayFragment"));
        ViewGroup retention = (ViewGroup) sdk.getFragmentManager().findFragmentById(android.R.id.content).getView();
        // Child 1 of the retention page is the text holding the server's message.
        System.out.println("closing; the server offers: " + ((android.widget.TextView) retention.getChildAt(1)).getText() + " -> leave");
        // Child 3 is the leave button, whose click finishes the SDK activity.
        retention.getChildAt(3).performClick();
        server.stop();
    }
}
