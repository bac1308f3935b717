/*
 * Supplies theme filter lists to CachedResourceLoader from three sources: the bundled asset JSON
 * named under the "filter" key of the resource configuration, the list from
 * ResourceConverter.fetchTemplateList, and cache files under the configured filter folder. Cached
 * responses are accepted only when their version matches, and saveCache writes lists back stamped
 * with that version. Edits go into the list returned by getFresh: saveToTop moves an entry to the
 * front and records its id, and updateAsync copies display, share and unlock fields onto a
 * matching entry. The two settings methods copy filter ids and unlock state from that list onto
 * incoming entries.
 */
package com.elnenor.videologlibs.resource;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.elnenor.videologlibs.config.IResourceConfig;
import com.elnenor.videologlibs.config.VlogConfigHolder;
import com.elnenor.videologlibs.resource.bean.ListBean;
import com.elnenor.videologlibs.resource.bean.ResourceResponse;
import com.elnenor.videologlibs.resource.bean.ThemeBeanLocal;
import com.elnenor.videologlibs.resource.bean.ThemeBeanNetwork;
import com.elnenor.videologlibs.resource.convert.ResourceConverter;
import com.elnenor.videologlibs.resource.convert.ResourceRequest;
import com.elnenor.videologlibs.utils.ResourceUtils;
import com.google.gson.reflect.TypeToken;

import app.cache2.CacheKey;
import app.cache2.ResourceCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主题滤镜资源缓存 - 单例模式
 *
 * 本地数据来自资源配置中 "filter" 对应的 asset 文件。
 * 缓存文件:
 *   - theme_filter.data       — 完整滤镜列表缓存
 *   - theme_filter_order.data — ID 顺序缓存
 *   - theme_cloud_cache.data  — 云端数据缓存
 */
public class ThemeFilterResCache extends CachedResourceLoader {

    private static ThemeFilterResCache sInstance;

    /**
     * 获取单例实例
     */
    public static ThemeFilterResCache getInstance() {
        if (sInstance == null) {
            sInstance = new ThemeFilterResCache();
        }
        return sInstance;
    }

    @Override
    public int sizeOf(Object data) {
        return countItems((ArrayList<ThemeFilterRes>) data);
    }

    @Override
    protected String getDataCachePath(Context context) {
        // All three cache files share the folder derived from the configured filter path; only the
        // file name differs.
        return ResourceUtils.getFolderPath(VlogConfigHolder.getFilterPath()) + "theme_filter.data";
    }

    @Override
    protected String getOrderCachePath(Context context) {
        return ResourceUtils.getFolderPath(VlogConfigHolder.getFilterPath()) + "theme_filter_order.data";
    }

    @Override
    protected String getCloudCachePath(Context context) {
        return ResourceUtils.getFolderPath(VlogConfigHolder.getFilterPath()) + "theme_cloud_cache.data";
    }

    @Override
    public ArrayList<ThemeFilterRes> createEmpty() {
        return new ArrayList<>();
    }

    @Override
    protected ArrayList<ThemeFilterRes> readValue(Context context, @Nullable CacheKey callback, Object rawData) {
        // Anything other than a ResourceResponse becomes null; the version check runs only after
        // isSuccess accepts the response, and only version 1 is converted, with type 4.
        ResourceResponse<ListBean<ThemeBeanLocal>> response = rawData instanceof ResourceResponse ? (ResourceResponse<ListBean<ThemeBeanLocal>>) rawData : null;
        if (ResourceRequest.isSuccess(response) && response.getVersionCode() == getLatestVersion()) {
            return ResourceConverter.toThemeFilterResListFromBean(response.getData(), 4);
        }
        return null;
    }

    @Override
    protected void onLoaded(Context context, @Nullable CacheKey callback, boolean isCompleteCache,
                                 Object data) {
        super.onLoaded(context, callback, isCompleteCache, data);
    }

    @Override
    protected ArrayList<ThemeFilterRes> loadDirect(Context context, @Nullable CacheKey callback) {
        // Starts empty, so a missing config, map, key, asset file or bean list yields an empty
        // list rather than null.
        ArrayList<ThemeFilterRes> result = createEmpty();
        // 从 asset 文件读取 JSON
        IResourceConfig config = VlogConfigHolder.getResourceConfig();
        if (config != null) {
            HashMap<String, Pair<String, String>> map = config.getResourceLocalData();
            if (map != null) {
                for (Map.Entry<String, Pair<String, String>> entry : map.entrySet()) {
                   // Only the entry keyed "filter" is used: the pair's first value is the asset
                   // path, and its second value is passed to the converter together with type 1.
                   if(entry != null && entry.getKey().equals("filter")) {
                       Pair<String, String> assetPath = entry.getValue();
                       if (assetPath != null && !TextUtils.isEmpty(assetPath.first) && !TextUtils.isEmpty(assetPath.second)) {
                           // A first value that is not an asset path is ignored; only asset files
                           // are read here.
                           if (ResourceUtils.isAssetPath(assetPath.first)) {
                               String json = ResourceUtils.readAssetText(context, assetPath.first);
                               if (json != null) {
                                   List<ThemeBeanLocal> beans = ResourceRequest.parseJson(json, new TypeToken<List<ThemeBeanLocal>>() {
                                   }.getType());
                                   // A non-empty parse returns at once; an empty or null parse
                                   // falls through to the empty result.
                                   if (beans != null && beans.size() > 0) {
                                       result = ResourceConverter.toThemeFilterResList(beans, 1, assetPath.second);
                                       return result;
                                   }
                               }
                           }
                       }
                   }
                }
            }
        }
        return result;
    }

    @Override
    protected int getLatestVersion() {
        return 1;
    }

    @Override
    protected Object queryRaw(Context context, @Nullable CacheKey callback) {
        // Raw bytes here are parsed as network beans, while lookupBackup parses backup bytes as
        // local beans; input that is not a byte array yields null.
        Object result = super.queryRaw(context, callback);
        if(result instanceof byte[]) {
            return ResourceRequest.parseResponse((byte[]) result, new TypeToken<ResourceResponse<ListBean<ThemeBeanNetwork>>>() {}.getType());
        }
        return null;
    }

    @Override
    protected Object lookup(Context context, @Nullable CacheKey callback) {
        IResourceConfig config = VlogConfigHolder.getResourceConfig();
        if(config == null){
            return null;
        }
        // Without a resource config there is no remote list; otherwise the config is handed to
        // fetchTemplateList.
        return ResourceConverter.fetchTemplateList(context, config);
    }

    @Override
    protected int getVersionCode() {
        return 1;
    }

    @Override
    protected Object lookupBackup(Context context, @Nullable CacheKey callback) {
        Object result = super.lookupBackup(context, callback);
        if(result instanceof byte[]) {
            return ResourceRequest.parseResponse((byte[]) result, new TypeToken<ResourceResponse<ListBean<ThemeBeanLocal>>>() {}.getType());
        }
        return null;
    }

    /**
     * This version is stamped by saveCache and required by fetchCached; it is separate from
     * getLatestVersion, which readValue checks.
     */
    protected int getVersionCode3() {
        return 1;
    }

    /**
     * 统计列表数量
     */
    public int countItems(ArrayList<ThemeFilterRes> list) {
        return list != null ? list.size() : 0;
    }

    @Override
    protected ArrayList<ThemeFilterRes> fetchCached(Context context, CacheKey callback, Object cached) {
        if(cached instanceof ResourceResponse){
            ResourceResponse<ListBean<ThemeBeanNetwork>> response = (ResourceResponse<ListBean<ThemeBeanNetwork>>) cached;
            if (response.getVersionCode() == getVersionCode3()) {
                // A matching response is converted with type 2; a version mismatch or a
                // non-response object gives an empty list.
                return ResourceConverter.toThemeFilterResListFromBean(response.getData(),2);
            }
        }
        return createEmpty();
    }

    @Override
    public void store(Context context, Object data) {
        saveCache(context,(ArrayList<ThemeFilterRes>) data);
    }

    @Override
    protected void merge(Object baseData, Object cloudData) {
        mergeLists((ArrayList<ThemeFilterRes>) baseData, (ArrayList<ThemeFilterRes>) cloudData);
    }

    protected void saveCache(Context context, ArrayList<ThemeFilterRes> data) {
        ResourceResponse<ListBean<ThemeBeanLocal>> cresp = new ResourceResponse<>();
        ListBean<ThemeBeanLocal> listBean = new ListBean<>();
        listBean.setList(ResourceConverter.toThemeBeanLocalList(data));
        cresp.setData(listBean);
        cresp.setCacheTime(getCacheTime());
        cresp.setVersionCode(getVersionCode3());
        String json = ResourceRequest.toJson(cresp);
        writeToFile(context, json);
    }

    @Override
    public void loadIds(ArrayList dst) {
        Context context = VlogConfigHolder.getContext();
        ArrayList<Integer> localIds = readIdOrder(context);
        if (dst != null) {
            dst.addAll(localIds);
        }
        // Same id merge as the music cache: stored order first, then mergeResIds against the data
        // cache and the fresh list, saving only on change.
        ArrayList<ThemeFilterRes> dataCache = (ArrayList<ThemeFilterRes>) get2(context, null);
        ArrayList<ThemeFilterRes> cloud = (ArrayList<ThemeFilterRes>) getFresh(context, null);
        boolean updated = ResourceUtils.mergeResIds(dataCache, cloud, dst);
        if (updated) {
            saveIds(context, dst);
        }
    }

    @Override
    public boolean matches(Object resultsObj, Object itemObj) {
        return addItem ((ArrayList<ThemeFilterRes>) resultsObj,(ThemeFilterRes)itemObj);
    }

    /**
     * 添加单个到列表
     */
    public boolean addItem(ArrayList<ThemeFilterRes> list, ThemeFilterRes item) {
        return list != null && item != null && list.add(item);
    }

    protected void mergeLists(ArrayList<ThemeFilterRes> cacheList,
                                    ArrayList<ThemeFilterRes> cloudList) {
    }

    public void applyLocalSettings(Context context, ThemeFilterRes themeFilterRes) {
        if (themeFilterRes == null) {
            return;
        }
        // After replaceRes runs on the loaded list, a fresh-list entry with the same id overwrites
        // the incoming entry's filter ids and unlock state.
        ArrayList<ThemeFilterRes> dataCache = (ArrayList<ThemeFilterRes>) (ArrayList<ThemeFilterRes>) load(context,null);
        ArrayList<ThemeFilterRes> cloud = (ArrayList<ThemeFilterRes>) getFresh(context, null);
        ResourceUtils.replaceRes(dataCache, themeFilterRes);
        ThemeFilterRes old =ResourceUtils.getResById(cloud, themeFilterRes.getId());
        if (old != null) {
            themeFilterRes.setFilterIds(old.getFilterIds());
            themeFilterRes.setUnlock(old.getUnlock());
        }
    }

    public void mergeLocalSettings(Context context, ArrayList<ThemeFilterRes> filterResList) {
        // Null or empty input does nothing.
        if (filterResList != null && !filterResList.isEmpty()) {
            ArrayList<ThemeFilterRes> dataCache = (ArrayList<ThemeFilterRes>) load(context,null);
            ArrayList<ThemeFilterRes> fresh = (ArrayList<ThemeFilterRes>) getFresh(context, null);
            // Works on a copy of the fresh list so removeResById drops matched ids without
            // touching the cached list; if filterResList holds id 7 twice, only the first gets the
            // cached settings.
            ArrayList<ThemeFilterRes> cloud = fresh != null ? new ArrayList<>(fresh) : createEmpty();
            for (ThemeFilterRes themeFilterRes : filterResList) {
                ResourceUtils.replaceRes(dataCache, themeFilterRes);
                ThemeFilterRes old =(ThemeFilterRes) ResourceUtils.removeResById(cloud, themeFilterRes.getId());
                if (old != null) {
                    themeFilterRes.setFilterIds(old.getFilterIds());
                    themeFilterRes.setUnlock(old.getUnlock());
                }
            }
        }
    }

    public void saveAsync(ThemeFilterRes themeFilterRes) {
        if (themeFilterRes == null) {
            return;
        }
        // Hands saveToTop to ResourceCache.execute3, so the caller returns before the list is
        // saved.
        ResourceCache.execute3(() -> saveToTop(themeFilterRes));
    }

    public void updateAsync(ThemeFilterRes themeFilterRes, boolean saveToTop) {
        if (themeFilterRes == null) {
            return;
        }
        ResourceCache.execute3(() -> {
            Context context = VlogConfigHolder.getContext();
            // Goes through the singleton rather than this instance, so edits land in the
            // singleton's fresh list.
            ArrayList<ThemeFilterRes> cloudList = (ArrayList<ThemeFilterRes>) getInstance().getFresh(context, null);
            ThemeFilterRes old = ResourceUtils.getResById(cloudList, themeFilterRes.getId());
            if (old != null) {
                // Filter ids pass through ResourceUtils.copyIntArray; the remaining share and
                // unlock fields are assigned directly.
                old.setFilterIds(ResourceUtils.copyIntArray(themeFilterRes.getFilterIds()));
                old.setThumb(themeFilterRes.getThumb());
                old.setShareImg(themeFilterRes.getShareImg());
                old.setShareStr(themeFilterRes.getShareStr());
                old.setShareUrl(themeFilterRes.getShareUrl());
                old.setShareTitle(themeFilterRes.getShareTitle());
                old.setUnlockStr(themeFilterRes.getUnlockStr());
                old.setUnlock(themeFilterRes.getUnlock());
                old.setUnlockImg(themeFilterRes.getUnlockImg());
                old.setUnlockUrl(themeFilterRes.getUnlockUrl());
                old.setUnlockTitle(themeFilterRes.getUnlockTitle());
                // The whole fresh list is written back with put, with the edited entry still in
                // its old position.
                getInstance().put(context, cloudList);
            } else {
                // An id missing from the fresh list is added at the front only when saveToTop is
                // true; otherwise the update is dropped.
                if(saveToTop) {
                    saveToTop(themeFilterRes);
                }
            }
        });
    }

    /**
     * 将资源移到列表首位并保存
     */
    public void saveToTop(ThemeFilterRes themeFilterRes) {
        if (themeFilterRes == null) {
            return;
        }
        Context context = VlogConfigHolder.getContext();
        // The id is recorded by pushId first, and the entry is marked type 2 before it is
        // inserted.
        pushId(context,themeFilterRes.getId());
        themeFilterRes.setType(2);
        ArrayList<ThemeFilterRes> cloudList  = (ArrayList<ThemeFilterRes>) getInstance().getFresh(context, null);
        // When getFresh returns null, the id is still pushed but no list is written.
        if (cloudList != null) {
            // Any entry with the same id is removed before insertion at index 0; for example ids
            // [3, 7, 9] with 9 saved become [9, 3, 7].
            ResourceUtils.removeResById(cloudList, themeFilterRes.getId());
            cloudList.add(0, themeFilterRes);
            getInstance().put(context, cloudList);
        }
    }
}
