/*
 * Shows one text page with a string resource, whose id is looked up by type and name through
 * ResourceUtil each time the view is built. The page keeps no arguments, so recreation restores
 * nothing.
 */
package com.obbedex.services.external.hex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obbedex.services.activity.ResourceUtil;
import com.obbedex.services.core.BaseFragment;

/**
 * Shown when coins were bought for the wallet.
 */
public class WalletNoPswPage extends BaseFragment {

    public static WalletNoPswPage newInstance() {
        return new WalletNoPswPage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return textPage(getString(ResourceUtil.getId("string", "mumu_sdk_wallet_no_psw")));
    }
}
