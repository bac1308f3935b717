/*
 * Gives each clip that has no readable audio track a freshly muxed copy, and reuses earlier
 * results. preprocessItems skips items in which hasAudioTrack finds audio. For the rest it checks
 * the static cache, keyed by original path. On a miss it extracts audio to a temporary file and
 * hands that file, or an empty string, to mergeAudio to write a new mp4. The item is repointed
 * only when that mp4 has a positive duration. Cache entries last for the life of the class and are
 * evicted only when their output file is missing.
 */
package cn.garmevio.video.check;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import androidx.annotation.NonNull;

import cn.garmevio.video.clip.MediaItem;
import cn.garmevio.video.utils.FileUtils2;
import cn.garmevio.video.utils.VideoFileCache;
import cn.garmevio.video.utils.VideoUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaPreprocessor {

    private static Map<String,MediaItem> cache=new HashMap<>();

    /**
     * A vanished output file clears the entry, so the caller processes the clip again instead of
     * using a dead path.
     */
    private static MediaItem getCachedItem(String originUrl){
        MediaItem item =cache.get(originUrl);
        if(item != null){
            File file = new File(item.videoPath);
            if(!file.exists()){
                item = null;
                cache.remove(originUrl);
            }
        }
        return item;
    }

    public static void preprocessItems(@NonNull List<MediaItem> items) {
        for (MediaItem item: items) {
            // hasAudioTrack is true only when an audio track exists, so files without audio or
            // that fail to open are processed.
            if(hasAudioTrack(item)){
                continue;
            }
            MediaItem cachedItem = getCachedItem(item.videoPath);
            //查找缓存
            if(cachedItem!=null){
                if(cachedItem!=null){
                    item.videoPath=cachedItem.videoPath;
                    item.durationMs=cachedItem.durationMs;
                }
            }
            //没有缓存，直接处理
            else{
                //创建一个临时音频文件，用于将提取到的音频保存在该文件中
                String tmpAudio = VideoFileCache.createPath(4, ".aac");
                //提取音频,保存在临时音频文件中
                boolean success=VideoUtils.extractAudio(item.videoPath,tmpAudio);
                //提取音频失败
                if(!success||!FileUtils2.isValidFile(tmpAudio)){
                    //删除临时音频文件
                    VideoFileCache.deleteFile(4, tmpAudio);
                    // The empty string becomes mergeAudio's audio argument, and it tells the check
                    // after the merge that no temporary audio is left to delete.
                    tmpAudio = "";
                }
                String saveVideo = VideoFileCache.createPath(2, ".mp4");
                //将临时音频文件的音频数据写入视频文件中，保存在saveVideo文件中
                VideoUtils.mergeAudio(item.videoPath,tmpAudio,saveVideo);
                if(!"".equals(tmpAudio)){
                    //删除音频文件
                    VideoFileCache.deleteFile(4, tmpAudio);
                }
                // Zero stands both for an invalid or missing output and for a file whose duration
                // reads as zero; both cases fall into the cleanup below.
                long durationMs = FileUtils2.isValidFile(saveVideo) ? VideoUtils.getDuration(saveVideo) : 0;
                if(durationMs <= 0){
                    VideoFileCache.deleteFile(2, saveVideo);
                    // The item keeps its original path and nothing is cached, so the clip is tried
                    // again on the next call.
                    continue;
                }
                String originUrl = item.videoPath;
                // The item is repointed to saveVideo once it is a valid file with a duration.
                item.videoPath=saveVideo;
                item.durationMs = durationMs;
                //保存到缓存
                cache.put(originUrl, item);
            }
        }

    }


    /**
     * True when MediaExtractor opens the file and reports at least one audio track. Any
     * exception gives false. The extractor is always released.
     */
    public static boolean hasAudioTrack(@NonNull MediaItem item)
    {
        MediaExtractor extractor = null;
        boolean hasAudio = false;
        try
        {
            extractor = new MediaExtractor();
            extractor.setDataSource(item.videoPath);
            int trackCount = extractor.getTrackCount();
            // The loop stops at the first track whose MIME type starts with "audio/"; a track with
            // no MIME string counts as non-audio.
            for(int i = 0; i < trackCount && !hasAudio; i++)
            {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                hasAudio = mime != null && mime.startsWith("audio/");
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if(extractor != null)
            {
                extractor.release();
            }
        }
        return hasAudio;
    }

}
