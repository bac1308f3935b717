/*
 * A deprecated backup form of the video draft, saved in its own file. Its checkAndUpdateInfo
 * removes title and end caption clips. For each remaining clip it moves the parent, processed and
 * clip files into the temp directory, rebuilding missing ones by reversing, speed re-encoding or
 * trimming. It then fills null parts with defaults, moves voice-over files too, and ends with the
 * superclass check. saveVideoRecord runs the superclass save, then keeps its own list of the
 * controller's clips.
 */
package cn.garmevio.video;

import cn.garmevio.framework.StatsPage;
import cn.garmevio.utils.FileUtils;
import cn.garmevio.video.guide.VideoEditController;
import cn.garmevio.video.check.ReverseTask;
import cn.garmevio.video.check.TrimTask;
import cn.garmevio.video.check.VideoEncodeTask;
import cn.garmevio.video.sequenceMosaics.EndCaptionInfo;
import cn.garmevio.video.sequenceMosaics.TitleCaptionInfo;
import cn.garmevio.video.sequenceMosaics.VideoFilmInfo;
import cn.garmevio.video.sequenceMosaics.VideoInfo;
import cn.garmevio.video.utils.FileUtils2;
import cn.garmevio.video.utils.VideoFileCache;
import cn.garmevio.video.videoMusic.MusicSaveInfo;
import cn.garmevio.video.videoVoiceOver.VideoVoiceOverInfo;
import cn.garmevio.video.videoVoiceOver.VoiceOverSaveInfo;
import cn.garmevio.video.videotext.TextSaveInfo;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

@Deprecated
public class VideoBackupsInfo extends VideoDraftsInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final String VIDEO_BACKUPS_PATH = StatsPage.create().getApplication().getFilesDir() + File.separator + "videoBackups.txt";
    public Long mCreateDate;


    /**
     * Moves a file that sits directly in the cache directory into the draft directory and
     * registers it under type 8. Any other path is returned as it is. If the move throws, the
     * error is logged and the original path is returned.
     */
    private String copyToDraftDir(String path) {
        String ret = path;
        if (VideoFileCache.isCacheDir(new File(path).getParent())) {
            try {
                ret = FileUtils2.moveToDirectory(path, VideoFileCache.getDraftDir());
                VideoFileCache.registerCacheFile(8, ret);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * Only files directly inside the draft directory are moved to the temp directory and
     * registered under type 4. Any other path is returned unchanged, and so is the original path
     * if the move fails.
     */
    private String copyToTempDir(String path) {
        String ret = path;
        if (new File(path).getParent().equals(VideoFileCache.getDraftDir())) {
            try {
                ret = FileUtils2.moveToDirectory(path, VideoFileCache.getTempDir());
                VideoFileCache.registerCacheFile(4, ret);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * Builds a new instance on every call; nothing is shared between callers.
     */
    public static VideoBackupsInfo getInstant() {
        return new VideoBackupsInfo();
    }

    @Override
    @Deprecated
    public boolean checkAndUpdateInfo() {
        if (this.mVideoInfos == null) return false;

        // Caption clips are dropped before any file work, so only real video clips are rebuilt and
        // moved.
        ArrayList<VideoInfo> temClips = new ArrayList<>();
        for (int i = 0; i < this.mVideoInfos.size(); i++) {
            VideoInfo info = this.mVideoInfos.get(i);
            if (info instanceof EndCaptionInfo) continue;
            if (info instanceof TitleCaptionInfo) continue;
            temClips.add(info);
        }
        this.mVideoInfos = temClips;
        // Maps each old path to its new path for this call, so a file shared by several clips is
        // rebuilt and moved only once. Parent, processed and clip paths share one map.
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < this.mVideoInfos.size(); i++) {
            VideoInfo info = this.mVideoInfos.get(i);

            String newPath;
            if (map.containsKey(info.mParentPath)) {
                newPath = map.get(info.mParentPath);
            } else {
                newPath = copyToTempDir(info.mParentPath);
                map.put(info.mParentPath, newPath);
            }
            info.mParentPath = newPath;

            if (map.containsKey(info.mPath)) {
                newPath = map.get(info.mPath);
            } else {
                // Rebuilds a missing processed file from the parent. Reversed at speed 1, the
                // parent is reversed straight into mPath. Reversed at speed 2, it is first
                // reversed into a new temp .mp4, which is then re-encoded at speed 2 into mPath.
                if (!FileUtils.exists(info.mPath)) {
                    String srcPath = info.mParentPath;
                    String tempPath = info.mPath;
                    if (info.mIsReverse) {
                        if (info.mCurSpeed != 1) {
                            tempPath = VideoFileCache.createCacheFile(4, ".mp4");
                        }
                        new ReverseTask(srcPath, tempPath).run();
                        srcPath = tempPath;
                    }
                    // Re-encoding is skipped when its source does not exist, for example when the
                    // reverse step produced nothing.
                    if (info.mCurSpeed != 1 && FileUtils.exists(srcPath)) {
                        new VideoEncodeTask(StatsPage.create().getContext(), srcPath, info.mCurSpeed, info.mPath).run();
                    }
                }
                newPath = copyToTempDir(info.mPath);
                map.put(info.mPath, newPath);
            }
            info.mPath = newPath;


            if (map.containsKey(info.mClipPath)) {
                newPath = map.get(info.mClipPath);
            } else {
                if (!FileUtils.exists(info.mClipPath)) {

                    long startTime = info.getClipStartTime();
                    long endTime = info.getClipEndTime();

                    // Start times below 10 snap to 0; for example, 7 becomes 0, so the trim begins
                    // at the very start.
                    if (startTime < 10) {
                        startTime = 0;
                    }

                    // A clip can only be trimmed from an existing processed file; if that file is
                    // missing, mClipPath stays missing.
                    if (FileUtils.exists(info.mPath)) {
                        new TrimTask(StatsPage.create().getContext(), info.mPath, info.mClipPath, startTime, endTime).run();
                        // A trimmed clip written into the temp directory is registered as a type 4
                        // cache file.
                        if (new File(info.mClipPath).getParent().equals(VideoFileCache.getTempDir())) {
                            VideoFileCache.registerCacheFile(4, info.mClipPath);
                        }

                    }
                }
                // The clip is moved whether or not it was rebuilt; copyToTempDir leaves it alone
                // unless it sits in the draft directory.
                newPath = copyToTempDir(info.mClipPath);
                map.put(info.mClipPath, newPath);
            }
            info.mClipPath = newPath;

        }

        // Defaults, so the code below and the superclass can use these fields without null
        // checks.
        if (mEndFilmInfo == null) mEndFilmInfo = VideoFilmInfo.getEndFilmInfo(StatsPage.create().getContext());

        if (mMusicSaveInfo == null) mMusicSaveInfo = new MusicSaveInfo();

        if ((mTextSaveInfo == null)) mTextSaveInfo = new TextSaveInfo();
        if (mTextSaveInfo.mTextInfos == null) {
            mTextSaveInfo.mTextInfos = new TreeSet<>();
        }

        if ((mVoiceOverSaveInfo == null)) mVoiceOverSaveInfo = new VoiceOverSaveInfo();
        if (mVoiceOverSaveInfo.mTextInfos == null) {
            mVoiceOverSaveInfo.mTextInfos = new TreeSet<>();
        }

        /*旁白*/
        List temInfos;
        if (mVoiceOverSaveInfo != null) {
            // Every material is cast to VideoVoiceOverInfo, and both its recording and its mutated
            // audio are moved out of the draft directory.
            temInfos = mVoiceOverSaveInfo.getMaterialList();
            for (int i = 0; i < temInfos.size(); i++) {
                VideoVoiceOverInfo voiceOverInfo = (VideoVoiceOverInfo) temInfos.get(i);
                voiceOverInfo.mPath = copyToTempDir(voiceOverInfo.mPath);
                voiceOverInfo.mMutationPath = copyToTempDir(voiceOverInfo.mMutationPath);
            }
        }

        if (mSpeedVideoInfos == null) mSpeedVideoInfos = new HashMap<>();

        if (mTitleFilmInfo == null) mTitleFilmInfo = new VideoFilmInfo();
        if (mEndFilmInfo == null) mEndFilmInfo = VideoFilmInfo.getEndFilmInfo(StatsPage.create().getContext());

        // The superclass check then runs on the rewritten paths and the filled-in defaults.
        return super.checkAndUpdateInfo();
    }

    @Override
    String getDraftsSavePath() {
        return VIDEO_BACKUPS_PATH;
    }


    @Override
    public void saveVideoRecord(VideoEditController videoEditController) {
        super.saveVideoRecord(videoEditController);
        // A fresh list replaces the field, so later changes to the controller's list do not reach
        // the backup.
        this.mVideoInfos = new ArrayList<VideoInfo>();
        mVideoInfos.addAll(videoEditController.getClips());
    }
}
