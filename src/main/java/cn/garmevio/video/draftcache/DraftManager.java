/*
 * Saves video editing drafts into their own folders under the order store's cache directory and
 * rebuilds them for editing. Saving runs on the TaskExecutor: the in-memory draft is encoded into
 * a DraftInfo, its media files held in the video cache are moved into record, video, extractMusic
 * and film subfolders, a cover and draft.json are written, and an order entry is added to
 * DraftOrderList. Restoring does the reverse: it moves files back into the video temp cache, and
 * when a processed or clipped video is gone it rebuilds it with reverse, speed and trim tasks. A
 * separate single-file path writes the pending draft to videoCollapseDraft.json, guarded by a
 * shared lock and a saving flag. Results of the background work reach listeners through a Handler
 * on the main looper.
 */
package cn.garmevio.video.draftcache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.garmevio.framework.StatsPage;
import cn.garmevio.utils.BitmapUtils2;
import cn.garmevio.utils.FileUtils;
import cn.garmevio.video.VideoDraftsInfo;
import cn.garmevio.video.bitmaploader.TaskExecutor;
import cn.garmevio.video.check.ReverseTask;
import cn.garmevio.video.check.TrimTask;
import cn.garmevio.video.check.VideoEncodeTask;
import cn.garmevio.video.draft.bean.DraftFilmInfo;
import cn.garmevio.video.draft.bean.DraftInfo;
import cn.garmevio.video.draft.bean.DraftOrderData;
import cn.garmevio.video.draft.bean.DraftRecordInfo;
import cn.garmevio.video.draft.bean.DraftVideoInfo;
import cn.garmevio.video.draft.bean.DraftVolumeInfo;
import cn.garmevio.video.draft.bean2.DraftData;
import cn.garmevio.video.utils.VideoFileCache;
import cn.garmevio.video.utils.VideoFileUtils;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DraftManager implements DraftRepository {
    /**
     * Shared instance, created by getInstance on its first call.
     */
    private static DraftManager instance;
    /**
     * Draft that saveCollapsedDraft encodes; it is set through setPendingDraft and read again on
     * the worker thread, hence volatile.
     */
    private volatile VideoDraftsInfo pendingDraft;
    /**
     * Guards each write and delete of the collapse file, so a delete from clearDrafts cannot
     * interleave with a write from saveCollapsedDraft.
     */
    private Object lock = new Object();
    /**
     * True from the moment saveCollapsedDraft queues its write until that write finishes;
     * waitForSave and clearDrafts read it.
     */
    private volatile boolean saving = false;

    /**
     * Collapse file path that hasDrafts, loadAllDrafts, saveCollapsedDraft and clearDrafts all
     * share.
     */
    private final String collapseFilePath;

    private final Gson gson;
    private DraftOrderList draftStore;
    /**
     * Older order store; it is only read for counts and by upgradeDraftFiles, which moves its
     * orders into draftStore and clears it.
     */
    @Deprecated
    private LegacyDraftOrderStore collapseStore;
    private final String draftDir;
    /**
     * Bound to the main looper, so listener callbacks run on the UI thread after the worker
     * finishes.
     */
    private Handler mainHandler;

    public DraftManager() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Lets Gson write NaN and infinite float values instead of throwing, so a draft holding
        // such a value still serializes.
        gsonBuilder.serializeSpecialFloatingPointValues();
        gson = gsonBuilder.create();

        draftStore = new DraftOrderList();
        collapseStore = new LegacyDraftOrderStore();
        // Every draft folder lives under the order store's cache directory, so the draft files and
        // the order list share one root.
        draftDir = draftStore.cacheDir;
        mainHandler = new Handler(Looper.getMainLooper());
        FileUtils.delete(draftDir + "videoCollapseDraft.json");
        // The collapse file sits directly in the draft root, next to the draft folders.
        collapseFilePath = draftDir + File.separator + "videoCollapseDraft.json";


    }

    /**
     * Moves a file into the video temp directory, registers it with VideoFileCache and returns the
     * path it ends up at. A file whose parent already contains the temp dir is only registered. If
     * the move throws, the error is printed and the original path is returned, so callers always
     * get a path back even when nothing moved.
     */
    private String cacheVideoPath(String path) {
        File file = new File(path);
        if (file.getParent().contains(VideoFileCache.getTempDir())) {
            VideoFileCache.registerCacheFile(4, path);
        } else {
            try {
                path = VideoFileUtils.moveToDirectory(path, VideoFileCache.getTempDir());
                File toFile = new File(path);
                // Registers the file only when it really landed in the temp dir; if
                // moveToDirectory returned some other location, the file stays unregistered.
                if (toFile.getParent().equals(VideoFileCache.getTempDirPath())) {
                    VideoFileCache.registerCacheFile(4, path);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return path;
    }

    /**
     * Moves a file out of a video cache dir into a draft folder and returns its new path. Files
     * outside a cache dir stay where they are and come back unchanged, and null stays null.
     */
    private String moveToDir(String path, String dir) {
        if (path == null) {
            return null;
        }

        File file = new File(path);
        String parent = file.getParent();
        if (VideoFileCache.isCacheDir(parent)) {
            String to = path;
            try {
                to = VideoFileUtils.moveToDirectory(path, dir);
                // When the move gives a different path, the source is removed afterwards, so the
                // cache does not keep a second copy.
                if (!to.equals(path)) {
                    VideoFileUtils.deleteRecursively(path);
                }
                return to;
            } catch (Exception e) {
                e.printStackTrace();
                return to;
            }
        } else {
            return path;
        }

    }

    /**
     * Writes a thumbnail of the video's first frame to coverFile and reports whether a non-empty
     * file resulted; returns false when no frame decodes.
     */
    private static boolean saveCoverFrame(Context context, String coverFile, String videoPath) {
        Bitmap bmp = AVUtils.avDecodeOneFrame(videoPath, 0);
        if (bmp != null) {
            AVInfo avInfo = new AVInfo();
            AVUtils.avInfo(videoPath, avInfo, false);

            int rotation = avInfo.videoRotation;

            float scale = 1.0f;

            // Halves the scale until the scaled area is at most 640 * 360 = 230400 pixels. For
            // 1920x1080 (2073600 pixels), 0.5 gives 518400, which is still too large, and 0.25
            // gives 129600, so the cover is 480x270.
            while (scale * scale * bmp.getWidth() * bmp.getHeight() > 640 * 360) {
                scale /= 2;
            }

            // The frame is rebuilt only when it needs rotating by the stream's rotation or
            // shrinking; rotation is applied first, then scaling, with filtering on.
            if (rotation != 0 || scale != 1.0f) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                matrix.postScale(scale, scale);
                bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
            }

            BitmapUtils2.saveBitmap(context, bmp, coverFile, 100, false);
            return VideoFileUtils.isNonEmptyFile(coverFile);
        }

        return false;
    }

    /**
     * Decides whether writeDraft moves the clip file into the draft. It is true when the clip is
     * the processed video itself, or when the start time is nonzero and either negative or the
     * clip file is at most 30 * 1024 * 1024 bytes (30 MiB). Example: start 500 with a 10 MiB clip
     * moves it; start 500 with 40 MiB leaves it; start 0 with a separate clip also leaves it.
     * restoreDraft trims a clip again if it is gone.
     */
    private boolean needsClipCopy(DraftVideoInfo videoInfo) {
        return videoInfo.getClipPath().equals(videoInfo.getPath())
                || (videoInfo.getClipStartTime() != 0 && (videoInfo.getClipStartTime() <= 0 || FileUtils.getFileSize(videoInfo.getClipPath()) <= 30 * 1024 * 1024));
    }

    /**
     * Scans the current order list for the first entry whose name equals draftName and skips
     * entries with no name. A null draftName never matches, so the result is null.
     */
    private DraftOrderData findOrderByName(String draftName) {
        List<DraftOrderData> orderList = getOrders();
        DraftOrderData orderData;

        for (int i = 0; i < orderList.size(); i++) {
            orderData = orderList.get(i);
            if (orderData.getDraftName() != null && orderData.getDraftName().equals(draftName)) {
                return orderData;
            }
        }

        return null;
    }

    /**
     * True when the speed is outside 0.5 to 2 inclusive or the clip is reversed; the negated
     * comparisons also count a NaN speed as outside. Speed 1.0 unreversed gives false, and speed 3
     * gives true. writeDraft moves only these processed files into the draft. On restore, unmoved
     * files are looked for at their old path and rebuilt if gone.
     */
    private boolean needsTranscode(DraftVideoInfo videoInfo) {
        return !(videoInfo.getCurSpeed() >= 0.5f)
                || !(videoInfo.getCurSpeed() <= 2)
                || videoInfo.isReverse();
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static DraftManager getInstance() {
        if (instance == null) {
            instance = new DraftManager();
        }

        return instance;
    }

    /**
     * 获取当前草稿不存在的视频数量
     */
    @Override
    public int getMissingVideoCount(DraftOrderData order) {
        // An entry counts as missing when it is empty, or when neither its stored path nor a file
        // of the same name in the draft's video folder is non-empty. Example: paths [existing, "",
        // gone from both] give 2. A null list gives 0.
        int count = 0;
        if (order.getVideoPaths() != null) {
            for (int i = 0; i < order.getVideoPaths().size(); i++) {
                String path = order.getVideoPaths().get(i);
                if (!TextUtils.isEmpty(path)) {
                    if (!VideoFileUtils.isNonEmptyFile(path)) {
                        // writeDraft may have moved the source into this folder, keeping only its
                        // file name, so the lookup falls back to that name.
                        String videoDir = draftDir + File.separator + order.getDraftName() + File.separator + "video";
                        File file = new File(path);
                        path = videoDir + File.separator + file.getName();
                        if (!VideoFileUtils.isNonEmptyFile(path)) {
                            count++;
                        }
                    }
                } else {
                    count++;
                }
            }
        }

        return count;
    }

    @Override
    public List<DraftOrderData> getOrders() {
        return draftStore.getOrders();
    }

    /**
     * Runs on the TaskExecutor. VideoFileCache.cleanUnregistered(15) runs first, then writeDraft
     * builds the draft, and the result reaches the main thread as onDone or onFail. With replace
     * true, the new entry takes the place of the order named by videoDrafts.mDraftName.
     */
    @Override
    public void saveDraft(Context context, VideoDraftsInfo videoDrafts, boolean replace, DraftListener listener) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                VideoFileCache.cleanUnregistered(15);
                boolean done = writeDraft(context, videoDrafts, replace);

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            if (done) {
                                listener.onDone();
                            } else {
                                listener.onFail();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Restores off the main thread. A failed restore (null) is reported as onDraftsChanged, not as
     * a separate error, so the caller refreshes its list.
     */
    @Override
    public void loadDraft(DraftOrderData order, DraftOpenListener listener) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                VideoDraftsInfo info = restoreDraft(order);
                if (info != null) {
                    // checkAndUpdateInfo runs here on the worker, so the listener gets an already
                    // checked draft.
                    info.checkAndUpdateInfo();
                }

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (info != null) {
                            if (listener != null) {
                                listener.onDraftOpen(info);
                            }
                        } else {
                            if (listener != null) {
                                listener.onDraftsChanged();
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public void deleteDraft(DraftOrderData orderData, DraftListener listener) {
        // When the order or its name is null, nothing is queued and the listener is never called.
        // The folder is deleted before the order entry is removed.
        if (orderData != null && orderData.getDraftName() != null) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    FileUtils.delete(draftDir + File.separator + orderData.getDraftName());
                    draftStore.removeOrder(orderData);

                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onDone();
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void loadAllDrafts(DraftOpenListener listener) {
        // Opens the collapsed draft from videoCollapseDraft.json, not a saved draft folder. With
        // no such file, the listener is told at once on the calling thread.
        if (!hasDrafts()) {
            listener.onDraftsChanged();
            return;
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String content = FileUtils.readText(collapseFilePath);
                DraftInfo draftInfo = gson.fromJson(content, new TypeToken<DraftInfo>() {
                }.getType());

                VideoDraftsInfo videoDraftsInfo = null;
                if (draftInfo != null) {
                    videoDraftsInfo = new VideoDraftsInfo();
                    // The version stored inside the file is used, since the collapse file has no
                    // order entry to carry one.
                    videoDraftsInfo.decodeDraft(draftInfo, draftInfo.getVersion(), 6);
                }

                VideoDraftsInfo finalVideoDraftsInfo = videoDraftsInfo;
                mainHandler.post(()->{
                    if (finalVideoDraftsInfo != null) {
                        if (listener != null) {
                            listener.onDraftOpen(finalVideoDraftsInfo);
                        }
                    } else {
                        if (listener != null) {
                            listener.onDraftsChanged();
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs upgradeDraftFiles on the worker, then calls onDone on the main thread; listener must
     * not be null.
     */
    public void migrateAllDrafts(final DraftListener listener) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                upgradeDraftFiles();

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDone();
                    }
                });
            }
        });

    }

    @Override
    public void deleteDrafts(List<DraftOrderData> orderDataList, DraftListener onPreExecute) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Each draft folder is deleted first, then all orders are removed from the store
                // in one call; the callback named onPreExecute is given onDone only after both
                // steps.
                for (int i = 0; i < orderDataList.size(); i++) {
                    DraftOrderData data = orderDataList.get(i);
                    FileUtils.delete(draftDir + File.separator + data.getDraftName());
                }

                draftStore.removeOrders(orderDataList);

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (onPreExecute != null) {
                            onPreExecute.onDone();
                        }
                    }
                });
            }
        });

    }

    /**
     * Builds a new draft under a fresh timestamp name and returns true once draft.json and the
     * order are stored. It returns false without touching disk when the draft has no videos, and
     * any exception removes this attempt's folder and returns false. The JSON keeps paths as
     * encoded; restoreDraft later finds moved files by their file names inside the draft's
     * folders.
     */
    boolean writeDraft(Context context, VideoDraftsInfo source, boolean replace) {

        String draftName = VideoFileUtils.createTimestampName();
        String draftRoot;
        String recordDir;
        String videoDir;
        String musicDir;
        String filmDir;

        try {
            DraftInfo draftInfo = (DraftInfo) source.encodeDraft(6);
            // An empty draft is rejected here, before any folder is made; the cover step below
            // reads index 0.
            if (draftInfo.getVideoInfos().size() == 0) {
                return false;
            }

            draftInfo.setDraftName(draftName);
            draftRoot = draftDir + File.separator + draftName;
            recordDir = draftRoot + File.separator + "record";
            videoDir = draftRoot + File.separator + "video";
            musicDir = draftRoot + File.separator + "extractMusic";
            filmDir = draftRoot + File.separator + "film";

            //清除同名的旧草稿目录
            FileUtils.delete(draftRoot);
            //创建草稿的根目录、record、video、extractMusic
            cn.garmevio.tianutils.FileUtils2.makeDirs(draftRoot);
            cn.garmevio.tianutils.FileUtils2.makeDirs(recordDir);
            cn.garmevio.tianutils.FileUtils2.makeDirs(videoDir);
            cn.garmevio.tianutils.FileUtils2.makeDirs(musicDir);
            //生成草稿封面
            DraftVideoInfo videoInfo = draftInfo.getVideoInfos().get(0);
            String cachePath = draftRoot + File.separator + "cover.jpg";

            // The cover falls back to the clip path itself when that file is missing or no frame
            // could be saved.
            String coverPath = videoInfo.getClipPath();
            if (VideoFileUtils.isNonEmptyFile(coverPath) && saveCoverFrame(context, cachePath, coverPath)) {
                coverPath = cachePath;
            }

            //投稿草稿箱展示

            DraftOrderData orderData = new DraftOrderData();
            ArrayList<String> videoPaths = new ArrayList<>();
            for (DraftVideoInfo draftVideoInfo : draftInfo.getVideoInfos()) {
                // The order lists the source (parent) paths, which getMissingVideoCount checks
                // later.
                videoPaths.add(draftVideoInfo.getParentPath());
            }
            orderData.setVideoPaths(videoPaths);
            orderData.setDraftName(draftName);
            orderData.setCoverPath(coverPath);
            orderData.setCreateTime(System.currentTimeMillis());
            orderData.setVersion(6);

            // Duration is the sum of clip lengths; clips of 3000 and 4500 give 7500, in the same
            // unit getClipTime uses.
            long duration = 0;
            List<DraftVideoInfo> draftList = draftInfo.getVideoInfos();
            for (int i = 0; i < draftInfo.getVideoInfos().size(); i++) {
                duration += draftInfo.getVideoInfos().get(i).getClipTime();
            }
            orderData.setDuration(duration);

            //保存草稿录音
            ArrayList<DraftRecordInfo> draftRecordInfos = draftInfo.getDraftRecordInfos();
            for (int i = 0; i < draftRecordInfos.size(); i++) {
                DraftRecordInfo recordInfo = draftRecordInfos.get(i);

                // Recordings outside a cache dir stay where they are, since moveToDir only moves
                // cache files.
                moveToDir(recordInfo.getPath(), recordDir);

                // The mutated recording is moved on its own only when it is a different file, so
                // one path is not moved twice.
                if (!recordInfo.getMutationPath().equals(recordInfo.getPath())) {
                    moveToDir(recordInfo.getMutationPath(), recordDir);
                }
            }

            //保存草稿背景音乐
            DraftVolumeInfo volumeInfo = draftInfo.getDraftVolumeInfo();
            String musicPath = volumeInfo.getMusicPath();

            if (!TextUtils.isEmpty(musicPath)) {
                moveToDir(musicPath, musicDir);
            }

            // Title and end films go to video and their media items go to film; restoreDraft
            // searches the same folders.
            if (draftInfo.getDraftTitleFilmInfo() != null) {
                moveToDir(draftInfo.getDraftTitleFilmInfo().getPath(), videoDir);
                if (draftInfo.getDraftTitleFilmInfo().getMediaInfos() != null) {
                    for (DraftFilmInfo.DraftMediaInfo info : draftInfo.getDraftTitleFilmInfo().getMediaInfos()) {
                        moveToDir(info.getPath(), filmDir);

                    }
                }

            }

            if (draftInfo.getDraftEndFilmInfo() != null) {
                moveToDir(draftInfo.getDraftEndFilmInfo().getPath(), videoDir);
                if (draftInfo.getDraftEndFilmInfo().getMediaInfos() != null) {
                    for (DraftFilmInfo.DraftMediaInfo info : draftInfo.getDraftEndFilmInfo().getMediaInfos()) {
                        moveToDir(info.getPath(), filmDir);

                    }
                }
            }

            //保存草稿视频
            int initCapacity = Math.max(16, draftList.size() * 2);
            // Maps each original path to where the file now lives. containsKey makes each distinct
            // path get handled once, even when several clips share a source. The map is sized at
            // twice the video count, with a minimum of 16.
            HashMap<String, String> pathToTempFiles = new HashMap<>(initCapacity);

            String videoItem;
            for (int i = 0; i < draftList.size(); i++) {
                DraftVideoInfo info = draftList.get(i);
                // The source always goes through moveToDir. The processed and clip files move only
                // when needsTranscode and needsClipCopy allow it; otherwise they map to themselves
                // and stay in place.
                if (!pathToTempFiles.containsKey(info.getParentPath())) {
                    videoItem = moveToDir(info.getParentPath(), videoDir);

                    pathToTempFiles.put(info.getParentPath(), videoItem);
                }

                if (!pathToTempFiles.containsKey(info.getPath())) {
                    if (needsTranscode(info)) {
                        videoItem = moveToDir(info.getPath(), videoDir);
                        pathToTempFiles.put(info.getPath(), videoItem);
                    } else {
                        pathToTempFiles.put(info.getPath(), info.getPath());
                    }
                }

                if (!pathToTempFiles.containsKey(info.getClipPath())) {
                    if (needsClipCopy(info)) {
                        videoItem = moveToDir(info.getClipPath(), videoDir);
                        pathToTempFiles.put(info.getClipPath(), videoItem);
                    } else {
                        pathToTempFiles.put(info.getClipPath(), info.getClipPath());
                    }
                }
            }

            //保存草稿信息到草稿文件

            String draftFile = draftRoot + File.separator + "draft.json";
            // The order is stored only after the JSON write call returns, so an exception while
            // writing leaves no order behind.
            FileUtils.writeText(gson.toJson(draftInfo), draftFile, true);
            if (replace) {
                // The replaced entry is found by the source's previous draft name, while the new
                // entry carries the new timestamp name.
                draftStore.replaceOrder(orderData, source.mDraftName);
            } else {
                draftStore.addOrder(orderData);
            }

            return true;

        } catch (Exception e) {
            e.printStackTrace();
            // Removes the folder of this attempt only; folders of other drafts are not touched.
            FileUtils.delete(draftDir + File.separator + draftName);
            return false;
        }
    }

    @Override
    public boolean containsDraft(VideoDraftsInfo videoDrafts) {
        // True when an order with the draft's mDraftName exists in the store.
        return findOrderByName(videoDrafts.mDraftName) != null;
    }

    /**
     * Reads the order's draft.json, moves its media back into the video temp cache and rewrites
     * each path in the DraftInfo before decoding it into a VideoDraftsInfo. It returns null when
     * the JSON yields null or any step throws.
     */
    VideoDraftsInfo restoreDraft(DraftOrderData order) {
        try {
            VideoFileCache.getTempDir();
            String draftRoot;
            String videoDir;
            String recordDir;
            String musicDir;
            String filmDir;

            //要恢复的草稿
            DraftInfo draftInfo = null;
            if (order != null) {
                //草稿根路径
                draftRoot = draftDir + File.separator + order.getDraftName();
                String draftFile = draftRoot + File.separator + "draft.json";
                String content = FileUtils.readText(draftFile);
                draftInfo = gson.fromJson(content, new TypeToken<DraftInfo>() {
                }.getType());

                if (draftInfo == null) {
                    return null;
                }


                videoDir = draftRoot + File.separator + "video";
                recordDir = draftRoot + File.separator + "record";
                musicDir = draftRoot + File.separator + "extractMusic";
                filmDir = draftRoot + File.separator + "film";

                //拷贝录音到缓存目录
                ArrayList<DraftRecordInfo> draftRecordInfos = draftInfo.getDraftRecordInfos();

                if (draftRecordInfos != null) {
                    for (int i = 0; i < draftRecordInfos.size(); i++) {
                        DraftRecordInfo recordInfo = draftRecordInfos.get(i);
                        String src = recordDir + File.separator + FileUtils.getFileName(recordInfo.getPath());
                        // Recordings are always taken from the draft's record folder, whether or
                        // not the old path still exists.
                        String path = cacheVideoPath(src);
                        recordInfo.setPath(path);

                        if (!recordInfo.getMutationPath().equals(recordInfo.getPath())) {
                            src = recordDir + File.separator + FileUtils.getFileName(recordInfo.getMutationPath());
                            path = cacheVideoPath(src);
                            recordInfo.setMutationPath(path);
                        }
                    }
                }

                //恢复草稿背景音乐
                DraftVolumeInfo volumeInfo = draftInfo.getDraftVolumeInfo();
                // Background music is fetched from extractMusic only when the stored path no
                // longer exists.
                if (volumeInfo != null && !TextUtils.isEmpty(volumeInfo.getMusicPath()) && !FileUtils.exists(draftInfo.getDraftVolumeInfo().getMusicPath())) {
                    String src = musicDir + File.separator + FileUtils.getFileName(volumeInfo.getMusicPath());
                    String path = cacheVideoPath(src);
                    volumeInfo.setMusicPath(path);
                }

                if (draftInfo.getDraftTitleFilmInfo() != null) {
                    String path = draftInfo.getDraftTitleFilmInfo().getPath();
                    // Films follow the same rule: a stored path that still exists is kept,
                    // otherwise the file of that name in video or film is moved into the cache.
                    if (path != null && !FileUtils.exists(path)) {
                        String d = videoDir + File.separator + FileUtils.getFileName(path);
                        d = cacheVideoPath(d);
                        draftInfo.getDraftTitleFilmInfo().setPath(d);
                    }

                    if (draftInfo.getDraftTitleFilmInfo().getMediaInfos() != null) {
                        for (DraftFilmInfo.DraftMediaInfo info : draftInfo.getDraftTitleFilmInfo().getMediaInfos()) {
                            if (!FileUtils.exists(info.getPath())) {
                                String d = filmDir + File.separator + FileUtils.getFileName(info.getPath());
                                d = cacheVideoPath(d);
                                info.setPath(d);
                            }

                        }
                    }

                }

                if (draftInfo.getDraftEndFilmInfo() != null) {
                    String path = draftInfo.getDraftEndFilmInfo().getPath();
                    if (path != null && !FileUtils.exists(path)) {
                        String d = videoDir + File.separator + FileUtils.getFileName(path);
                        d = cacheVideoPath(d);
                        draftInfo.getDraftEndFilmInfo().setPath(d);
                    }

                    if (draftInfo.getDraftEndFilmInfo().getMediaInfos() != null) {
                        for (DraftFilmInfo.DraftMediaInfo info : draftInfo.getDraftEndFilmInfo().getMediaInfos()) {
                            if (!FileUtils.exists(info.getPath())) {
                                String d = filmDir + File.separator + FileUtils.getFileName(info.getPath());
                                d = cacheVideoPath(d);
                                info.setPath(d);
                            }

                        }
                    }

                }

                //拷贝已编码视频到缓存目录
                List<DraftVideoInfo> draftList = draftInfo.getVideoInfos();
                if (draftList != null) {
                    String videoPath;
                    int initCapacity = Math.max(16, draftList.size() * 2);
                    // Maps original path to resolved path, so clips that share a source, processed
                    // or clip file resolve it once and all get the same result.
                    HashMap<String, String> pathToTempFiles = new HashMap<>(initCapacity);

                    for (int i = 0; i < draftList.size(); i++) {
                        DraftVideoInfo info = draftList.get(i);
                        if (pathToTempFiles.containsKey(info.getParentPath())) {
                            info.setParentPath(pathToTempFiles.get(info.getParentPath()));
                        } else {
                            String oldPath = info.getParentPath();
                            // A stored path that is still a non-empty file is used as it is; only
                            // missing ones are looked up in the draft's video folder.
                            if (VideoFileUtils.isNonEmptyFile(oldPath)) {
                                videoPath = oldPath;
                            } else {
                                String src = videoDir + File.separator + FileUtils.getFileName(info.getParentPath());
                                videoPath = cacheVideoPath(src);
                            }
                            pathToTempFiles.put(info.getParentPath(), videoPath);
                            info.setParentPath(videoPath);

                        }

                        // With no usable source nothing can be rebuilt, so the item keeps its
                        // unresolved processed and clip paths.
                        if (!VideoFileUtils.isNonEmptyFile(info.getParentPath())) {
                            continue;
                        }

                        if (pathToTempFiles.containsKey(info.getPath())) {
                            info.setPath(pathToTempFiles.get(info.getPath()));
                        } else {
                            String oldPath = info.getPath();

                            if (VideoFileUtils.isNonEmptyFile(oldPath)) {
                                videoPath = oldPath;
                            } else {
                                // videoPath stays the path inside the draft folder; cachedPath is
                                // what cacheVideoPath returns for it.
                                videoPath = videoDir + File.separator + FileUtils.getFileName(info.getPath());
                                String cachedPath = cacheVideoPath(videoPath);

                                if (!VideoFileUtils.isNonEmptyFile(cachedPath)) {
                                    // 缓存中没有处理后的视频，从原视频重新倒放/变速生成
                                    String parentPath = info.getParentPath();
                                    // The rebuild reverses first, then changes speed. At speed 1
                                    // the reversal writes straight to cachedPath. At any other
                                    // speed it writes to a new cache file, which VideoEncodeTask
                                    // then reads, writing its output to videoPath. Example:
                                    // reversed at 2x goes source, then reversed temp file, then
                                    // videoPath.
                                    if (info.isReverse()) {
                                        String reverseDest;
                                        if (info.getCurSpeed() != 1) {
                                            reverseDest = VideoFileCache.createCacheFile(4, ".mp4");
                                        } else {
                                            reverseDest = cachedPath;
                                        }

                                        ReverseTask task = new ReverseTask(parentPath, reverseDest);
                                        task.run();
                                        parentPath = reverseDest;
                                    }

                                    if (info.getCurSpeed() != 1) {
                                        VideoEncodeTask videoEncodeTask = new VideoEncodeTask(StatsPage.create().getContext(), parentPath, info.getCurSpeed(), videoPath);
                                        videoEncodeTask.run();
                                    } else {
                                        videoPath = cachedPath;
                                    }
                                } else {
                                    videoPath = cachedPath;
                                }
                            }

                            pathToTempFiles.put(info.getPath(), videoPath);
                            info.setPath(videoPath);
                        }

                        // Without the processed file the clip cannot be trimmed, so the item is
                        // left as it is.
                        if (!VideoFileUtils.isNonEmptyFile(info.getPath())) {
                            continue;
                        }

                        if (pathToTempFiles.containsKey(info.getClipPath())) {
                            info.setClipPath(pathToTempFiles.get(info.getClipPath()));
                        } else {
                            String oldPath = info.getClipPath();
                            if (VideoFileUtils.isNonEmptyFile(oldPath)) {
                                videoPath = oldPath;
                            } else {
                                String src = videoDir + File.separator + FileUtils.getFileName(info.getClipPath());
                                videoPath = cacheVideoPath(src);
                                if (!VideoFileUtils.isNonEmptyFile(videoPath)) {
                                    long start = info.getClipStartTime();
                                    long end = info.getClipEndTime();
                                    // Start values below 10 are trimmed from 0, so 7 becomes 0 and
                                    // 1500 stays 1500; the trim reads the processed file, not the
                                    // source.
                                    if (start < 10) {
                                        start = 0;
                                    }
                                    TrimTask trimTask = new TrimTask(StatsPage.create().getContext(), info.getPath(), videoPath, start, end);
                                    trimTask.run();
                                }
                            }

                            pathToTempFiles.put(info.getClipPath(), videoPath);
                            info.setClipPath(videoPath);
                        }
                    }
                }
            }


            //提升为正常草稿
            VideoDraftsInfo result = new VideoDraftsInfo();
            // The version comes from the order entry. For a null order, draftInfo is still null
            // here and the call on order throws, so the catch returns null.
            result.decodeDraft(draftInfo, order.getVersion(), 6);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public void setPendingDraft(VideoDraftsInfo source) {
        // Draft that the next saveCollapsedDraft writes; null turns the save into a no-op.
        pendingDraft = source;
    }

    @Override
    public boolean hasDrafts() {
        // Only the collapse file counts here; saved draft folders are not checked.
        return FileUtils.exists(collapseFilePath);
    }

    public VideoDraftsInfo readDraft(DraftOrderData order) {
        // Like restoreDraft, but it only parses draft.json and decodes it, leaving every media
        // path as stored; a null order or null JSON result gives null.
        if (order != null) {
            VideoDraftsInfo result;
            String draftRoot;

            //草稿根路径
            draftRoot = draftDir + File.separator + order.getDraftName();
            String draftFile = draftRoot + File.separator + "draft.json";
            String content = FileUtils.readText(draftFile);
            DraftInfo draftInfo = gson.fromJson(content, new TypeToken<DraftInfo>() {
            }.getType());

            if (draftInfo == null) {
                return null;
            }

            //提升为正常草稿
            result = new VideoDraftsInfo();
            result.decodeDraft(draftInfo, order.getVersion(), 6);
            return result;
        }

        return null;
    }

    public void waitForSave() {
        // Busy-waits on the calling thread while a pending draft is set and a collapse write is
        // running; otherwise it returns at once.
        while (pendingDraft != null && saving) {

        }
    }


    public void saveCollapsedDraft() {
        // Queues at most one collapse write at a time: the call is ignored when no draft is
        // pending or a write is already running.
        if (pendingDraft != null && !saving) {
            saving = true;

            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // pendingDraft is read again because it may have been cleared after the task
                    // was queued; saving is reset in either case.
                    if (pendingDraft != null) {
                        DraftInfo draftInfo = (DraftInfo) pendingDraft.encodeDraft(6);
                        // The collapse copy carries no name, so it is not tied to any order.
                        draftInfo.setDraftName(null);
                        String content = gson.toJson(draftInfo);
                        // Encoding happens outside the lock; only the file write holds it.
                        synchronized (lock) {
                            FileUtils.writeText(content, collapseFilePath, true);
                        }
                    }
                    saving = false;
                }
            });
        }
    }

    @Override
    public void clearDrafts() {
        if (hasDrafts()) {
            // This delete runs on the calling thread under the lock, so it blocks until any write
            // in progress has finished.
            synchronized (lock) {
                FileUtils.delete(collapseFilePath);
            }
        }
        // When a save is running, a delete is also queued. It waits on the lock, so it cannot
        // run in the middle of the write.
        if (saving) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        FileUtils.delete(collapseFilePath);
                    }
                }
            });
        }
    }

    @Override
    public int getDraftCount() {
        // Sums both stores, so legacy orders that are not yet upgraded still count.
        return draftStore.getCount() + collapseStore.getCount();
    }

    public boolean hasLegacyDrafts() {
        // A new store instance checks for its order file, apart from whatever collapseStore has
        // loaded.
        return new LegacyDraftOrderStore().orderFileExists();
    }

    /**
     * Moves legacy orders into draftStore and converts each order's draft.json from the DraftData
     * format to DraftInfo, rewriting it in place. The orders are added before conversion, so an
     * exception stops the remaining conversions but leaves the orders added; finally clears the
     * legacy store either way.
     */
    public void upgradeDraftFiles() {
        List<DraftOrderData> orderList = collapseStore.getOrders();
        if (orderList != null) {
            try {
                if (orderList.size() > 0) {
                    draftStore.addOrders(orderList);

                    for (int i = 0; i < orderList.size(); i++) {
                        DraftOrderData order = orderList.get(i);
                        String draftJsonPath = draftDir + File.separator + order.getDraftName() + File.separator + "draft.json";

                        String content = FileUtils.readText(draftJsonPath);
                        DraftData draftData = gson.fromJson(content, new TypeToken<DraftData>() {
                        }.getType());
                        // A file that parses to null is left untouched.
                        if (draftData != null) {
                            DraftInfo draftInfo = draftData.transform();
                            FileUtils.writeText(gson.toJson(draftInfo), draftJsonPath, true);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                collapseStore.clear();
            }
        } else {
            // A null order list still clears the legacy store.
            collapseStore.clear();
        }

    }
}
