/*
 * Hosts the SDK's pay pages in their own activity and reports the end of the pay to the game.
 * MuMuApiImpl.pay stores the PayData and starts this activity with the channel name and the price
 * times 100. onCreate opens the QR-code page. Pages then call back through BaseActivityApi to move
 * on, report progress and set the result. finish or onDestroy hands the final code to the game's
 * callback, and the global event callback hears when the SDK's UI shows and hides.
 */
package com.obbedex.services.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import com.obbedex.services.core.Const;
import com.obbedex.services.core.FragmentBackHandler;
import com.obbedex.services.external.MuMuGlobalEventCallback;
import com.obbedex.services.external.MuMuPayCallback;
import com.obbedex.services.external.hex.PayData;
import com.obbedex.services.external.hex.PayResultStatus;
import com.obbedex.services.external.hex.PayState;
import com.obbedex.services.external.hex.QrCodePayFragment;
import com.obbedex.services.external.hex.SdkConfig;

/**
 * The SDK's own activity: it opens on the QR-code payment page of the channel it is given and hosts
 * the pages that follow, each on a back stack entry named by its class. The game's pay callback is
 * told 2 while paying, and once, when the pages close, 1 or 0 by the result that was set, else 3.
 */
public class SdkActivity extends Activity implements BaseActivityApi {
    public static final String EXTRA_PAY_CHANNEL = "pay_channel";
    public static final String EXTRA_PAY_PRICE = "pay_price";

    /**
     * Set by pages through setPayResult, and null until then, which finishPay reports as 3.
     */
    private PayResultStatus payResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showingSdkUI(true);
        // Runs only on a fresh start: after a configuration change the fragment manager restores
        // the pages itself, and adding the QR page again would stack a second one.
        if (savedInstanceState == null) {
            // valueOf throws when the extra is missing or is not a PayChannel name, and
            // MuMuApiImpl.pay puts a constant's name(). A missing price reads as 0.
            Const.PayChannel channel = Const.PayChannel.valueOf(getIntent().getStringExtra(EXTRA_PAY_CHANNEL));
            showFragment(QrCodePayFragment.newInstance(SdkConfig.getInstance().getLoginInfo(), channel, 1,
                    getIntent().getIntExtra(EXTRA_PAY_PRICE, 0)), this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A rotation destroys and recreates the activity while the pay goes on, so the result is
        // reported only when the activity really ends.
        if (!isChangingConfigurations())
            finishPay();
        showingSdkUI(false);
    }

    private void showingSdkUI(boolean show) {
        MuMuGlobalEventCallback callback = SdkConfig.getInstance().globalEventCallback;
        if (callback != null)
            callback.isShowingSdkUI(show);
    }

    @Override
    public void finish() {
        super.finish();
        finishPay();
    }

    private void finishPay() {
        PayData payData = SdkConfig.getInstance().getPayData();
        if (payData == null || payData.callback == null)
            return;
        MuMuPayCallback callback = payData.callback;
        // Cleared before reset and before the call, so the second finishPay, in onDestroy after
        // finish, returns early and the game hears one final code per pay.
        payData.callback = null;
        payData.reset();
        callback.onFinished(payResult == PayResultStatus.SUCCESS ? 1 : payResult == PayResultStatus.FAILED ? 0 : 3);
    }

    @Override
    public void onBackPressed() {
        // The page on screen is the last one put into android.R.id.content. When it does not take
        // the back press, the whole activity closes rather than popping one page.
        Fragment page = getFragmentManager().findFragmentById(android.R.id.content);
        if (page instanceof FragmentBackHandler && ((FragmentBackHandler) page).onBackPressed())
            return;
        finish();
    }

    @Override
    public void showFragment(Fragment fragment, Activity activity) {
        showFragment(fragment, false, activity);
    }

    @Override
    public void showFragment(Fragment fragment, boolean clearStack, Activity activity) {
        FragmentManager manager = getFragmentManager();
        // With a null name, POP_BACK_STACK_INCLUSIVE pops every entry, so the new page becomes the
        // only one.
        if (clearStack)
            manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        manager.beginTransaction().replace(android.R.id.content, fragment)
                .addToBackStack(fragment.getClass().getName()).commit();
    }

    @Override
    public void replaceFragment(Fragment fragment, Activity activity) {
        showFragment(fragment, false, activity);
    }

    @Override
    public void notifyPayState(PayState state, Activity activity) {
        PayData payData = SdkConfig.getInstance().getPayData();
        // PAYING reports 2 without clearing the callback, so the final code can still follow.
        // CANCELED closes the activity, and with no result set finishPay then reports 3. Other
        // states do nothing.
        if (state == PayState.PAYING && payData != null && payData.callback != null)
            payData.callback.onFinished(2);
        else if (state == PayState.CANCELED)
            finish();
    }

    @Override
    public void setPayResult(PayResultStatus status) {
        payResult = status;
    }

    @Override
    public void setWindowSize(int width, int height, Activity activity) {
        getWindow().setLayout(width, height);
    }
}
