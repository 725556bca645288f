/*
 * Declares the calls a page makes on its host activity: open pages, report pay progress and the
 * pay result, and size the window. SdkActivity implements them, and BaseFragment finds them
 * through the activity it is attached to.
 */
package com.obbedex.services.activity;

import android.app.Activity;
import android.app.Fragment;

import com.obbedex.services.external.hex.PayResultStatus;
import com.obbedex.services.external.hex.PayState;

/**
 * What the SDK's pages ask of the activity that hosts them.
 */
public interface BaseActivityApi {

    void showFragment(Fragment fragment, Activity activity);

    /**
     * clearStack: the pages shown before are closed first.
     */
    void showFragment(Fragment fragment, boolean clearStack, Activity activity);

    void replaceFragment(Fragment fragment, Activity activity);

    void notifyPayState(PayState state, Activity activity);

    void setPayResult(PayResultStatus status);

    void setWindowSize(int width, int height, Activity activity);
}
