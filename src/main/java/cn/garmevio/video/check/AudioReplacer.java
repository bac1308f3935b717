/*
 * Rewrites clips whose audio runs longer than their video, and reuses earlier results.
 * processItems first looks up the item's current path through getCachedItem. On a miss it calls
 * replaceAudioTrack, which trims the extracted audio and writes a new mp4; the item is then
 * repointed to that file and stored in the static cache. Cache entries last for the life of the
 * class and are dropped only when their output file is gone.
 */
package cn.garmevio.video.check;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garmevio.video.clip.MediaItem;
import cn.garmevio.video.utils.FileUtils2;
import cn.garmevio.video.utils.VideoFileCache;
import cn.garmevio.video.utils.VideoUtils;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AudioReplacer {
    /**
     * Maps an original video path to the caller's own MediaItem, which has already been repointed
     * to the rewritten file.
     */
    private static Map<String,MediaItem> cache=new HashMap<>();

    /**
     * A vanished output file evicts the entry and returns null, so processItems rebuilds the clip
     * rather than pointing at a missing file.
     */
    private static MediaItem getCachedItem(String originUrl){
        MediaItem item =cache.get(originUrl);
        if(item != null){
            File file=new File(item.videoPath);
            if(!file.exists()){
                item=null;
                cache.remove(originUrl);
            }
        }
        return item;
    }

    @Nullable
    private static String replaceAudioTrack(Context context, @NonNull String path)
    {
        AVInfo info = new AVInfo();
        //判断音频时长是否比视频长
        AVUtils.avInfo(path, info, false);
        // Example: audioDuration 5200 and videoDuration 5000 give 200, which reaches the threshold
        // of 110, so the audio is clipped from 0 to 5030. A gap of 100 returns null instead.
        long time = info.audioDuration - info.videoDuration;
        if(time >= 110)
        {
            String tmpAudio = VideoFileCache.createPath(4, ".aac");
            //提取音频
            boolean success = VideoUtils.extractAudio(path, tmpAudio);
            //音频长于视频
            String saveVideo = VideoFileCache.createPath(2, ".mp4");
            if(success && FileUtils2.isValidFile(tmpAudio))
            {
                //裁剪掉多余的一部分音频文件
                String audio = VideoFileCache.createPath(4, ".aac");
                success = AVUtils.avClipVideo(context, tmpAudio, 0, info.videoDuration + 30, audio);
                // Each intermediate audio file is deleted once consumed. saveVideo is deleted
                // whenever it is not returned.
                VideoFileCache.deleteFile(4, tmpAudio);
                if(success && FileUtils2.isValidFile(audio))
                {
                    //替换音频文件
                    success = AVUtils.avAudioReplace(path, audio, false, false, 0, false, 0, saveVideo);
                    VideoFileCache.deleteFile(4, audio);
                    if(success && FileUtils2.isValidFile(saveVideo))
                    {
                        return saveVideo;
                    }
                    VideoFileCache.deleteFile(2, saveVideo);
                }
                else
                {
                    VideoFileCache.deleteFile(4, audio);
                }
            }
            else
            {
                // Extraction failed, so avAudioReplace is called with an empty audio path, and its
                // output is kept only if it is a valid file.
                VideoFileCache.deleteFile(4, tmpAudio);

                success = AVUtils.avAudioReplace(path, "", false, false, 0, false, 0, saveVideo);
                if(success && FileUtils2.isValidFile(saveVideo))
                {
                    return saveVideo;
                }
                VideoFileCache.deleteFile(2, saveVideo);
            }
        }
        return null;
    }

    public static void processItems(Context context, @NonNull List<MediaItem> items) {
        for (MediaItem item:items) {
            MediaItem cachedItem = getCachedItem(item.videoPath);
            //查找缓存
            if(cachedItem != null){
                    item.videoPath = cachedItem.videoPath;
                    item.durationMs = cachedItem.durationMs;
            }
            //没有缓存，直接处理
            else{
                //替换音轨
                String newPath = replaceAudioTrack(context, item.videoPath);
                // A null result leaves the item untouched and uncached, so the clip is probed
                // again on a later call.
                if(newPath != null)
                {
                    String originUrl = item.videoPath;
                    item.videoPath = newPath;
                    item.durationMs = VideoUtils.getDuration(newPath);
                    //保存到缓存
                    cache.put(originUrl, item);
                }
            }

        }
    }
}
