/*
 * Shows the server's message with two buttons added below it. One pops the back stack to the named
 * entry; the other finishes the hosting activity. Only the message and the back stack name go into
 * the arguments, which the framework restores with the fragment, so each click reads them again
 * from there.
 */
package com.obbedex.services.external.hex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obbedex.services.activity.ResourceUtil;
import com.obbedex.services.core.BaseFragment;

/**
 * Offers the player the server's reason to stay: going on returns to the page named by backStackName,
 * leaving closes the pages, which cancels the payment.
 */
public class NeedRetainPayFragment extends BaseFragment {

    /**
     * retentionData must be non-null, since its message is read here.
     */
    public static NeedRetainPayFragment newInstance(PayRetentionInfo retentionData, LoginInfo loginInfo, int payType, int payPrice, String backStackName) {
        NeedRetainPayFragment fragment = new NeedRetainPayFragment();
        Bundle args = new Bundle();
        args.putString("message", retentionData.message);
        args.putString("back_stack_name", backStackName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout page = textPage(getArguments().getString("message"));
        Button goOn = new Button(mAc);
        goOn.setText(ResourceUtil.getId("string", "mumu_sdk_retain_continue"));
        goOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag 0 pops every entry above the named one and keeps the named entry itself, so
                // that page shows again; a null name pops only the top entry.
                getFragmentManager().popBackStack(getArguments().getString("back_stack_name"), 0);
            }
        });
        page.addView(goOn);
        Button leave = new Button(mAc);
        leave.setText(ResourceUtil.getId("string", "mumu_sdk_retain_leave"));
        leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the activity is finishing, ObservableCallback drops any server answers
                // still pending for it.
                mAc.finish();
            }
        });
        page.addView(leave);
        return page;
    }
}
