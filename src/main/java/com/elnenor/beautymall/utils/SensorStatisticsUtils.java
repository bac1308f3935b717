/*
 * Sends mall analytics to two SDKs. Sensors Data receives click, screen and custom events as JSON
 * properties through its shared instance; Baidu receives page start and end calls. Within each
 * Sensors method, anything thrown while building properties or tracking is caught and only logged.
 * sensorSurfTime builds topic parameters and routes them through postSensorEventStatics.
 */
package com.elnenor.beautymall.utils;

import android.content.Context;

import com.baidu.mobstat.StatService;
import com.elnenor.hzbeautycommonlib.Statistics.BaseEvent;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONObject;

import java.util.Map;

/**
 * 商城统计：神策的点击、页面浏览、自定义事件，百度的页面开始/结束
 */
public class SensorStatisticsUtils {

    private static final String TAG = "SensorStatisticsUtils";

    /** 点击事件，id 为埋点的元素 id */
    public static void postSensorClickStatics(String elementId) {
        JSONObject properties = new JSONObject();
        try {
            // The $-prefixed property and event names are passed to the SDK exactly as written
            // here.
            properties.put("$element_id", elementId);
            SensorsDataAPI.sharedInstance().track("$AppClick", properties);
        } catch (Throwable e) {
            BLog.e(TAG, "postSensorClickStatics: " + e);
        }
    }

    /** 页面浏览事件，id 为埋点的页面 id */
    public static void postSensorViewScreenStatics(String pageId) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("$screen_name", pageId);
            SensorsDataAPI.sharedInstance().track("$AppViewScreen", properties);
        } catch (Throwable e) {
            BLog.e(TAG, "postSensorViewScreenStatics: " + e);
        }
    }

    /** 自定义事件，带上参数 */
    public static void postSensorEventStatics(String eventName, Map<String, ?> params) {
        try {
            JSONObject properties = new JSONObject();
            if (params != null) {
                for (Map.Entry<String, ?> entry : params.entrySet()) {
                    // On Android, a null value leaves its key out of the properties. A value
                    // JSONObject cannot hold, such as a NaN double, throws JSONException, which
                    // skips the track call for the whole event.
                    properties.put(entry.getKey(), entry.getValue());
                }
            }
            SensorsDataAPI.sharedInstance().track(eventName, properties);
        } catch (Throwable e) {
            BLog.e(TAG, "postSensorEventStatics: " + e);
        }
    }

    /** 专题浏览：专题 id、名称和上次离开它的时间 */
    public static void sensorSurfTime(long topicId, String topicName) {
        // topicId is autoboxed to a Long in the map.
        Map<String, Object> params = new java.util.HashMap<>();
        params.put("topic_id", topicId);
        params.put("topic_name", topicName);
        // The last leave time comes from the SurfTimeRecorder singleton for this topic id. It is
        // read before the try in postSensorEventStatics, so an exception here is not caught.
        params.put("last_leave_time", com.elnenor.beautymall.statistics.SurfTimeRecorder.getInstance().getLeaveTime(topicId));
        postSensorEventStatics("topic_surf", params);
    }

    /** 百度统计的页面开始/结束 */
    public static void postBaiDuPagerStatics(BaseEvent.Action action, String pageName, Context context,
                                             BaseEvent.PagerProperty property) {
        // A null context returns without logging anything.
        if (context == null) {
            return;
        }
        BLog.d(TAG, "postBaiDuPagerStatics: " + action + " " + property + " " + pageName);
        // The served Baidu jar links against the old support library and android.arch lifecycle,
        // which this build doesn't carry: where it can't load, the page statistic is only logged.
        try {
            // Any action other than START, including null, is reported as a page end.
            if (action == BaseEvent.Action.START) {
                StatService.onPageStart(context, pageName);
            } else {
                StatService.onPageEnd(context, pageName);
            }
        } catch (LinkageError e) {
            BLog.d(TAG, "postBaiDuPagerStatics: statistics library not loadable: " + e);
        }
    }
}
