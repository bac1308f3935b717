/*
 * Decides whether a button key belongs to the fixed button set of an order state, comparing
 * case-insensitively; for example "BTN_PAY" with PAID gives true, while "btn_refund" with UNPAID
 * gives false.
 */
package com.elnenor.beautymall.constant;

/**
 * 订单按钮列表
 *
 */
public class OrderBtnList {

    /**
     * Selects which of the three key arrays mappingOrderBtnList searches.
     */
    public enum OrderBtnType{
        UNPAID,PAID,ORDER_DETAIL
    }
    /**
     * 待支付订单按钮
     */
    private static String[] mUnpaidOrderBtnList = {"btn_pay", "btn_cancel"};
    /**
     * 已支付订单按钮
     */
    private static String[] PaidOrderBtnList = {"btn_pay", "btn_cancel", "btn_confirm", "btn_logistics","btn_view_details"};
    /**
     * 订单详情按钮
     */
    private static String[] OrderDetailsBtnList = {"btn_confirm", "btn_logistics", "btn_after_sale", "btn_refund", "btn_refunded", "btn_after_sale_processing"};

    /**
     * Returns false for a null key, since equalsIgnoreCase(null) is false, and for a null type,
     * since no branch matches; the first match ends the scan.
     */
    public static boolean mappingOrderBtnList(String key, OrderBtnType orderBtnType) {
        if (orderBtnType == OrderBtnType.UNPAID){
            for (String s : mUnpaidOrderBtnList) {
                if (s.equalsIgnoreCase(key)) {
                    return true;
                }
            }
        }else if (orderBtnType==OrderBtnType.PAID){
            for (int i = 0; i < PaidOrderBtnList.length; i++) {
                if (PaidOrderBtnList[i].equalsIgnoreCase(key)) {
                    return true;
                }
            }
        }else if (orderBtnType==OrderBtnType.ORDER_DETAIL){
            for (int i = 0; i < OrderDetailsBtnList.length; i++) {
                if (OrderDetailsBtnList[i].equalsIgnoreCase(key)) {
                    return true;
                }
            }
        }

        return false;
    }

}
