/*
 * Builds and caches the music lists used in video editing: library songs grouped by category and
 * by tag, and a separate list of songs found on the device. loadMusicLibRess fills the category
 * and tag maps on its first call. Later calls only prune songs whose files fail checkFileIntact.
 * loadLocalMusic fills the empty local-music category that loadMusicLibRess adds, but only when
 * its first build runs after that category exists. A per-mode table of start/end clip times,
 * filled through putSEDuration, feeds updateMusicAdapterArr, which resets each song's start and
 * selected length when the play order changes; release empties all of it.
 */
package com.elnenor.videologlibs.previewedit;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.annotation.Size;
import androidx.annotation.WorkerThread;

import com.elnenor.beautymusiclibs.bean.MusicAdapter;
import com.elnenor.videologlibs.previewedit.view.MusicLayout;
import com.elnenor.videologlibs.resource.LocalMusicLoader;
import com.elnenor.videologlibs.resource.MusicRes;
import com.elnenor.videologlibs.resource.ThemeMusicManager;
import com.elnenor.videologlibs.resource.ThemeMusicRes;
import com.elnenor.videologlibs.resource.data.IData;
import com.elnenor.videologlibs.utils.ResourceUtils;
import com.elnenor.videotemplatelibs.template.bean.OrderType;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 音乐适配的辅助类
 */
public final class MusicAdapterHelper implements IData
{
    public static final boolean DEBUG = false;
    // ----- 常量定义 -----
    private static final long serialVersionUID = -1681331222661717750L;
    /**
     * Outer key is a modes value, inner key a library resource id, value a two-element {startMs,
     * endMs} array; set in the constructor and only cleared by release, so it is never null.
     */
    private LinkedHashMap<Integer /* unset or def or use_random or use_order */, LinkedHashMap<Integer /* music_res_id */, long[] /* start_ms, end_ms */>> mMusicLibResSEDuration;
    /**
     * Category name to its songs, in the order categories were loaded, with the local-music key
     * last; null before the first library load and after release.
     */
    @Nullable
    private LinkedHashMap<String /* TypeName */, ArrayList<MusicAdapter>> mTypeMusicAdapterArr;
    /**
     * Tag text to every library song carrying that tag; one song can sit in several lists, and
     * twice in one list if its tags repeat.
     */
    @Nullable
    private HashMap<String /* LabelName */, ArrayList<MusicAdapter>> mLabelMusicAdapterArr;
    @Nullable
    private MusicAdapter mDefaultMusicAdapter;// 默认、当前使用的音乐
    /**
     * Songs found on the device, built once by loadLocalMusic and reused afterwards; null before
     * that and after release.
     */
    @Nullable
    private ArrayList<MusicAdapter> mLocalMusicAdapterArr;

    /**
     * 构造方法
     */
    public MusicAdapterHelper()
    {
        mMusicLibResSEDuration = new LinkedHashMap<>();
    }

    /**
     * 通过检查下载音乐资源的完整性
     */
    @Nullable
    private MusicLayout.MusicAdapterImpl checkFileIntact(MusicLayout.MusicAdapterImpl impl)
    {
        // Returns null when the song cannot be used, otherwise fills in the impl's path and source
        // fields and returns the same object.
        MusicRes res = impl.getRes();
        String musicPath = res.getMusicRes();
        boolean isFileExists;

        // A local song only needs its file to exist; its path, download flag and source type are
        // left as they are.
        if (res.isLocalMusic())
        {
            if (!ResourceUtils.isExistingFile(res.getMusicRes()))
            {
                return null;
            }
            return impl;
        }

        final boolean isAssetPath = ResourceUtils.isAssetPath(musicPath);
        // For a non-asset path, a missing music or download path is derived from the resource; if
        // either is still empty the song is dropped, and if either file is absent the save folder
        // is created.
        if (!isAssetPath)
        {
            if (TextUtils.isEmpty(musicPath))
            {
                musicPath = res.makeMusicResPath();
            }
            String downloadPath = res.getDownloadRes();
            if (TextUtils.isEmpty(downloadPath))
            {
                downloadPath = res.makeDownloadResPath();
            }

            if (TextUtils.isEmpty(musicPath) || TextUtils.isEmpty(downloadPath))
            {
                return null;
            }
            if (!ResourceUtils.isExistingFile(downloadPath) || !ResourceUtils.isExistingFile(musicPath))
            {
                FileUtils2.makeDirs(res.GetResSaveFolderPath());
            }
        }
        isFileExists = ResourceUtils.isExistingFile(musicPath);

        // For asset paths isFileExists is still computed but the source type is 2 regardless; a
        // non-asset song with its file present gets 1, one without gets 3 and still counts as
        // usable.
        impl.setFilePath(musicPath);
        impl.setDownloaded(isFileExists);
        impl.setAsset(isAssetPath);
        // 2：assets，1：已下载，3：远程
        impl.setSourceType(isAssetPath ? 2 : //
                (isFileExists ? 1 : 3));

        return impl;
    }

    public void clearUseMusicAdapter()
    {
        this.mDefaultMusicAdapter = null;
    }

    /**
     * 返回标签所对应的音乐列表
     */
    @Nullable
    public synchronized HashMap<String /* LabelName */, ArrayList<MusicAdapter>> getLabelMusicAdapterArr()
    {
        // Returns the field itself, so callers see later pruning and the clearing done by release.
        return mLabelMusicAdapterArr;
    }

    @Nullable
    @Size(2)
    public long[] getSEDuration(@modes int mode, int musiclibResId)
    {
        // Null when either the mode table or the id entry is missing; the returned array is the
        // stored one, so writing into it changes the table.
        LinkedHashMap<Integer, long[]> hashMap = mMusicLibResSEDuration.get(mode);
        if (hashMap != null)
        {
            return hashMap.get(musiclibResId);
        }
        return null;
    }

    /**
     * 返回音乐列表（按类别来分）
     */
    @Nullable
    public synchronized LinkedHashMap<String /* TypeName */, ArrayList<MusicAdapter>> getTypeMusicAdapterArr()
    {
        return mTypeMusicAdapterArr;
    }

    public MusicAdapter getUseMusicAdapter()
    {
        return mDefaultMusicAdapter;
    }

    @WorkerThread
    public ArrayList<MusicAdapter> loadLocalMusic(Context context, OrderType orderType, long videoDuration)
    {
        // After the first call the cached list is returned, pruned of entries whose non-asset file
        // no longer exists; videoDuration only matters on the first build.
        ArrayList<MusicAdapter> localMusicAdapterArr = this.mLocalMusicAdapterArr;
        if (localMusicAdapterArr != null)
        {
            // check file is exists
            Iterator<MusicAdapter> iterator = localMusicAdapterArr.iterator();
            while (iterator.hasNext())
            {
                MusicLayout.MusicAdapterImpl impl = (MusicLayout.MusicAdapterImpl) iterator.next();
                // is not asset path & file is not exists
                if (!ResourceUtils.isAssetPath(impl.getFilePath()) && !ResourceUtils.isExistingFile(impl.getFilePath()))
                {
                    iterator.remove();
                    continue;
                }
            }
            return localMusicAdapterArr;
        }

        System.currentTimeMillis();

        localMusicAdapterArr = new ArrayList<>();
        // The list is stored before scanning, so even when the device has no songs later calls
        // take the cached branch and do not scan again.
        this.mLocalMusicAdapterArr = localMusicAdapterArr;
        ArrayList<MusicRes> musicResList = LocalMusicLoader.loadLocalMusic(context);
        if (!musicResList.isEmpty())
        {
            int index = 0;
            // make MusicTypeAdapter
            MusicAdapter.MusicTypeAdapter localMusicTypeAdapter = new MusicAdapter.MusicTypeAdapter();
            localMusicTypeAdapter.setId(Integer.MAX_VALUE);// 设置一个较大的ID，防止ID冲突
            localMusicTypeAdapter.setName("本地音乐");
            localMusicTypeAdapter.setTrackingCode(Integer.toString(0));

            MusicLayout.MusicAdapterImpl adapterImpl;
            String filePath;
            long timeLength;
            // make MusicAdapter
            for (MusicRes musicRes : musicResList)
            {
                if (musicRes == null)
                {
                    continue;
                }

                filePath = musicRes.getMusicRes();
                // is not asset path & file is not exists
                if (!ResourceUtils.isAssetPath(filePath) && !ResourceUtils.isExistingFile(filePath))
                {
                    continue;
                }

                adapterImpl = new MusicLayout.MusicAdapterImpl();

                // Songs skipped by the file filter use no position, so positions run 0, 1, 2 over
                // the kept songs only.
                adapterImpl.setPosition(index++);
                localMusicAdapterArr.add(adapterImpl);

                // time-length is in seconds
                timeLength = (long) (musicRes.getSeconds() * 1000);
                // 初始化默认播放时间段
                musicRes.setStartDuration(0);
                // The end is the video length whatever the song's own length, e.g. a 3.5 s song
                // gets a 3500 ms duration but still an end of 60000 for a 60000 ms video.
                musicRes.setEndDuration(videoDuration);

                // set startSecond (in ms)
                adapterImpl.setStartSecond(0);
                // 设置默认的选取时长
                adapterImpl.setSelectDuration(videoDuration);

                // 设置资源信息
                adapterImpl.setRes(musicRes);

                adapterImpl.setLocalMusic(true);
                adapterImpl.setId(musicRes.getId());
                adapterImpl.setName(musicRes.getName());
                adapterImpl.setTrackingCode(Integer.toString(musicRes.getTjId()));
                adapterImpl.setAuthor(musicRes.getCopyright());
                adapterImpl.setDuration(timeLength);

                adapterImpl.setType(musicRes.getGroup());
                adapterImpl.setInfo(musicRes.getMusic_url());

                // url check file
                adapterImpl.setFilePath(filePath);
                // No further check is needed because the filter above already required an asset
                // path or an existing file.
                adapterImpl.setDownloaded(true);
                adapterImpl.setAsset(ResourceUtils.isAssetPath(filePath));
                // end

                // set startSecond (in ms)
                adapterImpl.setStartSecond(musicRes.getStartDuration());
                // selectDuration is set videoDuration
                adapterImpl.setSelectDuration(videoDuration);

                // 5：本地音乐
                adapterImpl.setSourceType(5);

                // set type adapter
                adapterImpl.setMusicType(localMusicTypeAdapter);
                // All local songs share the one type adapter, so its large id is also each song's
                // resTypeId.
                adapterImpl.setResTypeId((int) localMusicTypeAdapter.getId());
                adapterImpl.setResType(localMusicTypeAdapter.getName());
            }

            // 更新本地音乐列表的选项
            LinkedHashMap<String, ArrayList<MusicAdapter>> typeMusicAdapterArr = this.mTypeMusicAdapterArr;
            // Only replaces the placeholder key that loadMusicLibRess adds; if the category map is
            // not loaded yet, the list is not linked into it, and the cached branch above never
            // links it later.
            if (typeMusicAdapterArr != null && typeMusicAdapterArr.containsKey("本地音乐"))
            {
                typeMusicAdapterArr.put("本地音乐", localMusicAdapterArr);
            }
        }
        return mLocalMusicAdapterArr;
    }

    @WorkerThread
    public synchronized LinkedHashMap<String /* TypeName */, ArrayList<MusicAdapter>> loadMusicLibRess(Context context, OrderType orderType, long videoDuration)
    {
        // A loaded, non-empty category map is reused: each song is run through checkFileIntact
        // again, which also refreshes its path and source type, and songs returning null are
        // removed.
        if (mTypeMusicAdapterArr != null && !mTypeMusicAdapterArr.isEmpty())
        {
            ArrayList<Integer> aryList = null;
            MusicLayout.MusicAdapterImpl adapterImpl;

            Collection<ArrayList<MusicAdapter>> musicAdapterArrCollection = mTypeMusicAdapterArr.values();
            if (!musicAdapterArrCollection.isEmpty())
            {
                for (ArrayList<MusicAdapter> adapterImpls : musicAdapterArrCollection)
                {
                    if (adapterImpls == null || adapterImpls.isEmpty())
                    {
                        continue;
                    }

                    for (Iterator<MusicAdapter> iterator = adapterImpls.iterator(); iterator.hasNext(); )
                    {
                        adapterImpl = (MusicLayout.MusicAdapterImpl) iterator.next();
                        if (checkFileIntact(adapterImpl) == null)
                        {
                            if (aryList == null)
                            {
                                aryList = new ArrayList<>();
                            }
                            // Removed ids are collected because the tag lists hold the same
                            // adapter objects and must drop them too.
                            aryList.add((int) adapterImpl.getId());
                            iterator.remove();
                        }
                    }
                }
            }

            if (aryList != null && !aryList.isEmpty())
            {
                // 更新标签音乐列表
                HashMap<String, ArrayList<MusicAdapter>> labelMusicAdapterArr = this.mLabelMusicAdapterArr;
                // Tag lists are pruned only when some song was removed and the tag map exists.
                if (labelMusicAdapterArr != null && !labelMusicAdapterArr.isEmpty())
                {
                    musicAdapterArrCollection = labelMusicAdapterArr.values();
                    for (ArrayList<MusicAdapter> adapterImpls : musicAdapterArrCollection)
                    {
                        if (adapterImpls == null || adapterImpls.isEmpty())
                        {
                            continue;
                        }

                        for (Iterator<MusicAdapter> iterator = adapterImpls.iterator(); iterator.hasNext(); )
                        {
                            // A song is dropped from every tag list that holds a pruned id, e.g.
                            // pruning id 42 removes it from both a pop and a rock list.
                            if (ResourceUtils.indexOfId(aryList, (int) iterator.next().getId()) >= 0)
                            {
                                iterator.remove();
                            }
                        }
                    }
                }
            }

            return mTypeMusicAdapterArr;
        }

        System.currentTimeMillis();

        // 获得音乐资源列表
        ArrayList<ThemeMusicRes> musicResArr = ThemeMusicManager.getInstance().getFilteredList(context, 4);

        // 初始化Cate数据结构
        HashMap<String, ArrayList<MusicAdapter>> labelMusicAdapterArr = new HashMap<>();
        // The first load builds fresh maps locally and assigns them to the fields only at the end,
        // so an exception midway leaves the fields unchanged.
        LinkedHashMap<String, ArrayList<MusicAdapter>> typeMusicAdapterArr = new LinkedHashMap<>();

        int index;
        MusicAdapter musicAdapter;
        long startSecond;
        long endSecond;

        for (ThemeMusicRes themeMusicRes : musicResArr)
        {
            // Categories with no resources get no key; a category whose songs all fail the file
            // check still keeps an empty list.
            if (themeMusicRes == null || themeMusicRes.getResArr() == null || themeMusicRes.getResArr().isEmpty())
            {
                continue;
            }

            ArrayList<MusicAdapter> musicAdapterArr = new ArrayList<>();

            // Keyed by name, so of two categories with the same name only the later list stays in
            // the map.
            typeMusicAdapterArr.put(themeMusicRes.getName(), musicAdapterArr);

            // make MusicTypeAdapter
            MusicAdapter.MusicTypeAdapter musicTypeAdapter = new MusicAdapter.MusicTypeAdapter();
            musicTypeAdapter.setId(themeMusicRes.getId());
            musicTypeAdapter.setName(themeMusicRes.getName());
            musicTypeAdapter.setTrackingCode(Integer.toString(themeMusicRes.getTjId()));

            // make MusicAdapter
            index = 0;
            for (MusicRes musicRes : themeMusicRes.getResArr())
            {
                if (musicRes == null)
                {
                    continue;
                }
                musicAdapter = new MusicLayout.MusicAdapterImpl();
                // 设置资源信息
                ((MusicLayout.MusicAdapterImpl) musicAdapter).setRes(musicRes);
                musicAdapter.setId(musicRes.getId());
                musicAdapter.setName(musicRes.getName());
                musicAdapter.setTrackingCode(Integer.toString(musicRes.getTjId()));
                musicAdapter.setAuthor(musicRes.getCopyright());
                musicAdapter.setDuration((long) (musicRes.getSeconds() * 1000));

                // set startSecond (in ms)
                startSecond = musicRes.getStartDuration();
                endSecond = musicRes.getEndDuration();
                // An end of 0 or less falls back to 15000 ms, so a song with start 2000 and no end
                // is stored under def as {2000, 15000}.
                if (endSecond <= 0)
                {
                    endSecond = 15000L;
                }
                putSEDuration(modes.def, musicRes.getId(), startSecond, endSecond);

                // set startSecond (in ms)
                if (orderType == OrderType.RANDOM)
                {
                    // In random order the selection is that stored span, 13000 ms in the example;
                    // in order mode it is 0 to the video length; any other order type leaves both
                    // unset here.
                    musicAdapter.setStartSecond(startSecond);
                    musicAdapter.setSelectDuration(endSecond - startSecond);// 注意此处后面还会改
                }
                else if (orderType == OrderType.ORDER)
                {
                    musicAdapter.setStartSecond(0);
                    // 设置默认的选取时长（视频时长）
                    musicAdapter.setSelectDuration(videoDuration);
                }

                musicAdapter.setType(musicRes.getGroup());
                musicAdapter.setInfo(musicRes.getMusic_url());

                // The check runs after the fields above are set, so a dropped song is never
                // positioned, added or tagged, though its def span is already recorded.
                musicAdapter = checkFileIntact((MusicLayout.MusicAdapterImpl) musicAdapter);
                if (musicAdapter == null)
                {
                    continue;
                }

                // set type adapter
                musicAdapter.setMusicType(musicTypeAdapter);
                musicAdapter.setResType(musicTypeAdapter.getName());
                musicAdapter.setResTypeId((int) musicTypeAdapter.getId());

                // Positions restart at 0 in each category and count only kept songs.
                musicAdapter.setPosition(index++);
                musicAdapterArr.add(musicAdapter);

                // make MusicLabelAdapterArr
                if (musicRes.getTags() != null)
                {
                    ArrayList<MusicAdapter.MusicLabelAdapter> musicLabelAdapterArr = new ArrayList<>();
                    String tag;
                    MusicAdapter.MusicLabelAdapter musicLabelAdapter;
                    ArrayList<MusicAdapter> tempMusicAdapterArr;
                    for (MusicRes.Tag musicTag : musicRes.getTags())
                    {
                        // Tags with no text are skipped; each kept tag adds a label object to the
                        // song and appends the song to that tag's list, created on first use.
                        if (musicTag == null || TextUtils.isEmpty(musicTag.getContent()))
                        {
                            continue;
                        }
                        tag = musicTag.getContent();
                        musicLabelAdapter = new MusicAdapter.MusicLabelAdapter();
                        musicLabelAdapter.setTagsName(tag);

                        musicLabelAdapterArr.add(musicLabelAdapter);
                        if ((tempMusicAdapterArr = labelMusicAdapterArr.get(tag)) == null)
                        {
                            tempMusicAdapterArr = new ArrayList<>();
                            labelMusicAdapterArr.put(tag, tempMusicAdapterArr);
                        }
                        tempMusicAdapterArr.add(musicAdapter);

                    }
                    musicAdapter.setLabels(musicLabelAdapterArr);
                }
            }
        }
        // 添加一个本地音乐Cate，但不添加音乐数据，在使用的时候再填充此处的音乐数据
        typeMusicAdapterArr.put("本地音乐", null);
        // 更新加载的数据
        mLabelMusicAdapterArr = labelMusicAdapterArr;
        // The local-music key is added last with a null list, keeping it at the end of the
        // category order; the loops in this class skip null lists until loadLocalMusic fills it.
        return mTypeMusicAdapterArr = typeMusicAdapterArr;
    }

    public void putSEDuration(@modes int mode, int musiclibResId, long startMs, long endMs)
    {
        // Creates the per-mode table on first use; a second put for the same mode and id replaces
        // the earlier span.
        LinkedHashMap<Integer, long[]> hashMap = mMusicLibResSEDuration.get(mode);
        if (hashMap == null)
        {
            hashMap = new LinkedHashMap<>();
            mMusicLibResSEDuration.put(mode, hashMap);
        }
        hashMap.put(musiclibResId, new long[]{startMs, endMs});
    }

    public synchronized void release()
    {
        // Every adapter in the category, tag and local lists has its resource detached and each
        // list is emptied; the two maps and the local list become null so the next load rebuilds
        // them, while the span table is only cleared.
        ArrayList<MusicAdapter> musicAdapterArr;

        if (mTypeMusicAdapterArr != null)
        {
            for (Map.Entry<String, ArrayList<MusicAdapter>> entry : mTypeMusicAdapterArr.entrySet())
            {
                if (entry == null)
                {
                    continue;
                }

                musicAdapterArr = entry.getValue();
                if (musicAdapterArr != null)
                {
                    for (MusicAdapter adapter : musicAdapterArr)
                    {
                        if (adapter instanceof MusicLayout.MusicAdapterImpl)
                        {
                            ((MusicLayout.MusicAdapterImpl) adapter).setRes(null);
                        }
                    }
                    musicAdapterArr.clear();
                }
            }
            mTypeMusicAdapterArr.clear();
            mTypeMusicAdapterArr = null;
        }

        if (mLabelMusicAdapterArr != null)
        {
            for (Map.Entry<String, ArrayList<MusicAdapter>> entry : mLabelMusicAdapterArr.entrySet())
            {
                if (entry == null)
                {
                    continue;
                }

                musicAdapterArr = entry.getValue();
                if (musicAdapterArr != null)
                {
                    for (MusicAdapter adapter : musicAdapterArr)
                    {
                        if (adapter instanceof MusicLayout.MusicAdapterImpl)
                        {
                            ((MusicLayout.MusicAdapterImpl) adapter).setRes(null);
                        }
                    }
                    musicAdapterArr.clear();
                }
            }
            mLabelMusicAdapterArr.clear();
            mLabelMusicAdapterArr = null;
        }

        if (mLocalMusicAdapterArr != null)
        {
            for (MusicAdapter adapter : mLocalMusicAdapterArr)
            {
                if (adapter instanceof MusicLayout.MusicAdapterImpl)
                {
                    ((MusicLayout.MusicAdapterImpl) adapter).setRes(null);
                }
            }
            mLocalMusicAdapterArr.clear();
            mLocalMusicAdapterArr = null;
        }

        mMusicLibResSEDuration.clear();
    }

    @Nullable
    public long[] removeSEDuration(@modes int mode, int musiclibResId)
    {
        // Returns the removed span, or null when the mode or id had none.
        LinkedHashMap<Integer, long[]> hashMap = mMusicLibResSEDuration.get(mode);
        if (hashMap != null)
        {
            return hashMap.remove(musiclibResId);
        }
        return null;
    }

    public void setUseMusicAdapter(MusicAdapter defaultMusicAdapter)
    {
        this.mDefaultMusicAdapter = defaultMusicAdapter;
    }

    public void updateMusicAdapterArr(OrderType _orderType, long videoDuration)
    {
        // Does nothing until loadMusicLibRess has filled the category map; then it walks every
        // category, including the local one once filled.
        if (mTypeMusicAdapterArr == null)
        {
            return;
        }

        Collection<ArrayList<MusicAdapter>> musicAdapterArrCollection = mTypeMusicAdapterArr.values();
        if (!musicAdapterArrCollection.isEmpty())
        {
            long startSecond, endSecond;
            MusicLayout.MusicAdapterImpl adapterImpl;
            MusicRes musicRes;

            for (ArrayList<MusicAdapter> adapterImpls : musicAdapterArrCollection)
            {
                if (adapterImpls == null)
                {
                    continue;
                }

                for (MusicAdapter musicAdapter : adapterImpls)
                {
                    if (musicAdapter instanceof MusicLayout.MusicAdapterImpl)
                    {
                        adapterImpl = ((MusicLayout.MusicAdapterImpl) musicAdapter);
                        musicRes = adapterImpl.getRes();
                        // Local songs always take this branch whatever the order type. A stored
                        // use_order span keeps its start only if it fits both video and song:
                        // {3000, 18000} with a 20000 ms video but a 16000 ms song fails the second
                        // test, so play starts at 0; the selection is always the video length.
                        if (musicRes.isLocalMusic() || _orderType == OrderType.ORDER)
                        {
                            long[] sceneClipDuration = getSEDuration(MusicAdapterHelper.modes.use_order, musicRes.getId());
                            startSecond = 0;
                            if (sceneClipDuration != null)
                            {
                                startSecond = sceneClipDuration[0];
                                endSecond = sceneClipDuration[1];
                                if (endSecond - startSecond > videoDuration || endSecond > adapterImpl.getDuration())
                                {
                                    startSecond = 0;
                                }
                            }

                            adapterImpl.setStartSecond(startSecond);
                            adapterImpl.setSelectDuration(videoDuration);
                        }
                        else if (_orderType == OrderType.RANDOM)
                        {
                            // A stored use_random span wins; otherwise the resource's own span is
                            // used with the same 15000 ms fallback end, e.g. start 5000 and end 0
                            // give a 10000 ms selection.
                            long[] sceneClipDuration = getSEDuration(MusicAdapterHelper.modes.use_random, musicRes.getId());
                            if (sceneClipDuration == null)
                            {
                                startSecond = musicRes.getStartDuration();
                                endSecond = musicRes.getEndDuration();
                                if (endSecond <= 0)
                                {
                                    endSecond = 15000L;
                                }
                            }
                            else
                            {
                                startSecond = sceneClipDuration[0];
                                endSecond = sceneClipDuration[1];
                            }

                            adapterImpl.setStartSecond(startSecond);
                            adapterImpl.setSelectDuration(endSecond - startSecond);
                        }
                    }
                }
            }
        }
    }

    /**
     * These values are the outer keys of the span table; this class writes def while loading, and
     * updateMusicAdapterArr reads use_order and use_random.
     */
    @IntDef({modes.unset, modes.def, modes.use_random, modes.use_order})
    public @interface modes
    {
        /** 未定义 */
        int unset = -1;
        /** 乱序(随机模式) */
        int use_random = 4;
        /** 顺序播放 */
        int use_order = 8;
        /** 默认开始位置 */
        public static final int def = 1;
    }
}
