package com.elnenor.datingwalletlib.password.fragment;

import com.elnenor.datingwalletlib.frame.customview.WalletToolbar;

import walletlib.resource.ids.ResourceIds;

/**
 * 修改支付密码: the same two steps as setting one (enter, confirm), under its own title; the wallet
 * replaces the old password with the new one.
 */
public class ChangePassWordFragment extends PassWordSettingFragment {

    @Override
    protected void stopLoadingAnimation() {
        super.stopLoadingAnimation();
        ((WalletToolbar) getView().findViewById(ResourceIds.wallet_tool_bar)).setTitle("修改支付密码");
    }
}
