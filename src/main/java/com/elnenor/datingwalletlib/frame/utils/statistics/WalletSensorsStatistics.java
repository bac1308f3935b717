/*
 * Builds analytics events and hands them to the default EventBus instead of sending them directly.
 * Page views and clicks each become a one-entry property map under a fixed key and go, like
 * arbitrary events, through PostGzSensorsStatistics. That method copies the map into a JSONObject
 * and posts a WalletSensorToji carrying the event name and properties. No state is kept between
 * calls.
 */
package com.elnenor.datingwalletlib.frame.utils.statistics;

import android.support.annotation.Nullable;

import com.elnenor.datingwalletlib.wallet.contants.IWalletStatistics;
import com.elnenor.hzbeautycommonlib.Statistics.MHStatistics.WalletSensorToji;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内嵌神策统计
 */

public class WalletSensorsStatistics {

    /**
     * The first argument of the shared method receives the VIEW_SCREEN event constant, and the
     * screen name travels as a property.
     */
    public static void postSensorsAppViewScreenStatistics(String screenName) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(IWalletStatistics.SCREEN_NAME, screenName);
        PostGzSensorsStatistics(IWalletStatistics.VIEW_SCREEN, properties);
    }

    public static void postSensorsAppClickStatistics(String elementId) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(IWalletStatistics.ELEMENT_ID, elementId);
        PostGzSensorsStatistics(IWalletStatistics.APP_CLICK, properties);
    }

    public static void postSensorEventStatics(String distinct_id, @Nullable Map<String, Object> properties) {
        PostGzSensorsStatistics(distinct_id, properties);
    }

    /**
     * A null map leaves jsonObject null, so the posted object carries null properties rather than
     * empty JSON. A key whose put throws JSONException is logged and skipped, and the remaining
     * keys are still copied.
     */
    public static void PostGzSensorsStatistics(String distinct_id, @Nullable Map<String, Object> properties) {
        JSONObject jsonObject = null;
        if (properties != null) {
            jsonObject = new JSONObject();
            Iterator<String> iterator = properties.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                try {
                    jsonObject.put(key, properties.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        WalletSensorToji tog = new WalletSensorToji();
        tog.distinct_id = distinct_id;
        tog.properties = jsonObject;
        EventBus.getDefault().post(tog);
    }

}
