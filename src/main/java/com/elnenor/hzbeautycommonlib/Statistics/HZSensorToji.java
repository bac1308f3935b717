/*
 * Statistics event that adds a JSON properties object and a distinct id to BaseEvent, both set
 * directly by callers.
 */
package com.elnenor.hzbeautycommonlib.Statistics;

import org.json.JSONObject;

public class HZSensorToji extends BaseEvent {

    public JSONObject properties;
    public String distinct_id;

    public HZSensorToji(int requestCode) {
        super(requestCode);
    }


}
