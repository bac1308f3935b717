/*
 * Maps the mall backend's numeric error codes to a log description and a user toast, from a table
 * filled once in a static block. An unknown code gets a description naming the code and an empty
 * toast.
 */
package com.elnenor.beautymall.http;

import android.util.SparseArray;

/**
 * 商城后台的业务错误码：每个码的说明（写日志用）和给用户的提示（为空则不提示）
 */
public class ErrorCodes {

    /**
     * SparseArray avoids boxing the int keys; each value holds the description, then the toast.
     */
    private static final SparseArray<String[]> CODES = new SparseArray<>();

    static {
        // code -> {说明, 提示}
        put(22015, "积分不足", "积分不够，多分享、做任务可以赚积分哦~");
        put(22016, "库存不足", "库存不足");
        put(22022, "积分不足", "积分不够，多分享、做任务可以赚积分哦~");
        put(22042, "商品已下架", "商品已下架");
        put(30022, "积分不足", "积分不够，多分享、做任务可以赚积分哦~");
        put(30023, "账户余额不足", "账户余额不足");
        // An empty toast, as here, looks the same as an unknown code to getToastMessage.
        put(46001, "后台提示", "");
        put(50121, "未设置交易密码", "");
        put(50122, "交易密码错误", "交易密码错误");
        put(50124, "没有获取验证码", "验证码不正确");
        put(50125, "验证码不正确", "验证码不正确");
        put(50127, "验证码已过期", "验证码不正确");
        put(100008, "次数超限", "操作次数超过限制，请稍后再试");
    }

    private static void put(int code, String description, String toast) {
        CODES.put(code, new String[]{description, toast});
    }

    public static String getDescription(int code) {
        String[] entry = CODES.get(code);
        // For example, 99999 is not in the table and gives "未知错误:99999".
        return entry != null ? entry[0] : "未知错误:" + code;
    }

    public static String getToastMessage(int code) {
        String[] entry = CODES.get(code);
        return entry != null ? entry[1] : "";
    }
}
