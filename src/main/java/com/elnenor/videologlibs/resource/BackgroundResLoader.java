/*
 * Supplies background resources by overriding the hooks of CachedResourceLoader, drawing on three
 * sources: a built-in list parsed from an asset JSON named in the resource config, a network fetch
 * through BackgroundRequest, and JSON cache files kept under the background folder. Raw bytes from
 * queryRaw and lookupBackup are parsed into a ResourceResponse. readValue accepts only responses
 * whose version equals getLatestVersion. fetchCached accepts only responses stamped with
 * getOrderVersion, which is the version saveListToCache writes. loadIds seeds the caller's list
 * with the saved id order, merges the cached and fresh id lists into it, and saves the result when
 * the merge reports a change.
 */
package com.elnenor.videologlibs.resource;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import app.cache2.CacheKey;

import com.elnenor.videologlibs.config.IResourceConfig;
import com.elnenor.videologlibs.config.VlogConfigHolder;
import com.elnenor.videologlibs.resource.bean.BackgroundBean;
import com.elnenor.videologlibs.resource.bean.ListBean;
import com.elnenor.videologlibs.resource.bean.ResourceResponse;
import com.elnenor.videologlibs.resource.convert.BackgroundRequest;
import com.elnenor.videologlibs.resource.convert.ResourceRequest;
import com.elnenor.videologlibs.utils.ResourceUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 加载背景素材
 */
public class BackgroundResLoader extends CachedResourceLoader {
    /**
     * Shared instance behind getInstance; it is created on the first call and reused after that.
     */
    private static BackgroundResLoader instance;

    public static BackgroundResLoader getInstance() {
        if (instance == null) {
            instance = new BackgroundResLoader();
        }
        return instance;
    }

    /**
     * Private so that instances come only from getInstance.
     */
    private BackgroundResLoader() {
    }

    protected void mergeLists(ArrayList<BackgroundRes> src, ArrayList<BackgroundRes> dst) {

    }

    @Override
    protected void merge(Object src, Object dst) {
        mergeLists((ArrayList<BackgroundRes>) src, (ArrayList<BackgroundRes>) dst);
    }

    @Override
    protected int getVersionCode() {
        return 2;
    }

    /**
     * Version written into the order cache. fetchCached accepts only files that carry it, so
     * changing it discards existing caches.
     */
    protected int getOrderVersion() {
        return 1;
    }

    @Override
    public void loadIds(ArrayList dst) {
        Context ctx = VlogConfigHolder.getContext();
        // The saved order is read first so that dst starts with the previous ordering. The merge
        // below then adjusts that ordering.
        ArrayList<Integer> order = readIdOrder(ctx);
        // With a null dst the saved order is dropped, but the cache and fresh lists are still read
        // and merged.
        if (dst != null) {
            dst.addAll(order);
        }
        final ArrayList cache = (ArrayList) get2(ctx, null);
        final ArrayList src = (ArrayList) getFresh(ctx, null);
        // mergeResIds reports whether dst changed. The order file is written again only in that
        // case, so an unchanged merge costs no write.
        boolean isChanged = ResourceUtils.mergeResIds(cache, src, dst);
        if (isChanged) {
            saveIds(ctx, dst);
        }
    }

    /**
     * The data, order and cloud cache paths share one background folder and differ only in file
     * name. ensureDirSeparator lets the file name be appended straight onto the folder.
     */
    @Override
    protected String getDataCachePath(Context ctx) {
        return ResourceUtils.ensureDirSeparator(VlogConfigHolder.getBackgroundPath()) + "background.data";
    }

    @Override
    protected String getOrderCachePath(Context ctx) {
        return ResourceUtils.ensureDirSeparator(VlogConfigHolder.getBackgroundPath()) + "order.data";
    }

    @Override
    protected String getCloudCachePath(Context ctx) {
        return ResourceUtils.ensureDirSeparator(VlogConfigHolder.getBackgroundPath()) + "cloud_cache.data";
    }

    @Override
    protected int getLatestVersion() {
        return 1;
    }

    @Override
    public ArrayList<BackgroundRes> createEmpty() {
        return new ArrayList<>();
    }

    /**
     * Builds the built-in list from the config's local data map, using only the entry keyed
     * "background". Its pair holds an asset path first and a prefix second, and both must be
     * non-empty. A path that is not an asset path, an unreadable asset, or an empty parse all give
     * an empty list rather than null.
     */
    @Override
    protected ArrayList<BackgroundRes> loadDirect(Context ctx, CacheKey key) {
        ArrayList<BackgroundRes> list = createEmpty();
        IResourceConfig resConf = VlogConfigHolder.getResourceConfig();
        if (resConf != null) {
            HashMap<String, Pair<String, String>> loaclData = resConf.getResourceLocalData();
            if (loaclData != null) {
                for (Map.Entry<String, Pair<String, String>> entry : loaclData.entrySet()) {
                    // A map holds each key once, so at most one entry matches. The loop only
                    // locates it.
                    if (entry != null && entry.getKey().equals("background")) {
                        Pair<String, String> value = entry.getValue();
                        if (value != null && !TextUtils.isEmpty(value.first) && !TextUtils.isEmpty(value.second)) {
                            if (ResourceUtils.isAssetPath(value.first)) {
                                String content = ResourceUtils.readAssetText(ctx, value.first);
                                if (content != null) {
                                    Type desType = new TypeToken<List<BackgroundBean>>() {
                                    }.getType();
                                    List<BackgroundBean> result = (List<BackgroundBean>) ResourceRequest.parseJson(content, desType);
                                    if (result != null && result.size() > 0) {
                                        // The built-in list is converted with type 1, and the
                                        // pair's second value is passed as the prefix.
                                        return BackgroundRequest.toBackgroundResListWithPrefix(result, 1, value.second);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * Only a byte array from the base class is parsed as a ResourceResponse wrapping a list of
     * BackgroundBean. Any other result becomes null.
     */
    @Override
    protected Object queryRaw(Context ctx, CacheKey key) {
        Object source = super.queryRaw(ctx, key);
        if (source instanceof byte[]) {
            byte[] data = (byte[]) source;
            Type desType = new TypeToken<ResourceResponse<ListBean<BackgroundBean>>>() {
            }.getType();
            return ResourceRequest.parseResponse(data, desType);
        }
        return null;
    }

    /**
     * Without a resource config nothing is fetched and null is returned. Otherwise
     * BackgroundRequest performs the fetch with that config.
     */
    @Override
    protected Object lookup(Context ctx, CacheKey key) {
        IResourceConfig resConf = VlogConfigHolder.getResourceConfig();
        if (resConf == null) {
            return null;
        }
        return BackgroundRequest.fetchBackgrounds(ctx, resConf);
    }

    @Override
    public int sizeOf(Object target) {
        return getSize((ArrayList<BackgroundRes>) target);
    }

    /**
     * A source that is not a ResourceResponse leaves response null for the isSuccess check. The
     * list is converted with type 4 only when the response's version is 1, the value
     * getLatestVersion returns.
     */
    @Override
    protected ArrayList<BackgroundRes> readValue(Context ctx, CacheKey key, Object source) {
        ResourceResponse response = null;
        if (source instanceof ResourceResponse) {
            response = (ResourceResponse) source;
        }
        if (ResourceRequest.isSuccess(response) && response.getVersionCode() == getLatestVersion()) {
            return BackgroundRequest.toBackgroundResList((ListBean<BackgroundBean>) response.getData(), 4);
        }
        return null;
    }

    /**
     * Reads a list saved by saveListToCache. A file stamped with any version other than
     * getOrderVersion's 1 is treated as absent.
     */
    @Override
    protected ArrayList<BackgroundRes> fetchCached(Context ctx, CacheKey key, Object source) {
        if (source instanceof ResourceResponse) {
            ResourceResponse response = (ResourceResponse) source;
            if (response.getVersionCode() == getOrderVersion()) {
                return BackgroundRequest.toBackgroundResList((ListBean<BackgroundBean>) response.getData(), 2);
            }
        }
        // A mismatched or unreadable cache gives an empty list, while readValue gives null.
        return createEmpty();
    }

    /**
     * Parses a backup in the same way as queryRaw: a byte array becomes a ResourceResponse and
     * anything else becomes null.
     */
    @Override
    protected Object lookupBackup(Context ctx, CacheKey key) {
        Object raw = super.lookupBackup(ctx, key);
        if (raw instanceof byte[]) {
            byte[] data = (byte[]) raw;
            Type desType = new TypeToken<ResourceResponse<ListBean<BackgroundBean>>>() {
            }.getType();
            return ResourceRequest.parseResponse(data, desType);
        }
        return null;
    }

    @Override
    protected void store(Context ctx, Object target) {
        saveListToCache(ctx, (ArrayList<BackgroundRes>) target);
    }

    /**
     * Converts the list back into beans, wraps it in a ResourceResponse with the current cache
     * time, and writes the result as JSON through writeToFile.
     */
    protected void saveListToCache(Context ctx, ArrayList<BackgroundRes> list) {
        ResourceResponse<ListBean<BackgroundBean>> response = new ResourceResponse<>();
        ListBean<BackgroundBean> bean = new ListBean<>();
        bean.setList(BackgroundRequest.toBackgroundBeans(list));
        response.setData(bean);
        response.setCacheTime(getCacheTime());
        // Stamped with the order version so that fetchCached reads it back.
        response.setVersionCode(getOrderVersion());
        String pJson = ResourceRequest.toJson(response);
        writeToFile(ctx, pJson);
    }

    /**
     * Adds o to the target list instead of testing it. It returns false only when either argument
     * is null.
     */
    @Override
    public boolean matches(Object target, Object o) {
        return addBackground((ArrayList<BackgroundRes>) target, (BackgroundRes) o);
    }

    public boolean addBackground(ArrayList<BackgroundRes> list, BackgroundRes res) {
        // ArrayList.add returns true, so the result depends only on the two null checks.
        return list != null && res != null && list.add(res);
    }

    public int getSize(ArrayList<BackgroundRes> list) {
        // A null list counts as size 0, so sizeOf never fails on a missing list.
        return list != null ? list.size() : 0;
    }

}
