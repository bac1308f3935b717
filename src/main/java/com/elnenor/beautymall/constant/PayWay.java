/*
 * Maps the numeric pay-way flag 0 to 3 onto a PayType from the pay library, with NONE carrying no
 * PayType.
 */
package com.elnenor.beautymall.constant;

import com.elnenor.beautypaylibrary.PayType;

/**
 * 订单的支付方式：支付宝、微信、一网通三个第三方渠道，以及不经第三方（全部用钱包或积分）
 */
public enum PayWay {
    NONE(0, null),
    ALIPAY(1, PayType.ALIPAY),
    WEICHATPAY(2, PayType.WEICAHT),
    NETPAY(3, PayType.YIWANGTONG);

    public final int flag;
    public final PayType payType;

    PayWay(int flag, PayType payType) {
        this.flag = flag;
        this.payType = payType;
    }

    /** 页面上的支付方式编号（0 到 3）对应的支付方式，不认识的当作不经第三方 */
    public static PayWay fromFlag(int flag) {
        // Linear scan over all four values; fromFlag(7) returns NONE, whose payType is null.
        for (PayWay way : values()) {
            if (way.flag == flag) {
                return way;
            }
        }
        return NONE;
    }
}
