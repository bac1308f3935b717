package com.elnenor.beautymall.bean.shopbag;

import java.util.List;

/**
 * One group of the shopping bag: its lines.
 */
public class ShopBagData {

    private List<GoodsInShopBag> cart;

    public List<GoodsInShopBag> getCart() {
        return cart;
    }

    public void setCart(List<GoodsInShopBag> cart) {
        this.cart = cart;
    }
}
