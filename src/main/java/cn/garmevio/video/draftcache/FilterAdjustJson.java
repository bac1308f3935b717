/*
 * Converts a filter id, its strength and a list of adjustment values to and from a flat
 * JSONObject. toJson writes one key for each adjustment type it handles. fromJson reads the same
 * keys back into the existing AdjustData objects. Both methods must use exactly the same key
 * names, "hightlight" included, or saved data will not load.
 */
package cn.garmevio.video.draftcache;

import cn.garmevio.video.VideoResMgr;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class FilterAdjustJson {
    public static JSONObject toJson(int id, int alpha, List<VideoResMgr.AdjustData> adjust_list) {
        // Assigned before any put, so if a put throws, the partly filled object is returned rather
        // than null.
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("filter_uri", id);
            json.put("filter_alpha", alpha);
            VideoResMgr.AdjustData adj;
            for (int i = 0; i < adjust_list.size(); i++) {
                adj = adjust_list.get(i);
                // Types with no case are not written. If the list holds the same type twice, the
                // later value overwrites the key.
                switch (adj.m_type) {
                    case BRIGHTNESS:
                        json.put("brightness", adj.m_value);
                        break;
                    case CONTRAST:
                        json.put("contrast", adj.m_value);
                        break;
                    case SATURABILITY:
                        json.put("saturability", adj.m_value);
                        break;
                    case SHARPEN:
                        json.put("sharpen", adj.m_value);
                        break;
                    case TEMPERATURE:
                        json.put("temperature", adj.m_value);
                        break;
                    case CURVE:
                        // CURVE entries are cast to CurveData and saved as whatever encodeData
                        // returns, not as a single number.
                        json.put("curve", ((VideoResMgr.CurveData) adj).encodeData());
                        break;

                    case HUE:
                        json.put("hue", adj.m_value);
                        break;
                    case HIGHTLIGHT:
                        json.put("hightlight", adj.m_value);
                        break;
                    case SHADE:
                        json.put("shade", adj.m_value);
                        break;
                    case DARKCORNER:
                        json.put("darkcorner", adj.m_value);
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Puts the filter uri in out_ints[0] and the alpha in out_ints[1], so out_ints needs at least
     * two slots. Each AdjustData is updated in place from its key. A null json leaves everything
     * unchanged.
     */
    public static void fromJson(JSONObject json, List<VideoResMgr.AdjustData> adjust_list, int[] out_ints) {
        if (json != null) {
            // A missing key throws JSONException and stops the read. For example, a json without
            // "sharpen" stops at the SHARPEN entry, so that entry and any later ones keep their
            // old values.
            try {
                out_ints[0] = json.getInt("filter_uri");
                out_ints[1] = json.getInt("filter_alpha");

                VideoResMgr.AdjustData adj;

                for (int i = 0; i < adjust_list.size(); i++) {
                    adj = adjust_list.get(i);
                    switch (adj.m_type) {
                        case BRIGHTNESS:
                            // Values are read as doubles and narrowed to float.
                            adj.m_value = (float) json.getDouble("brightness");
                            break;
                        case CONTRAST:
                            adj.m_value = (float) json.getDouble("contrast");
                            break;
                        case SATURABILITY:
                            adj.m_value = (float) json.getDouble("saturability");
                            break;
                        case SHARPEN:
                            adj.m_value = (float) json.getDouble("sharpen");
                            break;
                        case TEMPERATURE:
                            adj.m_value = (float) json.getDouble("temperature");
                            break;
                        case CURVE:
                            ((VideoResMgr.CurveData) adj).decodeData(json.getJSONObject("curve"));
                            break;

                        case HUE:
                            adj.m_value = (float) json.getDouble("hue");
                            break;
                        case HIGHTLIGHT:
                            adj.m_value = (float) json.getDouble("hightlight");
                            break;
                        case SHADE:
                            adj.m_value = (float) json.getDouble("shade");
                            break;
                        case DARKCORNER:
                            adj.m_value = (float) json.getDouble("darkcorner");
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
