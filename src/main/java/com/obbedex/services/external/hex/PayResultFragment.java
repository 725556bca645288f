/*
 * Turns a channel, a PayState and a message into a single text page. On success it shows the
 * success string formatted with the channel's title; otherwise it shows the failure string
 * formatted with the message.
 */
package com.obbedex.services.external.hex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obbedex.services.activity.ResourceUtil;
import com.obbedex.services.core.BaseFragment;
import com.obbedex.services.core.Const;

/**
 * Tells the player how the payment ended.
 */
public class PayResultFragment extends BaseFragment {

    public static PayResultFragment newInstance(Const.PayChannel channel, PayState state, String msg) {
        PayResultFragment fragment = new PayResultFragment();
        Bundle args = new Bundle();
        // A null channel gives an empty title rather than failing.
        args.putString("channel", channel != null ? channel.getTitle() : "");
        // Only SUCCESS counts; PAYING, FAILED and CANCELED all show the failure text with msg.
        args.putBoolean("success", state == PayState.SUCCESS);
        args.putString("msg", msg);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // The choice was made in newInstance, so a recreated fragment shows the same text from its
        // restored arguments.
        return textPage(args.getBoolean("success")
                ? getString(ResourceUtil.getId("string", "mumu_sdk_pay_success"), args.getString("channel"))
                : getString(ResourceUtil.getId("string", "mumu_sdk_pay_failed"), args.getString("msg")));
    }
}
