package core.app.watermark.common;

import android.text.TextUtils;

import cn.garmevio.resource.FontRes;
import cn.garmevio.watermarksync.model.Watermark;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits the text of the logo json file: a json array with one object per watermark, in the keys
 * the logo list (ResStore) reads. Every method takes the file's text and returns the new text; a
 * text that is no json array counts as an empty list.
 */
public class WatermarkJsonHelper {

    private static WatermarkJsonHelper sInstance;

    private WatermarkJsonHelper() {

    }

    public static synchronized WatermarkJsonHelper getInstance() {
        if (sInstance == null) {
            sInstance = new WatermarkJsonHelper();
        }
        return sInstance;
    }

    /**
     * Replaces the watermark's entry (same local id and user); a text without it stays as it is.
     */
    public String updateWatermark(String json, Watermark watermark) {
        JSONArray arr = parse(json);
        int index = indexOfLocal(arr, watermark.getLocalId(), watermark.getUserId());
        if (index != -1) {
            put(arr, index, watermark);
        }
        return arr.toString();
    }

    /**
     * Replaces the watermark's entry, or adds it at the end when there is none.
     */
    public String overwriteWatermark(String json, Watermark watermark) {
        JSONArray arr = parse(json);
        int index = indexOfLocal(arr, watermark.getLocalId(), watermark.getUserId());
        put(arr, index != -1 ? index : arr.length(), watermark);
        return arr.toString();
    }

    /**
     * Adds the watermark first; an entry of the same server watermark is replaced in place.
     */
    public String addWatermark(String json, Watermark watermark) {
        JSONArray arr = parse(json);
        int index = indexOfObject(arr, watermark.getObjectId(), watermark.getUserId());
        if (index != -1) {
            put(arr, index, watermark);
            return arr.toString();
        }
        JSONArray out = new JSONArray();
        put(out, 0, watermark);
        for (int i = 0; i < arr.length(); i++) {
            out.put(arr.opt(i));
        }
        return out.toString();
    }

    /**
     * Drops the entry of the user's watermark with this object id.
     */
    public String removeWatermark(String json, int objectId, String userId) {
        JSONArray arr = parse(json);
        int index = indexOfObject(arr, objectId, userId);
        if (index == -1) {
            return arr.toString();
        }
        JSONArray out = new JSONArray();
        for (int i = 0; i < arr.length(); i++) {
            if (i != index) {
                out.put(arr.opt(i));
            }
        }
        return out.toString();
    }

    /**
     * The picture file of the user's watermark with this object id, or null.
     */
    public String findWatermarkPath(String json, int objectId, String userId) {
        JSONArray arr = parse(json);
        int index = indexOfObject(arr, objectId, userId);
        if (index == -1) {
            return null;
        }
        return arr.optJSONObject(index).optString("res", null);
    }

    public JSONObject toJson(Watermark watermark) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("id", watermark.getLocalId());
        obj.put("object_id", watermark.getObjectId());
        obj.put("name", watermark.getName());
        obj.put("res", watermark.getRes());
        int userId;
        try {
            userId = Integer.parseInt(watermark.getUserId());
        } catch (NumberFormatException e) {
            userId = 0;
        }
        obj.put("user_id", userId);
        obj.put("editable", watermark.isEditable());
        obj.put("should_delete", watermark.shouldDelete());
        obj.put("should_modify", watermark.shouldModify());
        JSONArray fonts = new JSONArray();
        for (FontRes font : watermark.getFonts()) {
            JSONObject f = new JSONObject();
            f.put("id", font.m_id);
            f.put("url", font.url_res);
            f.put("size", font.m_size);
            f.put("res", font.m_res != null ? font.m_res.toString() : null);
            fonts.put(f);
        }
        obj.put("fonts", fonts);
        return obj;
    }

    private void put(JSONArray arr, int index, Watermark watermark) {
        try {
            arr.put(index, toJson(watermark));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private JSONArray parse(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                return new JSONArray(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new JSONArray();
    }

    private int indexOfLocal(JSONArray arr, int localId, String userId) {
        for (int i = 0; i < arr.length(); i++) {
            JSONObject obj = arr.optJSONObject(i);
            if (obj != null && obj.optInt("id") == localId && String.valueOf(obj.optInt("user_id")).equals(userId)) {
                return i;
            }
        }
        return -1;
    }

    private int indexOfObject(JSONArray arr, int objectId, String userId) {
        if (objectId == -1) {
            return -1;
        }
        for (int i = 0; i < arr.length(); i++) {
            JSONObject obj = arr.optJSONObject(i);
            if (obj != null && obj.optInt("object_id", -1) == objectId && String.valueOf(obj.optInt("user_id")).equals(userId)) {
                return i;
            }
        }
        return -1;
    }
}
