/*
 * Turns VideoUtils media operations into calls that write to temporary files from FileUtils and
 * return the resulting path. Each operation picks an output path, runs one VideoUtils call, and on
 * failure deletes that output and falls back to an input path or null. newAudioFile picks the
 * output extension from the input's extension, so clipping, mixing and volume changes keep the
 * input's format. clipMusic chains clipAudio with an AAC conversion. The class keeps no state.
 */
package cn.garmevio.video.save.audio;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.support.annotation.Nullable;

import cn.garmevio.video.utils.FileUtils;
import cn.garmevio.video.utils.VideoUtils;

/**
 * 描述：音频工具类
 */
public class AudioUtils
{

    /**
     * Private so the class is used only through its static methods.
     */
    private AudioUtils()
    {
    }

    /**
     * 裁剪音频并转换为aac格式，转换失败时返回裁剪后的音频
     */
    public static String clipMusic(String filePath, long startPos, long endPos)
    {

        // If clipping fails, clipAudio hands back the original path, so the conversion below then
        // runs on the unclipped source.
        String tmpPath = clipAudio(filePath, startPos, endPos);
        String resultPath = FileUtils.getTempPath(".aac");
        if(VideoUtils.changeAudioFormat(tmpPath, resultPath))
        {
            return resultPath;
        }
        else
        {
            // When conversion fails, the clipped file in its source format is returned instead of
            // the AAC result.
            return tmpPath;
        }
    }

    /**
     * 获取音频采样率
     *
     * @return 0 获取采样率错误
     */
    private static int getSampleRate(String path)
    {
        // Reads the sample rate of the first track whose MIME type starts with "audio/"; no such
        // track, no sample-rate key, or any exception all give 0.
        MediaExtractor extractor = null;
        try
        {
            extractor = new MediaExtractor();
            extractor.setDataSource(path);
            int audioTrackIndex = -1;
            for (int i = 0; i < extractor.getTrackCount(); ++i)
            {
                MediaFormat mediaFormat = extractor.getTrackFormat(i);
                // A track with no MIME string makes startsWith throw a NullPointerException, which
                // the catch turns into a 0 result.
                String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("audio/"))
                {
                    audioTrackIndex = i;
                    break;
                }
            }

            if (audioTrackIndex < 0)
            {
                return 0;
            }

            MediaFormat audioTrack = extractor.getTrackFormat(audioTrackIndex);
            int sampleRate = 0;
            if (audioTrack.containsKey(MediaFormat.KEY_SAMPLE_RATE))
            {
                sampleRate = audioTrack.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            }
            return sampleRate;
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            // Runs on every exit, including the early return of 0 and the return of the rate, so
            // the extractor is always released.
            if (extractor != null)
            {
                extractor.release();
            }
        }
        return 0;
    }

    /**
     * 裁剪音频
     */
    public static String clipAudio(String filePath, long startPos, long endPos)
    {
        // On success the clipped temp file is returned; on failure the temp file is deleted and
        // the untouched input path comes back.
        String tmpPath = newAudioFile(filePath);
        if (!VideoUtils.clipMedia(filePath, startPos, endPos, tmpPath))
        {
            FileUtils.delete(tmpPath);
        } else
        {
            filePath = tmpPath;
        }
        return filePath;
    }

    /**
     * 合并两段音频，两段的音量相同
     */
    public static String mixAudio(String filePath1, String filePath2)
    {
        String tmpPath = newAudioFile(filePath1);
        // Both inputs keep full volume, and the boolean and int arguments are passed as false and
        // 0, unlike the weighted overload below.
        if (!VideoUtils.mixAudio(filePath1, 1.F, filePath2, 1.f, false, 0, false, 0, tmpPath))
        {
            FileUtils.delete(tmpPath);
        } else
        {
            filePath1 = tmpPath;
        }
        return filePath1;
    }

    /**
     * 合并两段音频
     *
     * @param volume1  第一段的音量
     * @param volume2  第二段的音量
     */
    public static String mixAudio(String filePath1, float volume1, String filePath2, float volume2)
    {
        String tmpPath = newAudioFile(filePath1);

        // The third flag is true only when the first input's duration is at least 2000, so a first
        // input of 1500 passes false; on failure the second input's path is returned, on success
        // the mixed file.
        if (!VideoUtils.mixAudio(filePath1, volume1, filePath2, volume2, true, 1000, VideoUtils.getDurationFromVideo(filePath1) >= 2000, 1500, tmpPath))
        {
            FileUtils.delete(tmpPath);
        } else
        {
            filePath2 = tmpPath;
        }
        return filePath2;
    }

    /**
     * 音量调节
     */
    public static String adjustVolume(String filePath, float volume)
    {
        String tmpPath = newAudioFile(filePath);
        // Uses the same boolean and int arguments as the weighted mix, with the 2000 duration
        // check made on this input.
        if (!VideoUtils.setAudioVolume(filePath, volume, true, 1000, VideoUtils.getDurationFromVideo(filePath) >= 2000, 1500, tmpPath))
        {
            FileUtils.delete(tmpPath);
        } else
        {
            filePath = tmpPath;
        }
        return filePath;
    }

    /**
     * 连接多段音频
     */
    public static String concatAudio(String... filePaths)
    {
        // The result is always AAC whatever the inputs' formats, and null signals a failed
        // concatenation.
        String resultPath = FileUtils.getTempPath(".aac");
        if(!VideoUtils.concatMedia(filePaths, resultPath))
        {
            FileUtils.delete(resultPath);
            resultPath = null;
        }
        return resultPath;
    }

    /**
     * 生成空白音频
     *
     * @param duration 音频的时长
     */
    @Nullable
    public static String generateAudio(long duration)
    {
        String resultPath = FileUtils.getTempPath(".aac");
        // A failed generation deletes the temp file and yields null, which the @Nullable
        // annotation announces to callers.
        if(!VideoUtils.createBlankAudio(resultPath, duration))
        {
            FileUtils.delete(resultPath);
            resultPath = null;
        }
        return resultPath;
    }

    /**
     * The extension match is case-sensitive, so "song.MP3" or any other extension gives null
     * rather than a temp path.
     */
    private static String newAudioFile(String filePath)
    {
        if (filePath.endsWith(".aac"))
        {
            return FileUtils.getTempPath(".aac");
        } else if (filePath.endsWith(".wav"))
        {
            return FileUtils.getTempPath(".wav");
        } else if (filePath.endsWith(".mp3"))
        {
            return FileUtils.getTempPath(".mp3");
        } else
        {
            return null;
        }
    }
}
