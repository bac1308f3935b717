package com.elnenor.beautymall.bean.shopbag;

import java.util.HashMap;
import java.util.Map;

/**
 * The ticked state of each shopping bag line, kept by cartId across the bag's screens.
 */
public class ShopBagCheckState {

    public static Map<Long, Cart> checkSatates = new HashMap<>();

    /**
     * One bag line's state: ticked or not, on shelf or not, and its quantity.
     */
    public static class Cart {
        private long cartId;
        private boolean checked;
        private boolean upshelf;
        private int count;

        public Cart(long cartId, boolean checked, boolean upshelf, int count) {
            this.cartId = cartId;
            this.checked = checked;
            this.upshelf = upshelf;
            this.count = count;
        }

        public long getCartId() {
            return cartId;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public boolean isUpshelf() {
            return upshelf;
        }

        public int getCount() {
            return count;
        }
    }
}
