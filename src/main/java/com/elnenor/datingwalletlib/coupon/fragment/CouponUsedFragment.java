/*
 * Shows the used coupons of a coupon response in a list page. onViewCreated finds the page's
 * CouponLayoutManager and list, gives the list a CouponLinearLayoutManager and item decoration,
 * builds the adapter, and then tells CouponManager's ReadyListener that the page can take coupons.
 * showCoupons then switches the layout to its empty state or its list and passes the used list and
 * the page title to the adapter. Calls made before onViewCreated return without effect.
 */
package com.elnenor.datingwalletlib.coupon.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.elnenor.datingwalletlib.coupon.CouponLinearLayoutManager;
import com.elnenor.datingwalletlib.coupon.CouponRVItemDecoration;
import com.elnenor.datingwalletlib.coupon.LayoutManager.CouponLayoutManager;
import com.elnenor.datingwalletlib.coupon.RVAdapter.CouponRVAdapterUsed;
import com.elnenor.datingwalletlib.coupon.manager.CouponManager;
import com.elnenor.datingwalletlib.coupon.javabean.response.JBCoupons;
import com.elnenor.datingwalletlib.coupon.views.CouponRecyclerView;

import lib.wallet.res.R;

import java.util.List;

/**
 * 已使用
 */
public class CouponUsedFragment extends Fragment {
    private View rootView;
    private CouponLayoutManager couponLayout;
    private CouponRVAdapterUsed adapter;
    private CouponRecyclerView recyclerView;
    private String title;

    public void showCoupons(JBCoupons jbCoupons) {
        if (couponLayout == null) {
            return;
        }
        // A null response, data block or used list is shown as the empty state, as an empty list
        // is.
        if (jbCoupons == null || jbCoupons.getData() == null || jbCoupons.getData().getUsedList() == null) {
            couponLayout.showEmptyState(CouponLayoutManager.CouponType.used);
            return;
        }
        List<JBCoupons.DataBean.UsedListBean> usedListBeans = jbCoupons.getData().getUsedList();
        if (usedListBeans.size() == 0) {
            couponLayout.showEmptyState(CouponLayoutManager.CouponType.used);
        } else {
            couponLayout.showListContent(CouponLayoutManager.CouponType.used);
            // Before onViewCreated, adapter and recyclerView are null. The call then returns
            // early above and the data is not kept.
            if(adapter != null && recyclerView != null){
                adapter.setData(usedListBeans, title);
                // Only here does the list get its adapter, so it stays without one until a
                // non-empty used list arrives.
                recyclerView.setAdapter(adapter);
            }
        }
    }

    /**
     * showCoupons is the only reader of the title, so setting it after the coupons were shown
     * leaves the shown rows with the old one.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mh_wallet_coupon_fragment_used, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        couponLayout = rootView.findViewById(R.id.coupon_layout_used);
        recyclerView = rootView.findViewById(R.id.recycler_view_coupon_used);
        CouponLinearLayoutManager linearLayoutManager = new CouponLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new CouponRVItemDecoration());
        adapter = new CouponRVAdapterUsed(this,couponLayout);
        // This comes after the adapter is built, so a ready listener that calls showCoupons at
        // once finds the layout, list and adapter in place.
        if(CouponManager.getInstance() != null && CouponManager.getInstance().getListener()!= null){
            CouponManager.getInstance().getListener().setReady(true);
        }
    }
}
