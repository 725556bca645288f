/*
 * Routes MuMuApiInterface calls either to a shared SDK instance (MuMuApiImpl) or to the local
 * implementation passed to the constructor. Each call first checks enableSharedLibrary(), which
 * needs both MuMuSharedClient flags and a shared instance found at construction. When it holds,
 * the call goes to the shared instance, with callbacks, event enums and login info adapted between
 * the two package families. When it doesn't, or when that forward throws, the same call goes to
 * the local API. The init overloads also refresh the inner sharing flag from the shared instance,
 * so routing decided before init uses that flag's earlier value, which is true by default.
 */
package com.obbedex.services.bridge;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.obbedex.services.external.MuMuApiInterface;
import com.obbedex.services.external.MuMuGlobalEventCallback;
import com.obbedex.services.external.MuMuInitCallback;
import com.obbedex.services.external.MuMuLoginCallback;
import com.obbedex.services.external.MuMuLoginInfo;
import com.obbedex.services.external.MuMuPayCallback;
import com.obbedex.services.external.MuMuQuitCallback;
import com.obbedex.services.external.hex.LocalSensorTrackApi;
import com.obbedex.shared.services.core.MuMuApiImpl;
import com.obbedex.shared.services.external.MuMuGameEventType;

import java.util.HashMap;
import java.util.Map;

/**
 * MuMuApi代理类
 */
public class MuMuApiProxy implements MuMuApiInterface, MuMuSharedProxy {

    private static final String TAG = "MuMuApiProxy";

    private final MuMuApiInterface mMuMuApi; // 本地sdk的MuMuApi

    /**
     * Null when the shared lookup failed; being final, a failed lookup keeps this proxy on the
     * local API for its whole life.
     */
    private final MuMuApiImpl mShareMuMuApi; // 共享sdk的MuMuApi(MuMuApiImpl)

    public MuMuApiProxy(MuMuApiInterface muMuApi) {
        // 本地MuMuApi
        mMuMuApi = muMuApi;

        // 共享MuMuApi
        MuMuApiImpl shareMuMuApi = null;
        // Catching Throwable means errors as well as exceptions from the shared lookup leave
        // shareMuMuApi null instead of failing construction.
        try {
            shareMuMuApi = MuMuApiImpl.getInstance();
            Log.w(TAG, "MuMuApiProxy: get shared MuMuApiImpl == " + shareMuMuApi);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        mShareMuMuApi = shareMuMuApi;
    }

    /**
     * 判断是否启用共享(统一判断，提供给外部)
     */
    @Override
    public boolean enableSharedLibrary() {
        // Evaluated on every call rather than cached, so a change to either MuMuSharedClient flag
        // applies from the next call; e.g. external flag true and inner flag false gives false and
        // routes to the local API.
        return MuMuSharedClient.isEnableSharedLibrary() && mShareMuMuApi != null;
    }

    /*******************************内部方面********************************/

    private void initEnableSharedLibraryInner(Context context) {
        // With no shared instance the inner flag is left as it was, and a throwing query below
        // also leaves it unchanged.
        if (mShareMuMuApi != null) {
            try {
                // Asks the shared side whether sharing is allowed for this app's package name,
                // with the fixed argument 385, and stores the answer in the global inner flag,
                // which SensorTrackApiProxy reads too.
                boolean isOpen = mShareMuMuApi.isEnableSharedLibraryInner(385, context.getPackageName());
                MuMuSharedClient.setEnableSharedLibraryInner(isOpen);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * Maps the local event enum to the shared one by matching the four named constants; any other
     * value, null included, falls through to ROLE_REPORT, so an unlisted type is uploaded as a
     * role report.
     */
    private com.obbedex.shared.services.external.MuMuGameEventType convert(com.obbedex.services.external.MuMuGameEventType eventType) {
        if (eventType == com.obbedex.services.external.MuMuGameEventType.LOGIN_SUCCESS) {
            return com.obbedex.shared.services.external.MuMuGameEventType.LOGIN_SUCCESS;
        } else if (eventType == com.obbedex.services.external.MuMuGameEventType.ROLE_CREATE_SUCCESS) {
            return com.obbedex.shared.services.external.MuMuGameEventType.ROLE_CREATE_SUCCESS;
        } else if (eventType == com.obbedex.services.external.MuMuGameEventType.ROLE_UPGRADE) {
            return com.obbedex.shared.services.external.MuMuGameEventType.ROLE_UPGRADE;
        } else if (eventType == com.obbedex.services.external.MuMuGameEventType.ROLE_REPORT) {
            return com.obbedex.shared.services.external.MuMuGameEventType.ROLE_REPORT;
        }

        return com.obbedex.shared.services.external.MuMuGameEventType.ROLE_REPORT;
    }

    /**
     * Builds a new local MuMuLoginInfo by copying eleven properties one by one from the shared
     * one; only these reach the caller's login callback on the shared path.
     */
    private MuMuLoginInfo convert(com.obbedex.shared.services.external.MuMuLoginInfo from) {
        MuMuLoginInfo loginInfo = new MuMuLoginInfo();
        loginInfo.setSource(from.getSource());
        loginInfo.setCode(from.getCode());
        loginInfo.setMsg(from.getMsg());
        loginInfo.setUid(from.getUid());
        loginInfo.setGameUserToken(from.getGameUserToken());
        loginInfo.setNickName(from.getNickName());
        loginInfo.setUserToken(from.getUserToken());
        loginInfo.setBindMobile(from.isBindMobile());
        loginInfo.setSetPsw(from.isSetPsw());
        loginInfo.setRegister(from.isRegister());
        loginInfo.setBindWechat(from.isBindWechat());

        return loginInfo;
    }

    /**********************************功能方面***************************************/
    @Override
    public Map<String, String> clientFeature() {
        // Shared-first pattern used by each method below: try the shared instance, and on any
        // Throwable print it and fall through to the local API, so a failing shared call still
        // yields the local result.
        if (enableSharedLibrary()) {
            try {
                return mShareMuMuApi.clientFeature();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return mMuMuApi.clientFeature();
    }

    @Override
    public void setAllowWebViewPreload(boolean allowWebViewPreload) {
        if (enableSharedLibrary()) {
            try {
                mShareMuMuApi.setAllowWebViewPreload(allowWebViewPreload);
                // The return skips the local call; without it both SDKs would receive the setting.
                return;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        mMuMuApi.setAllowWebViewPreload(allowWebViewPreload);
    }

    @Override
    public void registerLoginCallback() {
        if (enableSharedLibrary()) {
            try {
                mShareMuMuApi.registerLoginCallback();
                return;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        mMuMuApi.registerLoginCallback();
    }

    @Override
    public void init(Activity activity, MuMuInitCallback callback) {
        // 根据共享库设置内部共享开关
        initEnableSharedLibraryInner(activity);
        // Runs after the inner flag refresh above, so this decision already reflects the shared
        // side's answer for this package.
        if (enableSharedLibrary()) {
            try {
                // The local sensor singleton is set as its own interceptor before the shared init
                // starts; a throw here also sends init to the local API.
                LocalSensorTrackApi sensorTrackApi = LocalSensorTrackApi.getInstance();
                sensorTrackApi.setSensorTrackInterceptor(sensorTrackApi);
                // The shared SDK reports through its own callback type, so this adapter relays
                // each of its three events to the caller's callback unchanged.
                mShareMuMuApi.init(activity, new com.obbedex.shared.services.external.MuMuInitCallback() {
                    @Override
                    public void onFailed() {
                        callback.onFailed();
                    }

                    @Override
                    public void onPrivacyResult(boolean result) {
                        callback.onPrivacyResult(result);
                    }

                    @Override
                    public void onSuccess() {
                        callback.onSuccess();
                    }
                });
                return;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Reached when sharing is off or any shared step above threw, the interceptor setup
        // included.
        mMuMuApi.init(activity, callback);
    }

    @Override
    public void init(Activity activity, String appId, String channelId, boolean logoutCloseGame, MuMuInitCallback callback) {
        // 根据共享库设置内部共享开关
        initEnableSharedLibraryInner(activity);
        if (enableSharedLibrary()) {
            try {
                // 设置SensorTrackApi拦截器
                LocalSensorTrackApi sensorTrackApi = LocalSensorTrackApi.getInstance();
                sensorTrackApi.setSensorTrackInterceptor(sensorTrackApi);

                // Same adaptation as the short init, with the app, channel and logout settings
                // passed through unchanged.
                mShareMuMuApi.init(activity, appId, channelId, logoutCloseGame, new com.obbedex.shared.services.external.MuMuInitCallback() {
                    @Override
                    public void onFailed() {
                        callback.onFailed();
                    }

                    @Override
                    public void onPrivacyResult(boolean result) {
                        callback.onPrivacyResult(result);
                    }

                    @Override
                    public void onSuccess() {
                        callback.onSuccess();
                    }
                });
                return;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            // Logged only on the disabled branch; the throwing branch reaches the local init after
            // just its stack trace.
            Log.w(TAG, "init: 3");
        }

        mMuMuApi.init(activity, appId, channelId, logoutCloseGame, callback);
    }

    @Override
    public void login(Activity activity, MuMuLoginCallback callback) {
        if (enableSharedLibrary()) {
            try {
                // Login results arrive as the shared MuMuLoginInfo type and go through convert
                // before the caller sees them.
                mShareMuMuApi.login(activity, new com.obbedex.shared.services.external.MuMuLoginCallback() {
                    @Override
                    public void onEvent(com.obbedex.shared.services.external.MuMuLoginInfo loginInfo) {
                        callback.onEvent(convert(loginInfo));
                    }
                });
                return;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        mMuMuApi.login(activity, callback);
    }

    @Override
    public void logout(Activity activity) {
        if (enableSharedLibrary()) {
            try {
                mShareMuMuApi.logout(activity);
                return;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        mMuMuApi.logout(activity);
    }

    @Override
    public void splash(Activity activity) {
        if (enableSharedLibrary()) {
            try {
                mShareMuMuApi.splash(activity);
                return;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        mMuMuApi.splash(activity);
    }

    @Override
    public void setDebugMode(boolean debug) {
        if (enableSharedLibrary()) {
            try {
                mShareMuMuApi.setDebugMode(debug);
                return;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        mMuMuApi.setDebugMode(debug);
    }

    @Override
    public void setMuMuGlobalEventCallback(MuMuGlobalEventCallback callback) {
        if (enableSharedLibrary()) {
            try {
                // Unlike the other adapters, this one checks the caller's callback for null, so
                // passing null on the shared path installs an adapter that forwards nothing, while
                // the local path receives null as given.
                mShareMuMuApi.setMuMuGlobalEventCallback(new com.obbedex.shared.services.external.MuMuGlobalEventCallback() {
                    @Override
                    public void onLogout(int code) {
                        if (callback != null)
                            callback.onLogout(code);
                    }

                    @Override
                    public void isShowingSdkUI(boolean show) {
                        if (callback != null)
                            callback.isShowingSdkUI(show);
                    }
                });
                return;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        mMuMuApi.setMuMuGlobalEventCallback(callback);
    }

    @Override
    public void kill() {
        if (enableSharedLibrary()) {
            try {
                mShareMuMuApi.kill();
                return;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        mMuMuApi.kill();
    }

    @Override
    public void exit() {
        if (enableSharedLibrary()) {
            try {
                mShareMuMuApi.exit();
                return;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        mMuMuApi.exit();
    }

    @Override
    public void uploadGameEvent(Activity activity, com.obbedex.services.external.MuMuGameEventType eventType, String roleVip, String roleLevel, long roleCreateTime, String productId, String transactionId, String currencyAmount, String currencyType, long timeStamp, long receiveTime, long extend) {
        if (enableSharedLibrary()) {
            try {
                // The enum is converted only on the shared path; the local fallback below takes
                // the original value.
                com.obbedex.shared.services.external.MuMuGameEventType type = convert(eventType);
                mShareMuMuApi.uploadGameEvent(activity, type, roleVip, roleLevel, roleCreateTime, productId, transactionId, currencyAmount, currencyType, timeStamp, receiveTime, extend);
                return;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        mMuMuApi.uploadGameEvent(activity, eventType, roleVip, roleLevel, roleCreateTime, productId, transactionId, currencyAmount, currencyType, timeStamp, receiveTime, extend);
    }

    @Override
    public void uploadGameEvent(Activity activity, com.obbedex.services.external.MuMuGameEventType eventType, String serviceId, String interId, String role, String serviceName, String roleId) {
        if (enableSharedLibrary()) {
            try {
                com.obbedex.shared.services.external.MuMuGameEventType type = convert(eventType);
                // Same enum conversion as the longer overload; the six role and server strings
                // pass through unchanged.
                mShareMuMuApi.uploadGameEvent(activity, type, serviceId, interId, role, serviceName, roleId);
                return;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        mMuMuApi.uploadGameEvent(activity, eventType, serviceId, interId, role, serviceName, roleId);
    }

    @Override
    public void uploadGameEvent(Activity activity, HashMap<String, Object> map) {
        if (enableSharedLibrary()) {
            try {
                // The map goes to the shared side as is, with no conversion or copy made here.
                mShareMuMuApi.uploadGameEvent(activity, map);
                return;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        mMuMuApi.uploadGameEvent(activity, map);
    }

    @Override
    public void pay(Activity activity, String productId, String productName, String productDesc, String price, String serverId, String serviceName, String externendInfo, String cpOrderId, MuMuPayCallback callback) {
        if (enableSharedLibrary()) {
            try {
                // Payment result codes are relayed unchanged from the shared callback to the
                // caller's callback.
                mShareMuMuApi.pay(activity, productId, productName, productDesc, price, serverId, serviceName, externendInfo, cpOrderId, new com.obbedex.shared.services.external.MuMuPayCallback() {
                    @Override
                    public void onFinished(int code) {
                        callback.onFinished(code);
                    }
                });
                return;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        mMuMuApi.pay(activity, productId, productName, productDesc, price, serverId, serviceName, externendInfo, cpOrderId, callback);
    }

    @Override
    public void quit(Activity activity, MuMuQuitCallback callback) {
        if (enableSharedLibrary()) {
            try {
                // Quit dialog outcomes, cancel or confirm, are relayed one to one.
                mShareMuMuApi.quit(activity, new com.obbedex.shared.services.external.MuMuQuitCallback() {
                    @Override
                    public void onCancel() {
                        callback.onCancel();
                    }

                    @Override
                    public void onConfirm() {
                        callback.onConfirm();
                    }
                });
                return;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        mMuMuApi.quit(activity, callback);
    }

}
