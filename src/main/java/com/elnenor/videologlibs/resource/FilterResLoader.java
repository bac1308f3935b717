/*
 * Singleton filter loader whose list lives in filter.data under the configured filter directory.
 * lookupBackup parses that file into a ResourceResponse, and fetchCached turns it into FilterRes
 * objects when its version matches. store writes a list back through saveList in the same shape.
 * filterByIds picks entries out of the memoized getFresh result, while parseFilter separately
 * builds one FilterRes from a resource folder's filter.json. The id order file and the cloud cache
 * file sit in the same directory.
 */
package com.elnenor.videologlibs.resource;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.cache2.CacheKey;

import cn.garmevio.tianutils.FileUtils2;

import com.elnenor.videologlibs.config.VlogConfigHolder;
import com.elnenor.videologlibs.resource.bean.FilterBean;
import com.elnenor.videologlibs.resource.bean.ListBean;
import com.elnenor.videologlibs.resource.bean.ResourceResponse;
import com.elnenor.videologlibs.resource.convert.ResourceConverter;
import com.elnenor.videologlibs.resource.convert.ResourceRequest;
import com.elnenor.videologlibs.utils.ResourceUtils;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Filter list cache. Listed data comes only from filter.data via lookupBackup: queryRaw and
 * lookup supply nothing, and readValue always yields an empty list.
 */
public class FilterResLoader extends CachedResourceLoader {

    /**
     * Item count of the cached list, 0 when it is null.
     */
    @Override
    public int sizeOf(Object value) {
        return getItemCount((ArrayList<FilterRes>) value);
    }

    private static FilterResLoader instance;

    public static FilterResLoader getInstance(){
        if(instance == null){
            instance = new FilterResLoader();
        }
        return instance;
    }

    @Override
    protected String getCloudCachePath(Context context) {
        return ResourceUtils.ensureDirSeparator(VlogConfigHolder.getFilterPath()) + "res_cloud_cache.data";
    }

    @Override
    public ArrayList<FilterRes> createEmpty() {
        return new ArrayList<>();
    }

    @Override
    protected ArrayList<FilterRes> readValue(Context context, CacheKey key, Object value) {
        return createEmpty();
    }

    /**
     * Null or empty ids return a new empty list without touching the cache. Otherwise the list
     * comes from getFresh with a null key, which the parent memoizes, so every call selects from
     * the first non-null list loaded; a null list yields an empty result.
     */
    @NonNull
    public ArrayList<FilterRes> filterByIds(Context context, int[] ids) {
        ArrayList<FilterRes> list = new ArrayList<>();

        if (ids == null || ids.length == 0) {
            return new ArrayList<>();
        }
        ArrayList<FilterRes> caches = (ArrayList<FilterRes>) getFresh(context, null);
        if (caches != null) {
            list = ResourceUtils.getResourcesByIds(caches, ids);
        }
        return list;
    }

    @Override
    public void loadIds(ArrayList ids) {

    }

    /**
     * Fills the given FilterRes from filter.json inside the folder at path and returns that same
     * object. Relative file names (listThumb, thumb, watermark_pic, each img) are joined to the
     * folder path, and keys missing from the JSON leave the existing fields untouched.
     */
    public static FilterRes parseFilter(@NonNull String path, FilterRes res) {
        try {
            // Adds a trailing separator so names can be appended directly: for /a/b the file read
            // is /a/b/filter.json.
            if (!path.endsWith(File.separator)) {
                path = path + File.separator;
            }
            byte[] bs = FileUtils2.readFile(path + "filter.json");
            if (bs != null) {
                JSONObject jsonObject = new JSONObject(new String(bs));
                // This inner catch keeps every field set before a failure; the outer catch only
                // covers reading and parsing the file.
                try {
                    // 解析资源数据
                    if (jsonObject.has("id")) {
                        // Parsed with ResourceUtils.randomId() passed as the default value.
                        res.setId(ResourceUtils.parseIntOrDefault(jsonObject.getString("id"),
                                ResourceUtils.randomId()));
                    }
                    if (jsonObject.has("pushID")) {
                        // A pushID that parses to 0 leaves tjId unchanged.
                        int tongJiId = ResourceUtils.parseIntOrZero(jsonObject.getString("pushID"));
                        if (tongJiId != 0) {
                            res.setTjId(tongJiId);
                        }
                    }
                    if (jsonObject.has("name")) {
                        res.setName(jsonObject.getString("name"));
                    }
                    if (jsonObject.has("listThumb") && !TextUtils.isEmpty(jsonObject.getString("listThumb"))) {
                        res.setListThumb(path + jsonObject.getString("listThumb"));
                    }
                    if (jsonObject.has("alpha")) {
                        res.setAlpha(ResourceUtils.parseIntOrZero(jsonObject.getString("alpha")));
                    }

                    if (jsonObject.has("thumb") && !TextUtils.isEmpty(jsonObject.getString("thumb"))) {
                        res.m_thumb = path + jsonObject.getString("thumb");
                    }
                    if (jsonObject.has("detail")) {
                        res.setDesc(jsonObject.getString("detail"));
                    }
                    if (jsonObject.has("resType")) {
                        res.setFilterResType(ResourceUtils.parseIntOrZero(jsonObject.getString("resType")));
                    }
                    if (jsonObject.has("camera")) {
                        res.setCamera(jsonObject.getBoolean("camera"));
                    }
                    if (jsonObject.has("watermark")) {
                        res.setWatermark(jsonObject.getBoolean("watermark"));
                    }
                    if (jsonObject.has("watermark_pic") && !TextUtils.isEmpty(jsonObject.getString("watermark_pic"))) {
                        res.setWatermarkPic(path + jsonObject.getString("watermark_pic"));
                    }
                    if (jsonObject.has("vignette")) {
                        res.setVignette(jsonObject.getBoolean("vignette"));
                    }
                    if (jsonObject.has("skipFace")) {
                        res.setSkipFace(jsonObject.getBoolean("skipFace"));
                    }
                    if (jsonObject.has("res")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("res");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // The array is sized to all entries up front, so an exception partway
                            // through leaves the remaining slots null.
                            res.m_datas = new FilterRes.FilterData[jsonArray.length()];
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject temp = jsonArray.getJSONObject(i);
                                FilterRes.FilterData data = new FilterRes.FilterData();
                                if (temp.has("img"))
                                    data.setRes(path + temp.get("img"));
                                // params is read only when it is a JSON array; each element goes
                                // through getInt, and a non-int element throws and ends the loop.
                                if (temp.has("params") && temp.get("params") instanceof JSONArray) {
                                    JSONArray array = temp.getJSONArray("params");
                                    final int length = array.length();
                                    int[] params = new int[length];
                                    for (int c = 0; c < length; c++) {
                                        params[c] = array.getInt(c);
                                    }
                                    data.setParams(params);
                                }
                                if (temp.has("skipFace")) {
                                    data.setIsSkipFace(temp.getBoolean("skipFace"));
                                }
                                // The first entry's isSkipFace value overwrites the top-level
                                // skipFace read above, even when that entry has no skipFace key.
                                if (i == 0) {
                                    res.setSkipFace(data.isSkipFace());
                                }
                                res.m_datas[i] = data;
                            }
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return res;
    }

    @NonNull
    public ArrayList<FilterRes> getFilters(Context context, int[] ids) {
        return filterByIds(context, ids);
    }

    @Override
    protected String getOrderCachePath(Context context) {
        return ResourceUtils.ensureDirSeparator(VlogConfigHolder.getFilterPath()) + "filter_order.data";
    }


    /**
     * Appends second to first and returns true only when both are non-null.
     */
    @Override
    public boolean matches(Object first, Object second) {
        return addFilter((ArrayList<FilterRes>) first, (FilterRes) second);
    }

    public boolean addFilter(ArrayList<FilterRes> list, FilterRes item) {
        return list != null && item != null && list.add(item);
    }

    @Override
    protected ArrayList<FilterRes> loadDirect(Context context, CacheKey key) {
        return null;
    }

    @Override
    protected void merge(Object first, Object second) {
        mergeLists((ArrayList<FilterRes>) first, (ArrayList<FilterRes>) second);
    }

    protected void mergeLists(ArrayList<FilterRes> base, ArrayList<FilterRes> overlays) {

    }

    @Override
    protected ArrayList<FilterRes> fetchCached(Context context, CacheKey key, Object raw) {
        // Accepts only the response type that lookupBackup produces, with a version equal to
        // getListVersion; anything else, including a version mismatch, gives an empty list.
        if (raw instanceof ResourceResponse) {
            ResourceResponse<ListBean<FilterBean>> response = (ResourceResponse<ListBean<FilterBean>>) raw;
            int ver = response.getVersionCode();
            if (ver == getListVersion()) {
                return ResourceConverter.toFilterResList(response.getData(), 2);
            }
        }
        return createEmpty();
    }

    /**
     * getVersionCode gates the order file in readIdOrder, and getListVersion gates filter.data in
     * fetchCached; both are 1.
     */
    @Override
    protected int getVersionCode() {
        return 1;
    }

    protected int getListVersion() {
        return 1;
    }

    @Override
    protected int getLatestVersion() {
        return 1;
    }


    @Override
    protected String getDataCachePath(Context context) {
        return ResourceUtils.ensureDirSeparator(VlogConfigHolder.getFilterPath()) + "filter.data";
    }

    @Override
    protected void store(Context context, Object newValue) {
        saveList(context, (ArrayList<FilterRes>) newValue);
    }

    /**
     * Writes the same ResourceResponse<ListBean<FilterBean>> shape that lookupBackup parses,
     * stamped with getListVersion so that fetchCached accepts it on the next read; writeToFile
     * skips null or empty JSON.
     */
    protected void saveList(Context context, ArrayList<FilterRes> list) {
        ResourceResponse<ListBean<FilterBean>> response = new ResourceResponse<>();
        ListBean<FilterBean> listBean = new ListBean<>();
        listBean.setList(ResourceConverter.toFilterBeanList(list));
        response.setData(listBean);
        response.setCacheTime(getCacheTime());
        response.setVersionCode(getListVersion());
        String json = ResourceRequest.toJson(response);
        writeToFile(context, json);
    }

    @Override
    protected Object queryRaw(Context context, CacheKey key) {
        return createEmpty();
    }

    @Override
    protected Object lookup(Context context, CacheKey key) {
        return null;
    }

    @Override
    protected Object lookupBackup(Context context, CacheKey key) {
        // The parent returns the bytes of filter.data or null; only bytes are parsed, and anything
        // else yields null.
        Object raw = super.lookupBackup(context, key);
        if (raw instanceof byte[]) {
            return ResourceRequest.parseResponse((byte[]) raw, new TypeToken<ResourceResponse<ListBean<FilterBean>>>() {
            }.getType());
        }
        return null;
    }

    public int getItemCount(ArrayList<FilterRes> list) {
        return list != null ? list.size() : 0;
    }
}
