/*
 * A constant-only holder of string keys for the wallet's statistics events, covering the account,
 * code, password, coupon, integration, remaining-balance, withdraw and confirm pages. Each value
 * is "wallet_" followed by the constant's name in lower snake case. For example, ACCOUNT_ADD is
 * wallet_account_add and confirmGetCode is wallet_confirm_get_code. The naming style carries no
 * meaning; only the string value is used.
 */
package com.elnenor.datingwalletlib.wallet.config;

/**
 * The wallet's statistics event keys, handed to EventTracker.track.
 */
public final class EventIds {
    public static final String ACCOUNT_ADD = "wallet_account_add";
    public static final String ACCOUNT_BACK = "wallet_account_back";
    public static final String ACCOUNT_EDIT_BACK = "wallet_account_edit_back";
    public static final String ACCOUNT_MANAGE = "wallet_account_manage";
    public static final String ACCOUNT_MANAGE_CONFIRM = "wallet_account_manage_confirm";
    public static final String ACCOUNT_PAGE = "wallet_account_page";
    public static final String BACK_GET_CODE = "wallet_back_get_code";
    public static final String CLICK_PASSWORD_DONE = "wallet_click_password_done";
    public static final String CLICK_PASSWORD_NEXT = "wallet_click_password_next";
    public static final String CLICK_VERIFY_CODE = "wallet_click_verify_code";
    public static final String CONFIRMATION_BACK = "wallet_confirmation_back";
    public static final String COUPON_BACK = "wallet_coupon_back";
    public static final String INTEGRATION_BACK = "wallet_integration_back";
    public static final String PAGE_GET_CODE = "wallet_page_get_code";
    public static final String PAGE_MY_INTEGRATION = "wallet_page_my_integration";
    /**
     * Same string as remainingBack below, so events sent under either name are counted under one
     * key.
     */
    public static final String REMAINING_BACK = "wallet_remaining_back";
    public static final String SETTING_BACK = "wallet_setting_back";
    public static final String TAB_INTEGRATION_ALL = "wallet_tab_integration_all";
    public static final String TAB_INTEGRATION_DEFRAY = "wallet_tab_integration_defray";
    public static final String TAB_INTEGRATION_EXPIRE = "wallet_tab_integration_expire";
    public static final String TAB_INTEGRATION_INCOME = "wallet_tab_integration_income";
    public static final String WITHDRAW_BACK = "wallet_withdraw_back";
    public static final String confirmBack = "wallet_confirm_back";
    public static final String confirmGetCode = "wallet_confirm_get_code";
    public static final String confirmNext = "wallet_confirm_next";
    public static final String confirmPage = "wallet_confirm_page";
    /**
     * Shares REMAINING_BACK's value; changing one without the other would split that event into
     * two keys.
     */
    public static final String remainingBack = "wallet_remaining_back";
    public static final String remainingBindAccount = "wallet_remaining_bind_account";
    public static final String remainingPage = "wallet_remaining_page";
    public static final String remainingWithdraw = "wallet_remaining_withdraw";

    /**
     * Private and empty, so the class cannot be instantiated from outside and serves only as a
     * namespace.
     */
    private EventIds() {
    }
}
