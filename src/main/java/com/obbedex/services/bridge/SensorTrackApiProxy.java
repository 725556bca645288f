/*
 * Routes SensorTrackApi analytics calls to the shared SensorTrackApiImpl when sharing is enabled,
 * and to the wrapped local SensorTrackApi otherwise. It uses the same gate as MuMuApiProxy: both
 * MuMuSharedClient flags plus a shared instance found at construction. Each tracking method tries
 * the shared side first and falls back to the local one if that call throws.
 * setSensorTrackInterceptor works the other way round, handing the shared side an adapter that
 * sends its calls back into a given SensorTrackApi. The dynamic super-property callbacks are
 * converted between the two callback types in both directions.
 */
package com.obbedex.services.bridge;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import com.obbedex.services.external.hex.DynamicSuperPropertiesGetter;
import com.obbedex.services.external.hex.SensorTrackApi;
import com.obbedex.shared.services.sensor.SensorDynamicCallback;
import com.obbedex.shared.services.sensor.SensorTrackApiImpl;
import com.obbedex.shared.services.sensor.SensorTrackInterface;

import org.json.JSONObject;

/**
 * SensorTrackApi代理
 */
public class SensorTrackApiProxy extends SensorTrackApi implements MuMuSharedProxy {

    private static final String TAG = "SensorTrackApiProxy";

    private final SensorTrackApi mSensorTrackApi; // 本地sdk的SensorTrackApi

    /**
     * Null when the shared lookup failed; being final, that keeps this proxy on the local API for
     * its whole life.
     */
    private final SensorTrackApiImpl mShareSensorTrackApi; // 共享sdk的SensorTrackApiImpl

    public SensorTrackApiProxy(SensorTrackApi sensorTrackApi) {
        // 本地sensorTrackApi
        mSensorTrackApi = sensorTrackApi;

        // 共享sensorTrackApi
        SensorTrackApiImpl shareSensorTrackApi = null;
        // Catching Throwable means errors as well as exceptions from the shared lookup leave the
        // instance null instead of failing construction.
        try {
            shareSensorTrackApi = SensorTrackApiImpl.getInstance();
            Log.w(TAG, "SensorTrackApiProxy: get shared SensorTrackApiImpl == " + shareSensorTrackApi);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        mShareSensorTrackApi = shareSensorTrackApi;
    }

    @Override
    public boolean enableSharedLibrary() {
        // Re-evaluated on every call, so init's update of the inner flag in MuMuApiProxy changes
        // routing here as well.
        return MuMuSharedClient.isEnableSharedLibrary() && mShareSensorTrackApi != null;
    }

    @Override
    public void setSensorTrackInterceptor(SensorTrackApi interceptor) {
        // Unlike the other methods here, this one makes no local call: when sharing is off, or the
        // shared call throws, no interceptor is registered on either side.
        if (enableSharedLibrary()) {
            try {
                // Each SensorTrackInterface method passes its arguments straight to the
                // interceptor, so whatever the shared implementation calls on this adapter is run
                // by the given SensorTrackApi.
                mShareSensorTrackApi.setSensorTrackInterceptor(new SensorTrackInterface() {
                    @Override
                    public void trackTimerEnd(String timer, JSONObject properties) {
                        interceptor.trackTimerEnd(timer, properties);
                    }

                    @Override
                    public void trackTimerEnd(String timer) {
                        interceptor.trackTimerEnd(timer);
                    }

                    @Override
                    public void trackTimerStart(String timer) {
                        interceptor.trackTimerStart(timer);
                    }

                    @Override
                    public void startWithConfigOptions(Context context, String sensorAppUrl) {
                        interceptor.startWithConfigOptions(context, sensorAppUrl);
                    }

                    @Override
                    public void trackFragmentAppViewScreen(Context context) {
                        interceptor.trackFragmentAppViewScreen(context);
                    }

                    @Override
                    public void track(String event) {
                        interceptor.track(event);
                    }

                    @Override
                    public void track(String event, JSONObject properties) {
                        interceptor.track(event, properties);
                    }

                    @Override
                    public void registerDynamicSuperProperties(SensorDynamicCallback sensorDynamicCallback) {
                        // Converts the shared-side callback into a local getter that asks
                        // sensorDynamicCallback again on every read, so the returned properties
                        // stay current rather than fixed at registration.
                        interceptor.registerDynamicSuperProperties(new DynamicSuperPropertiesGetter() {
                            @Override
                            public JSONObject getDynamicSuperProperties() {
                                return sensorDynamicCallback.getDynamicSuperProperties();
                            }
                        });
                    }

                    @Override
                    public void registerSuperProperties(JSONObject properties) {
                        interceptor.registerSuperProperties(properties);
                    }

                    @Override
                    public void login(String accountID) {
                        interceptor.login(accountID);
                    }

                    @Override
                    public void showUpWebView(Context context, WebView webView, boolean enableVerify) {
                        interceptor.showUpWebView(context, webView, enableVerify);
                    }
                });
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void trackTimerEnd(String timer, JSONObject properties) {
        // Shared-first pattern used by each tracking method below: try the shared instance, and on
        // any Throwable print it and fall through to the local API; the return after a shared
        // success keeps the event from being recorded twice.
        if (enableSharedLibrary()) {
            try {
                mShareSensorTrackApi.trackTimerEnd(timer, properties);
                return;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        mSensorTrackApi.trackTimerEnd(timer, properties);
    }

    @Override
    public void trackTimerEnd(String timer) {
        if (enableSharedLibrary()) {
            try {
                mShareSensorTrackApi.trackTimerEnd(timer);
                return;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        mSensorTrackApi.trackTimerEnd(timer);
    }

    @Override
    public void trackTimerStart(String timer) {
        if (enableSharedLibrary()) {
            try {
                mShareSensorTrackApi.trackTimerStart(timer);
                return;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        mSensorTrackApi.trackTimerStart(timer);
    }

    @Override
    public void startWithConfigOptions(Context context, String sensorAppUrl) {
        if (enableSharedLibrary()) {
            try {
                mShareSensorTrackApi.startWithConfigOptions(context, sensorAppUrl);
                return;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        mSensorTrackApi.startWithConfigOptions(context, sensorAppUrl);
    }

    @Override
    public void trackFragmentAppViewScreen(Context context) {
        if (enableSharedLibrary()) {
            try {
                mShareSensorTrackApi.trackFragmentAppViewScreen(context);
                return;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        mSensorTrackApi.trackFragmentAppViewScreen(context);
    }

    @Override
    public void track(String event) {
        if (enableSharedLibrary()) {
            try {
                mShareSensorTrackApi.track(event);
                return;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        mSensorTrackApi.track(event);
    }

    @Override
    public void track(String event, JSONObject properties) {
        if (enableSharedLibrary()) {
            try {
                // The properties object goes to whichever side handles the event, with no copy
                // made here.
                mShareSensorTrackApi.track(event, properties);
                return;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        mSensorTrackApi.track(event, properties);
    }

    @Override
    public void registerDynamicSuperProperties(DynamicSuperPropertiesGetter dynamicSuperPropertiesGetter) {
        if (enableSharedLibrary()) {
            try {
                // Reverse adaptation: the shared side receives a SensorDynamicCallback that reads
                // the caller's getter each time it is asked.
                mShareSensorTrackApi.registerDynamicSuperProperties(new SensorDynamicCallback() {
                    @Override
                    public JSONObject getDynamicSuperProperties() {
                        return dynamicSuperPropertiesGetter.getDynamicSuperProperties();
                    }
                });
                return;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        mSensorTrackApi.registerDynamicSuperProperties(dynamicSuperPropertiesGetter);
    }

    @Override
    public void registerSuperProperties(JSONObject properties) {
        if (enableSharedLibrary()) {
            try {
                mShareSensorTrackApi.registerSuperProperties(properties);
                return;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        mSensorTrackApi.registerSuperProperties(properties);
    }

    @Override
    public void login(String accountID) {
        if (enableSharedLibrary()) {
            try {
                // The account ID goes to only one side: the shared side when it succeeds,
                // otherwise the local API.
                mShareSensorTrackApi.login(accountID);
                return;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        mSensorTrackApi.login(accountID);
    }

    @Override
    public void showUpWebView(Context context, WebView webView, boolean enableVerify) {
        if (enableSharedLibrary()) {
            try {
                // The WebView hookup follows the same order: shared first, local only if sharing
                // is off or the shared call throws.
                mShareSensorTrackApi.showUpWebView(context, webView, enableVerify);
                return;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        mSensorTrackApi.showUpWebView(context, webView, enableVerify);
    }


}
