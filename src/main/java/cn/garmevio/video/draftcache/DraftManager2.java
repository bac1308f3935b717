/*
 * Acts as a single shared draft repository that hands most calls on to the DraftManager singleton,
 * plus extra handling for drafts saved before version 4. getInstance builds it once from the
 * application context. Saving a pre-version-4 draft first queues a background deletion of the old
 * backups file and cached files. Clearing drafts also deletes the old drafts text file. The
 * get*Ids helpers read every listed draft through the store and collect resource ids from each
 * one.
 */
package cn.garmevio.video.draftcache;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cn.garmevio.framework.StatsPage;
import cn.garmevio.video.VideoDraftsInfo;
import cn.garmevio.video.draft.bean.DraftOrderData;
import cn.garmevio.video.bitmaploader.TaskExecutor;
import cn.garmevio.video.sequenceMosaics.VideoFilmInfo;
import cn.garmevio.video.sequenceMosaics.VideoInfo;
import cn.garmevio.video.utils.VideoFileCache;
import cn.garmevio.video.videoMusic.MusicSaveInfo;
import cn.garmevio.video.videotext.VideoTextInfo;
import cn.garmevio.utils.FileUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@Deprecated
public class DraftManager2 implements DraftRepository {
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile DraftManager2 instance;
    /**
     * Path of the old drafts text file in the app files dir; only clearDrafts uses it, and only to
     * delete it.
     */
    @Deprecated
    private final String draftsFilePath;
    /**
     * Path of the old backups file, which clearBackups deletes on a worker thread.
     */
    @Deprecated
    private final String backupsFilePath;

    private DraftManager store;

    private DraftManager2(Context context) {
        draftsFilePath = context.getFilesDir() + File.separator + "videoDrafts.txt";
        backupsFilePath = context.getFilesDir() + File.separator + "videoBackups.txt";
        store = DraftManager.getInstance();
        new Handler();
    }

    /**
     * Creates the instance on the first call only, so the context passed on later calls is
     * ignored. A null context falls back to the one from StatsPage. Only its application context
     * is used, to build the file paths.
     */
    public static DraftRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (DraftManager2.class) {
                if (instance == null) {
                    if (context == null) {
                        context = StatsPage.create().getContext();
                    }
                    instance = new DraftManager2(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * 判断是否是版本4以前的草稿
     */
    @Deprecated
    private boolean isLegacyDraft(VideoDraftsInfo info) {
        // Counts as legacy only when the draft came from draft mode, its version is below 4 and it
        // has no name; a version-3 draft that has a name is treated as current.
        return info.mIsFromDraftMode && info.getVersion() < 4 && TextUtils.isEmpty(info.mDraftName);
    }

    /**
     * 判断是否是版本4以前的草稿
     */
    @Deprecated
    private boolean isLegacyOrder(DraftOrderData order) {
        // Same test without the draft-mode flag: for example, version 3 with an empty name is
        // legacy.
        return order.getVersion() < 4 && TextUtils.isEmpty(order.getDraftName());
    }

    @Deprecated
    private void clearBackups() {
        // Runs on the TaskExecutor, so saveDraft does not wait for the files to be deleted.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // 删除旧版本备份的草稿
                String draftFile = backupsFilePath;
                FileUtils2.deleteFile(draftFile);

                VideoFileCache.clearByType(8);
            }
        });
    }

    @Override
    public int getMissingVideoCount(DraftOrderData order) {
        // Legacy orders are counted here by checking each listed path on disk, and other orders go
        // to the store. Example: three paths with one missing or empty file give 1; a null path
        // list gives 0.
        if (isLegacyOrder(order)) {
            int unExistVideoCount = 0;
            if (order.getVideoPaths() != null) {
                for (int i = 0; i < order.getVideoPaths().size(); i++) {
                    if (!cn.garmevio.video.utils.VideoFileUtils.isNonEmptyFile(order.getVideoPaths().get(i))) {
                        unExistVideoCount++;
                    }
                }
            }
            return unExistVideoCount;
        } else {
            return store.getMissingVideoCount(order);
        }
    }

    @Override
    public List<DraftOrderData> getOrders() {
        // Copies into a fresh ArrayList, so callers can add or remove entries without changing the
        // list the store returned.
        List<DraftOrderData> orders = new ArrayList<>();
        orders.addAll(store.getOrders());
        return orders;
    }

    @Override
    public void saveDraft(Context context, VideoDraftsInfo info, boolean replace, DraftListener listener) {
        // Cleanup is only queued for legacy drafts, and the save goes on at once without waiting
        // for it.
        if (isLegacyDraft(info)) {
            clearBackups();
        }
        store.saveDraft(context, info, replace, listener);
    }


    @Override
    public void loadDraft(DraftOrderData order, DraftOpenListener listener){
        store.loadDraft(order, listener);
    }

    @Override
    public void deleteDraft(DraftOrderData order, final DraftListener listener) {
        store.deleteDraft(order, listener);
    }

    @Override
    public void loadAllDrafts(DraftOpenListener listener) {
        store.loadAllDrafts(listener);
    }

    @Override
    public void deleteDrafts(List<DraftOrderData> orders, final DraftListener listener) {
        store.deleteDrafts(orders, listener);
    }


    @Override
    public boolean containsDraft(VideoDraftsInfo draft) {
        return store.containsDraft(draft);
    }

    @Override
    public boolean hasDrafts() {
        return store.hasDrafts();
    }

    @Override
    public void clearDrafts() {
        // Deletes the old drafts text file before the store clears its own drafts.
        FileUtils2.deleteFile(draftsFilePath);

        store.clearDrafts ();
    }


    @Override
    public int getDraftCount() {
        return store.getDraftCount();
    }


    /**
     * Reads each draft through the store and gathers mFilterUri from every VideoInfo, in list
     * order. Drafts that read back null or have no video list add nothing, and duplicate ids are
     * kept.
     */
    public List<Integer> getVideoIds() {
        List<DraftOrderData> orders = getOrders();
        List<Integer> ids = new ArrayList<>();
        if (orders != null) {
            for (DraftOrderData order : orders) {
                VideoDraftsInfo info = store.readDraft(order);
                if (info != null) {
                    List<VideoInfo> infos = info.mVideoInfos;
                    if (infos != null) {
                        for (VideoInfo videoInfo : infos) {
                            ids.add(videoInfo.mFilterUri);
                        }
                    }
                }
            }
        }

        return ids;
    }

    /**
     * Adds one music uri for each draft that has saved music.
     */
    public List<Integer> getMusicIds() {
        List<DraftOrderData> orders = getOrders();
        List<Integer> ids = new ArrayList<>();
        if (orders != null) {
            for (DraftOrderData order : orders) {
                VideoDraftsInfo info = store.readDraft(order);
                if (info != null) {
                    MusicSaveInfo infos = info.mMusicSaveInfo;
                    if (infos != null) {
                        ids.add(infos.mMusicUri);
                    }
                }
            }
        }

        return ids;
    }

    /**
     * Adds the uri of every text material in each draft that can be read.
     */
    public List<Integer> getTextIds() {
        List<DraftOrderData> orders = getOrders();
        List<Integer> ids = new ArrayList<>();
        if (orders != null) {
            for (DraftOrderData order : orders) {
                VideoDraftsInfo info = store.readDraft(order);
                if (info != null) {
                    List<VideoTextInfo> infos = info.mTextSaveInfo.getMaterialList();
                    for (VideoTextInfo videoInfo : infos) {
                        ids.add(videoInfo.getUri());
                    }
                }
            }
        }

        return ids;
    }

    /**
     * Adds the title film uri of each draft that has one; getEndFilmIds does the same for end
     * films.
     */
    public List<Integer> getTitleFilmIds() {
        List<DraftOrderData> orders = getOrders();
        List<Integer> ids = new ArrayList<>();
        if (orders != null) {
            for (DraftOrderData order : orders) {
                VideoDraftsInfo info = store.readDraft(order);
                if (info != null) {
                    VideoFilmInfo infos = info.mTitleFilmInfo;
                    if (infos != null) {
                        ids.add(infos.getUri());
                    }
                }
            }
        }

        return ids;
    }

    public List<Integer> getEndFilmIds() {
        List<DraftOrderData> orders = getOrders();
        List<Integer> ids = new ArrayList<>();
        if (orders != null) {
            for (DraftOrderData order : orders) {
                VideoDraftsInfo info = store.readDraft(order);
                if (info != null) {
                    VideoFilmInfo infos = info.mEndFilmInfo;
                    if (infos != null) {
                        ids.add(infos.getUri());
                    }
                }
            }
        }

        return ids;
    }
}
