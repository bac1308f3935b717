package com.elnenor.datingwalletlib.wallet.contants;

/**
 * Names of the wallet's statistics: the sensors event and property names, and the integration
 * pages' screen and click ids.
 */
public interface IWalletStatistics {
    String VIEW_SCREEN = "$AppViewScreen";
    String APP_CLICK = "$AppClick";
    String SCREEN_NAME = "$screen_name";
    String ELEMENT_ID = "$element_id";

    String integrationPageView = "wallet_integration_page";
    String integrationPageBack = "wallet_integration_back";
    String integrationTotal = "wallet_integration_total";
    String integrationIncoming = "wallet_integration_incoming";
    String integrationOutput = "wallet_integration_output";
    String integrationOutDate = "wallet_integration_out_date";
}
