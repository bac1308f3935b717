/*
 * Turns a cached ad-server response into the ads that are live right now, on top of the generic
 * ResourceCache. Raw bytes move through a single file whose path each subclass supplies via
 * getCachePath. readValue decodes those bytes as JSON, hands each ad entry to the subclass's
 * parseAd, and keeps only entries whose time window contains the current moment. The result is one
 * AdBundle, wrapped in a list to fit the cache's list-typed resource.
 */
package com.elnenor.admasterlibs;

import android.content.Context;

import app.cache2.CacheKey;
import app.cache2.ResourceCache;

import cn.garmevio.tianutils.FileUtils2;

import com.elnenor.admasterlibs.data.AbsAdRes;
import com.elnenor.admasterlibs.data.AdBundle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AdLoader extends ResourceCache<AdBundle, ArrayList<AdBundle>> {
    public AdLoader(AdContext adContext) {
    }

    @Override
    protected ArrayList<AdBundle> loadDirect(Context context, CacheKey cacheKey) {
        return null;
    }

    @Override
    public ArrayList<AdBundle> createEmpty() {
        return new ArrayList<>();
    }

    @Override
    protected ArrayList<AdBundle> fetchCached(Context context, CacheKey cacheKey, Object rawInfo) {
        return null;
    }

    @Override
    protected void store(Context context, ArrayList<AdBundle> bundles) {

    }

    /**
     * Returns an empty list for null or non-byte input, for text not starting with a brace, and
     * whenever a required field such as data, ret_data or ad_monitor is missing, since the outer
     * catch then discards the bundle. A response whose code isn't 200 or whose ret_code isn't 0
     * still yields one bundle, with nothing filled in by this method.
     */
    @Override
    protected ArrayList<AdBundle> readValue(Context context, CacheKey cacheKey, Object o) {
        ArrayList<AdBundle> valueList = new ArrayList<>();
        if (o != null && o instanceof byte[]) {
            AdBundle value = new AdBundle();
            try {
                String jsonText = new String((byte[]) o);
                if (jsonText.startsWith("{")) {
                    JSONObject jsonObject = new JSONObject(jsonText);
                    if (jsonObject.getInt("code") == 200) {
                        JSONObject dataObj = jsonObject.getJSONObject("data");
                        if (dataObj.getInt("ret_code") == 0) {
                            JSONObject retDataObj = dataObj.getJSONObject("ret_data");
                            value.adMonitor = AdUtils.parseStringArray(retDataObj.getJSONArray("ad_monitor"));
                            JSONArray jAdArr = null;
                            if (retDataObj.has("ads")) {
                                jAdArr = retDataObj.getJSONArray("ads");
                            }
                            int size = jAdArr != null ? jAdArr.length() : 0;
                            AbsAdRes adRes;
                            for (int i = 0; i < size; i++) {
                                // A malformed entry or a parseAd failure drops only that ad, and
                                // the loop goes on with the rest.
                                try {
                                    adRes = parseAd(jAdArr.getJSONObject(i));
                                    if (adRes != null) {
                                        long now = System.currentTimeMillis();
                                        // Both bounds are exclusive: an ad with mBeginTime 1000
                                        // and mEndTime 2000 is kept only while the clock reads
                                        // 1001 to 1999.
                                        if (adRes.mBeginTime < now && now < adRes.mEndTime) {
                                            value.ads.add(adRes);
                                        }
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } else {
                    value = null;
                }
            } catch (Throwable e) {
                value = null;
                e.printStackTrace();
            }
            if (value != null) valueList.add(value);
        }
        return valueList;
    }

    protected JSONObject getDefaultJson(Context context) {
        return new JSONObject();
    }

    protected abstract AbsAdRes parseAd(JSONObject jObj);

    @Override
    public boolean matches(ArrayList<AdBundle> resource, AdBundle sourceInfo) {
        // Appends sourceInfo to the given list; since ArrayList.add returns true, the result is
        // true whenever both arguments are non-null.
        if (resource != null && sourceInfo != null) return resource.add(sourceInfo);
        return false;
    }

    @Override
    protected void writeRaw(Context context, CacheKey query, Object o) {
        try {
            FileUtils2.writeFile(getCachePath(context), (byte[]) o);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Object queryRaw(Context context, CacheKey query) {
        byte[] data = null;
        try {
            data = FileUtils2.readFile(getCachePath(context));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return data;
    }

    protected abstract String getCachePath(Context context);

    @Override
    protected Object lookupBackup(Context context, CacheKey cacheKey) {
        return null;
    }

    @Override
    public int sizeOf(ArrayList<AdBundle> adBundles) {
        return adBundles != null ? adBundles.size() : 0;
    }
}
