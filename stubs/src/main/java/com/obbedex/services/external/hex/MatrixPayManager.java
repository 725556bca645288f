package com.obbedex.services.external.hex;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.obbedex.stubs.SdkServer;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the payment SDK (billing, not rebuilt here). pay answers code 4 with a code URL made
 * from the order (Alipay's: the address of a QR image of it that {@link SdkServer} serves), then
 * queries the order's status every second on the main thread while the checker allows and the
 * channel is not released, and after an answer of 2 (paying). The order stays unpaid: only a test's
 * own {@link #setOutcome} call gives the next query another answer.
 */
public class MatrixPayManager {
    private static final MatrixPayManager INSTANCE = new MatrixPayManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<MatrixPayChannel, String> orders = new HashMap<>();
    private final Map<String, Object[]> outcomes = new HashMap<>();
    public String uid;
    public String token;
    public PayExtraData lastExtraData;

    public static MatrixPayManager getInstance() {
        return INSTANCE;
    }

    public void setAccount(Activity activity, String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    /** A test's own call: the answer of the next status query of orderId. */
    public void setOutcome(String orderId, int code, String msg) {
        outcomes.put(orderId, new Object[]{code, msg});
    }

    public void pay(Activity activity, MatrixPayChannel channel, String orderId, double amount, String currency, String goodsName, String goodsDesc, PayExtraData extraData, PayCallback callback, QueryStateChecker checker) {
        lastExtraData = extraData;
        orders.put(channel, orderId);
        String code = "pay://" + channel.name().toLowerCase() + "/" + orderId + "?amount=" + amount + "&currency=" + currency;
        String url = channel == MatrixPayChannel.WEIXIN_QR_CODE ? code
                : SdkServer.current != null ? SdkServer.current.url() + "/qr?text=" + Uri.encode(code) : "";
        callback.onResult(4, "code ready", url);
        query(channel, callback, checker);
    }

    public void resumeQuery(Activity activity, MatrixPayChannel channel, PayCallback callback, QueryStateChecker checker) {
        query(channel, callback, checker);
    }

    public void release(MatrixPayChannel channel) {
        handler.removeCallbacksAndMessages(channel);
    }

    private void query(final MatrixPayChannel channel, final PayCallback callback, final QueryStateChecker checker) {
        handler.removeCallbacksAndMessages(channel);
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                if (!checker.canQueryStatus())
                    return;
                Object[] outcome = outcomes.remove(orders.get(channel));
                if (outcome != null)
                    callback.onResult((Integer) outcome[0], (String) outcome[1], null);
                if (outcome == null || (Integer) outcome[0] == 2)
                    handler.postAtTime(this, channel, SystemClock.uptimeMillis() + 1000);
            }
        }, channel, SystemClock.uptimeMillis() + 1000);
    }
}
