package com.elnenor.beautymall.event;

/**
 * Keys and values of the mall's IntegrationEvent: the page that is opened or shown.
 */
public final class MallEventCodes {

    public static final String MALL_PAGE = "mall_page";
    public static final String HOME_PAGE_SHOWN = "home_page_shown";

    public static final String MALL_HOME_KEY = "mall_home";
    public static final String MALL_HOME_VALUE = "open_mall_home";

    public static final String INTEGRATION_DETAIL_KEY = "integration_detail";
    public static final String INTEGRATION_DETAIL_VALUE = "open_integration_detail";

    public static final String INTEGRATION_RULE_KEY = "integration_rule";
    public static final String INTEGRATION_RULE_VALUE = "open_integration_rule";

    /** The event the home page posts when its my-orders button is tapped. */
    public static final String eventType = MALL_PAGE;
    public static final String eventCode = "my_order_click";

    private MallEventCodes() {
    }
}
