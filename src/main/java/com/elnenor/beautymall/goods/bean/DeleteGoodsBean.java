/*
 * Result of the deleteGoods request, holding only a numeric code.
 */
package com.elnenor.beautymall.goods.bean;

public class DeleteGoodsBean {
    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
