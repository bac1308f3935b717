/*
 * Holds one timeline clip, either an image or a video, with its size, rotation, duration and
 * location metadata, built from a raw path, a Media record, a VideoInfo or another item. The
 * constructors set at most one of imagePath and videoPath, and a non-null imagePath makes the item
 * an image everywhere: in getPath, isImage and the fixed 3000 ms duration. probeVideo and
 * probeImage fill size and rotation from the file at most once, sharing the pathResolved flag, and
 * toVideoInfo converts the item back for the mosaic code.
 */
package cn.garmevio.video.clip;

import android.graphics.BitmapFactory;

import androidx.exifinterface.media.ExifInterface;

import cn.garmevio.paging.model.Media;
import cn.garmevio.tianutils.BitmapRounder;
import cn.garmevio.tianutils.FileUtils2;
import cn.garmevio.video.media.VideoFileInfo;
import cn.garmevio.video.sequenceMosaics.VideoInfo;

import java.util.Objects;

/**
 * 时间轴素材项
 * 包含视频信息、时间信息、显示信息等完整字段
 */
public class MediaItem {

    // 文件路径
    public String videoPath;
    public String imagePath;

    // 时间信息
    public long durationMs;       // 持续时间（毫秒）

    // 显示信息
    public int rotation;          // 旋转角度
    public int width;             // 宽度
    public int height;            // 高度

    // 元数据
    public long dateAdded;        // 添加时间
    public double latitude;       // 纬度
    public double longitude;      // 经度

    // 状态
    private boolean pathResolved = false;

    /**
     * 按路径构造（图片或视频）
     */
    public MediaItem(String videoPath) {
        // A path recognised as an image goes to imagePath and anything else is treated as video;
        // duration and size stay 0 until a probe runs.
        if (BitmapRounder.isImageFile(videoPath)) {
            imagePath = videoPath;
        } else {
            this.videoPath = videoPath;
        }
    }

    /**
     * 视频路径和时长构造
     */
    public MediaItem(String videoPath, long durationMs) {
        this.videoPath = videoPath;
        this.durationMs = durationMs;
    }

    /**
     * 从 Media 构造
     */
    public MediaItem(Media media) {
        // Rotation is not taken from the Media record and stays 0.
        if (media.isImage()) {
            imagePath = media.path;
        } else {
            videoPath = media.path;
        }
        durationMs = media.duration;
        latitude = media.latitude;
        longitude = media.longitude;
        dateAdded = media.dateAdded;
        width = media.width;
        height = media.height;
    }

    /**
     * 从 VideoInfo 构造
     */
    public MediaItem(VideoInfo info) {
        // Duration comes from the clip time, and no image path is set, so the item is always a
        // video.
        videoPath = info.mClipPath;
        durationMs = info.getClipTime();
        width = info.mWidth;
        height = info.mHeight;
        rotation = info.mRotation;
    }

    /**
     * 以 other 的视频路径和时长、当前项的其余信息创建新项
     */
    public MediaItem copy(MediaItem other) {
        // If this item has an imagePath, the result has one too and so reports as an image with
        // the 3000 ms duration, whatever video duration other supplied.
        MediaItem result = new MediaItem(other.videoPath, other.durationMs);
        result.imagePath = this.imagePath;
        result.width = this.width;
        result.height = this.height;
        result.rotation = this.rotation;
        result.dateAdded = this.dateAdded;
        result.latitude = this.latitude;
        result.longitude = this.longitude;
        return result;
    }

    /**
     * 探测视频文件信息
     */
    public void probeVideo() {
        if (pathResolved || videoPath == null) {
            return;
        }

        // The flag is set before probing, so a file VideoFileInfo cannot read (null result) is not
        // retried and the fields keep their earlier values.
        pathResolved = true;
        VideoFileInfo info = VideoFileInfo.fromPath(videoPath);
        if (info != null) {
            durationMs = info.duration;
            rotation = info.rotation;
            width = info.width;
            height = info.height;
        }
    }

    /**
     * 设置视频路径（自动探测）
     */
    public void setVideoPath(String path) {
        videoPath = path;
        // Because probeVideo returns early once pathResolved is true, a path set after an earlier
        // probe is stored but not probed.
        probeVideo();
    }

    /**
     * 探测图片文件信息
     */
    public void probeImage() {
        // When a video path is present the video probe sets pathResolved, so the image branch
        // below is skipped.
        probeVideo();

        if (!pathResolved && imagePath != null) {
            pathResolved = true;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the header is decoded, filling outWidth, outHeight and outMimeType without
            // allocating pixels; if decoding fails the sizes are -1.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            width = options.outWidth;
            height = options.outHeight;

            String mimeType = options.outMimeType;
            if (mimeType != null && mimeType.equals("image/jpeg")) {
                try {
                    ExifInterface exif = new ExifInterface(imagePath);
                    String orientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
                    if (orientation != null && orientation.length() > 0) {
                        // decodeOrientation maps the numeric EXIF tag and element 0 of its result
                        // becomes the rotation; parse or read errors are caught below and leave
                        // rotation unchanged.
                        int direction = Integer.parseInt(orientation);
                        rotation = FileUtils2.decodeOrientation(direction)[0];
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取有效时长
     */
    public long getDuration() {
        if (imagePath != null) {
            return 3000;
        }
        return durationMs;
    }

    /**
     * 获取显示高度（考虑旋转）
     */
    public int getDisplayHeight() {
        // Only exactly 90 or 270 swap the sides: width 1920, height 1080, rotation 90 gives
        // display height 1920.
        return rotation == 90 || rotation == 270 ? width : height;
    }

    /**
     * 获取显示宽度（考虑旋转）
     */
    public int getDisplayWidth() {
        return rotation == 90 || rotation == 270 ? height : width;
    }

    /**
     * 获取主路径
     */
    public String getPath() {
        return imagePath != null ? imagePath : videoPath;
    }

    /**
     * 是否为图片
     */
    public boolean isImage() {
        return imagePath != null;
    }

    /**
     * 转换为 VideoInfo
     */
    public VideoInfo toVideoInfo() {
        VideoInfo info = new VideoInfo();
        info.mImagePath = imagePath;
        info.mHasEdit = true;
        info.mWidth = width;
        info.mHeight = height;
        info.mRotation = rotation;
        info.mDateToken = dateAdded;
        info.mLatitude = latitude;
        info.mLongitude = longitude;
        info.initPath(videoPath);
        info.initDuration(durationMs);
        return info;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // Only exact MediaItem instances compare equal, and only the two paths count, so items for
        // the same file with different durations or sizes are equal.
        if (obj != null && MediaItem.class == obj.getClass()) {
            MediaItem that = (MediaItem) obj;
            return Objects.equals(imagePath, that.imagePath) &&
                   Objects.equals(videoPath, that.videoPath);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(imagePath, videoPath);
    }
}
