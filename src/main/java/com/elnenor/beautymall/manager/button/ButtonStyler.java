/*
 * Maps an order button's string code to its look and to the action number the order detail page
 * acts on. Codes are compared without regard to case in both styleButton and getAction. Only
 * btn_pay, btn_confirm and btn_comment get the primary background and colour; everything else gets
 * the normal style.
 */
package com.elnenor.beautymall.manager.button;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elnenor.beautymall.constant.OrderBtnList;

import cn.garmevio.interphoto2.R;

/**
 * 订单按钮的样式与动作：按钮代码决定它是主按钮（红框红字）还是普通按钮（灰框灰字），
 * 以及点击后交给订单详情页的动作编号
 */
public class ButtonStyler {

    /**
     * The values getAction returns; ACTION_NONE stands for a null or unknown code.
     */
    public static final int ACTION_NONE = 0;
    public static final int ACTION_LOGISTICS = 1;
    public static final int ACTION_CONFIRM = 2;
    public static final int ACTION_REFUND = 4;
    public static final int ACTION_AFTER_SALE = 5;
    public static final int ACTION_AFTER_SALE_PROCESSING = 6;
    public static final int ACTION_NOTE = 8;

    private static final ButtonStyler INSTANCE = new ButtonStyler();

    public static ButtonStyler getInstance() {
        return INSTANCE;
    }

    private ButtonStyler() {
    }

    /** 付款、确认收货、评价是主按钮 */
    private boolean isPrimary(OrderBtnList.OrderBtnType type, String code) {
        // Uses equalsIgnoreCase on the literal, so a null code is simply not primary.
        return "btn_pay".equalsIgnoreCase(code) || "btn_confirm".equalsIgnoreCase(code)
                || "btn_comment".equalsIgnoreCase(code);
    }

    public void styleButton(OrderBtnList.OrderBtnType type, TextView button, String code) {
        boolean primary = isPrimary(type, code);
        // The background and the text colour come from the same flag, so a button's frame and its
        // text always change together.
        button.setBackgroundResource(primary ? R.drawable.mall_order_btn_primary : R.drawable.mall_order_btn_normal);
        button.setTextColor(ContextCompat.getColor(button.getContext(), primary ? R.color.bm_color_e56866 : R.color.bm_color_666666));
    }

    /** 按钮代码对应的动作；不认识的代码没有动作 */
    public int getAction(String code) {
        if (code == null) {
            return ACTION_NONE;
        }
        // Lower-casing first lets "BTN_CONFIRM" map to ACTION_CONFIRM; btn_pay is styled as
        // primary but falls to ACTION_NONE here.
        switch (code.toLowerCase()) {
            case "btn_logistics":
                return ACTION_LOGISTICS;
            case "btn_confirm":
                return ACTION_CONFIRM;
            case "btn_refund":
                return ACTION_REFUND;
            case "btn_after_sale":
                return ACTION_AFTER_SALE;
            case "btn_after_sale_processing":
                return ACTION_AFTER_SALE_PROCESSING;
            case "btn_comment":
                return ACTION_NOTE;
            default:
                return ACTION_NONE;
        }
    }
}
