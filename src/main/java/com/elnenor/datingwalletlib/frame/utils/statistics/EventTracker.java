package com.elnenor.datingwalletlib.frame.utils.statistics;

/**
 * The wallet's event and page statistics, sent through WalletSensorsStatistics: events as app clicks,
 * pages as screen views.
 */
public class EventTracker {

    public static void onEvent(String eventId) {
        WalletSensorsStatistics.postSensorsAppClickStatistics(eventId);
    }

    public static void track(String eventId) {
        onEvent(eventId);
    }

    public static void trackEvent(String eventId) {
        onEvent(eventId);
    }

    public static void onPageStart(String pageName) {
        WalletSensorsStatistics.postSensorsAppViewScreenStatistics(pageName);
    }

    public static void trackPageStart(String pageName) {
        onPageStart(pageName);
    }
}
