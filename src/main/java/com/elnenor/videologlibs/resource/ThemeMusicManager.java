/*
 * Supplies the theme-music list for the shared CachedResourceLoader flow by filling in its hooks.
 * These hooks cover three cache files in the configured music directory, a local fallback parsed
 * from a bundled asset, a network lookup, and parsing of raw cached bytes that is accepted only at
 * the latest version. getFilteredList picks the lazy list, or the cloud list when the lazy one is
 * empty, and filters it by type. It then copies download and music fields into each theme's
 * MusicRes array, first from the cloud themes and then from the downloaded-music cache. loadIds
 * joins the saved id order with ids from the cloud and fresh lists and saves the order when it
 * changes.
 */
package com.elnenor.videologlibs.resource;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.elnenor.videologlibs.config.IResourceConfig;
import com.elnenor.videologlibs.config.VlogConfigHolder;
import com.elnenor.videologlibs.resource.bean.ListBean;
import com.elnenor.videologlibs.resource.bean.ResourceResponse;
import com.elnenor.videologlibs.resource.bean.ThemeMusicBean;
import com.elnenor.videologlibs.resource.convert.MusicResourceHelper;
import com.elnenor.videologlibs.resource.convert.ResourceRequest;
import com.elnenor.videologlibs.utils.ResourceUtils;
import com.google.gson.reflect.TypeToken;

import app.cache2.CacheKey;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ThemeMusicManager extends CachedResourceLoader {

    /**
     * Created on the first getInstance call and reused after that; creation has no locking.
     */
    private static ThemeMusicManager instance;
    public static ThemeMusicManager getInstance() {
        if (instance == null) {
            instance = new ThemeMusicManager();
        }
        return instance;
    }

    /**
     * Fixed at 1, the same value getLatestVersion returns; readValue compares a parsed response's
     * version against that value.
     */
    @Override
    protected int getVersionCode() {
        return 1;
    }

    @Override
    protected String getDataCachePath(Context context) {
        return ResourceUtils.ensureDirSeparator(VlogConfigHolder.getMusicPath()) + "theme_music.data";
    }

    @Override
    protected String getOrderCachePath(Context context) {
        return ResourceUtils.ensureDirSeparator(VlogConfigHolder.getMusicPath()) + "theme_music_order.data";
    }

    @Override
    protected String getCloudCachePath(Context context) {
        return ResourceUtils.ensureDirSeparator(VlogConfigHolder.getMusicPath()) + "theme_cloud_cache.data";
    }

    /**
     * Returns a new list on each call, so a caller can fill or change it without affecting other
     * results.
     */
    @Override
    public ArrayList<ThemeMusicRes> createEmpty() {
        return new ArrayList<>();
    }

    @Override
    protected ArrayList<ThemeMusicRes> loadDirect(Context context, CacheKey key) {
        ArrayList<ThemeMusicRes> result = createEmpty();
        IResourceConfig config = VlogConfigHolder.getResourceConfig();
        if (config == null) {
            return result;
        }

        HashMap<String, Pair<String, String>> localResourceData = config.getResourceLocalData();
        if (localResourceData == null) {
            return result;
        }

        for (Map.Entry<String, Pair<String, String>> entry : localResourceData.entrySet()) {
            if (entry == null) {
                continue;
            }
            String key2 = entry.getKey();
            // Only the "music" entry is read. Because the map is a HashMap, at most one entry can
            // match.
            if (!key2.equals("music")) {
                continue;
            }
            Pair<String, String> pair = entry.getValue();
            if (pair == null || TextUtils.isEmpty(pair.first) || TextUtils.isEmpty(pair.second)) {
                continue;
            }
            // Only asset paths are read here; an entry pointing anywhere else is skipped and the
            // result stays empty.
            boolean isAssetPath = ResourceUtils.isAssetPath(pair.first);
            if (!isAssetPath) {
                continue;
            }

            String srcPath = ResourceUtils.readAssetText(context, pair.first);
            if (srcPath == null) {
                continue;
            }
            Type type = new TypeToken<List<ThemeMusicBean>>(){}.getType();
            List<ThemeMusicBean> data = (List<ThemeMusicBean>) ResourceRequest.parseJson(srcPath, type);
            if (data == null || data.size() <= 0) {
                continue;
            }
            // The parsed beans are converted together with the second half of the pair. The break
            // ends the scan once a non-empty list has been produced.
            result = MusicResourceHelper.themeMusicResList(data, 1, pair.second);
            break;
        }
        return result;
    }

    @Override
    protected Object lookup(Context context, CacheKey key) {
        IResourceConfig config = VlogConfigHolder.getResourceConfig();
        if (config == null) {
            return null;
        }
        return MusicResourceHelper.fetchThemeMusic(context, config);
    }

    @Override
    protected Object queryRaw(Context context, CacheKey key) {
        Object obj = super.queryRaw(context, key);
        if (obj instanceof byte[]) {
            Type type = new TypeToken<ResourceResponse<ListBean<ThemeMusicBean>>>(){}.getType();
            return ResourceRequest.parseResponse((byte[]) obj, type);
        }

        return null;
    }

    @Override
    protected ArrayList<ThemeMusicRes> readValue(Context context, CacheKey key, Object obj) {
        ResourceResponse<ListBean<ThemeMusicBean>> response = null;
        ArrayList<ThemeMusicRes> result = null;
        if (obj instanceof ResourceResponse) {
            response = (ResourceResponse<ListBean<ThemeMusicBean>>) obj;
        }
        if (ResourceRequest.isSuccess(response) && response.getVersionCode() == getLatestVersion()) {
            result = MusicResourceHelper.themeMusicResFromBean(response.getData(), 4);
        }

        return result;
    }

    @Override
    protected ArrayList<ThemeMusicRes> fetchCached(Context context, CacheKey key, Object obj) {
        return createEmpty();
    }

    @Override
    protected void merge(Object lhs, Object rhs) {
        onResourcesMerged((ArrayList<ThemeMusicRes>)lhs, (ArrayList<ThemeMusicRes>)rhs);
    }

    protected void onResourcesMerged(ArrayList<ThemeMusicRes> valueA, ArrayList<ThemeMusicRes> valueB) {}

    @Override
    protected void store(Context context, Object value) {
        onListLoaded(context, (ArrayList<ThemeMusicRes>)value);
    }

    protected void onListLoaded(Context context, ArrayList<ThemeMusicRes> list) {}

    /**
     * A null list counts as size 0.
     */
    public int getListSize(ArrayList<ThemeMusicRes> list) {
        return list != null ? list.size() : 0;
    }

    @Override
    protected int getLatestVersion() {
        return 1;
    }

    @Override
    public boolean matches(Object list, Object key) {
        return addItem((ArrayList<ThemeMusicRes>)list, (ThemeMusicRes)key);
    }

    public boolean addItem(ArrayList<ThemeMusicRes> list, ThemeMusicRes item) {
        if (list == null || item == null) {
            return false;
        }
        return list.add(item);
    }

    @Override
    public int sizeOf(Object obj) {
        return getListSize((ArrayList<ThemeMusicRes>) obj);
    }

    @Override
    public void loadIds(ArrayList ids) {
        Context context = VlogConfigHolder.getContext();
        ArrayList<Integer> filterIds = readIdOrder(context);
        if (ids != null) {
            ids.addAll(filterIds);
        }

        ArrayList<ThemeMusicRes> cloudList = (ArrayList<ThemeMusicRes>) get2(context, null);
        ArrayList<ThemeMusicRes> freshList = (ArrayList<ThemeMusicRes>) getFresh(context, null);
        boolean isMerged = ResourceUtils.mergeResIds(cloudList, freshList, ids);
        if (isMerged) {
            saveIds(context, ids);
        }
    }

    @NonNull
    public ArrayList<ThemeMusicRes> getFilteredList(Context context, int type) {
        ArrayList<ThemeMusicRes> result = new ArrayList<>();

        ArrayList<ThemeMusicRes> cloudList = (ArrayList<ThemeMusicRes>) get2(context, null);
        ArrayList<ThemeMusicRes> lazyList = (ArrayList<ThemeMusicRes>) getLazy(context, null);
        // type 1 keeps every theme, type 2 only suits, any other type only non-suits
        boolean isCloud = type == 2;
        boolean isLocal = type == 1;
        if (lazyList != null && !lazyList.isEmpty()) {
            ArrayList<Integer> iidList = ResourceUtils.getIdList(lazyList);
            ArrayList<Integer> cids = ResourceUtils.getIdList(cloudList);
            ResourceUtils.removeIdsFrom(iidList, cids);
            if (!cids.isEmpty()) {
                ResourceUtils.getResourcesByIds(cloudList, cids);
            }
            if (isLocal) {
                result.addAll(lazyList);
            } else {
                for (ThemeMusicRes themeMusicRes : lazyList) {
                    if (themeMusicRes != null) {
                        if (isCloud && themeMusicRes.isSuit()) {
                            result.add(themeMusicRes);
                        } else if (!isCloud && !themeMusicRes.isSuit()) {
                            result.add(themeMusicRes);
                        }
                    }
                }
            }
        } else {
            // When the lazy list is empty or null, the same type filter is applied to the cloud
            // list instead.
            if (isLocal) {
                result.addAll(cloudList);
            } else {
                for (ThemeMusicRes themeMusicRes : cloudList) {
                    if (themeMusicRes != null) {
                        if (isCloud && themeMusicRes.isSuit()) {
                            result.add(themeMusicRes);
                        } else if (!isCloud && !themeMusicRes.isSuit()) {
                            result.add(themeMusicRes);
                        }
                    }
                }
            }
        }

        // For each cloud theme that also appears in the result, by id, matching MusicRes fields
        // are copied into the result theme's array. The cloud arrays keep their items because
        // removeMerged is false.
        if (cloudList != null && !cloudList.isEmpty()) {
            for (ThemeMusicRes themeMusicRes : cloudList) {
                if (themeMusicRes == null) {
                    continue;
                }
                int idx = ResourceUtils.indexOfResById(result, themeMusicRes.getId());
                if (idx < 0) {
                    continue;
                }
                ThemeMusicRes musicRes = result.get(idx);
                if (musicRes == null) {
                    continue;
                }
                mergeMusicRes(musicRes.getResArr(), themeMusicRes.getResArr(), false);
            }
        }

        // The downloaded-music collection is copied into a new list, so removals during the merge
        // touch only the copy. Each matched download is removed after its first use, which means
        // it updates only the first theme in result order that holds a matching entry.
        Collection<MusicRes> downloadList = (Collection<MusicRes>) MusicResCache.getInstance().getFresh(context, null);
        ArrayList<MusicRes> musicList = new ArrayList<>(downloadList);
        if (!musicList.isEmpty() && !result.isEmpty()) {
            for (ThemeMusicRes themeMusicRes : result) {
                if (themeMusicRes == null) {
                    continue;
                }
                mergeMusicRes(themeMusicRes.getResArr(), musicList, true);
            }
        }
        return result;
    }

    /**
     * For each non-null source item, finds the target entry with the same id. When both file-name
     * pairs agree, it copies the download and music resources, both URLs and the type into the
     * target. Otherwise it passes the target entry to the source item's UpdateFrom.
     */
    private static void mergeMusicRes(ArrayList<MusicRes> target, ArrayList<MusicRes> source, boolean removeMerged) {
        if (target == null || source == null || target.isEmpty() || source.isEmpty()) {
            return;
        }
        Iterator<MusicRes> it = source.iterator();
        while (it.hasNext()) {
            MusicRes item = it.next();
            if (item == null) {
                continue;
            }
            // 查找目标资源
            Pair<Integer, MusicRes> findResult = ResourceUtils.findResWithIndex(target, item.getId());
            MusicRes res = findResult.second;
            Integer idx = findResult.first;
            // A null entry or negative index means no target has this id, so the item is left
            // untouched.
            if (res == null || idx < 0) {
                continue;
            }
            // The target's URL-derived file names are compared with the source's resource file
            // names, and both the download and the music names must match.
            boolean isMatch = res.getDownloadUrlFileName().equals(item.getDownloadResFileName())
                    && res.getMusicUrlFileName().equals(item.getMusicResFileName());
            if (isMatch) {
                res.setDownloadRes(item.getDownloadRes());
                res.setMusicRes(item.getMusicRes());
                res.setDownload_url(item.getDownload_url());
                res.setMusic_url(item.getMusic_url());
                res.setType(item.getType());
                // Removal goes through the iterator, which keeps the loop valid while the source
                // list shrinks.
                if (removeMerged) {
                    it.remove();
                }
                // Matched items skip UpdateFrom; only unmatched items reach it.
                continue;
            }
            item.UpdateFrom(res);
        }
    }
}
