/*
 * Builds and holds the MediaSource objects for a template. load turns each image and text entry
 * into a source keyed by srcId, plus optional foreground, background and mask sources. It resolves
 * relative paths against the resource directory and tells video from still files by MIME type. The
 * index of a srcId's position group becomes that source's repeat start, which closeExpired uses to
 * close decoders. prepareAll, seekAll and releaseAll then drive the stored sources along the
 * playback timeline.
 */
package app.video.render.source;

import android.content.Context;
import android.text.TextUtils;

import app.media.source.BitmapFrameDecoder;
import app.media.source.VideoFrameDecoder;

import com.elnenor.videotemplatelibs.template.bean.SourceBean;
import com.elnenor.videotemplatelibs.template.bean.TemplateData;
import com.elnenor.videotemplatelibs.template.bean.info.PositionInfo;

import java.io.File;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 负责管理模板渲染过程中的所有媒体资源。
 *
 * <p>核心职责：
 * <ul>
 *   <li>根据 {@link TemplateData} 构建对应的 {@link MediaSource} 实例并缓存；</li>
 *   <li>区分背景、前景、遮罩及按 srcId 存放的图片、文字媒体源；</li>
 *   <li>提供资源的预加载、定位、释放等生命周期管理能力；</li>
 *   <li>为渲染层提供按 srcId 检索媒体源的便捷方法。</li>
 * </ul>
 */
public class SourceManager {

    private Context context;

    private MediaSource backgroundSource;
    private MediaSource foregroundSource;
    private MediaSource maskSource;

    /**
     * Image and text sources share this map, so a text with the same srcId as an image replaces
     * it.
     */
    private HashMap<String, MediaSource> sourcesById = new HashMap<>();
    /**
     * Maps each srcId to the index of the position group that lists it; a srcId in several groups
     * keeps the last index.
     */
    private HashMap<String, Integer> layerIndexById = new HashMap<>();

    public SourceManager(Context context) {
        this.context = context;
    }

    /**
     * 根据文件名推断的资源类型，在需要时构造视频解码配置。
     */
    private Object createSource(int kind, String path, int fps, boolean force) {
        Object resolved = path;
        int type = kind;

        // kind 0 is inferred from the MIME type: a video file yields 2, anything else 1. Only 2
        // builds a DecoderConfig; otherwise the path string is returned, which MediaSource decodes
        // as a bitmap.
        if (type == 0) {
            type = isVideoFile(path) ? 2 : 1;
        }

        if (type == 2) {
            VideoFrameDecoder.DecoderConfig config = new VideoFrameDecoder.DecoderConfig();
            config.path = path;
            config.frameRate = fps;
            resolved = config;
        }
        return resolved;
    }

    /**
     * 非本地文件的路径以 resDir 为前缀，本地文件或 assets 路径原样返回。
     */
    private String resolvePath(String filePath, String resDir) {
        // Empty or null paths give null. Any other path that is neither an existing file nor an
        // asset URL is appended to resDir by plain concatenation, with no separator inserted.
        if (TextUtils.isEmpty(filePath)) {
            return null;
        } else if (!this.isLocalFile(filePath)) {
            return resDir + filePath;
        } else {
            return filePath;
        }
    }

    /**
     * 判断目标文件是否位于本地存储或 assets 目录。
     */
    private boolean isLocalFile(String path) {
        // && binds before ||, so this is true for an existing non-directory file or for any path
        // with the asset prefix, which is not checked on disk.
        return new File(path).exists() && !new File(path).isDirectory() || this.isAssetPath(path);
    }

    /**
     * 基于文件名推断 MIME 类型，用于后续资源类型判断。
     */
    private static String getMimeType(String filePath) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        return fileNameMap.getContentTypeFor(filePath);
    }

    /**
     * 判断路径是否来源于 assets 目录。
     */
    private boolean isAssetPath(String path) {
        return path.startsWith("file:///android_asset/");
    }

    /**
     * 根据 MIME 类型判定是否为视频源。
     */
    private static boolean isVideoFile(String filePath) {
        String mimeType = getMimeType(filePath);
        // Depends only on the file name's mapping; a name with no known mapping gives null and
        // counts as not video.
        return !TextUtils.isEmpty(filePath) && mimeType != null && mimeType.contains("video/");
    }

    public MediaSource getBackgroundSource() {
        return backgroundSource;
    }

    public MediaSource getSource(String id) {
        if (this.sourcesById.containsKey(id)) {
            return this.sourcesById.get(id);
        }
        return null;
    }
    /**
     * Closes, without removing, each mapped source whose repeat start is nonzero and reached; a
     * closed source rebuilds its decoder on its next getPlayer. Foreground, background and mask
     * are not checked.
     */
    public void closeExpired(int timestamp) {
        Iterator<Map.Entry<String, MediaSource>> iterator = this.sourcesById.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry<String, MediaSource> mapEntry = iterator.next();
            if (mapEntry != null && mapEntry.getValue() != null) {
                MediaSource source = mapEntry.getValue();
                if (source.isPastRepeatStart(timestamp)) {
                    source.close();
                }
            }
        }
    }

    /**
     * 根据模板数据构建各类媒体源对象，按图片、文字、前景、背景、蒙版顺序初始化。
     */
    public void load(TemplateData source) {
        if (source == null) {
            return;
        }
        List<List<PositionInfo>> positionInfos = source.positionList;
        if (positionInfos != null) {
            for (int index = 0; index < positionInfos.size(); index++) {
                for (PositionInfo info : positionInfos.get(index)) {
                    layerIndexById.put(info.src, index);
                }
            }
        }

        MediaSource mediaSource;
        SourceBean bean = source.sourceData;

        // 图片类型媒体源
        List<SourceBean.Image> images = bean.images;
        if (images != null) {
            for (int index = 0, size = images.size(); index < size; index++) {
                SourceBean.Image image = bean.images.get(index);
                String id = image.srcId;
                String file = resolvePath(image.file, bean.getResDir());
                Object decoderSource;

                // An unset type is inferred and written back into the template's image bean.
                if (image.type == 0) {
                    image.type = isVideoFile(file) ? 2 : 1;
                }

                // Video images carry crop ratios, output size, rewind flag and start time into the
                // decoder config, and are offset by the template's start frame for their srcId.
                if (image.type == 2) {
                    VideoFrameDecoder.DecoderConfig config = new VideoFrameDecoder.DecoderConfig();
                    config.path = file;
                    config.frameRate = bean.frameRate;
                    config.outputSize = image.minSize;
                    config.rewindable = image.needRepeat;
                    config.cropYRatio = image.cropTop;
                    config.cropXRatio = image.cropLeft;
                    config.cropHeightRatio = image.cropBottom;
                    config.cropWidthRatio = image.cropRight;
                    int rotation = image.rotate;
                    config.startTime = image.startTime;
                    decoderSource = config;

                    mediaSource = new MediaSource(context, decoderSource, source.getStartFrame(image.srcId));
                    mediaSource.setRotation(image.rotate);
                } else {
                    BitmapFrameDecoder.BitmapSpec spec = new BitmapFrameDecoder.BitmapSpec();
                    spec.path = file;
                    // Still images are capped at the smaller of the image's largest dimension and
                    // the template's smallest dimension.
                    spec.maxSize = Math.min(image.getMaxDimension(), bean.getMinDimension());
                    mediaSource = new MediaSource(context, spec, source.getStartFrame(image.srcId));
                }

                mediaSource.setPlayAudio(image.type == 2);
                // The group index becomes the repeat start; an image with no position entry keeps
                // 0 and is never closed by closeExpired.
                if (this.layerIndexById.containsKey(id)) {
                    Integer layer = layerIndexById.get(id);
                    if (layer != null) {
                        mediaSource.setRepeatStart(layer);
                    }
                }

                sourcesById.put(id, mediaSource);
            }
        }

        // 文字类型媒体源
        List<SourceBean.Text> texts = bean.texts;
        if (texts != null) {
            for (int index = 0, size = texts.size(); index < size; index++) {
                SourceBean.Text text = bean.texts.get(index);
                // Texts without a file are skipped; the others are decoded as bitmaps from the
                // resolved path.
                if (text != null && !TextUtils.isEmpty(text.file)) {
                    String file = resolvePath(text.file, bean.getResDir());
                    mediaSource = new MediaSource(context, file, source.getStartFrame(text.srcId));
                    mediaSource.setLayer(text.layerType);
                    mediaSource.setPlayAudio(false);
                    sourcesById.put(text.srcId, mediaSource);
                }
            }
        }

        // Foreground, background and mask start at offset 0, so seek maps timeline time to them
        // directly.
        if (bean.fg != null && !TextUtils.isEmpty(bean.fg.file)) {
            String file = resolvePath(bean.fg.file, bean.getResDir());
            Object decoderSource = createSource(bean.fg.type, file, bean.frameRate, true);
            foregroundSource = new MediaSource(context, decoderSource, 0);
        }
        if (bean.bg != null && !TextUtils.isEmpty(bean.bg.file)) {
            String file = resolvePath(bean.bg.file, bean.getResDir());
            Object decoderSource = createSource(bean.bg.type, file, bean.frameRate, true);
            backgroundSource = new MediaSource(context, decoderSource, 0);
        }
        if (bean.mask != null && !TextUtils.isEmpty(bean.mask.file)) {
            String file = resolvePath(bean.mask.file, bean.getResDir());
            Object decoderSource = createSource(bean.mask.type, file, bean.frameRate, true);
            maskSource = new MediaSource(context, decoderSource, 0);
        }
    }

    public MediaSource getForegroundSource() {
        return foregroundSource;
    }
    public void prepareAll(int time) {
        // Only the srcId map is prepared; foreground, background and mask build their decoders on
        // their first getPlayer.
        HashMap<String, MediaSource> map = this.sourcesById;
        if (map != null) {
            Iterator<Map.Entry<String, MediaSource>> iterator = map.entrySet().iterator();
            while(iterator.hasNext()) {
                Map.Entry<String, MediaSource> next = iterator.next();
                if (next != null && next.getValue() != null) {
                    next.getValue().prepareNear(time);
                }
            }
        }
    }

    public MediaSource getMaskSource() {
        return maskSource;
    }

    /**
     * 将所有媒体源定位到指定时间。
     */
    public void seekAll(int timestamp) {
        // Each source converts the timestamp by its own start offset; a source with no decoder yet
        // ignores the seek.
        if (backgroundSource != null) {
            backgroundSource.seek(timestamp);
        }
        if (foregroundSource != null) {
            foregroundSource.seek(timestamp);
        }
        if (maskSource != null) {
            maskSource.seek(timestamp);

        }
        // The do-while skips null entries, and the method returns once the iterator is exhausted.
        Iterator<Map.Entry<String, MediaSource>> iterator = sourcesById.entrySet().iterator();
        while (true) {
            Map.Entry<String, MediaSource> mapEntry;
            do {
                if (!iterator.hasNext()) {
                    return;
                }
                mapEntry = iterator.next();
            } while(mapEntry == null);

            if (mapEntry.getValue() != null) {
                mapEntry.getValue().seek(timestamp);
            }
        }
    }

    /**
     * 释放所有媒体源对应的解码资源。
     */
    public void releaseAll() {
        if (backgroundSource != null) {
            backgroundSource.releaseDecoder();
        }
        if (foregroundSource != null) {
            foregroundSource.releaseDecoder();
        }
        if (maskSource != null) {

            maskSource.releaseDecoder();
        }
        // releaseDecoder keeps each decoder reference, so ensureDecoder will not rebuild these
        // sources afterward.
        Iterator<Map.Entry<String, MediaSource>> iterator = sourcesById.entrySet().iterator();

        while(true) {
            Map.Entry<String, MediaSource> mapEntry;
            do {
                if (!iterator.hasNext()) {
                    return;
                }

                mapEntry = iterator.next();
            } while(mapEntry == null);

            if (mapEntry.getValue() != null) {
                mapEntry.getValue().releaseDecoder();
            }
        }
    }
}
