/*
 * Base for the SDK's pages. It keeps the host activity while attached, and through it reaches the
 * host's BaseActivityApi and the shared pay state in SdkConfig. The activity field is null outside
 * onAttach to onDetach, so the helpers work only while the page is attached.
 */
package com.obbedex.services.core;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedex.services.activity.BaseActivityApi;
import com.obbedex.services.external.hex.PayData;
import com.obbedex.services.external.hex.SdkConfig;
import com.obbedex.services.view.NewTitleBarView;

/**
 * A page of the SDK's activity.
 */
public class BaseFragment extends Fragment {
    /**
     * Cleared in onDetach, so a detached page holds no activity.
     */
    protected Activity mAc;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mAc = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mAc = null;
    }

    public BaseActivityApi getBaseActivityApi() {
        // Null when detached or when the host is not a BaseActivityApi, so callers must check
        // before use.
        return mAc instanceof BaseActivityApi ? (BaseActivityApi) mAc : null;
    }

    /**
     * The pay in progress.
     */
    public PayData getPayData() {
        return SdkConfig.getInstance().getPayData();
    }

    public PayData.PayParam getPayParam() {
        PayData payData = getPayData();
        // Null when SdkConfig holds no PayData.
        return payData != null ? payData.payParam : null;
    }

    /**
     * A plain page: a title bar whose close button closes the pages, and text under it.
     */
    protected LinearLayout textPage(String text) {
        LinearLayout page = new LinearLayout(mAc);
        page.setOrientation(LinearLayout.VERTICAL);
        NewTitleBarView titleBar = new NewTitleBarView(mAc, null);
        titleBar.showCloseButton();
        titleBar.setOnCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing finishes the whole activity, not just this page, so SdkActivity.finish
                // reports the pay's result.
                mAc.finish();
            }
        });
        page.addView(titleBar);
        TextView textView = new TextView(mAc);
        textView.setText(text);
        page.addView(textView);
        return page;
    }
}
