/*
 * Acts as the single entry point for face detection. Camera and video frames go to an MRTracker,
 * and still Bitmaps go to an MRImageDetector. Frame methods fill one reused TrackData, hand it to
 * the video tracker and clear it afterwards, while Bitmap methods repeat the image tracker's init
 * before each detection. selectTracker fetches the trackers during initTracker, and releaseTracker
 * drops them. Calls made while the needed tracker is null return null, false or a fallback value,
 * and licence queries are answered by the video tracker alone.
 */
package com.elnenor.tracker;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garmevio.image.PocoFace;
import cn.garmevio.image.PocoFaceInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class PocoFaceTracker {
    /**
     * 检测类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DetectType {
        /**
         * Camera and Video share the video tracker, and Image uses the image tracker; the value 2
         * also matches the type MRImageDetector passes to the converter. SOURCE retention means
         * the annotation only guides compile-time checks.
         */
        int Camera = 0;
        int Video = 1;
        int Image = 2;
    }

    private static PocoFaceTracker instance;
    /**
     * Set by selectTracker for Camera or Video and nulled again by releaseTracker.
     */
    private AbsTracker videoTracker;
    /**
     * The constructor selects only Camera, so this stays null until initTracker runs with Image or
     * through the two-argument initTracker.
     */
    private AbsTracker imageTracker;
    /**
     * Single frame holder shared by all raw-frame methods; it is created on first use and cleared
     * after each detection.
     */
    private TrackData trackData;

    /**
     * Last count given to initTracker; trackFacesToList caps its lists with it.
     */
    private int maxFaceNum = 1;

    private void ensureTrackData() {
        if (trackData == null) {
            trackData = new TrackData();
        }
    }

    private PocoFaceTracker() {
        // Only the video tracker is fetched here, so licence queries work straight after
        // getInstance.
        selectTracker(DetectType.Camera);
    }

    public static PocoFaceTracker getInstance() {
        if (instance == null) {
            synchronized (PocoFaceTracker.class) {
                if (instance == null) {
                    instance = new PocoFaceTracker();
                }
            }
        }
        return instance;
    }

    public boolean checkSdkIsValid() {
        return checkSdkIsValid(System.currentTimeMillis());
    }

    /**
     * 校验sdk的有效性
     */
    public boolean checkSdkIsValid(long curTime) {
        if (videoTracker != null) {
            // A zero or negative time is replaced with the current clock.
            curTime = curTime > 0 ? curTime : System.currentTimeMillis();
            try {
                return videoTracker.checkSdkIsValid(curTime);
            } catch (Throwable e) {
                // Any Throwable from the tracker is turned into false rather than passed to the
                // caller.
                return false;
            }
        }
        // Without a video tracker the SDK counts as invalid.
        return false;
    }

    /**
     * 获取最大的人脸检测数目
     */
    public int getMaxFaceNum() {
        return maxFaceNum;
    }

    /**
     * 获取sdk的到期时间
     * -2 代表检测算法不存在
     */
    public long getSdkDeadLine() {
        // -2 is kept when there is no video tracker or when reading its deadline throws.
        long deadline = -2;
        if (videoTracker != null) {
            try {
                deadline = videoTracker.getSdkDeadLine();
            } catch (Throwable e) {

            }
        }
        return deadline;
    }

    /**
     * 选择合适的追踪器
     */
    private void selectTracker(@DetectType int detectType) {
        // A tracker that is already set is kept, so repeated init calls do not replace the object.
        if ((detectType == DetectType.Camera || detectType == DetectType.Video) && videoTracker == null) {
            videoTracker = MRTracker.getInstance();
        }
        if (detectType == DetectType.Image && imageTracker == null) {
            imageTracker = MRImageDetector.getInstance();
        }
    }

    /**
     * 启动或关闭SenseTracker
     */
    public void setSenseTrackerEnable(boolean enable) {

    }

    /**
     * 获取当前的追踪器类型
     */
    public int getTrackerType() {
        if (videoTracker != null) {
            return videoTracker.getTrackerType();
        }
        // Falls back to 0, the Camera constant, when no video tracker exists.
        return DetectType.Camera;
    }

    public AbsTracker getTracker(@DetectType int detectType) {
        AbsTracker tracker = null;
        if (detectType == DetectType.Video || detectType == DetectType.Camera) {
            tracker = videoTracker;
        }
        if (detectType == DetectType.Image) {
            tracker = imageTracker;
        }
        // Null for any other type value, or when the matching tracker is not set.
        return tracker;
    }

    /**
     * 追踪器初始化,仅针对一种类型
     * @param detectType 追踪器类型{@link DetectType}
     * @param maxFaceNum 期望的最大检测数目
     */
    public void initTracker(@DetectType int detectType, Context context, int maxFaceNum) {
        // Stored before anything else, even if the tracker turns out to be null.
        this.maxFaceNum = maxFaceNum;
        selectTracker(detectType);
        if (detectType == DetectType.Camera || detectType == DetectType.Video) {
            if (videoTracker != null) {
                try {
                    // MRTracker's init returns quickly and loads the engine on its own thread, so
                    // detection can return null until that finishes; runtime exceptions are
                    // printed and swallowed.
                    videoTracker.initTracker(context, maxFaceNum);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
        if (detectType == DetectType.Image) {
            if (imageTracker != null) {
                try {
                    imageTracker.initTracker(context, maxFaceNum);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 初始化默认的跟踪器
     */
    public void initTracker(Context context, int maxFaceNum) {
        // Prepares both trackers; initializing Camera also covers Video, since the two share one
        // tracker.
        initTracker(DetectType.Camera, context, maxFaceNum);
        initTracker(DetectType.Image, context, maxFaceNum);
    }

    /**
     * 释放追踪器
     * 不传参数 释放所有
     */
    public void releaseTracker() {
        // -1 is the release-all value matched by both branches below.
        releaseTracker(-1);
    }

    /**
     * 释放指定追踪器
     */
    public void releaseTracker(@DetectType int detectType) {
        if (detectType == -1 || detectType == DetectType.Camera || detectType == DetectType.Video) {
            if (videoTracker != null) {
                videoTracker.release();
                // Nulling the field means a later initTracker fetches a tracker again through
                // getInstance.
                videoTracker = null;
            }
        }
        if (detectType == -1 || detectType == DetectType.Image) {
            if (imageTracker != null) {
                imageTracker.release();
                imageTracker = null;
            }
        }
    }

    public void resetTracker(int videoWidth, int videoHeight) {
        resetTracker(DetectType.Camera, videoWidth, videoHeight);
    }

    public void resetTracker(@DetectType int detectType, int videoWidth, int videoHeight) {
        // Only Camera and Image are matched, so a Video type resets nothing.
        if (detectType == DetectType.Camera) {
            if (videoTracker != null) {
                videoTracker.reset(videoWidth, videoHeight);
            }
        }
        if (detectType == DetectType.Image) {
            if (imageTracker != null) {
                imageTracker.reset(videoWidth, videoHeight);
            }
        }
    }

    /**
     * 追踪帧图片
     *
     * @param data        帧图片的源数据
     * @param format      格式
     * @param rotation    旋转角度
     * @param frontCamera 是否是前置摄像头
     * @param destAngle 人脸要转至的角度,0为正脸, 1,2,3逆时针依次旋转90度
     */
    public PocoFace[] trackFaces(byte[] data, int format, int width, int height, boolean frontCamera, int rotation, int destAngle) {
        if (videoTracker != null) {
            // Frame values go into the shared holder, which trackFaces(TrackData) clears once
            // detection returns.
            ensureTrackData();
            TrackData trackData = PocoFaceTracker.this.trackData;
            trackData.set(data, format, width, height, frontCamera, rotation, destAngle);
            return trackFaces(trackData);
        }
        return null;
    }

    /**
     * 追踪帧图片
     *
     * @param data        帧图片的源数据
     * @param format      格式
     * @param rotation    旋转角度
     * @param frontCamera 是否是前置摄像头
     * @param destAngle 人脸要转至的角度,0为正脸, 1,2,3逆时针依次旋转90度
     */
    public ArrayList<PocoFace> trackFaces2(byte[] data, int format, int width, int height, boolean frontCamera, int rotation, int destAngle) {
        if (videoTracker != null) {
            ensureTrackData();
            TrackData trackData = PocoFaceTracker.this.trackData;
            trackData.set(data, format, width, height, frontCamera, rotation, destAngle);
            // The list form caps the result at the holder's faceNum through arrayToList.
            return trackFaces2(trackData);
        }
        return null;
    }

    /**
     * 检测人脸特征_用于拍照页面
     * 此方法效率比较低，不要在主线程进行大量计算
     */
    public PocoFace[] trackFaces(Bitmap image, int orientation) {
        // Same as the four-argument form with hd and recycleAfterTrack both false.
        return trackFaces(image, orientation, false, false);
    }

    public PocoFace[] trackFaces(Bitmap image, int orientation, boolean hd, boolean recycleAfterTrack) {
        PocoFace[] faces = null;
        if (imageTracker != null) {
            // Each call repeats init with the saved context and count. After a successful load
            // this returns at once, but the first call only starts the init thread, so detection
            // right after it can still give null.
            imageTracker.initTrackerAgain();
            faces = imageTracker.trackFaces(image, orientation, hd);
        }
        return faces;
    }

    public PocoFace[] trackFaces(TrackData trackData) {
        PocoFace[] faces = null;
        if (trackData != null && videoTracker != null) {
            faces = videoTracker.trackFaces(trackData);
            // The holder is cleared after every detection, whether or not faces were found, so a
            // caller passing its own TrackData gets it back cleared.
            trackData.clear();
        }
        return faces;
    }

    public ArrayList<PocoFace> trackFaces2(TrackData trackData) {
        ArrayList<PocoFace> facesList = null;
        if (trackData != null && videoTracker != null) {
            facesList = videoTracker.trackFaces2(trackData);
            trackData.clear();
        }
        return facesList;
    }

    public PocoFaceInfo[] trackFaces2(Bitmap image) {
        // Upright orientation with hd off.
        return PocoFaceTracker.this.trackFaces2(image, 0, false);
    }

    /**
     * 跟踪图片照片, 该方法仅供个人工具app使用
     *
     * @param orientation 人脸要转至的角度,0为正脸, 1,2,3逆时针依次旋转90度
     */
    public PocoFaceInfo[] trackFaces2(Bitmap image, int orientation) {
        return PocoFaceTracker.this.trackFaces2(image, orientation, false);
    }

    /**
     * 跟踪图片照片, 该方法仅供个人工具app使用, 该方法支持规则高清人脸检测
     *
     * @param orientation 人脸要转至的角度, 0为正脸, 1,2,3逆时针依次旋转90度
     * @param hd          该参数可以开启对超清图片进行人脸检测
     */
    public PocoFaceInfo[] trackFaces2(Bitmap image, int orientation, boolean hd) {
        if (imageTracker != null) {
            imageTracker.initTrackerAgain();
            PocoFace[] faces = imageTracker.trackFaces(image, orientation, hd);
            // Only each face's faceInfo is kept; no faces or no image tracker give null, not an
            // empty array.
            if (faces != null && faces.length > 0) {
                PocoFaceInfo[] faceInfos = new PocoFaceInfo[faces.length];
                for (int i = 0; i < faceInfos.length; i++) {
                    faceInfos[i] = faces[i].faceInfo;
                }
                return faceInfos;
            }
        }
        return null;
    }

    /**
     * 检测社区教程图片是否含有人脸
     */
    public boolean trackFacesForSocial(Bitmap image) {
        boolean result = false;
        if (imageTracker != null) {
            imageTracker.initTrackerAgain();
            // Runs MRImageDetector's check, which tries up to four orientations.
            result = imageTracker.trackFacesForSocial(image);
        }
        return result;
    }

    /**
     * 跟踪帧图片_专门用于视频追踪
     *
     * @param data        帧图片的源数据
     * @param format      格式
     * @param rotation    旋转角度
     * @param frontCamera 是否是前置摄像头
     * @param destAngle 人脸要转至的角度,0为正脸, 1,2,3逆时针依次旋转90度
     */
    public PocoFace[] trackFaceForVideo(byte[] data, int format, int width, int height, boolean frontCamera, int rotation, int destAngle) {
        if (videoTracker != null) {
            ensureTrackData();
            TrackData trackData = PocoFaceTracker.this.trackData;
            trackData.set(data, format, width, height, frontCamera, rotation, destAngle);
            // Same path as trackFaces, except that the video tracker converts with
            // DetectType.Video.
            return trackFaceForVideo(trackData);
        }
        return null;
    }

    /**
     * 跟踪帧图片_专门用于视频追踪
     *
     * @param data        帧图片的源数据
     * @param format      格式
     * @param rotation    旋转角度
     * @param frontCamera 是否是前置摄像头
     * @param destAngle 人脸要转至的角度,0为正脸, 1,2,3逆时针依次旋转90度
     */
    public ArrayList<PocoFace> trackFacesForVideo2(byte[] data, int format, int width, int height, boolean frontCamera, int rotation, int destAngle) {
        if (videoTracker != null) {
            ensureTrackData();
            TrackData trackData = PocoFaceTracker.this.trackData;
            trackData.set(data, format, width, height, frontCamera, rotation, destAngle);
            return trackFacesForVideo2(trackData);
        }
        return null;
    }

    /**
     * 跟踪帧图片_专门用于视频追踪
     */
    public PocoFace[] trackFaceForVideo(TrackData trackData) {
        PocoFace[] faces = null;
        if (trackData != null && videoTracker != null) {
            faces = videoTracker.trackFacesForVideo(trackData);
            // Cleared here as in trackFaces(TrackData), so the shared holder starts each frame
            // empty.
            trackData.clear();
        }
        return faces;
    }

    /**
     * 跟踪帧图片_专门用于视频追踪
     */
    public ArrayList<PocoFace> trackFacesForVideo2(TrackData trackData) {
        ArrayList<PocoFace> facesList = null;
        if (trackData != null && videoTracker != null) {
            facesList = videoTracker.trackFacesForVideo2(trackData);
            trackData.clear();
        }
        return facesList;
    }

    /**
     * 跟踪图片, 该方法仅支持个人工具app使用
     * 此方法效率比较低，不要在主线程进行大量计算
     */
    public ArrayList<PocoFace> trackFacesToList(Bitmap image, int orientation) {
        PocoFace[] poocFaceArr = trackFaces(image, orientation);
        // No null check on imageTracker is needed, because trackFaces returns non-null only when
        // it exists. The list is capped at maxFaceNum; for example, three faces with maxFaceNum 1
        // give one.
        return poocFaceArr != null ? imageTracker.arrayToList(poocFaceArr, maxFaceNum) : null;
    }

    /**
     * 支持对高清图进行人脸检测
     * 跟踪图片, 该方法仅支持个人工具app使用
     * 此方法效率比较低，不要在主线程进行大量计算
     * @param hd 该参数可以开启对超清图片进行人脸检测
     */
    public ArrayList<PocoFace> trackFacesToList(Bitmap image, int orientation, boolean recycleAfterTrack, boolean hd) {
        // This method takes recycleAfterTrack before hd, while trackFaces takes hd first, so the
        // call swaps them back into the right order.
        PocoFace[] poocFaceArr = trackFaces(image, orientation, hd, recycleAfterTrack);
        return poocFaceArr != null ? imageTracker.arrayToList(poocFaceArr, maxFaceNum) : null;
    }

}
