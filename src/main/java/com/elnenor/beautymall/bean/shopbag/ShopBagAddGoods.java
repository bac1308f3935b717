/*
 * Stores a single int code behind a plain getter and setter.
 */
package com.elnenor.beautymall.bean.shopbag;

public class ShopBagAddGoods {
    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
