/*
 * Keeps process-wide static state for the selected music suit: the scene id, the chosen paragraph,
 * rhythm data, ordering, output ratio, text and material scales, and a cached total duration.
 * loadSuit initializes a suit asynchronously for the current scene id, falls back to a fixed
 * default suit, and hands the result to a SuitCallback rather than storing it, so callers store
 * results through setRhythmData, setParagraph or applySuit. computeDuration sums material
 * durations on a background thread and publishes the total only if the rhythm data is unchanged,
 * under the class lock that reset and setRhythmData also take.
 */
package com.elnenor.videologlibs.previewedit.music;

import android.content.Context;

import androidx.annotation.Nullable;

import com.elnenor.media.AVInfo;
import com.elnenor.videologlibs.config.VlogConfigHolder;
import com.elnenor.videologlibs.previewedit.MusicSuitImplHelper;
import com.elnenor.videologlibs.previewedit.base.MusicSuitImpl;
import com.elnenor.videologlibs.resource.MusicRes;
import com.elnenor.videologlibs.resource.ResourceLoadListener;
import com.elnenor.videologlibs.utils.MediaUtils;
import com.elnenor.videologlibs.vlog.bean.ParagraphBean;
import com.elnenor.videotemplatelibs.rhythm.entity.Image;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;
import com.elnenor.videotemplatelibs.template.bean.OrderType;
import com.elnenor.videotemplatelibs.template.bean.PictureRatio;

import java.util.ArrayList;

/**
 * 电台套装管理器
 * 用于保存电台相关(在后面的过程都要用到的)变量
 */
public class MusicSuitManager {

    // 分类ID
    private static int sceneId = -1;

    // 选中配乐
    private static ParagraphBean paragraph;

    // 配乐名称
    public static String musicName = "";

    public static float scale = 0.8F;         // 设置text控件的缩放
    public static float scaleFactor = 1.0f;   // 设置素材的缩放

    /**
     * Snapshot used by saveScale and restoreScale; it starts equal to the initial scales because
     * static initializers run in declaration order.
     */
    private static float savedScale = scale;
    private static float savedScaleFactor = scaleFactor;

    // 电台数据, 由电台生成
    private static MusicRhythmData rhythmData;

    public static OrderType defaultOrderType = OrderType.RANDOM;   // 默认的排序方式
    public static OrderType orderType = defaultOrderType;   // 当前的排序方式
    public static PictureRatio ratio = PictureRatio.RATIO_WH_9_16;   // 导出视频的画幅

    /**
     * computeDuration recomputes when this flag is set or totalDuration is -1, and it clears the
     * flag on the calling thread right after starting the worker, before the total is ready.
     */
    public static boolean durationDirty = true;     // 脏数据
    public static int totalDuration = -1;           // 时长
    private static final int IMAGE_DURATION = 2000;

    /**
     * 从列表中提取画幅大小
     * @param rhythmData 电台数据
     * @return 画幅
     */
    public static PictureRatio detectRatio(MusicRhythmData rhythmData) {
        // Null data or an empty image list yields 1:1; otherwise only the first image decides.
        if (rhythmData == null) {
            return PictureRatio.RATIO_WH_1_1;
        }
        ArrayList<Image> list = rhythmData.images;
        if (list.size() > 0) {
            Image image = list.get(0);
            float ratio = 0.0F;
            int w, h;
            // A rotation of 90 or 270 swaps width and height. A 1920x1080 frame rotated 90 is
            // treated as 1080x1920, a ratio of 0.5625, which is below 0.75 and gives 9:16.
            if (image.getRotate() == 90 || image.getRotate() == 270) {
                w = image.getHeight();
                h = image.getWidth();
            } else {
                w = image.getWidth();
                h = image.getHeight();
            }

            // Float division. A ratio of exactly 1.0 matches no branch and ends at 1:1, as does a
            // zero width, while a zero height gives infinity and lands on 2.35:1. A 4:3 landscape
            // image, about 1.33, is within 16/9 and yields 16:9; exactly 0.75 yields 3:4.
            ratio = (float) w / h;
            if (ratio != 0.0f) {
                if (ratio < 1.0f && ratio >= 0.75F) {
                    return PictureRatio.RATIO_WH_3_4;
                } else if (ratio < 0.75F) {
                    return PictureRatio.RATIO_WH_9_16;
                } else if (ratio > 1.0f && ratio <= 16f / 9) {
                    return PictureRatio.RATIO_WH_16_9;
                } else if (ratio > 16f / 9) {
                    return PictureRatio.RATIO_WH_235_1;
                }
            }
        }

        return PictureRatio.RATIO_WH_1_1;
    }

    public static void setSceneId(Context context, int sceneId) {
        // Only the id is stored; later loadSuit calls read it.
        MusicSuitManager.sceneId = sceneId;
    }

    public interface SuitCallback {
        void onSuitLoaded(int musicId);
        void onSuitReady(MusicRhythmData rhythmData, ParagraphBean paragraph);
    }

    /**
     * 确认选择电台
     */
    public static void applySuit(MusicSuitImpl suit) {
        // The shared paragraph is created on first use, and its fields are then overwritten in
        // place, so a paragraph set earlier through setParagraph is updated rather than replaced.
        if (paragraph == null) {
            paragraph = new ParagraphBean();
        }

        // 保存电台标识符
        paragraph.id = suit.musicRes.getId();
        paragraph.tjId = suit.musicRes.getTjId();
        // 保存打点时间: 位于配乐的什么位置上
        paragraph.defaultDuration.first = suit.defaultDuration.first;
        paragraph.defaultDuration.second = suit.defaultDuration.second;
        paragraph.orderDuration.first = suit.orderDuration.first;
        paragraph.orderDuration.second = suit.orderDuration.second;

        paragraph.orderType = suit.orderType;

        // 是否为本地配乐
        paragraph.isLocal = suit.musicRes.isLocalMusic();

        // 保存Rhythm参数
        paragraph.ex = suit.musicRhythmData;

        // 保存图片序列
        MusicSuitImplHelper.put(1, suit.musicRes.getId(), suit.getSourceScenesList());
    }

    public static void setParagraph(ParagraphBean paragraph) {
        MusicSuitManager.paragraph = paragraph;
    }

    public static void setRatio(PictureRatio ratio) {
        // Writes through to the current rhythm data, so rhythm data must be set before this is
        // called.
        MusicSuitManager.rhythmData.setRatio(ratio);
    }

    /**
     * 清除保存的电台
     */
    public static synchronized void reset () {
        // Only suit-specific state is cleared; sceneId, ratio, scales and durationDirty keep their
        // values. Setting totalDuration back to -1 makes the next computeDuration run. Because
        // this method shares the class lock with the worker's write, a worker still summing the
        // old data finds rhythmData changed and discards its total.
        rhythmData = null;
        paragraph = null;
        musicName = "";
        orderType = defaultOrderType;   // 恢复默认的排序方式
        totalDuration = -1;
    }

    /**
     * 初始化电台, 关联传入切割好的片段, 首次生成
     */
    public static void loadSuit(Context context, ArrayList<Image> images, SuitCallback callback) {
        // The request carries the current sceneId, zero default durations and no rhythm data.
        ParagraphBean paragraph = new ParagraphBean();
        paragraph.id = sceneId;
        paragraph.ex = null;
        paragraph.defaultDuration.first = 0L;
        paragraph.defaultDuration.second = 0L;

        MusicSuitImpl.AsyncSuitInit(context, paragraph, new ResourceLoadListener<ParagraphBean>() {
            @Override
            public void onProgress(int percent) {

            }

            @Override
            public void onMusicLoaded(MusicRes music) {
                // Reports the music id as soon as the music resource arrives, before the suit
                // result.
                if (music != null && callback != null) {
                    callback.onSuitLoaded(music.getId());
                }
            }

            @Override
            public void onResult(boolean isSuccess, @Nullable ParagraphBean data) {
                // Only a successful result that carries rhythm data is used, and the caller's
                // images are attached to it before onSuitReady. Any other outcome retries with the
                // default suit instead of reporting failure here.
                if (isSuccess && data != null && data.ex != null) {
                    MusicRhythmData rhythmData = data.ex;
                    // 图片序列 关联
                    rhythmData.images = images;
                    // 回调
                    if (callback != null) callback.onSuitReady(rhythmData, data);
                } else {
                    loadDefaultSuit(context, images, callback);
                }
            }
        });
    }

    public static synchronized void setRhythmData(MusicRhythmData data) {
        rhythmData = data;
    }

    /**
     * Null before setRhythmData is called and after reset.
     */
    @Nullable
    public static MusicRhythmData getRhythmData() {
        return rhythmData;
    }

    /**
     * 加载默认的电台
     */
    private static void loadDefaultSuit(Context context, ArrayList<Image> images, SuitCallback callback) {
        // 默认电台
        ParagraphBean paragraph = new ParagraphBean();
        // Requests a fixed id that does not depend on sceneId. This attempt is the last one and
        // does not fall back again.
        paragraph.id = 70632;
        paragraph.ex = null;
        paragraph.defaultDuration.first = 0L;
        paragraph.defaultDuration.second = 0L;

        MusicSuitImpl.AsyncSuitInit(context, paragraph, new ResourceLoadListener<ParagraphBean>() {
            @Override
            public void onProgress(int percent) {
            }

            @Override
            public void onMusicLoaded(MusicRes music) {}

            @Override
            public void onResult(boolean isSuccess, @Nullable ParagraphBean data) {
                // Success without data or ex, and failure, report onSuitReady(null, null), so
                // callers must handle nulls.
                if (isSuccess && data != null && data.ex != null) {
                    MusicRhythmData rhythmData = data.ex;
                    // 图片序列 关联
                    rhythmData.images = images;
                    // 回调
                    if (callback != null) callback.onSuitReady(rhythmData, data);
                } else {
                    if (callback != null) callback.onSuitReady(null, null);
                }
            }
        });
    }

    public static ParagraphBean getParagraph() {
        // When nothing is stored, returns a new placeholder with id -2 that is not saved, so each
        // such call gets a distinct instance.
        if (paragraph != null) return paragraph;
        ParagraphBean paragraph = new ParagraphBean();
        paragraph.id = -2;
        return paragraph;
    }

    /**
     * 获取当前电台数据的画幅
     */
    public static PictureRatio getRatio() {
        // Falls back to 1:1 when no rhythm data is set, the same default detectRatio uses.
        if (rhythmData != null) {
            return rhythmData.getRatio();
        }
        return PictureRatio.RATIO_WH_1_1;
    }

    public static void initScale() {
        // When the configured app name equals the one checked here, the material scale becomes
        // 0.5, otherwise 1.0; the text scale always resets to 0.8, and the saved snapshot is left
        // alone.
        boolean isInterphoto  = VlogConfigHolder.getAppName().equals("interphoto_app_android");
        scale = 0.8F;
        scaleFactor = isInterphoto ? 0.5f : 1.0f;
    }

    /**
     * Both scales are copied as a pair, so restoreScale undoes changes to either one since the
     * last saveScale.
     */
    public static void saveScale() {
        savedScaleFactor = scaleFactor;
        savedScale = scale;
    }

    public static void restoreScale() {
        scaleFactor = savedScaleFactor;
        scale = savedScale;
    }

    /**
     * 计算导出视频时长
     */
    public static void computeDuration() {
        // Runs only when no total exists or the data is marked dirty. The rhythm data is captured
        // first, so the worker sums one fixed snapshot even if setRhythmData is called in the
        // meantime.
        if (totalDuration == -1 || durationDirty) {
            final MusicRhythmData data = rhythmData;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Null data or no images leaves totalDuration as it was.
                    if (data == null
                            || data.images.isEmpty()) {
                        return;
                    }
                    int duration = 0;
                    for (Image item : data.images) {
                        // A video adds its probed duration, or nothing if probing returns null or
                        // throws; each still image adds 2000. Two stills and a video probed at
                        // 5000 give 9000.
                        if (item.isVideo()) {
                            // 如果是视频, 要单独获取时长
                            AVInfo info;
                            try {
                                info = MediaUtils.getAVInfo(item.getPath(), false);
                                if (info != null) {
                                    duration += info.duration;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        } else {
                            duration += IMAGE_DURATION;
                        }
                    }
                    // The total is published only if the captured data is still current, so a
                    // result for replaced or reset data is dropped.
                    synchronized (MusicSuitManager.class) {
                        if (rhythmData == data) {
                            totalDuration = duration;
                        }
                    }
                }
            }).start();

            // Because the flag is cleared immediately, calls made before the worker finishes start
            // another worker only while totalDuration is still -1.
            durationDirty = false;
        }
    }
}
