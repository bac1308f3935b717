/*
 * Data top-up page: it sends type "traffic" and labels amounts in MB, switching to whole GB from
 * 1024 up.
 */
package com.elnenor.beautymall.ui.fragments.topupFragment;

/**
 * 流量充值
 */
public class TrafficFragment extends TopUpPageFragment {

    private static final int[] AMOUNTS = {100, 300, 500, 1024, 2048};

    @Override
    protected String type() {
        return "traffic";
    }

    @Override
    protected int[] amounts() {
        return AMOUNTS;
    }

    @Override
    protected String label(int amount) {
        // Integer division: 1024 gives "1G", 2048 gives "2G", and 500 gives "500M".
        return amount >= 1024 ? amount / 1024 + "G" : amount + "M";
    }
}
