/*
 * Phone-credit page of the top-up center: it sends type "phone" and offers 10 to 100 yuan, shown
 * as, for example, "50元".
 */
package com.elnenor.beautymall.ui.fragments.topupFragment;

/**
 * 话费充值
 */
public class ExpensesFragment extends TopUpPageFragment {

    private static final int[] AMOUNTS = {10, 20, 30, 50, 100};

    @Override
    protected String type() {
        return "phone";
    }

    @Override
    protected int[] amounts() {
        return AMOUNTS;
    }

    @Override
    protected String label(int amount) {
        return amount + "元";
    }
}
