package com.elnenor.datingwalletlib.coupon.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.elnenor.datingwalletlib.coupon.javabean.response.JBCoupons;
import com.elnenor.datingwalletlib.coupon.manager.CouponManager;
import com.elnenor.datingwalletlib.frame.customview.WalletToolbar;
import com.elnenor.datingwalletlib.frame.fragment.HallBaseFragment;
import com.elnenor.datingwalletlib.frame.utils.network.HttpClient;
import com.elnenor.datingwalletlib.frame.utils.network.RequestSigner;
import com.elnenor.datingwalletlib.frame.utils.network.ResponseCallback;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.wallet.WalletActivity;
import com.elnenor.datingwalletlib.wallet.config.WalletState;
import com.elnenor.datingwalletlib.wallet.contants.WalletHttpConstant;

import java.io.IOException;
import java.util.HashMap;

import lib.wallet.res.R;
import okhttp3.Call;

/**
 * 优惠券: loads the user's coupons (WALLET_COUPON_LIST) and shows the expired ones in its page.
 */
public class CouponBasicFragment extends HallBaseFragment implements View.OnClickListener {

    private CouponExpiredFragment expiredFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_coupon_basic, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WalletToolbar toolbar = rootView.findViewById(R.id.wallet_tool_bar);
        toolbar.setTitle("优惠券");
        toolbar.setBackImageClick(this);
        expiredFragment = CouponExpiredFragment.newInstance(0, "已失效");
        // The page hands this value to its list as the user the coupons are deleted for.
        expiredFragment.setTitle(userId());
        // The list is asked for once the page has its views.
        CouponManager.getInstance().setListener(new CouponManager.ReadyListener() {
            @Override
            public void setReady(boolean ready) {
                if (ready) {
                    loadCoupons();
                }
            }
        });
        getChildFragmentManager().beginTransaction().replace(R.id.fl_coupon_page, expiredFragment).commit();
    }

    private String userId() {
        if (getActivity() instanceof WalletActivity) {
            return ((WalletActivity) getActivity()).readIntentData();
        }
        return WalletState.userId;
    }

    private void loadCoupons() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId());
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        params.put("sign", RequestSigner.sign(params));
        try {
            HttpClient.getInstance().request(WalletHttpConstant.WALLET_COUPON_LIST, params, new ResponseCallback<JBCoupons>() {
                @Override
                public void onSuccess(JBCoupons response) {
                    if (expiredFragment != null && expiredFragment.getView() != null) {
                        expiredFragment.showCoupons(response);
                    }
                }

                @Override
                public void onError(Call call, IOException e) {
                    Logger.debug("CouponBasicFragment", "loadCoupons: " + e);
                    if (expiredFragment != null && expiredFragment.getView() != null) {
                        expiredFragment.showCoupons(null);
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hall_toolbar_back) {
            // In the wallet the page goes back to the home page; opened alone (CouponActivity) it closes.
            if (getActivity() instanceof WalletActivity) {
                onWalletActivityBackPressed();
            } else {
                finishWithAnimation();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CouponManager.getInstance().release();
    }
}
