/*
 * Builds and caches the lists of music entries: a local list from LocalMusicLoader, and theme
 * libraries from ThemeMusicManager grouped by type name and by tag label. Each entry is a
 * MusicAdapterImpl wrapping its MusicRes, with a start and a selected duration chosen from the
 * order type. A table of {start, end} pairs, keyed by mode and then by resource id, keeps clip
 * ranges: loadMusicLibRess fills the default mode, and updateMusicAdapterArr reads the order and
 * random modes when the order type or selected duration changes. Later load calls return the
 * caches after pruning entries whose files are gone, and release drops every cache.
 */
package cn.garmevio.video.videoMusic.musiclibs;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.Size;
import androidx.annotation.WorkerThread;

import com.elnenor.beautymusiclibs.bean.MusicAdapter;
import com.elnenor.beautymusiclibs.bean.MusicAdapter.MusicLabelAdapter;
import com.elnenor.beautymusiclibs.bean.MusicAdapter.MusicTypeAdapter;
import com.elnenor.videologlibs.previewedit.view.MusicLayout.MusicAdapterImpl;
import com.elnenor.videologlibs.resource.MusicRes;
import com.elnenor.videologlibs.resource.ThemeMusicRes;
import com.elnenor.videologlibs.resource.data.IData;
import com.elnenor.videologlibs.resource.LocalMusicLoader;
import com.elnenor.videologlibs.resource.ThemeMusicManager;
import com.elnenor.videologlibs.utils.ResourceUtils;
import com.elnenor.videotemplatelibs.template.bean.OrderType;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class VideoMusicAdapterHelper implements IData {
    public static final boolean DEBUG = false;
    private static final long serialVersionUID = -1681331222661717750L;
    /**
     * Outer key is a modes value, inner key a resource id. Each value is a two-element {start,
     * end} array in milliseconds. Insertion order is kept at both levels.
     */
    private LinkedHashMap<Integer, LinkedHashMap<Integer, long[]>> mMusicLibResSEDuration;
    @Nullable
    private ArrayList<MusicAdapter> mLocalMusicAdapterArr;
    @Nullable
    private LinkedHashMap<String, ArrayList<MusicAdapter>> mTypeMusicAdapterArr;
    @Nullable
    private HashMap<String, ArrayList<MusicAdapter>> mLabelMusicAdapterArr;
    /**
     * Set and cleared only through setUseMusicAdapter and clearUseMusicAdapter. release leaves it
     * as it is.
     */
    @Nullable
    private MusicAdapter mDefaultMusicAdapter;

    public VideoMusicAdapterHelper() {
        mMusicLibResSEDuration = new LinkedHashMap<>();
    }

    public void clearUseMusicAdapter() {
        this.mDefaultMusicAdapter = null;
    }

    /**
     * Returns the cached map itself, so a caller iterating it outside this lock can see
     * loadMusicLibRess prune it.
     */
    @Nullable
    public synchronized HashMap<String, ArrayList<MusicAdapter>> getLabelMusicAdapterArr() {
        return this.mLabelMusicAdapterArr;
    }

    /**
     * Returns the stored array itself, so writing into it changes the table. Returns null when
     * nothing was stored for this mode or id.
     */
    @Size(2)
    @Nullable
    public long[] getSEDuration(@modes int mode, int id) {
        LinkedHashMap<Integer, long[]> map = mMusicLibResSEDuration.get(mode);
        if (map != null) {
            return map.get(id);
        }
        return null;
    }

    @Nullable
    public synchronized LinkedHashMap<String, ArrayList<MusicAdapter>> getTypeMusicAdapterArr() {
        return this.mTypeMusicAdapterArr;
    }

    public MusicAdapter getUseMusicAdapter() {
        return this.mDefaultMusicAdapter;
    }

    /**
     * 获取本地音乐馆
     */
    @WorkerThread
    public ArrayList<MusicAdapter> loadLocalMusic(Context context, @Nullable OrderType type, long selectDuration) {
        //--------------------------加载本地音乐----------------------------
        if (null != mLocalMusicAdapterArr) {
            // 从缓存中获取数据

            // 去除文件已被删除的资源
            Iterator<MusicAdapter> iterator = mLocalMusicAdapterArr.iterator();
            // Removes missing non-asset files from the cached list in place, so any earlier holder
            // of this list loses them as well.
            while (iterator.hasNext()) {
                // The cast holds because only the build below adds to this list, and it adds
                // MusicAdapterImpl objects only.
                MusicAdapterImpl mMusicAdapter = (MusicAdapterImpl) iterator.next();
                if (!ResourceUtils.isAssetPath(mMusicAdapter.getFilePath())
                        && !ResourceUtils.isExistingFile(mMusicAdapter.getFilePath()))
                    iterator.remove();
            }

            return mLocalMusicAdapterArr;
        }

        System.currentTimeMillis();

        // The list is assigned before loading. Even when the loader returns nothing, later calls
        // take the cache path and get this same empty list back.
        mLocalMusicAdapterArr = new ArrayList<>();

        int mIndex = 0;
        ArrayList<MusicRes> resArr = LocalMusicLoader.loadLocalMusic(context);
        // One type record with id Integer.MAX_VALUE is shared by every local entry, giving them a
        // common resource type id and name.
        if (!resArr.isEmpty()) {
            MusicTypeAdapter data;

            {
                data = new MusicTypeAdapter();
                data.setId(Integer.MAX_VALUE);
                data.setName("本地音乐");
                data.setTrackingCode(Integer.toString(0));
            }

            MusicAdapterImpl mData;
            String musicRes;
            long time;
            for (MusicRes mDownloadInfo : resArr) {
                if (null == mDownloadInfo) continue;
                musicRes = mDownloadInfo.getMusicRes();
                // Only asset paths or existing files become entries. Positions count accepted
                // items only: for loader items A (missing), B and C, B gets 0 and C gets 1.
                if (ResourceUtils.isAssetPath(musicRes)
                        || ResourceUtils.isExistingFile(musicRes)) {
                    mData = new MusicAdapterImpl();

                    mData.setPosition(mIndex++);
                    mLocalMusicAdapterArr.add(mData);

                    // Float seconds to milliseconds, truncated toward zero; for example, 183.5 s
                    // becomes 183500.
                    time = (long) (mDownloadInfo.getSeconds() * 1000.0F);//音乐时长（毫秒）
                    // The MusicRes itself is rewritten to cover 0 to selectDuration. The start
                    // read back from it below is therefore 0.
                    mDownloadInfo.setStartDuration(0L);
                    mDownloadInfo.setEndDuration(selectDuration);
                    //
                    mData.setStartSecond(0L);
                    mData.setSelectDuration(selectDuration);
                    mData.setRes(mDownloadInfo);

                    mData.setLocalMusic(true);

                    mData.setId(mDownloadInfo.getId());
                    mData.setName(mDownloadInfo.getName());
                    mData.setTrackingCode(Integer.toString(mDownloadInfo.getTjId()));
                    mData.setAuthor(mDownloadInfo.getCopyright());
                    mData.setDuration(time);
                    mData.setType(mDownloadInfo.getGroup());
                    mData.setInfo(mDownloadInfo.getMusic_url());

                    mData.setFilePath(musicRes);
                    mData.setDownloaded(true);
                    mData.setAsset(ResourceUtils.isAssetPath(musicRes));
                    //
                    mData.setStartSecond(mDownloadInfo.getStartDuration());
                    mData.setSelectDuration(selectDuration);

                    // 5 marks local entries. checkFileIntact assigns 1, 2 or 3 to theme entries.
                    mData.setSourceType(5);// 设置本地音乐类型

                    mData.setMusicType(data);
                    mData.setResTypeId((int) data.getId());
                    mData.setResType(data.getName());

                }
            }

            // Keys of the type map are theme names, so the local list takes a slot only when a
            // theme already has this exact name. The type map then shares this list object.
            if (null != mTypeMusicAdapterArr
                    && mTypeMusicAdapterArr.containsKey("本地音乐")) {
                mTypeMusicAdapterArr.put("本地音乐", mLocalMusicAdapterArr);
            }
        }

        return mLocalMusicAdapterArr;
    }

    /**
     * 加载默认主题音乐库
     */
    @WorkerThread
    public synchronized LinkedHashMap<String, ArrayList<MusicAdapter>> loadMusicLibRess(Context context, @Nullable OrderType type, long selectDuration) {
        // The cache path runs under the object lock and prunes the cached lists in place. An empty
        // map counts as not loaded.
        if (null != mTypeMusicAdapterArr && !mTypeMusicAdapterArr.isEmpty()) {
            //----------------------返回缓存音乐库-----------------------
            // 需要移除文件已被删除的资源

            // 文件不完整的音效id
            ArrayList<Integer> ids = null;

            Collection<ArrayList<MusicAdapter>> musicArrList = mTypeMusicAdapterArr.values();
            if (!musicArrList.isEmpty())
                // 去除文件已被删除的资源
                for (ArrayList<MusicAdapter> musics : musicArrList) {
                    if (musics == null || musics.isEmpty()) continue;

                    Iterator<MusicAdapter> iterator = musics.iterator();
                    while (iterator.hasNext()) {
                        MusicAdapterImpl music = (MusicAdapterImpl) iterator.next();
                        // Besides filtering, checkFileIntact refreshes the path, the downloaded
                        // flag and the source type of each kept entry, so downloads finished since
                        // the last call show up.
                        if (checkFileIntact(music) == null) {
                            if (ids == null) {
                                ids = new ArrayList<>();
                            }
                            // Removed ids are collected because the label lists hold the same
                            // objects but are not checked for files themselves.
                            ids.add((int) music.getId());
                            iterator.remove();
                        }
                    }
                }

            if (ids != null && !ids.isEmpty()) {
                // 去除标签音乐库中的该资源id
                if (null != mLabelMusicAdapterArr && !mLabelMusicAdapterArr.isEmpty()) {
                    musicArrList = mLabelMusicAdapterArr.values();
                    for (ArrayList<MusicAdapter> musics : musicArrList) {
                        if (musics == null || musics.isEmpty()) continue;

                        Iterator<MusicAdapter> iterator = musics.iterator();
                        while (iterator.hasNext()) {
                            // An entry is removed from every label list that holds an entry with
                            // the same id.
                            if (ResourceUtils.indexOfId(ids, (int) iterator.next().getId()) >= 0) {
                                iterator.remove();
                            }
                        }
                    }
                }
            }

            return mTypeMusicAdapterArr;

        }

        System.currentTimeMillis();

        // The new maps are built in locals and stored in the fields only at the end, so the fields
        // keep their old values until the whole build completes.
        HashMap<String, ArrayList<MusicAdapter>> labelMusicAdapterArr = new HashMap<>();
        ArrayList<MusicAdapter> musics;
        LinkedHashMap<String, ArrayList<MusicAdapter>> typeMusicAdapterArr = new LinkedHashMap<>();

        ArrayList<ThemeMusicRes> assetMusicArr;
        ArrayList<MusicLabelAdapter> labels;

        MusicAdapterImpl mData;
        int index = 0;
        long time;
        long startSecond, sEDuration;
        MusicTypeAdapter data;

        assetMusicArr = ThemeMusicManager.getInstance().getFilteredList(context, 4);
        for (ThemeMusicRes res : assetMusicArr) {
            // Themes without resources get no key. A theme whose resources all fail the file check
            // still gets a key with an empty list.
            if (res == null || res.getResArr() == null || res.getResArr().isEmpty()) continue;
            // 音效
            musics = new ArrayList<>();
            // If two themes share a name, the later list replaces the earlier one but keeps the
            // key's original position in the LinkedHashMap.
            typeMusicAdapterArr.put(res.getName(), musics);

            {

                data = new MusicTypeAdapter();
                data.setId(res.getId());
                data.setName(res.getName());
                data.setTrackingCode(Integer.toString(res.getTjId()));
            }

            // Positions restart at 0 for each theme and count only kept entries.
            index = 0;
            // 某一音效库的所有音效
            for (MusicRes mRes : res.getResArr()) {
                if (null == mRes) continue;

                mData = new MusicAdapterImpl();
                mData.setRes(mRes);

                mData.setId(mRes.getId());
                mData.setName(mRes.getName());
                mData.setTrackingCode(Integer.toString(mRes.getTjId()));
                mData.setAuthor(mRes.getCopyright());
                time = (long) (mRes.getSeconds() * 1000.0F);
                mData.setDuration(time);

                startSecond = mRes.getStartDuration();
                sEDuration = mRes.getEndDuration();
                // A missing or non-positive end falls back to 15000 ms. For start 5000 and end 0,
                // {5000, 15000} is stored and random order selects 10000 ms.
                if (sEDuration <= 0) sEDuration = 15000L;
                putSEDuration(modes.def, mRes.getId(), startSecond, sEDuration);

                // For any other or a null order type, the start and selected duration are not set
                // here.
                if (type == OrderType.RANDOM) {
                    mData.setStartSecond(startSecond);
                    mData.setSelectDuration(sEDuration - startSecond);
                } else if (type == OrderType.ORDER) {
                    mData.setStartSecond(0L);
                    mData.setSelectDuration(selectDuration);
                }

                mData.setType(mRes.getGroup());
                mData.setInfo(mRes.getMusic_url());

                // Returns the same object or null. A dropped entry's range has already been stored
                // above.
                mData = checkFileIntact(mData);
                if (mData == null) continue;

                mData.setMusicType(data);
                mData.setResType(data.getName());
                mData.setResTypeId((int) data.getId());

                mData.setPosition(index++);
                musics.add(mData);

                // Each non-empty tag becomes a label on the entry and also adds the entry to that
                // label's list. A tag repeated on one resource adds the entry twice.
                if (mRes.getTags() != null) {
                    labels = new ArrayList<>();
                    String label;
                    ArrayList<MusicAdapter> mTypeMusics;
                    MusicLabelAdapter mLabelAdapter;
                    for (MusicRes.Tag tag : mRes.getTags()) {
                        if (tag == null || TextUtils.isEmpty(tag.getContent()))
                            continue;

                        label = tag.getContent();
                        mLabelAdapter = new MusicLabelAdapter();
                        mLabelAdapter.setTagsName(label);
                        labels.add(mLabelAdapter);

                        mTypeMusics = labelMusicAdapterArr.get(label);
                        if (mTypeMusics == null) {
                            mTypeMusics = new ArrayList<>();
                            labelMusicAdapterArr.put(label, mTypeMusics);
                        }
                        mTypeMusics.add(mData);
                    }

                    // Set even when every tag was skipped, which leaves an empty label list.
                    mData.setLabels(labels);
                }
            }
        }

        mLabelMusicAdapterArr = labelMusicAdapterArr;
        // The label map is stored first, then the type map is stored and returned in one step.
        return mTypeMusicAdapterArr = typeMusicAdapterArr;
    }

    /**
     * 判断音效的资源文件是否完整
     *
     * @return 若为 null，则说明文件不存在
     */
    @Nullable
    private MusicAdapterImpl checkFileIntact(MusicAdapterImpl music) {
        // Requires music.getRes() to be non-null. Its getters are read directly.
        MusicRes res = music.getRes();
        String musicPath = res.getMusicRes();

        // 本地资源
        if (res.isLocalMusic()) {
            // Local resources pass only when their file exists. Their path, flags and source type
            // are left unchanged.
            if (!ResourceUtils.isExistingFile(res.getMusicRes())) {
                return null;
            }
            return music;
        }

        // Asset paths skip the path fallback and folder creation below.
        boolean mIsAsset = ResourceUtils.isAssetPath(musicPath);
        if (!mIsAsset) {
            // An empty stored path is replaced by the resource's computed path. The entry is
            // dropped only if a computed path is also empty.
            if (TextUtils.isEmpty(musicPath)) {
                musicPath = res.makeMusicResPath();
            }

            String downloadPath = res.getDownloadRes();
            if (TextUtils.isEmpty(downloadPath)) {
                downloadPath = res.makeDownloadResPath();
            }

            if (TextUtils.isEmpty(musicPath)
                    || TextUtils.isEmpty(downloadPath)) {
                return null;
            }

            // If either file is missing, the save folder is created. The entry is still kept and
            // reported as not downloaded.
            if (!ResourceUtils.isExistingFile(downloadPath)
                    || !ResourceUtils.isExistingFile(musicPath)) {
                FileUtils2.createFolder(res.GetResSaveFolderPath());
            }
        }

        // Downloaded means the music file exists. The separate download path only decides whether
        // the folder is created.
        boolean mIsDownload = ResourceUtils.isExistingFile(musicPath);

        music.setFilePath(musicPath);
        music.setDownloaded(mIsDownload);
        music.setAsset(mIsAsset);
        // Asset takes precedence, then an existing file. For example, a non-asset path whose file
        // is absent gives downloaded false and type 3.
        int mSourceType;
        if (mIsAsset) mSourceType = 2;// 内置资源
        else if (mIsDownload) mSourceType = 1;// 已下载
        else mSourceType = 3;// 默认情况

        music.setSourceType(mSourceType);

        return music;
    }

    /**
     * Creates the mode's inner map on first use. Storing the same id again replaces the pair but
     * keeps its original insertion position.
     */
    public void putSEDuration(@modes int mode, int id, long start, long end) {
        LinkedHashMap<Integer, long[]> map = mMusicLibResSEDuration.get(mode);
        if (map == null) {
            map = new LinkedHashMap<>();
            mMusicLibResSEDuration.put(mode, map);
        }
        map.put(id, new long[]{start, end});
    }

    /**
     * Detaches each entry's MusicRes and empties every list before dropping the caches. Because a
     * type-map value can be the local list itself, clearing it there already empties the local
     * list. All three cache fields end as null, so the next load rebuilds from scratch.
     */
    public synchronized void release() {

        if (null != mTypeMusicAdapterArr) {
            for (Map.Entry<String, ArrayList<MusicAdapter>> entry : mTypeMusicAdapterArr.entrySet()) {
                if (entry == null) continue;
                ArrayList<MusicAdapter> dataArr = entry.getValue();
                if (null != dataArr) {
                    for (MusicAdapter mData : dataArr) {
                        if (mData instanceof MusicAdapterImpl)
                            ((MusicAdapterImpl) mData).setRes(null);
                    }
                    dataArr.clear();
                }
            }
            mTypeMusicAdapterArr.clear();
            mTypeMusicAdapterArr = null;
        }

        if (null != mLabelMusicAdapterArr) {
            for (Map.Entry<String, ArrayList<MusicAdapter>> entry : mLabelMusicAdapterArr.entrySet()) {
                if (entry == null) continue;
                ArrayList<MusicAdapter> dataArr = entry.getValue();
                if (null != dataArr) {
                    for (MusicAdapter mData : dataArr) {
                        if (mData instanceof MusicAdapterImpl)
                            ((MusicAdapterImpl) mData).setRes(null);
                    }
                    dataArr.clear();
                }
            }
            mLabelMusicAdapterArr.clear();
            mLabelMusicAdapterArr = null;
        }

        if (null != mLocalMusicAdapterArr) {
            for (MusicAdapter mData : mLocalMusicAdapterArr) {
                if (mData instanceof MusicAdapterImpl)
                    ((MusicAdapterImpl) mData).setRes(null);
            }
            mLocalMusicAdapterArr.clear();
            mLocalMusicAdapterArr = null;
        }

        // The range table object is kept and only emptied, so putSEDuration keeps working after
        // release.
        mMusicLibResSEDuration.clear();
    }

    /**
     * Returns the removed pair, or null. An emptied inner map stays under its mode.
     */
    @Nullable
    public long[] removeSEDuration(@modes int mode, int id) {
        LinkedHashMap<Integer, long[]> map = mMusicLibResSEDuration.get(mode);
        if (map != null) {
            return map.remove(id);
        }
        return null;
    }

    public void setUseMusicAdapter(MusicAdapter data) {
        this.mDefaultMusicAdapter = data;
    }

    /**
     * Only entries in the type map are updated, which includes the local list if it was placed
     * there. A null order type changes only local entries.
     */
    public void updateMusicAdapterArr(@Nullable OrderType type, long selectDuration) {
        if (null != mTypeMusicAdapterArr) {
            Collection<ArrayList<MusicAdapter>> musicArrList = mTypeMusicAdapterArr.values();
            if (!musicArrList.isEmpty()) {
                for (ArrayList<MusicAdapter> musics : musicArrList) {
                    if (musics == null) continue;
                    for (MusicAdapter data : musics) {
                        if (data instanceof MusicAdapterImpl) {
                            MusicAdapterImpl mData = (MusicAdapterImpl) data;
                            MusicRes res = mData.getRes();
                            if (res.isLocalMusic() || type == OrderType.ORDER) {
                                long start = 0L;
                                // Local entries and ORDER use the range saved under use_order.
                                // Without one, or if it does not fit, playback starts at 0.
                                long[] sEDuration = getSEDuration(modes.use_order, res.getId());
                                if (sEDuration != null) {
                                    // For a saved {20000, 50000} with selectDuration 30000 and a
                                    // music duration of 60000, start is 20000. With selectDuration
                                    // 25000, the 30000 span is too long and start stays 0.
                                    long duration = (sEDuration[1] - sEDuration[0]);
                                    // 仅当片段不超过所选时长且在音乐时长内时沿用起点
                                    if (duration <= selectDuration && sEDuration[1] <= mData.getDuration()) {
                                        start = sEDuration[0];
                                    }
                                }
                                mData.setStartSecond(start);
                                mData.setSelectDuration(selectDuration);
                            } else if (type == OrderType.RANDOM) {
                                long start;
                                long sEDuration;
                                long[] duration = getSEDuration(modes.use_random, res.getId());
                                // Without a saved random range, the resource's own start and end
                                // are used, with the same 15000 ms default as the load. For
                                // example, start 3000 and end 0 give start 3000 and select 12000.
                                if (duration == null) {
                                    start = res.getStartDuration();
                                    sEDuration = res.getEndDuration();
                                    if (sEDuration <= 0) sEDuration = 15000L;
                                } else {
                                    start = duration[0];
                                    sEDuration = duration[1];
                                }

                                mData.setStartSecond(start);
                                mData.setSelectDuration(sEDuration - start);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Values serve as outer keys of the range table. loadMusicLibRess writes def, and
     * updateMusicAdapterArr reads use_order and use_random, which this class stores only through
     * putSEDuration.
     */
    public @interface modes {
        // 随机排序模式
        int use_random = 4;
        // 自然排序模式
        int use_order = 8;
        // 默认模式
        int def = 1;
        // 未设置模式
        int unset = -1;
    }
}
