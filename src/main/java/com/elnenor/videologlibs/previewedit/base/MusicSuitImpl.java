/*
 * Loads a music resource asynchronously, turns its rhythm data into a MusicRhythmData with a scene
 * list, music path and duration, and copies the result into a ParagraphBean before reporting back.
 * AsyncSuitInit asks MusicResCache for the music named by the paragraph's id. The callback then
 * builds a throwaway MusicSuitImpl, runs suitLib, and stores the uncropped scenes in
 * MusicSuitImplHelper slot 1 under the music id. It moves the rhythm data, ids and clip range into
 * the paragraph, releases the throwaway, and calls the listener. clipScenes4Cache later crops
 * those stored scenes without reloading. suitLib takes one of three paths: downloaded rhythm data,
 * with an asset copied out first; a local music file, whose duration is probed; or neither, which
 * gives an empty template.
 */
package com.elnenor.videologlibs.previewedit.base;

import android.content.Context;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garmevio.resource.ResourceManager;
import cn.garmevio.tianutils.FileUtils2;

import app.cache2.ResourceCache;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.elnenor.videologlibs.config.VlogConfigHolder;
import com.elnenor.videologlibs.previewedit.MusicSuitImplHelper;
import com.elnenor.videologlibs.resource.MusicRes;
import com.elnenor.videologlibs.resource.MusicResCache;
import com.elnenor.videologlibs.resource.ResourceLoadListener;
import com.elnenor.videologlibs.utils.ResourceUtils;
import com.elnenor.videologlibs.vlog.bean.AbsParagraphBean;
import com.elnenor.videologlibs.vlog.bean.ParagraphBean;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;
import com.elnenor.videotemplatelibs.template.bean.MusicTemplateBean;
import com.elnenor.videotemplatelibs.template.bean.OrderType;
import com.elnenor.videotemplatelibs.template.bean.info.Scene;
import com.elnenor.videotemplatelibs.template.utils.MusicTemplateLoader;
import com.elnenor.videotemplatelibs.template.utils.SceneUtils;
import com.elnenor.videotemplatelibs.utils.TemplateFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 资源加载过程：
 * 1.加载音乐资源（loadMusicAsync），获取节拍、场景数据
 * 2.封装数据到paragraphBean
 * 3.回调
 */
public class MusicSuitImpl extends AbsParagraphBean {
    private static final boolean DEBUG = false;

    public static final long SUIT_DEFAULT_DURATION = 15_000;
    private static final long serialVersionUID = 6763051163505532294L;


    /**
     * Filled by suitLib and set to null by release; the private clipScenes creates it and its
     * template on demand when they are absent.
     */
    public @Nullable
    MusicRhythmData musicRhythmData;//仅仅起中间数据转换的作用，最终会将其中的数据提取出来装在ParagraphBean中。

    /**
     * Set only when suitLib loads downloaded rhythm data with a template; otherwise it keeps its
     * default of 0.
     */
    private long sourceDuration;
    /**
     * com.elnenor.videotemplatelibs.template.bean.MusicTemplateBean.music
     */
    private String sourceMusicPath;
    /**
     * com.elnenor.videotemplatelibs.template.bean.MusicTemplateBean.sceneList
     * 音乐下所有的场景列表（一个场景存在于一个片段里）
     */
    private List<Scene> sourceScenesList;
    /**
     * Set by the load callback before suitLib runs, and cleared by release.
     */
    public MusicRes musicRes;
    /**
     * 歌曲是否适配
     */
    public boolean isSuit = false;

    /**
     * 装载并加工资源。
     * @param paragraphBean 待初始化的对象，内部会将加工好的数据封装到这个对象中传递出去。
     * @param listener      异步加载监听器
     */
    public static void AsyncSuitInit(@NonNull Context appCtx,
                                     @NonNull ParagraphBean paragraphBean,
                                     ResourceLoadListener<ParagraphBean> listener) {
        // The paragraph's current id chooses the music; everything else happens in the callback
        // from getAsyncCallback, which may run after this method has returned.
        MusicResCache.getInstance().loadMusicAsync(appCtx, paragraphBean.id, getAsyncCallback(appCtx, paragraphBean,
                listener));
    }


    /**
     * 适配。
     */
    private void clipScenes(Context appCtx, @IntRange(from = 0) long start, @IntRange(from = 0) long end,
                            @NonNull MusicSuitImpl oriImpl, String musicPath) {
        // Creates any missing rhythm data or template, then overwrites the music path, probes the
        // file's duration, and replaces the scene list with sourceScenesList cropped to [start,
        // end]; suitLib passes this object as oriImpl.
        if (oriImpl.musicRhythmData == null) {
            oriImpl.musicRhythmData = new MusicRhythmData();
        }
        if (oriImpl.musicRhythmData.templateData == null) {
            oriImpl.musicRhythmData.templateData = new MusicTemplateBean();
        }
        MusicTemplateBean templateBean = oriImpl.musicRhythmData.templateData;
        templateBean.music = musicPath;
        templateBean.duration = getDuration(appCtx, musicPath);
        List<Scene> scenes = clipScenes(start, end);
        templateBean.sceneList = scenes == null ? null : (ArrayList) scenes;
    }

    @Nullable
    public static List<Scene> clipScenes4Cache(int id, long start, long end) {
        // Reads the scene list that the load callback stored in slot 1 under this music id. It
        // returns null when the entry is missing, is not an ArrayList, is empty, or does not start
        // with a Scene.
        Object dataObj = MusicSuitImplHelper.get(1, id);
        if (!(dataObj instanceof ArrayList ) || ((ArrayList<?>) dataObj).size() <= 0
                || !(((ArrayList<?>) dataObj).get(0) instanceof Scene)) {
            return null;
        }

        List<Scene> scenes = (ArrayList<Scene>)dataObj;
        // The bounds are narrowed to int, so values above Integer.MAX_VALUE would wrap before
        // cropping.
        return SceneUtils.cropScenes(scenes, (int) start, (int) end);
    }

    /**
     * Adapts the MusicRes listener expected by MusicResCache to the caller's ParagraphBean
     * listener; a null listener makes every callback a no-op.
     */
    private static ResourceLoadListener<MusicRes> getAsyncCallback(@NonNull Context appCtx,
                                                                   @NonNull ParagraphBean paragraphBean,
                                                                   ResourceLoadListener<ParagraphBean> listener) {
        return new ResourceLoadListener<MusicRes>() {
            @Override
            public void onProgress(int progress) {
                if (listener != null) {
                    listener.onProgress(progress);
                }
            }

            @Override
            public void onMusicLoaded(MusicRes musicRes) {
                // The raw type lets a MusicRes reach a listener declared for ParagraphBean, which
                // the generic signature would otherwise reject.
                ResourceLoadListener rawListener = listener;
                if (rawListener != null) {
                    rawListener.onMusicLoaded(musicRes);
                }
            }

            @Override
            public void onResult(boolean isOk, @Nullable MusicRes bean) {
                // isOk is not read; only a null bean counts as failure and is reported as
                // onResult(false, null).
                if (bean == null) {
                    if (listener != null) {
                        listener.onResult(false, null);
                    }
                    return;
                }
                Runnable task = () -> {
                    long start = paragraphBean.defaultDuration.first;
                    long end = paragraphBean.defaultDuration.second;
                    // A stored range whose end is 0 counts as unset, and both bounds are
                    // then taken from the music resource. For example, (0, 8000) is kept as is,
                    // while (0, 0) is replaced by the resource's start and end.
                    if (end == 0) {
                        start = bean.getStartDuration();
                        end = bean.getEndDuration();
                    }
                    // This temporary object exists only to compute the data and is released once
                    // the paragraph has taken what it needs.
                    MusicSuitImpl oriImpl = new MusicSuitImpl();
                    oriImpl.musicRes = bean;
                    // The same start/end pair is passed for both ranges, and the paragraph below
                    // receives identical arguments so that both objects stay in step.
                    oriImpl.setClipDuration(OrderType.RANDOM, new long[]{start, end}, new long[]{start, end}, true
                            , bean.getId() == 0, false
                    );
                    // suitLib returns this on every path, so oriImpl remains the same object. If
                    // the range is negative or reversed, suitLib throws instead, and the task ends
                    // without calling the listener.
                    oriImpl = oriImpl.suitLib(appCtx, bean, start, end);
                    // The uncropped scenes are cached before release clears them, so that
                    // clipScenes4Cache can crop them later; the list stored here can be null when
                    // no rhythm data was loaded.
                    MusicSuitImplHelper.put(1, oriImpl.musicRes.getId(), oriImpl.getSourceScenesList());

                    // The paragraph keeps its own reference to the rhythm data; release below
                    // nulls only the field in oriImpl, so this object survives.
                    paragraphBean.ex = oriImpl.musicRhythmData;
                    paragraphBean.id = bean.getId();
                    paragraphBean.tjId = bean.getTjId();
                    paragraphBean.setClipDuration(OrderType.RANDOM, new long[]{start, end}, new long[]{start, end}, true
                            , bean.getId() == 0, false
                    );
                    oriImpl.release();

                    if (listener != null) {
                        listener.onResult(true, paragraphBean);
                    }

                };
                // When the main-thread check is true, the work (file copy, template load, duration
                // probe) is handed to ResourceCache.execute3; otherwise it runs inline on the
                // calling thread.
                if (FileUtils2.isMainThread()) {
                    ResourceCache.execute3(task);
                } else {
                    task.run();
                }

            }
        };

    }

    /**
     * Probes the file through AVUtils into a fresh AVInfo and returns its audioDuration; the asset
     * manager is installed before every probe.
     */
    private static long getDuration(Context appCtx, String path) {
        AVInfo info = new AVInfo();
        AVUtils.setAssetManager(appCtx.getAssets());
        AVUtils.avInfo(path, info, false);
        return info.audioDuration;
    }

    private static String getSuitTempPath(String musicPath) {
        String fileNameHash = ResourceManager.getFileNameHash(musicPath);
        // Drops everything from the last '.' of the hashed name, so "ab12.json" becomes "ab12"
        // under the suit directory. A hash with no '.' gives substring(0, -1), which throws
        // StringIndexOutOfBoundsException.
        String md5 = fileNameHash.substring(0, fileNameHash.lastIndexOf("."));

        return ResourceUtils.ensureDirSeparator(VlogConfigHolder.getSuitPath()) + md5;
    }


    /**
     * Crops the list filled by suitLib; if suitLib loaded no rhythm data, the list is null. start
     * and end are narrowed to int.
     */
    public List<Scene> clipScenes(long start, long end) {
        return SceneUtils.cropScenes(sourceScenesList, (int) start, (int) end);
    }

    @Nullable
    public List<Scene> getSourceScenesList() {
        return sourceScenesList;
    }

    /**
     * Drops the references so the object holds no resource data; sourceDuration and isSuit keep
     * their values.
     */
    public void release() {
        musicRhythmData = null;
        musicRes = null;
        sourceScenesList = null;
        sourceMusicPath = null;
    }

    /**
     * 会加载音频文件计算相关时长，转换为场景(scenes)
     *
     */
    public @Nullable
    MusicSuitImpl suitLib(Context appCtx, MusicRes musicRes,
                          @IntRange(from = 0) long start, @IntRange(from = 0) long end) {
        // The range is checked before the null resource, so a bad range throws even when musicRes
        // is null.
        if (start < 0 || end < 0) {
            throw new IllegalStateException("start or end duration cannot < 0");
        }
        if (start > end) {
            throw new IllegalStateException("start duration cannot greater than end duration");
        }

        // With no resource the object is returned unchanged, and musicRhythmData may still be
        // null.
        if (musicRes == null) {
            return this;
        }

        boolean isLocal = musicRes.isLocalMusic();
        String rhythmDataPath = musicRes.getDownloadRes();
        String musicPath = musicRes.getMusicRes();

        // Rhythm data is read only for non-local music whose download path is either an asset or
        // an existing file.
        boolean isLoadRhythmData = !isLocal && (ResourceUtils.isAssetPath(rhythmDataPath) || TemplateFileUtils.fileExists(rhythmDataPath));

        if (isLoadRhythmData) {

            if (ResourceUtils.isAssetPath(rhythmDataPath)) {
                //如果是asset文件，就将其复制到MusicRes的保存目录。
                String dstFile = ResourceUtils.ensureDirSeparator(musicRes.GetResSaveFolderPath())
                        + rhythmDataPath.substring(rhythmDataPath.lastIndexOf(File.separator) + 1);

                boolean result = TemplateFileUtils.copyAssetFile(appCtx, ResourceUtils.stripAssetPrefix(rhythmDataPath), dstFile, true);
                // If the copy fails, the asset path itself is handed on to the loader.
                rhythmDataPath = result ? dstFile : rhythmDataPath;

            }

            // The output directory is derived from the (possibly copied) rhythm file path and is
            // created before the loader writes into it.
            String outpath = getSuitTempPath(rhythmDataPath);
            FileUtils2.prepareDir(outpath);
            musicRhythmData = MusicTemplateLoader.getInstance().loadMusicTemplate(appCtx, rhythmDataPath, outpath, true);
            // When the loader yields no template, the source fields keep their earlier values and
            // musicPath stays the resource's own path.
            if (musicRhythmData != null && musicRhythmData.templateData != null) {
                sourceScenesList = musicRhythmData.templateData.sceneList;
                sourceDuration = musicRhythmData.templateData.duration;
                // The template's music path replaces the resource's path for the existence check
                // below.
                sourceMusicPath = musicPath = musicRhythmData.templateData.music;
            }
            //适配场景时才生成场景列表。
            if (TemplateFileUtils.fileExists(musicPath) && end > 0) {
                // With end 0, the loaded template keeps its full scene list and duration.
                // Otherwise both are replaced by the crop and a fresh probe.
                clipScenes(appCtx, start, end, this, musicPath);
            }


        } else if (isLocal && TemplateFileUtils.fileExists(musicPath)) {//本地音乐，没有节拍微调数据，直接拿音频真实时长
            // Local music has no scenes, so sourceScenesList stays null and only the path and
            // probed duration are filled.
            sourceMusicPath = musicPath;
            musicRhythmData = new MusicRhythmData();
            musicRhythmData.templateData = new MusicTemplateBean();
            MusicTemplateBean templateBean = musicRhythmData.templateData;
            templateBean.music = musicPath;
            templateBean.duration = getDuration(appCtx, musicPath);

        } else {
            // Even with no usable file, callers get non-null rhythm data and template objects,
            // with default contents.
            musicRhythmData = new MusicRhythmData();
            musicRhythmData.templateData = new MusicTemplateBean();
        }

        return this;
    }

}
