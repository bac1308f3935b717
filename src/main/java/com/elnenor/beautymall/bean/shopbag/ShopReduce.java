/*
 * Holds a code, a success flag and a DataBean with quantity, stockNumber and cartId, all behind
 * plain accessors. Its shape duplicates ShopPlus, but the two types share no base class, so each
 * must be edited separately.
 */
package com.elnenor.beautymall.bean.shopbag;

public class ShopReduce {
    private int code;
    /**
     * Null until set, so reading quantity or stockNumber needs a null check first.
     */
    private DataBean data;
    private boolean success;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Its three fields share names and types with GoodsInShopBag, so values copy across without
     * conversion.
     */
    public static class DataBean {
        private int quantity;
        private int stockNumber;
        private long cartId;

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public int getStockNumber() {
            return stockNumber;
        }

        public void setStockNumber(int stockNumber) {
            this.stockNumber = stockNumber;
        }

        public long getCartId() {
            return cartId;
        }

        public void setCartId(long cartId) {
            this.cartId = cartId;
        }
    }
}
