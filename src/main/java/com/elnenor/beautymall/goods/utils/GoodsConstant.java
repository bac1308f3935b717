/*
 * Mutable static fields that carry the user id, goods id and source flags.
 */
package com.elnenor.beautymall.goods.utils;

public class GoodsConstant {

    public static boolean fromApp = false;

    public static String userId;

    public static int goodsId;
    public static boolean isWindowGood = true; //是否是橱窗商品
}
