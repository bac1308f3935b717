package com.elnenor.datingwalletlib.coupon.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.datingwalletlib.coupon.CouponLinearLayoutManager;
import com.elnenor.datingwalletlib.coupon.CouponRVItemDecoration;
import com.elnenor.datingwalletlib.coupon.LayoutManager.CouponLayoutManager;
import com.elnenor.datingwalletlib.coupon.RVAdapter.CouponRVAdapterUsed;
import com.elnenor.datingwalletlib.coupon.manager.CouponPageCallback;
import com.elnenor.datingwalletlib.coupon.manager.CouponManager;
import com.elnenor.datingwalletlib.coupon.javabean.response.JBCoupons;
import com.elnenor.datingwalletlib.coupon.views.CouponRecyclerView;

import lib.wallet.res.R;

import java.util.List;

/**
 * 已使用
 */
public class CouponUsedFragment extends Fragment implements CouponPageCallback{
    private View rootView;
    private CouponLayoutManager couponLayout;
    private CouponRVAdapterUsed adapter;
    private CouponRecyclerView recyclerView;
    private String title;

    public static CouponUsedFragment newInstance(int someInt, String someTitle) {
        CouponUsedFragment myFragment = new CouponUsedFragment();
        Bundle args = new Bundle();
        // These keys are the ones read back in onCreate.
        args.putInt("someInt", someInt);
        args.putString("someTitle", someTitle);
        myFragment.setArguments(args);
        return myFragment;
    }
    @Override
    public void closeSwipeItems() {
        if (recyclerView != null) {
            recyclerView.swipeEnabled = false;
            adapter.isEditMode = true;
            // Only rows currently laid out are moved here. On an empty list both indices are
            // RecyclerView.NO_POSITION (-1), no holder is found at -1, and the loop does nothing.
            // The cast relies on the manager set in onViewCreated being a LinearLayoutManager.
            int firstIndex = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            int lastIndex = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            for (int i = firstIndex; i <= lastIndex; i++) {
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
                if (holder != null && holder.itemView != null) {
                    View select_left = holder.itemView.findViewById(R.id.item_select_left);
                    View content = holder.itemView.findViewById(R.id.item_content_coupon);
                    View del = holder.itemView.findViewById(R.id.item_delete_coupon);
                    // This puts the selector back in view and shifts the row right by its width.
                    // With a selector 40 wide and content 300 wide: selector 0..40, content from
                    // 40, delete from 340.
                    select_left.setLeft(0);
                    select_left.setRight(select_left.getMeasuredWidth());

                    content.setLeft(select_left.getMeasuredWidth());
                    del.setLeft(select_left.getMeasuredWidth() + content.getMeasuredWidth());
                }
            }
        }
    }

    @Override
    public void showCoupons(JBCoupons jbCoupons) {
        // A null response, data or list at any level shows the same empty state as an empty list.
        if (jbCoupons == null || jbCoupons.getData() == null || jbCoupons.getData().getUsedList() == null) {
            couponLayout.showEmptyState(CouponLayoutManager.CouponType.used);
            return;
        }
        List<JBCoupons.DataBean.UsedListBean> usedListBeans = jbCoupons.getData().getUsedList();
        if (usedListBeans.size() == 0) {
            couponLayout.showEmptyState(CouponLayoutManager.CouponType.used);
        } else {
            couponLayout.showListContent(CouponLayoutManager.CouponType.used);
            // Before onViewCreated, adapter and recyclerView are null. The list state is then
            // switched but the data is not kept.
            if(adapter != null && recyclerView != null){
                adapter.setData(usedListBeans, title);
                recyclerView.setAdapter(adapter);
            }
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void setEditable(boolean isAllSelected) {
        adapter.isEditMode = true;
        if(isAllSelected){
            adapter.setSelectAll(true);
        }else{
            adapter.setSelectAll(false);
        }
    }

    @Override
    public void clearSelection() {
        adapter.exitEditMode();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments().getInt("someInt", 0);
        getArguments().getString("someTitle");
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
        // The views and adapter are set up before setReady(true) below. A listener that then calls
        // back into this fragment finds them non-null.
        couponLayout = rootView.findViewById(R.id.coupon_layout_used);
        recyclerView = rootView.findViewById(R.id.recycler_view_coupon_used);
        CouponLinearLayoutManager linearLayoutManager = new CouponLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new CouponRVItemDecoration());
        // This is created only after the RecyclerView is configured. The adapter is attached in
        // showCoupons, not here.
        adapter = new CouponRVAdapterUsed(this,couponLayout);
        if(CouponManager.getInstance() != null && CouponManager.getInstance().getListener()!= null){
            CouponManager.getInstance().getListener().setReady(true);
        }
    }

    @Override
    public void openSwipeItems() {
        // This mirrors closeSwipeItems with the opposite swipeEnabled and isEditMode flags.
        if (recyclerView != null) {
            recyclerView.swipeEnabled = true;
            adapter.isEditMode = false;
            int firstIndex = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            int lastIndex = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            for (int i = firstIndex; i <= lastIndex; i++) {
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
                if (holder != null && holder.itemView != null) {
                    View select_left = holder.itemView.findViewById(R.id.item_select_left);
                    View content = holder.itemView.findViewById(R.id.item_content_coupon);
                    View del = holder.itemView.findViewById(R.id.item_delete_coupon);
                    // The selector is parked off-screen at -width..0 so the content starts at 0.
                    // With content 300 wide, the delete view starts at 300.
                    select_left.setLeft(-select_left.getMeasuredWidth());
                    select_left.setRight(0);

                    content.setLeft(0);
                    del.setLeft(content.getMeasuredWidth());
                }
            }
        }
    }

    @Override
    public void refreshLayout() {
        // This covers a call before onViewCreated. rootView must already exist, so onCreateView
        // must have run.
        if (couponLayout == null) {
            couponLayout = rootView.findViewById(R.id.coupon_layout_used);
        }
        if (couponLayout != null) {
            couponLayout.showFifthChild();
        }
    }

    @Override
    public void hideLoading() {
        // This needs couponLayout, which is set in onViewCreated or refreshLayout.
        couponLayout.showSecondChild();
    }
}
