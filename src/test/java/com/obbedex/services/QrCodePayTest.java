/*
 * Drives the QR-code pay flow. A signed-in Game pays, the channel dialog is answered by item, and
 * the started SdkActivity is built with Robolectric. MatrixPayManager is then told the next status
 * answer for each order. The helpers idle the main looper so that posted fragment transactions and
 * the once-a-second status queries run before each check. Checks cover the fragment in
 * android.R.id.content, the QR views, game.got, tracked events and the codes SdkServer.current has
 * received.
 */
package com.obbedex.services;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedex.services.activity.ResourceUtil;
import com.obbedex.services.activity.SdkActivity;
import com.obbedex.services.core.Const;
import com.obbedex.services.core.MuMuApiImpl;
import com.obbedex.services.external.hex.*;
import com.obbedex.stubs.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QrCodePayTest {

    /**
     * Waits for the login answer before paying, so each test starts with the channel dialog open
     * for a signed-in user.
     */
    private static Game paying(String orderId) throws Exception {
        Game game = new Game();
        MuMuApiImpl.getInstance().login(game.activity, game);
        Game.await(() -> game.login != null);
        pay(game, orderId);
        return game;
    }

    private static void pay(Game game, String orderId) {
        MuMuApiImpl.getInstance().pay(game.activity, "p1", "Gems", "60 gems", "6.00", "s1", "Server 1", "ext", orderId, game);
    }

    private static SdkActivity pick(Game game, Const.PayChannel channel) {
        // Items are chosen by the enum's ordinal, so the dialog must list channels in
        // Const.PayChannel order. The activity is then built from the intent the game's activity
        // started and taken through setup.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(channel.ordinal());
        return Robolectric.buildActivity(SdkActivity.class, shadowOf(game.activity).getNextStartedActivity()).setup().get();
    }

    private static Fragment page(SdkActivity sdk) {
        // Idling first lets pending fragment transactions commit, so the fragment found is the
        // current page.
        shadowOf(Looper.getMainLooper()).idle();
        return sdk.getFragmentManager().findFragmentById(android.R.id.content);
    }

    private static View view(SdkActivity sdk, String id) {
        return sdk.findViewById(ResourceUtil.getId("id", id));
    }

    private static void awaitCode(SdkActivity sdk) throws Exception {
        Game.await(() -> view(sdk, "mumu_sdk_pay_qrcode_loaded_layout").getVisibility() == View.VISIBLE);
        assertNotNull(((ImageView) view(sdk, "mumu_sdk_pay_qrcode")).getDrawable());
    }

    /**
     * The outcome is read at the next status query, which MatrixPayManager posts one second after
     * the previous one. Idling one second lets that query run and deliver the code and message.
     */
    private static void answer(String orderId, int code) {
        MatrixPayManager.getInstance().setOutcome(orderId, code, "answer " + code);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void payShowsTheCodeAndTellsTheGameItWasPaid() throws Exception {
        Game game = paying("order-job");
        // Setting the global callback before the pay page opens gives the sdk ui true entry in the
        // expected list.
        MuMuApiImpl.getInstance().setMuMuGlobalEventCallback(game);
        SdkActivity sdk = pick(game, Const.PayChannel.WEIXIN_QR_CODE);
        awaitCode(sdk);
        assertEquals("Open WeChat and scan the code to pay", ((TextView) view(sdk, "mumu_sdk_pay_qrcode_msg")).getText().toString());
        assertTrue(SdkConfig.getInstance().getPayData().qrCodeUrl.contains("order-job"));
        answer("order-job", 1);
        assertTrue(page(sdk) instanceof PayResultFragment);
        sdk.onBackPressed();
        assertEquals(List.of("init", "login 0", "sdk ui true", "pay 1"), game.got);
    }

    @Test
    public void payingFailedAndCancelledCodesRouteAsTheCodeSays() throws Exception {
        Game game = paying("order-failed");
        SdkActivity sdk = pick(game, Const.PayChannel.WEIXIN_QR_CODE);
        // An answer of 2 makes MatrixPayManager post another query, so the 0 set next is still
        // read.
        answer("order-failed", 2);
        answer("order-failed", 0);
        assertTrue(page(sdk) instanceof PayResultFragment);
        sdk.onBackPressed();
        pay(game, "order-cancelled");
        pick(game, Const.PayChannel.WEIXIN_QR_CODE);
        answer("order-cancelled", 3);
        assertEquals(List.of("init", "login 0", "pay 2", "pay 0", "pay 3"), game.got);
        // The cancelled order's code reaches SdkServer later, so the check waits for it rather
        // than asserting at once.
        Game.await(() -> SdkServer.current.sentCodes.contains("order-cancelled"));
    }

    @Test
    public void coinsForTheWalletShowTheWalletPageByPayPassword() throws Exception {
        Game game = paying("order-coins");
        SdkActivity sdk = pick(game, Const.PayChannel.WEIXIN_QR_CODE);
        for (boolean payPassword : new boolean[]{false, true}) {
            // Each round stores a wallet for the signed-in uid, shows a new coin page and reports
            // success straight to it, skipping the status queries. Without a pay password the
            // no-password page follows, with one the password page.
            SdkConfig.getInstance().wallets.put(game.login.getUid(), new WalletInfo(payPassword));
            QrCodePayFragment coins = QrCodePayFragment.newInstance(null, Const.PayChannel.WEIXIN_QR_CODE, 2, 600);
            sdk.showFragment(coins, sdk);
            page(sdk);
            coins.onPayCallback(MatrixPayChannel.WEIXIN_QR_CODE, 1, "ok");
            assertEquals(payPassword ? WalletPswPage.class : WalletNoPswPage.class, page(sdk).getClass());
        }
        // The event carries the current payment's order id even though the page was made with null
        // as its first argument.
        assertEquals("order-coins", Game.event("buy_coin_success").getJSONObject("properties").getString("payment_order_id"));
    }

    @Test
    public void thePayPageSurvivesRecreationAndALateSuccessAfterItIsGone() throws Exception {
        Game game = paying("order-rebuilt");
        // Clicked here rather than through pick because the ActivityController is needed to
        // recreate and destroy the activity.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(Const.PayChannel.ALIPAY_QR_CODE.ordinal());
        ActivityController<SdkActivity> sdk = Robolectric.buildActivity(SdkActivity.class, shadowOf(game.activity).getNextStartedActivity()).setup().recreate();
        assertEquals("Alipay QR code", ((TextView) view(sdk.get(), "mumu_sdk_pay_style_name")).getText().toString());
        QrCodePayFragment qrPage = (QrCodePayFragment) page(sdk.get());
        sdk.pause().stop().destroy();
        // A success arriving after destruction must still be tracked with the order id.
        qrPage.onPayCallback(MatrixPayChannel.ALIPAY_QR_CODE, 1, "late");
        assertEquals("order-rebuilt", Game.event("payment_alipay_qrcode").getJSONObject("properties").getString("payment_order_id"));
    }

    @Test
    public void leavingOffersRetentionOnceAndGoingOnResumesTheCachedCode() throws Exception {
        Game game = paying("order-retained");
        SdkActivity sdk = pick(game, Const.PayChannel.WEIXIN_QR_CODE);
        awaitCode(sdk);
        Fragment qrPage = page(sdk);
        sdk.onBackPressed();
        // Confirming the leave dialog shows the retention page. Its third child returns to the
        // same QR page, which shows the code again.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        Game.await(() -> page(sdk) instanceof NeedRetainPayFragment);
        click(((ViewGroup) page(sdk).getView()).getChildAt(2));
        assertSame(qrPage, page(sdk));
        awaitCode(sdk);
        answer("order-retained", 2);
        // The title bar's first child leaves again; after confirming, the expected list ends with
        // pay 2 and pay 3.
        click(((ViewGroup) view(sdk, "mumu_sdk_title_bar_view")).getChildAt(0));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(List.of("init", "login 0", "pay 2", "pay 3"), game.got);
        Game.await(() -> SdkServer.current.sentCodes.contains("order-retained"));
    }

    @Test
    public void theCouponIsAttachedOnlyWithoutPoints() throws Exception {
        Game game = paying("order-coupon");
        SdkConfig.getInstance().getPayData().selectedCoupon = new CouponResponse.Coupon("c1", "1.00");
        pick(game, Const.PayChannel.WEIXIN_QR_CODE);
        // lastExtraData holds the extra data of the latest pay call; without points the coupon
        // goes as a one-element array.
        assertEquals("[{\"user_coupon_id\":\"c1\",\"coupon_rebate\":\"1.00\"}]", MatrixPayManager.getInstance().lastExtraData.getCoupons().toString());
        pay(game, "order-points");
        // Set again so the two orders differ only in pointStatus 1, which drops the coupons and
        // sets the point type to point.
        SdkConfig.getInstance().getPayData().selectedCoupon = new CouponResponse.Coupon("c1", "1.00");
        SdkConfig.getInstance().getPayData().pointStatus = 1;
        pick(game, Const.PayChannel.WEIXIN_QR_CODE);
        assertNull(MatrixPayManager.getInstance().lastExtraData.getCoupons());
        assertEquals("point", MatrixPayManager.getInstance().lastExtraData.getPointType());
    }

    @Test
    public void alipayShowsTheServedImageAndNoCodeShowsTheError() throws Exception {
        Game game = paying("order-alipay");
        awaitCode(pick(game, Const.PayChannel.ALIPAY_QR_CODE));
        SdkServer server = SdkServer.current;
        // With no server, MatrixPayManager.pay gives Alipay an empty code URL, so the page shows
        // its load error layout. The server is put back before the check.
        SdkServer.current = null;
        pay(game, "order-no-code");
        SdkActivity sdk = pick(game, Const.PayChannel.ALIPAY_QR_CODE);
        SdkServer.current = server;
        assertEquals(View.VISIBLE, view(sdk, "mumu_sdk_pay_qrcode_load_error_layout").getVisibility());
    }
}
