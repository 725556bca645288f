/*
 * Persists SDK settings as key-value pairs in one private SharedPreferences file: web page URLs
 * from the app configuration response, a shared-login flag, share-account lists per mode, per-user
 * and per-day values, and one-time tip counters. Every public method builds a key and goes through
 * the private typed put/get helpers at the end, which fetch the application context on each call.
 * The URL getters fall back to built-in defaults until a save method has stored a non-empty value.
 * saveEntryUrl stores the entry URL and then every other page URL in one call.
 */
package com.obbedex.services.external.hex;

import android.content.Context;
import android.text.TextUtils;

import com.obbedex.services.core.MuMuApiImpl;

import java.util.ArrayList;
import java.util.List;

public class AppPrefs {

    /**
     * Reads the stored wallet URL. A null or empty stored value returns the built-in default, so
     * callers always get a non-empty string.
     */
    public static String getWebWalletUrl() {
        String url = getString("web_wallet_url");
        if (!TextUtils.isEmpty(url))
            return url;

        return "https://sdk.webapp.example/#/sdk/wallet";
    }

    /**
     * Only a non-null, non-empty wallet URL overwrites the stored one. A config that omits it or
     * sends an empty string leaves the previous value in place.
     */
    public static void saveWalletUrl(AppConfigResponse.AppConfigData data) {
        if (data == null) {
            return;
        }
        if (data.webUrlMapEnvelope != null && !TextUtils.isEmpty(data.webUrlMapEnvelope.walletUrl))
            putString("web_wallet_url", data.webUrlMapEnvelope.walletUrl);
    }

    /**
     * Same rule as the data overload, but reads the URL map from the top-level response instead of
     * its data part.
     */
    public static void saveWalletUrl(AppConfigResponse configResponse) {
        if (configResponse == null) {
            return;
        }
        if (configResponse.webUrlMapEnvelope != null && !TextUtils.isEmpty(configResponse.webUrlMapEnvelope.walletUrl))
            putString("web_wallet_url", configResponse.webUrlMapEnvelope.walletUrl);
    }

    /**
     * Same fallback rule as the wallet URL, with its own default.
     */
    public static String getWebGiftUrl() {
        String url = getString("web_gift_url");
        if (!TextUtils.isEmpty(url))
            return url;

        return "https://sdktest.webapp.example/#/sdk/gift";
    }

    /**
     * Overwrites only with a non-empty gift URL and otherwise keeps the stored value.
     */
    public static void saveGiftUrl(AppConfigResponse.AppConfigData data) {
        if (data == null) {
            return;
        }
        if (data.webUrlMapEnvelope != null && !TextUtils.isEmpty(data.webUrlMapEnvelope.giftUrl))
            putString("web_gift_url", data.webUrlMapEnvelope.giftUrl);
    }

    public static void saveGiftUrl(AppConfigResponse configResponse) {
        if (configResponse == null) {
            return;
        }
        if (configResponse.webUrlMapEnvelope != null && !TextUtils.isEmpty(configResponse.webUrlMapEnvelope.giftUrl))
            putString("web_gift_url", configResponse.webUrlMapEnvelope.giftUrl);
    }

    /**
     * Same fallback rule as the other URL getters, with its own default.
     */
    public static String getWebCouponUrl() {
        String url = getString("web_coupon_url");
        if (!TextUtils.isEmpty(url))
            return url;

        return "https://sdktest.webapp.example/#/sdk/coupon";
    }

    /**
     * Overwrites only with a non-empty coupon URL and otherwise keeps the stored value.
     */
    public static void saveCouponUrl(AppConfigResponse.AppConfigData data) {
        if (data == null) {
            return;
        }
        if (data.webUrlMapEnvelope != null && !TextUtils.isEmpty(data.webUrlMapEnvelope.couponUrl))
            putString("web_coupon_url", data.webUrlMapEnvelope.couponUrl);
    }

    public static void saveCouponUrl(AppConfigResponse configResponse) {
        if (configResponse == null) {
            return;
        }
        if (configResponse.webUrlMapEnvelope != null && !TextUtils.isEmpty(configResponse.webUrlMapEnvelope.couponUrl))
            putString("web_coupon_url", configResponse.webUrlMapEnvelope.couponUrl);
    }

    /**
     * Saves the entry URL if it is present, then always runs the wallet, vip, coupon and gift
     * saves. Each of those repeats the null checks and keeps any value it does not receive, so a
     * missing entry URL does not stop the others.
     */
    public static void saveEntryUrl(AppConfigResponse.AppConfigData data) {
        if (data == null) {
            return;
        }
        if (data.webUrlMapEnvelope != null && !TextUtils.isEmpty(data.webUrlMapEnvelope.entryUrl)) {
            putString("web_entry_url", data.webUrlMapEnvelope.entryUrl);
        }
        saveWalletUrl(data);
        saveVipUrl(data);
        saveCouponUrl(data);
        saveGiftUrl(data);
    }

    /**
     * Same cascade as the data overload, applied to the top-level response.
     */
    public static void saveEntryUrl(AppConfigResponse configResponse) {
        if (configResponse == null) {
            return;
        }
        if (configResponse.webUrlMapEnvelope != null && !TextUtils.isEmpty(configResponse.webUrlMapEnvelope.entryUrl)) {
            putString("web_entry_url", configResponse.webUrlMapEnvelope.entryUrl);
        }
        saveWalletUrl(configResponse);
        saveVipUrl(configResponse);
        saveCouponUrl(configResponse);
        saveGiftUrl(configResponse);
    }

    /**
     * Returns the built-in default until a non-empty entry URL has been saved.
     */
    public static String getWebEntryUrl() {
        String url = getString("web_entry_url");
        if (!TextUtils.isEmpty(url))
            return url;

        return "https://sdk.webapp.example/";
    }

    /**
     * Stored under its own key; an empty or missing vip URL keeps the previous value.
     */
    public static void saveVipUrl(AppConfigResponse.AppConfigData data) {
        if (data == null) {
            return;
        }
        if (data.webUrlMapEnvelope != null && !TextUtils.isEmpty(data.webUrlMapEnvelope.vipUrl))
            putString("web_vip_url", data.webUrlMapEnvelope.vipUrl);
    }

    public static void saveVipUrl(AppConfigResponse configResponse) {
        if (configResponse == null) {
            return;
        }
        if (configResponse.webUrlMapEnvelope != null && !TextUtils.isEmpty(configResponse.webUrlMapEnvelope.vipUrl))
            putString("web_vip_url", configResponse.webUrlMapEnvelope.vipUrl);
    }

    /**
     * getBoolean defaults to false, so this stays true until setShareLogin has run once.
     */
    public static boolean needShareLogin() {
        return !getBoolean("share_login");
    }

    public static void setShareLogin() {
        putBoolean("share_login", true);
    }

    /**
     * Parses the string written by saveLoginShareAccounts, which is List.toString output such as
     * "[u1, u2]". The brackets are stripped, the rest is split on commas, and each part is
     * trimmed, giving ["u1", "u2"]. Returns null when the context is null, nothing is stored, the
     * value has two characters or fewer (such as "[]" from an empty list), or parsing throws.
     */
    public static List<String> getLoginShareAccounts(Context context, int mode) {
        if (context == null) {
            return null;
        }

        try {
            String value = getString("login_share_account_" + mode);
            if (value != null && value.length() > 2) {
                if (value.startsWith("["))
                    value = value.substring(1);
                if (value.endsWith("]"))
                    value = value.substring(0, value.length() - 1);
                String[] accountArr = value.split(",");
                if (accountArr.length > 0) {
                    List<String> results = new ArrayList<String>(accountArr.length);
                    for (String account : accountArr) {
                        results.add(account.trim());
                    }
                    return results;
                }
            }
        } catch (Throwable e) {
            Logger.logError(e);
        }
        return null;
    }

    /**
     * Stores the list's toString form under one key per mode. A null list passes null to
     * putString, which SharedPreferences treats as removing the key, so the getter then returns
     * null. Errors are logged, not thrown.
     */
    public static void saveLoginShareAccounts(Context context, int mode, List<String> newShareAccounts) {
        if (context == null) {
            return;
        }

        try {
            putString("login_share_account_" + mode, newShareAccounts != null ? newShareAccounts.toString() : null);
        } catch (Throwable e) {
            Logger.logError(e);
        }
    }

    /**
     * The key combines uid and day string, so each user has one value per day. getOnlineTime
     * returns 0 for a day never set.
     */
    public static void setOnlineTime(String uid, String yyyyMMdd, long onlineTime) {
        String key = onlineTimeKey(uid, yyyyMMdd);
        putLong(key, onlineTime);
    }

    public static long getOnlineTime(String uid, String yyyyMMdd) {
        String key = onlineTimeKey(uid, yyyyMMdd);
        return getLong(key);
    }

    /**
     * Keeps one entry per day string. getCustomerServiceInfo returns null for a day not written.
     */
    public static void setCustomerServiceInfo(String yyyyMMdd, String info) {
        String key = customerServiceInfoKey(yyyyMMdd);
        putString(key, info);
    }

    public static String getCustomerServiceInfo(String yyyyMMdd) {
        String key = customerServiceInfoKey(yyyyMMdd);
        return getString(key);
    }

    /**
     * Uses the same per-day keying as the customer service info, under its own prefix.
     */
    public static void setFooterHelpInfo(String yyyyMMdd, String info) {
        String key = footerHelpInfoKey(yyyyMMdd);
        putString(key, info);
    }

    public static String getFooterHelpInfo(String yyyyMMdd) {
        String key = footerHelpInfoKey(yyyyMMdd);
        return getString(key);
    }

    public static void setIgnoreFloatingHideGuide(boolean bIgnore) {
        putBoolean("ignore_floating_hide_guide", bIgnore);
    }

    /**
     * 忽略隐藏浮标引导
     */
    public static boolean isIgnoreFloatingHideGuide() {
        return getBoolean("ignore_floating_hide_guide");
    }

    /**
     * 显示球锁定的小贴士
     */
    public static boolean shouldShowBallLockTips() {
        // The tip shows only once. A stored count of 0 (the default) is raised to 1 and true is
        // returned; the next call reads 1 and returns false. apply updates the in-memory
        // preferences at once, so the second call sees the new count even before it reaches disk.
        if (getLong("ball_lock_tips") < 1) {
            incrementBallLockTips();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 球锁定的小贴士次数计数
     */
    private static void incrementBallLockTips() {
        putLong("ball_lock_tips", getLong("ball_lock_tips") + 1);
    }

    /**
     * 显示球解锁的小贴士
     */
    public static boolean shouldShowBallUnlockTips() {
        // Same one-time rule as the lock tip, with a separate counter, so each tip shows once on
        // its own.
        if (getLong("ball_unlock_tips") < 1) {
            incrementBallUnlockTips();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 球解锁的小贴士次数计数
     */
    private static void incrementBallUnlockTips() {
        putLong("ball_unlock_tips", getLong("ball_unlock_tips") + 1);
    }

    /**
     * The interval is stored per uid; 0 is returned for a uid never set.
     */
    public static void setUploadOnlineTimeInterval(String uid, long interval) {
        String key = uploadOnlineTimeIntervalKey(uid);
        putLong(key, interval);
    }

    public static long getUploadOnlineTimeInterval(String uid) {
        String key = uploadOnlineTimeIntervalKey(uid);
        return getLong(key);
    }

    public static void setLastShowPrivacyDialogTime(long time) {
        putLong("last_show_privacy_dialog_time", time);
    }

    /**
     * Returns 0 until setLastShowPrivacyDialogTime has run.
     */
    public static long getLastShowPrivacyDialogTime() {
        return getLong("last_show_privacy_dialog_time");
    }

    private static String customerServiceInfoKey(String yyyyMMdd) {
        return "customer_service_info_" + yyyyMMdd;
    }

    private static String footerHelpInfoKey(String yyyyMMdd) {
        return "footer_help_info_" + yyyyMMdd;
    }

    /**
     * Double underscores separate the prefix, uid and day.
     */
    private static String onlineTimeKey(String uid, String yyyyMMdd) {
        return "online_time_long__" + uid + "__" + yyyyMMdd;
    }

    private static String uploadOnlineTimeIntervalKey(String uid) {
        return "upload_online_time_interval_long__" + uid;
    }


    /**
     * apply() writes to disk asynchronously, while reads in this process see the value
     * immediately. Every helper opens the same file in private mode, so all keys of this class
     * share one namespace.
     */
    private static void putString(String key, String value) {
        Context context = MuMuApiImpl.getApplication();

        context.getSharedPreferences("netease_mumu_sdk__shared_preference_storage", Context.MODE_PRIVATE)
                .edit()
                .putString(key, value)
                .apply();
    }

    /**
     * Absent keys give null, which the URL getters replace with their defaults.
     */
    private static String getString(String key) {
        Context context = MuMuApiImpl.getApplication();

        return context.getSharedPreferences("netease_mumu_sdk__shared_preference_storage", Context.MODE_PRIVATE)
                .getString(key, null);
    }

    private static void putBoolean(String key, boolean value) {
        Context context = MuMuApiImpl.getApplication();

        context.getSharedPreferences("netease_mumu_sdk__shared_preference_storage", Context.MODE_PRIVATE)
                .edit()
                .putBoolean(key, value)
                .apply();
    }

    /**
     * Absent keys give false.
     */
    private static boolean getBoolean(String key) {
        Context context = MuMuApiImpl.getApplication();

        return context.getSharedPreferences("netease_mumu_sdk__shared_preference_storage", Context.MODE_PRIVATE)
                .getBoolean(key, false);
    }

    private static void putLong(String key, long value) {
        Context context = MuMuApiImpl.getApplication();

        context.getSharedPreferences("netease_mumu_sdk__shared_preference_storage", Context.MODE_PRIVATE)
                .edit()
                .putLong(key, value)
                .apply();
    }

    /**
     * Absent keys give 0, which the tip counters and time getters rely on.
     */
    private static long getLong(String key) {
        Context context = MuMuApiImpl.getApplication();

        return context.getSharedPreferences("netease_mumu_sdk__shared_preference_storage", Context.MODE_PRIVATE)
                .getLong(key, 0);
    }
}
