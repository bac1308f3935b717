/*
 * Sets up a tab pager with four fixed titles, for all, awaiting payment, awaiting shipment and
 * shipped orders, and passes the caller's fragments and a null second argument to TabPagerAdapter.
 */
package com.elnenor.beautymall.adapters.myorder;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.elnenor.beautymall.adapters.TabPagerAdapter;

import java.util.List;

/**
 * 我的订单的四页：全部、待付款、待发货、已发货
 */
public class OrderPagerAdapter extends TabPagerAdapter {

    private static final String[] TITLES = {"全部", "待付款", "待发货", "已发货"};

    public OrderPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, null, TITLES, fragments);
    }
}
