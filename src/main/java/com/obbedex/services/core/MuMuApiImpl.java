/*
 * Implements the game-facing SDK calls locally. init keeps the Application and the game activity
 * and starts the tracker. login signs in through MumuApi and stores the player in SdkConfig. pay
 * stores a PayData there and opens SdkActivity for the chosen channel. SdkConfig is the shared
 * state: the stored login gates pay and is replayed by registerLoginCallback, the PayData carries
 * the game's pay callback to SdkActivity, and the global event callback hears logouts. init must
 * come first, since getApplication, resource lookups and the tracker address depend on it.
 */
package com.obbedex.services.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;

import com.obbedex.services.activity.ResourceUtil;
import com.obbedex.services.activity.SdkActivity;
import com.obbedex.services.external.MuMuApiInterface;
import com.obbedex.services.external.MuMuGameEventType;
import com.obbedex.services.external.MuMuGlobalEventCallback;
import com.obbedex.services.external.MuMuInitCallback;
import com.obbedex.services.external.MuMuLoginCallback;
import com.obbedex.services.external.MuMuLoginInfo;
import com.obbedex.services.external.MuMuPayCallback;
import com.obbedex.services.external.MuMuQuitCallback;
import com.obbedex.services.external.hex.Analytics;
import com.obbedex.services.external.hex.LocalSensorTrackApi;
import com.obbedex.services.external.hex.LoginInfo;
import com.obbedex.services.external.hex.Logger;
import com.obbedex.services.external.hex.MumuApi;
import com.obbedex.services.external.hex.ObservableCallback;
import com.obbedex.services.external.hex.PayData;
import com.obbedex.services.external.hex.SdkConfig;
import com.obbedex.services.view.dialog.ConfirmDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * The local SDK.
 */
public class MuMuApiImpl implements MuMuApiInterface {
    /**
     * One instance for the process, reached through getInstance.
     */
    private static final MuMuApiImpl INSTANCE = new MuMuApiImpl();
    /**
     * Static so ResourceUtil can reach resources without a context; null until init.
     */
    private static Application sApplication;

    /**
     * Weak so a finished game activity can be collected. It starts empty, so exit before init only
     * kills the process.
     */
    private WeakReference<Activity> gameActivity = new WeakReference<>(null);
    private boolean allowWebViewPreload;
    /**
     * The callback of the latest login call, kept for registerLoginCallback and replaced on each
     * login.
     */
    private MuMuLoginCallback loginCallback;

    public static MuMuApiImpl getInstance() {
        return INSTANCE;
    }

    /**
     * The game's Application, kept by init.
     */
    public static Application getApplication() {
        return sApplication;
    }

    /**
     * Builds the success answer: code keeps its default 0, and source is 1 as in login's error
     * answer.
     */
    private static MuMuLoginInfo toGameInfo(LoginInfo info) {
        MuMuLoginInfo loginInfo = new MuMuLoginInfo();
        loginInfo.setSource(1);
        loginInfo.setMsg("success");
        loginInfo.setUid(info.uid);
        loginInfo.setGameUserToken(info.token);
        loginInfo.setUserToken(info.userToken);
        loginInfo.setNickName(info.nickName);
        return loginInfo;
    }

    @Override
    public Map<String, String> clientFeature() {
        Map<String, String> features = new HashMap<>();
        features.put("sdk_version", "385");
        // Reported as "true" or "false", and false until setAllowWebViewPreload is called.
        features.put("allow_webview_preload", String.valueOf(allowWebViewPreload));
        return features;
    }

    @Override
    public void setAllowWebViewPreload(boolean allowWebViewPreload) {
        this.allowWebViewPreload = allowWebViewPreload;
    }

    /**
     * Tells the last login callback of the login that is kept, if any.
     */
    @Override
    public void registerLoginCallback() {
        LoginInfo info = SdkConfig.getInstance().getLoginInfo();
        // Does nothing before a login call or after logout, since logout clears the stored login.
        if (loginCallback != null && info != null)
            loginCallback.onEvent(toGameInfo(info));
    }

    @Override
    public void init(Activity activity, MuMuInitCallback callback) {
        // Kept first, because the tracker start and later resource lookups read it.
        sApplication = activity.getApplication();
        gameActivity = new WeakReference<>(activity);
        // Gives the tracker its address, SdkConfig.getCurrent() with /track appended. Until this
        // runs, tracked events are dropped.
        LocalSensorTrackApi.getInstance().startWithConfigOptions(sApplication, SdkConfig.getCurrent() + "/track");
        // Reports success at once. This method calls neither onFailed nor onPrivacyResult.
        callback.onSuccess();
    }

    @Override
    public void init(Activity activity, String appId, String channelId, boolean logoutCloseGame, MuMuInitCallback callback) {
        // Stored before the shorter init, so login later reads appId and logout reads
        // logoutCloseGame.
        SdkConfig config = SdkConfig.getInstance();
        config.appId = appId;
        config.channelId = channelId;
        config.logoutCloseGame = logoutCloseGame;
        init(activity, callback);
    }

    /**
     * Signs in on the SDK server; the callback gets code 0 with the player, or the server's error.
     */
    @Override
    public void login(Activity activity, final MuMuLoginCallback callback) {
        // Stored before the request, so registerLoginCallback can reach it even when this login
        // fails.
        loginCallback = callback;
        MumuApi.getInstance().login(SdkConfig.getInstance().appId, activity.getPackageName(), new ObservableCallback<LoginInfo>(activity) {
            @Override
            public void onSuccess(LoginInfo info) {
                // Stored first, so pay and registerLoginCallback see the player before the game is
                // told.
                SdkConfig.getInstance().setLoginInfo(info);
                // Later tracked events carry this uid as distinct_id.
                LocalSensorTrackApi.getInstance().login(info.uid);
                callback.onEvent(toGameInfo(info));
            }

            @Override
            public void onError(int errCode, String msg) {
                // A failure keeps the error code and message and leaves the uid and tokens null.
                MuMuLoginInfo loginInfo = new MuMuLoginInfo();
                loginInfo.setSource(1);
                loginInfo.setCode(errCode);
                loginInfo.setMsg(msg);
                callback.onEvent(loginInfo);
            }
        });
    }

    @Override
    public void logout(Activity activity) {
        SdkConfig config = SdkConfig.getInstance();
        // With the login cleared, later pay calls fail at once with 0 until the next login.
        config.setLoginInfo(null);
        if (config.globalEventCallback != null)
            config.globalEventCallback.onLogout(0);
        // Only the activity passed in is finished; the process stays up.
        if (config.logoutCloseGame)
            activity.finish();
    }

    /**
     * Covers the activity with a plain placeholder for a moment.
     */
    @Override
    public void splash(Activity activity) {
        // Added last to the decor view, so it draws over the game's content.
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        final View placeholder = new View(activity);
        placeholder.setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
        decor.addView(placeholder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Removed 1500 ms later; the game is not told when.
        placeholder.postDelayed(new Runnable() {
            @Override
            public void run() {
                decor.removeView(placeholder);
            }
        }, 1500);
    }

    @Override
    public void setDebugMode(boolean debug) {
        // Logger.debug is global, so this switches logging for every Logger call.
        Logger.debug = debug;
    }

    @Override
    public void setMuMuGlobalEventCallback(MuMuGlobalEventCallback callback) {
        SdkConfig.getInstance().globalEventCallback = callback;
    }

    @Override
    public void kill() {
        // Ends the process at once; no callback or lifecycle method runs after it.
        Process.killProcess(Process.myPid());
    }

    @Override
    public void exit() {
        // finish only asks for the activity to close, and the kill that follows at once means its
        // onDestroy may not get to run.
        Activity activity = gameActivity.get();
        if (activity != null)
            activity.finish();
        kill();
    }

    @Override
    public void uploadGameEvent(Activity activity, MuMuGameEventType eventType, String roleVip, String roleLevel, long roleCreateTime, String productId, String transactionId, String currencyAmount, String currencyType, long timeStamp, long receiveTime, long extend) {
        HashMap<String, Object> params = new HashMap<>();
        // Both typed overloads fill a map with snake_case keys and send it as one game_event. The
        // enum goes by name, or as "null" for a null type.
        params.put("event_type", String.valueOf(eventType));
        params.put("role_vip", roleVip);
        params.put("role_level", roleLevel);
        params.put("role_create_time", roleCreateTime);
        params.put("product_id", productId);
        params.put("transaction_id", transactionId);
        params.put("currency_amount", currencyAmount);
        params.put("currency_type", currencyType);
        params.put("time_stamp", timeStamp);
        params.put("receive_time", receiveTime);
        params.put("extend", extend);
        uploadGameEvent(activity, params);
    }

    @Override
    public void uploadGameEvent(Activity activity, MuMuGameEventType eventType, String serviceId, String interId, String role, String serviceName, String roleId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("event_type", String.valueOf(eventType));
        params.put("service_id", serviceId);
        params.put("inter_id", interId);
        params.put("role", role);
        params.put("service_name", serviceName);
        params.put("role_id", roleId);
        uploadGameEvent(activity, params);
    }

    @Override
    public void uploadGameEvent(Activity activity, HashMap<String, Object> map) {
        // Goes through the local tracker, so nothing is sent before init gives it an address.
        Analytics.trackEvent("game_event", map);
    }

    /**
     * Keeps the pay in progress and lets the player pick a channel, whose QR-code page then opens in
     * the SDK's activity. Without a login the callback gets 0 at once; leaving the list gives 3.
     */
    @Override
    public void pay(final Activity activity, String productId, String productName, String productDesc, String price, String serverId, String serviceName, String externendInfo, String cpOrderId, final MuMuPayCallback callback) {
        // A pay needs a login; without one the game hears 0 and no dialog shows.
        if (SdkConfig.getInstance().getLoginInfo() == null) {
            callback.onFinished(0);
            return;
        }
        // The price is a decimal string: "6.99" becomes 699. A string that is not a number throws
        // NumberFormatException before anything is stored or reported.
        final int payPrice = (int) Math.round(Double.parseDouble(price) * 100);
        final PayData payData = new PayData();
        payData.payParam = new PayData.PayParam();
        payData.payParam.goodsId = productId;
        payData.payParam.goodsName = productName;
        payData.payParam.goodsDesc = productDesc;
        payData.payParam.amount = price;
        payData.payParam.serverId = serverId;
        payData.payParam.serverName = serviceName;
        payData.payParam.extendInfo = externendInfo;
        payData.payParam.orderId = cpOrderId;
        payData.callback = callback;
        // Replaces any earlier PayData. SdkActivity reads this one to report the result.
        SdkConfig.getInstance().setPayData(payData);

        // Rows follow the enum's order, so which indexes channels directly.
        final Const.PayChannel[] channels = Const.PayChannel.values();
        String[] titles = new String[channels.length];
        for (int i = 0; i < channels.length; i++)
            titles[i] = channels[i].getTitle();
        new AlertDialog.Builder(activity)
                .setTitle(ResourceUtil.getId("string", "mumu_sdk_pay_choose_channel"))
                .setItems(titles, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the channel name and price go in the intent; the rest of the pay
                        // stays in SdkConfig for the pages.
                        activity.startActivity(new Intent(activity, SdkActivity.class)
                                .putExtra(SdkActivity.EXTRA_PAY_CHANNEL, channels[which].name())
                                .putExtra(SdkActivity.EXTRA_PAY_PRICE, payPrice));
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cleared before reporting 3, so nothing can report this pay again.
                        payData.callback = null;
                        callback.onFinished(3);
                    }
                })
                .show();
    }

    @Override
    public void quit(Activity activity, final MuMuQuitCallback callback) {
        // Only asks the player. What happens on onConfirm is up to the game, and nothing is closed
        // here.
        new ConfirmDialog(activity)
                .setMessage(activity.getString(ResourceUtil.getId("string", "mumu_sdk_quit_confirm")))
                .setPositiveButton(ResourceUtil.getId("string", "mumu_sdk_quit_confirm_ok"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onConfirm();
                    }
                })
                .setNegativeButton(ResourceUtil.getId("string", "mumu_sdk_quit_confirm_cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel();
                    }
                })
                .show();
    }
}
