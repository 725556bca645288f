/*
 * Checks that AppPrefs values round-trip: URLs saved from a server config, the share-login flag,
 * online time and upload interval per user, daily info texts, guide and dialog flags,
 * share-account lists per mode, and one-time tips. Each test first builds a Game so the SDK is
 * initialised. Robolectric gives each test a fresh application, so no saved value carries over
 * into the next test.
 */
package com.obbedex.services;

import static org.junit.Assert.*;

import com.obbedex.services.external.hex.AppConfigResponse;
import com.obbedex.services.external.hex.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AppPrefsTest {

    /**
     * Only the wallet and gift URLs vary; the entry URL is always the same fixed text.
     */
    private static AppConfigResponse config(String walletUrl, String giftUrl) {
        AppConfigResponse config = new AppConfigResponse();
        config.webUrlMapEnvelope = new AppConfigResponse.WebUrlMap();
        config.webUrlMapEnvelope.walletUrl = walletUrl;
        config.webUrlMapEnvelope.giftUrl = giftUrl;
        config.webUrlMapEnvelope.entryUrl = "https://entry.test/";
        return config;
    }

    @Test
    public void initKeepsTheApplicationThatPreferencesUse() throws Exception {
        new Game();
        AppPrefs.saveEntryUrl(config("https://wallet.test/", "https://gift.test/"));
        assertEquals("https://entry.test/", AppPrefs.getWebEntryUrl());
        assertEquals("https://wallet.test/", AppPrefs.getWebWalletUrl());
        // The flag starts true and reads false once setShareLogin has run.
        assertTrue(AppPrefs.needShareLogin());
        AppPrefs.setShareLogin();
        assertFalse(AppPrefs.needShareLogin());
        AppPrefs.setOnlineTime("u1", "20261216", 42);
        assertEquals(42, AppPrefs.getOnlineTime("u1", "20261216"));
        // Online time is kept per user and day, and a day with nothing stored reads 0.
        assertEquals(0, AppPrefs.getOnlineTime("u1", "20261217"));
        AppPrefs.setUploadOnlineTimeInterval("u1", 60);
        assertEquals(60, AppPrefs.getUploadOnlineTimeInterval("u1"));
        AppPrefs.setCustomerServiceInfo("20261216", "cs");
        AppPrefs.setFooterHelpInfo("20261216", "help");
        assertEquals("cs", AppPrefs.getCustomerServiceInfo("20261216"));
        assertEquals("help", AppPrefs.getFooterHelpInfo("20261216"));
        AppPrefs.setIgnoreFloatingHideGuide(true);
        assertTrue(AppPrefs.isIgnoreFloatingHideGuide());
        AppPrefs.setLastShowPrivacyDialogTime(7);
        assertEquals(7, AppPrefs.getLastShowPrivacyDialogTime());
    }

    @Test
    public void emptyUrlKeepsTheSavedOneAndNoneGivesTheDefault() throws Exception {
        new Game();
        // A config carrying no URLs leaves the gift URL at its built-in default.
        AppPrefs.saveEntryUrl(new AppConfigResponse.AppConfigData());
        assertEquals("https://sdktest.webapp.example/#/sdk/gift", AppPrefs.getWebGiftUrl());
        AppPrefs.saveGiftUrl(config(null, "https://gift.test/"));
        // An empty gift URL after a real one keeps the real one; a null wallet URL leaves the
        // wallet at its default.
        AppPrefs.saveGiftUrl(config(null, ""));
        assertEquals("https://gift.test/", AppPrefs.getWebGiftUrl());
        assertEquals("https://sdk.webapp.example/#/sdk/wallet", AppPrefs.getWebWalletUrl());
    }

    @Test
    public void shareAccountsRoundTripPerMode() throws Exception {
        Game game = new Game();
        AppPrefs.saveLoginShareAccounts(game.activity, 1, Arrays.asList("a", "b"));
        AppPrefs.saveLoginShareAccounts(game.activity, 2, Collections.singletonList("c"));
        AppPrefs.saveLoginShareAccounts(game.activity, 3, Collections.<String>emptyList());
        assertEquals(Arrays.asList("a", "b"), AppPrefs.getLoginShareAccounts(game.activity, 1));
        assertEquals(Collections.singletonList("c"), AppPrefs.getLoginShareAccounts(game.activity, 2));
        // An empty list reads back as null, not as an empty list.
        assertNull(AppPrefs.getLoginShareAccounts(game.activity, 3));
    }

    @Test
    public void eachBallTipShowsOnce() throws Exception {
        new Game();
        // Each tip reads true on the first ask and false from then on, so asking also marks it
        // shown.
        assertTrue(AppPrefs.shouldShowBallLockTips());
        assertFalse(AppPrefs.shouldShowBallLockTips());
        assertTrue(AppPrefs.shouldShowBallUnlockTips());
        assertFalse(AppPrefs.shouldShowBallUnlockTips());
    }
}
