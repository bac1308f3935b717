/*
 * Provides music entries for playback: loadMusic picks an entry from the list that loadMusicList
 * builds out of ThemeMusicManager's filtered themes. It then reports through a
 * ResourceLoadListener whether the audio is usable, checking asset paths, the id 0 placeholder,
 * network state and an existing file before handing the entry to the ResourceManager download
 * queue. As a CachedResourceLoader subclass it supplies three cache file paths under the
 * configured music folder and parses backup bytes into a versioned response. It turns a response
 * of version 1 into MusicRes entries and writes lists back as JSON through saveCache. loadIds
 * appends the stored id order to a caller list and saves the order again only when merging ids
 * from the two cached lists changes it.
 */
package com.elnenor.videologlibs.resource;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnenor.videologlibs.config.VlogConfigHolder;
import com.elnenor.videologlibs.resource.bean.ListBean;
import com.elnenor.videologlibs.resource.bean.MusicBean;
import com.elnenor.videologlibs.resource.bean.ResourceResponse;
import com.elnenor.videologlibs.resource.convert.MusicResourceHelper;
import com.elnenor.videologlibs.resource.convert.ResourceRequest;
import com.elnenor.videologlibs.utils.NetworkUtils;
import com.elnenor.videologlibs.utils.ResourceUtils;
import com.elnenor.videotemplatelibs.utils.FileUtils2;
import com.google.gson.reflect.TypeToken;

import app.cache2.CacheKey;
import app.cache2.ResourceCache;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 音乐资源缓存 - 单例模式
 *
 * 缓存文件:
 *   - music.data             — 完整音乐列表缓存
 *   - music_order.data       — ID 顺序缓存
 *   - music_cloud_cache.data — 云端数据缓存
 */
public class MusicResCache extends CachedResourceLoader {

    private static MusicResCache sInstance;

    /**
     * 获取单例实例
     */
    public static MusicResCache getInstance() {
        if (sInstance == null) {
            sInstance = new MusicResCache();
        }
        return sInstance;
    }

    @Override
    public int sizeOf(Object data) {
        // Counts the list the base loader hands in; a null list counts as 0.
        return countItems((ArrayList<MusicRes>) data);
    }

    @Override
    protected String getDataCachePath(Context context) {
        // All three cache files share the folder derived from the configured music path; only the
        // file name differs.
        return ResourceUtils.getFolderPath(VlogConfigHolder.getMusicPath()) + "music.data";
    }

    @Override
    protected String getOrderCachePath(Context context) {
        return ResourceUtils.getFolderPath(VlogConfigHolder.getMusicPath()) + "music_order.data";
    }

    @Override
    protected String getCloudCachePath(Context context) {
        return ResourceUtils.getFolderPath(VlogConfigHolder.getMusicPath()) + "music_cloud_cache.data";
    }

    @Override
    public ArrayList<MusicRes> createEmpty() {
        return new ArrayList<>();
    }

    @Override
    protected ArrayList<MusicRes> readValue(Context context, @Nullable CacheKey callback,
                                            Object rawData) {
        return null;
    }

    /**
     * 加载音乐资源，本地不可用时按需下载，结果通过 listener 回调
     */
    public void loadMusic(Context context, int musicId, boolean checkDownload,
                          @Nullable ResourceLoadListener<MusicRes> listener) {
        // An id of -1 asks for the first entry of the type-2 list, and any other id searches the
        // type-1 list; for example musicId 15 loads list type 1 and looks up id 15.
        int type = musicId == -1 ? 2 : 1;
        ArrayList<MusicRes> resList = MusicResCache.getInstance().loadMusicList(context, type);

        MusicRes musicRes;
        // If the type-2 list is empty for -1, control falls to the last branch, which searches
        // that empty list for id -1.
        if (musicId == -1 && !resList.isEmpty()) {
            musicRes = resList.get(0);
        } else if (musicId == 0) {
            musicRes = new MusicRes();
            musicRes.setId(0);
            musicRes.setType(1);
        } else {
            musicRes = ResourceUtils.getResById(resList, musicId);
        }

        // An id not found in the list ends with a failed result and no onMusicLoaded call.
        if (musicRes == null) {
            if (listener != null) {
                listener.onResult(false, null);
            }
            return;
        }
        if (listener != null) {
            // onMusicLoaded fires before any availability check, so the listener sees the entry
            // even when the final result is a failure.
            listener.onMusicLoaded(musicRes);
        }
        // An asset-backed entry needs neither network nor download and succeeds at once; this is
        // checked before the id 0 case.
        if (ResourceUtils.isAssetPath(musicRes.getDownloadRes()) && ResourceUtils.assetExists(context, musicRes.getDownloadRes())) {
            if (listener != null) {
                listener.onResult(true, musicRes);
            }
            return;
        }
        if (musicRes.getId() == 0) {
            if (listener != null) {
                listener.onResult(true, musicRes);
            }
            return;
        }
        // Offline, success depends only on the file already being on disk; otherwise a toast is
        // shown and the result is a failure.
        if (!NetworkUtils.isAnyNetworkConnected(context)) {
            if (ResourceUtils.isExistingFile(musicRes.getDownloadRes())) {
                if (listener != null) {
                    listener.onResult(true, musicRes);
                }
            } else {
                Runnable task = () -> Toast.makeText(context.getApplicationContext(), "下载失败，请检查网络", Toast.LENGTH_SHORT).show();
                // Toasts need the main thread: an Activity context uses runOnUiThread, and any
                // other context posts to the main Looper.
                if (context instanceof Activity) {
                    ((Activity) context).runOnUiThread(task);
                } else {
                    new Handler(Looper.getMainLooper()).post(task);
                }
                if (listener != null) {
                    listener.onResult(false, null);
                }
            }
            return;
        }
        // With checkDownload false nothing is fetched: an existing file succeeds and a missing one
        // fails, even when online.
        if (!checkDownload) {
            if (ResourceUtils.isExistingFile(musicRes.getDownloadRes())) {
                if (listener != null) {
                    listener.onResult(true, musicRes);
                }
            } else {
                if (listener != null) {
                    listener.onResult(false, null);
                }
            }
            return;
        }
        // Reached only when online with checkDownload true; the outcome arrives later through the
        // queue callbacks, so loadMusic returns before the listener learns it.
        ResourceManager.getDefaultInstance().loadWithListener(musicRes, new cn.garmevio.resource.ResourceManager.DownloadListener2() {
            @Override
            public void onComplete(int taskId, cn.garmevio.resource.ResItem resItem) {
                // The download queue calls onComplete when a task is dropped or fails, and onError
                // when its files are in place.
                if (listener != null) {
                    listener.onResult(false, null);
                }
            }

            @Override
            public void onProgress(int taskId, cn.garmevio.resource.ResItem resItem, int progress) {
                if (listener != null) {
                    listener.onProgress(progress);
                }
            }

            @Override
            public void onError(int taskId, cn.garmevio.resource.ResItem resItem) {
                if (listener != null) {
                    // The item from the queue is cast to MusicRes and reported as the successful
                    // entry in place of the one found above.
                    listener.onResult(true, (MusicRes) resItem);
                }
            }
        });
    }

    /**
     * 异步调用 loadMusic
     */
    public void loadMusicAsync(Context context, int musicId, ResourceLoadListener<MusicRes> listener) {
        // Runs the same flow through ResourceCache.execute3 with checkDownload true, so when
        // online a missing file goes to the download queue; listener calls come from that
        // execution context.
        ResourceCache.execute3(() -> loadMusic(context, musicId, true, listener));
    }

    @Override
    protected int getLatestVersion() {
        return 1;
    }

    @Override
    protected int getVersionCode() {
        return 1;
    }

    /**
     * This version is written into saved responses and required by fetchCached; a stored response
     * with any other version yields an empty list, so raising it discards older cache files.
     */
    protected int getVersionCode2() {
        return 1;
    }

    @Override
    protected Object lookup(Context context, @Nullable CacheKey callback) {
        return null;
    }

    @Override
    protected ArrayList<MusicRes> loadDirect(Context context,
                                             @Nullable CacheKey callback) {
        return null;
    }

    @Override
    protected Object lookupBackup(Context context, @Nullable CacheKey callback) {
        // Backup bytes from the base loader are parsed as a response holding MusicBean lists;
        // anything that is not a byte array, null included, yields null.
        Object result = super.lookupBackup(context, callback);
        if (result instanceof byte[]) {
                return ResourceRequest.parseResponse((byte[]) result, new TypeToken<ResourceResponse<ListBean<MusicBean>>>() {}.getType());
        }
        return null;
    }

    /**
     * 统计列表数量
     */
    public int countItems(ArrayList<MusicRes> list) {
        return list != null ? list.size() : 0;
    }

    /**
     * 添加单个到列表
     */
    public boolean addItem(ArrayList<MusicRes> list, MusicRes item) {
        return list != null && item != null && list.add(item);
    }

    /**
     * 移除下载文件既不是 asset 也不存在的音乐，并删除其保存目录
     *
     * @return 传入的列表
     */
    public static ArrayList<MusicRes> filterDownloaded(ArrayList<MusicRes> list) {
        // Changes the given list in place and returns it; a null list is returned as null, and
        // null elements stay in the list.
        if (list != null) {
            Iterator<MusicRes> iterator = list.iterator();
            while (iterator.hasNext()) {
                MusicRes musicRes = iterator.next();
                if (musicRes != null) {
                    String localRes = musicRes.getDownloadRes();
                    // An entry is kept when its download path is an asset path or an existing
                    // file, and an empty path leads to removal; for example a path to a deleted
                    // file removes the entry and deletes its save folder.
                    if (!TextUtils.isEmpty(localRes)) {
                        if (ResourceUtils.isAssetPath(localRes)) {
                            continue;
                        }
                        if (new File(localRes).exists()) {
                            continue;
                        }
                    }
                    FileUtils2.deleteDir(musicRes.GetResSaveFolderPath());
                    iterator.remove();
                }
            }
        }
        return list;
    }

    protected void mergeLists(ArrayList<MusicRes> oldList,
                                    ArrayList<MusicRes> newList) {
    }

    @NonNull
    public ArrayList<MusicRes> loadMusicList(@NonNull Context context, int filterType) {
        // Builds a new list on each call by joining the entry arrays of every theme that
        // ThemeMusicManager returns for filterType, in theme order; themes with a null array are
        // skipped and duplicates across themes are kept.
        ArrayList<MusicRes> music = createEmpty();
        ArrayList<ThemeMusicRes> themeMusicResList = ThemeMusicManager.getInstance().getFilteredList(context, filterType);
        for (ThemeMusicRes ts : themeMusicResList) {
            if (ts != null && ts.getResArr() != null) {
                music.addAll(ts.getResArr());
            }
        }
        return music;
    }

    @Override
    protected ArrayList<MusicRes> fetchCached(Context context, CacheKey callback, Object cached) {
        if(cached instanceof ResourceResponse){
            ResourceResponse<ListBean<MusicBean>> response = (ResourceResponse<ListBean<MusicBean>>) cached;
            // Only a response whose version equals getVersionCode2 is converted, with type 2; a
            // mismatched version or a non-response object gives an empty list rather than null.
            if (response.getVersionCode() == getVersionCode2()) {
                return MusicResourceHelper.toMusicResList(response.getData().getList(),2,null);
            }
        }
        return createEmpty();
    }

    @Override
    protected void merge(Object baseData, Object cloudData) {
        mergeLists((ArrayList<MusicRes>) baseData, (ArrayList<MusicRes>) cloudData);
    }

    @Override
    protected void store(Context context, Object data) {
        saveCache(context,(ArrayList<MusicRes>) data);
    }

    @Override
    public void loadIds(ArrayList dst) {
        Context context = VlogConfigHolder.getContext();
        // The stored order goes into dst first, and mergeResIds then compares it against the data
        // cache and the fresh list.
        ArrayList<Integer> localIds = readIdOrder(context);
        if (dst != null) {
            dst.addAll(localIds);
        }
        ArrayList<MusicRes> dataCache = (ArrayList<MusicRes>) get2(context, null);
        ArrayList<MusicRes> cloud = (ArrayList<MusicRes>) getFresh(context, null);
        // The order file is rewritten only when mergeResIds reports a change; with a null dst the
        // stored ids are not copied, but the merge still runs.
        boolean updated = ResourceUtils.mergeResIds(dataCache, cloud, dst);
        if (updated) {
            saveIds(context, dst);
        }
    }

    @Override
    public boolean matches(Object resultsObj, Object itemObj) {
        return addItem ((ArrayList<MusicRes>) resultsObj,(MusicRes)itemObj);
    }

    /**
     * Serializes the list as a response carrying the current cache time and getVersionCode2, the
     * same version fetchCached demands when reading it back.
     */
    protected void saveCache(Context context, ArrayList<MusicRes> allResList) {
        ResourceResponse<ListBean<MusicBean>> response = new ResourceResponse<>();
        ListBean<MusicBean> listBean = new ListBean<>();
        listBean.setList(MusicResourceHelper.toMusicBeans(allResList));
        response.setData(listBean);
        response.setCacheTime(getCacheTime());
        response.setVersionCode(getVersionCode2());
        String json = ResourceRequest.toJson(response);
        writeToFile(context, json);
    }
}
