/*
 * Builds the coupon screen: a toolbar, three tab labels and three child page fragments stacked in
 * one container, of which showTab keeps one visible. The pages report through the shared
 * CouponManager listener once their views exist. The third report triggers one signed
 * WALLET_COUPON_LIST request, and its answer, or null on failure, is handed to every page that has
 * a view. The same user id, taken from WalletActivity's intent data or from WalletState, is given
 * to the pages and sent with the request. Pages saved in the child fragment manager are found
 * again by tag instead of being added twice.
 */
package com.elnenor.datingwalletlib.coupon.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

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
 * 优惠券: loads the user's coupons (WALLET_COUPON_LIST) once and hands the answer to its three pages,
 * shown as tabs: valid (未使用), used (已使用) and expired (已失效).
 */
public class CouponBasicFragment extends HallBaseFragment implements View.OnClickListener {

    /**
     * Created or found by tag in onViewCreated; null before that, which showCoupons checks.
     */
    private CouponUnusedFragment unusedFragment;
    private CouponUsedFragment usedFragment;
    private CouponExpiredFragment expiredFragment;
    /**
     * tabs and pages are parallel: index i of one belongs to index i of the other and of the
     * titles array.
     */
    private TextView[] tabs;
    private Fragment[] pages;
    /** Pages that have their views; the list is asked for once all three have. */
    private int readyPages;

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
        // Pages restored by the child fragment manager are reused rather than added again.
        unusedFragment = (CouponUnusedFragment) getChildFragmentManager().findFragmentByTag("coupon_unused");
        // Only the unused page's tag decides whether the pages count as restored; the other two
        // are then looked up by their tags as well.
        boolean restored = unusedFragment != null;
        if (restored) {
            usedFragment = (CouponUsedFragment) getChildFragmentManager().findFragmentByTag("coupon_used");
            expiredFragment = (CouponExpiredFragment) getChildFragmentManager().findFragmentByTag("coupon_expired");
        } else {
            unusedFragment = new CouponUnusedFragment();
            usedFragment = new CouponUsedFragment();
            expiredFragment = CouponExpiredFragment.newInstance(2, "已失效");
        }
        // Each page hands this value to its list as the user the coupons are deleted for.
        unusedFragment.setTitle(userId());
        usedFragment.setTitle(userId());
        expiredFragment.setTitle(userId());
        pages = new Fragment[]{unusedFragment, usedFragment, expiredFragment};
        tabs = new TextView[]{rootView.findViewById(R.id.tv_coupon_tab_unused),
                rootView.findViewById(R.id.tv_coupon_tab_used), rootView.findViewById(R.id.tv_coupon_tab_expired)};
        String[] titles = {"未使用", "已使用", "已失效"};
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setText(titles[i]);
            tabs[i].setOnClickListener(this);
        }
        // The list is asked for once the pages have their views.
        readyPages = 0;
        CouponManager.getInstance().setListener(new CouponManager.ReadyListener() {
            @Override
            public void setReady(boolean ready) {
                // Reports with false are ignored, and the request starts only when the count
                // reaches exactly three. For example, reports 1, 2 and 3 load once, while a fourth
                // report makes 4 and loads nothing.
                if (ready && ++readyPages == pages.length) {
                    loadCoupons();
                }
            }
        });
        if (!restored) {
            // All three pages go into the same container in one transaction; showTab then hides
            // all but one.
            getChildFragmentManager().beginTransaction()
                    .add(R.id.fl_coupon_page, unusedFragment, "coupon_unused")
                    .add(R.id.fl_coupon_page, usedFragment, "coupon_used")
                    .add(R.id.fl_coupon_page, expiredFragment, "coupon_expired")
                    .commit();
        }
        // Committed after the add, so the show and hide apply to pages already added.
        showTab(0);
    }

    /** Shows the page of the given tab and hides the others. */
    private void showTab(int index) {
        androidx.fragment.app.FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < pages.length; i++) {
            if (i == index) {
                transaction.show(pages[i]);
            } else {
                transaction.hide(pages[i]);
            }
            // The selected tab's label is black and the rest are gray.
            tabs[i].setTextColor(i == index ? Color.BLACK : Color.GRAY);
        }
        transaction.commit();
    }

    /**
     * Inside WalletActivity the id is its intent data; opened from any other activity it is
     * WalletState.userId.
     */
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
        // The signature is computed once userId and timestamp are in the map, and it is added
        // last.
        params.put("sign", RequestSigner.sign(params));
        try {
            HttpClient.getInstance().request(WalletHttpConstant.WALLET_COUPON_LIST, params, new ResponseCallback<JBCoupons>() {
                @Override
                public void onSuccess(JBCoupons response) {
                    showCoupons(response);
                }

                @Override
                public void onError(Call call, IOException e) {
                    Logger.debug("CouponBasicFragment", "loadCoupons: " + e);
                    // The pages get null, which the unused and used pages treat as an empty list.
                    showCoupons(null);
                }
            });
        } catch (IOException e) {
            // Thrown by request() itself; no page is told, so each keeps what it showed.
            e.printStackTrace();
        }
    }

    private void showCoupons(JBCoupons response) {
        // A page without a view is skipped, and this answer is not kept for it.
        if (unusedFragment != null && unusedFragment.getView() != null) {
            unusedFragment.showCoupons(response);
        }
        if (usedFragment != null && usedFragment.getView() != null) {
            usedFragment.showCoupons(response);
        }
        if (expiredFragment != null && expiredFragment.getView() != null) {
            expiredFragment.showCoupons(response);
        }
    }

    @Override
    public void onClick(View v) {
        // The null check covers clicks that arrive before onViewCreated has built the array; a tab
        // click returns before the back check.
        for (int i = 0; tabs != null && i < tabs.length; i++) {
            if (v == tabs[i]) {
                showTab(i);
                return;
            }
        }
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
        // The shared CouponManager that holds this fragment's listener is released when the
        // fragment is destroyed.
        CouponManager.getInstance().release();
    }
}
