/*
 * Re-encodes videos whose width or height exceeds a limit based on screen height, and reuses
 * earlier results. compress asks check for a target size per entry and looks for a cached result
 * in a static map keyed by the path before compression. If none is found, it runs a blocking
 * VideoEditTask and rewrites the entry in place to point at the output. isSupport applies the same
 * size limit plus a frame-rate cap.
 */
package cn.garmevio.video.process;

import android.content.Context;
import android.media.MediaFormat;
import android.support.annotation.Nullable;

import cn.garmevio.tianutils.ShareData;
import cn.garmevio.video.encode.EncodeUtils;
import cn.garmevio.video.model.VideoEntry;
import cn.garmevio.video.utils.FileUtils;
import cn.garmevio.video.utils.VideoUtils;

import com.elnenor.community.VideoEditTask;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * 压缩超出规格视频
 */
public class CompressHelper{

    /**
     * Keyed by source path; each value is the same entry object that compress rewrote, so its
     * mOriginPath is the compressed file.
     */
    private static HashMap<String, VideoEntry> sCompressVideos = new HashMap<>();

    /**
     * 是否已经压缩过了
     */
    private static VideoEntry getCompressInfo(String id){
        // 查找已压缩文件
        VideoEntry entry = sCompressVideos.get(id);
        if(entry != null){
            // This checks the cached output file: if it was deleted, the mapping is dropped and
            // the video will be compressed again.
            if(!new File(entry.mOriginPath).exists()){
                sCompressVideos.remove(id);
                entry = null;
            }
        }
        return entry;
    }

    /**
     * 压缩超出规格的视频
     */
    public static void compress(Context context, List<VideoEntry> videos){
        for(VideoEntry entry : videos){
            // null means the video is within the limit and is left as it is.
            final int[] target = check(entry);
            if(target != null){
                boolean success = false;
                // For an entry not yet compressed, mOriginPath is the source path used as the map
                // key.
                VideoEntry compressInfo = getCompressInfo(entry.mOriginPath);
                if(compressInfo != null){
                    entry.mOriginPath = compressInfo.mOriginPath;
                    entry.mMediaPath = compressInfo.mOriginPath;
                    entry.mWidth = compressInfo.mWidth;
                    entry.mHeight = compressInfo.mHeight;
                    entry.mRotation = compressInfo.mRotation;
                    success = true;
                }
                if(!success){
                    final String id = entry.mOriginPath;
                    final String output = FileUtils.getCompressPath();
                    // Runs on the calling thread and blocks until encoding ends, re-encoding to
                    // the target size at 30 fps.
                    new VideoEditTask.Builder(context).setInputPath(id).setOutputPath(output).setTargetSize(target[0], target[1]).setFrameRate(30).build().run();
                    // Success is judged only by whether the output file exists; on failure the
                    // entry keeps its original path and size.
                    if(FileUtils.isFileExist(output)){
                        entry.mMediaPath = output;
                        entry.mOriginPath = output;
                        entry.mWidth = target[0];
                        entry.mHeight = target[1];
                        entry.mRotation = 0;
                        sCompressVideos.put(id, entry);
                    }else{
                        // 压缩失败，保留原视频
                        continue;
                    }
                }
            }
        }
    }

    /**
     * 视频规格是否支持
     */
    public static boolean isSupport(VideoEntry entry){
        // The limit is 1.5 times the screen height, but 1280 when the screen height is 1280 or
        // less: 1920 gives 2880, 1280 gives 1280, and 720 gives 1280.
        int max = (int) (ShareData.m_screenHeight * 1.5f);
        if(ShareData.m_screenHeight <= 1280){
            max = 1280;
        }
        int fps = VideoUtils.getFrameRate(entry.mOriginPath);
        // A frame rate above 60 also makes the video unsupported; check does not look at frame
        // rate.
        return entry.mWidth <= max && entry.mHeight <= max && fps <= 60;
    }

    /**
     * 判断视频规格是否支持编辑
     *
     * @return 若返回null则支持编辑。否则为支持编辑的视频宽高
     */
    @Nullable
    private static int[] check(VideoEntry entry){
        int max = (int) (ShareData.m_screenHeight * 1.5f);
        if(ShareData.m_screenHeight <= 1280){
            max = 1280;
        }
        // Target dimensions come from EncodeUtils for H.264, given the source size and rotation.
        if(entry.mWidth > max || entry.mHeight > max){
            return EncodeUtils.limitVideoWidthAndHeight(MediaFormat.MIMETYPE_VIDEO_AVC, entry.mWidth, entry.mHeight, entry.mRotation);
        }
        return null;
    }
}
