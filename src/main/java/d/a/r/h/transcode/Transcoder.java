/*
 * Scales a video so its short side matches a target size, optionally splitting the audio out and
 * merging it back afterwards. transcode checks the inputs, probes the source, builds a
 * DecoderConfig and an EncodeParams, and runs an EncodeTask synchronously with a FilterRenderer as
 * its frame source. cancel may come from another thread: the volatile flag is checked before work
 * starts and around task creation, and a task already built is cancelled directly. Temp audio and
 * video files under the work dir are deleted in a finally block.
 */
package d.a.r.h.transcode;

import android.content.Context;
import android.text.TextUtils;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.elnenor.videotemplatelibs.utils.FileUtils2;
import com.elnenor.videotemplatelibs.utils.LogUtils;
import com.elnenor.videotemplatelibs.utils.PathUtil;

import media.encode.task.EncodeListener;
import media.encode.task.EncodeTask;
import media.encode.queue.QueueListener;
import app.media.source.MediaCodecUtils;
import app.media.source.VideoFrameDecoder;

import java.io.File;

public class Transcoder
{
    private Context context;
    private volatile EncodeTask task;
    private QueueListener progressListener;
    private volatile boolean cancelled;

    public Transcoder(Context ctx)
    {
        this.context = ctx;
    }

    /**
     * Asset URLs are accepted without a check; other paths must name a non-empty file.
     */
    private static boolean isPlayableFile(String path)
    {
        if (TextUtils.isEmpty(path)) return false;
        if (path.startsWith("file:///android_asset/")) return true;

        File f = new File(path);

        return f.exists() && f.length() > 0;
    }

    /**
     * The output directory is not created; it must already exist.
     */
    private static boolean parentExists(String path)
    {
        if (TextUtils.isEmpty(path)) return false;

        File f = new File(path);
        f = f.getParentFile();

        return f != null && f.exists();
    }

    public void cancel()
    {
        cancelled = true;
        if (task != null)
        {
            task.cancel();
        }
    }

    public void setProgressListener(QueueListener listener)
    {
        progressListener = listener;
    }

    public boolean transcode(TranscodeParams params)
    {
        if (params == null
                || cancelled
                || TextUtils.isEmpty(params.source)
                || TextUtils.isEmpty(params.outputPath)
                || params.size == 0)
        {
            return false;
        }

        // Both checks must pass before anything is written.
        if (!isPlayableFile(params.source) || !parentExists(params.outputPath)) return false;

        if (params.source.startsWith("file:///android_asset/"))
        {
            AVUtils.setAssetManager(context.getAssets());
        }

        int minSize = 0;
        int degree = 0;
        if (params.info == null)
        {
            AVInfo info = new AVInfo();
            // The probed info is written back into params, changing the caller's object.
            if (AVUtils.avInfo(params.source, info, true)) params.info = info;
        }

        if (params.info != null)
        {
            degree = params.info.videoRotation;
            minSize = Math.min(params.info.width, params.info.height);

            // Without allowUpscale the target must be strictly below the short side, e.g.
            // 1920x1080 rejects 1080 but accepts 720.
            if (!params.allowUpscale && params.size >= minSize)
            {
                return false;
            }
        }

        if (params.duration == 0 && params.info != null)
        {
            // A duration of 0 means "to the end", e.g. 10000 - 3000 = 7000, clamped to 0 if start
            // is past the end.
            params.duration = params.info.duration - params.start;
            if (params.duration < 0)
            {
                params.duration = 0;
            }
        }

        VideoFrameDecoder.DecoderConfig decoderConfig = new VideoFrameDecoder.DecoderConfig();
        decoderConfig.startTime = params.start;
        // Given the clip length, not an end point; FilterRenderer reports this value back as
        // result.duration.
        decoderConfig.endTime = params.duration;
        decoderConfig.hardwareDecode = true;
        decoderConfig.outputSize = params.size;
        decoderConfig.path = params.source;
        decoderConfig.frameRate = params.frameRate;
        decoderConfig.mediaInfo = params.info;

        String audioPath = null;
        String tempVideoPath = null;
        try
        {
            if (params.extractAudio)
            {
                String audioOutputPath = PathUtil.getWorkDir() + System.currentTimeMillis() + ".aac";
                if (AVUtils.avAudioExtract(params.source, audioOutputPath) && new File(audioOutputPath).exists())
                {
                    // Audio is clipped only when both start and duration are positive, e.g. start
                    // 2000 and duration 5000 cut 2000 to 7000; with start 0 the whole extracted
                    // track is kept.
                    if (params.start > 0 || params.duration > 0)
                    {
                        if (params.duration <= 0)
                        {
                            params.duration = params.info.duration - params.start;
                        }

                        if (params.duration > 0
                                && params.start > 0)
                        {
                            String extractPath = PathUtil.getWorkDir() + System.currentTimeMillis() + ".aac";
                            if (AVUtils.avClip(audioOutputPath, params.start, params.start + params.duration, extractPath))
                            {
                                FileUtils2.deleteFile(audioOutputPath);
                                audioPath = extractPath;
                            }
                            else
                            {
                                audioPath = audioOutputPath;
                            }
                        }
                        else
                        {
                            audioPath = audioOutputPath;
                        }
                    }
                    else
                    {
                        audioPath = audioOutputPath;
                    }
                }
                else
                {
                    FileUtils2.deleteFile(audioOutputPath);
                    // With extraction failed the transcode goes on video-only, and the encoder
                    // writes straight to outputPath.
                    params.extractAudio = false;
                }
            }

            // info is required from here; if it is null the exception is caught below and false is
            // returned.
            minSize = Math.min(params.info.width, params.info.height);

            // E.g. 1920x1080 with size 720: scale is 0.6667, giving 1280x720 before alignSize
            // adjusts it for the encoder.
            float scale = (float) params.size / minSize;
            int outputWidth = (int) (params.info.width * scale);
            int outputHeight = (int) (params.info.height * scale);

            int fps = params.frameRate;
            if (fps == 0)
            {
                // Falls back to the source's own rate, frames per second of duration.
                fps = Math.round(params.info.frameCount / (params.info.duration / 1000f));
            }

            int[] result = MediaCodecUtils.alignSize(outputWidth, outputHeight, fps);
            outputWidth = result[0];
            outputHeight = result[1];

            // Added without wrapping, e.g. 90 + 90 = 180.
            int rotation = params.rotation + degree;

            tempVideoPath = PathUtil.getWorkDir() + System.currentTimeMillis() + (int)(Math.random() * 1000) + "_" + ((int)(Math.random() * 10000)) + "temp.mp4";       // 编码生成的临时文件
            LogUtils.debug("tessa", "resize w:" + outputWidth + ",h:" + outputHeight + ",tempVideo:" + tempVideoPath);
            // The encoder writes to a temp file when audio will be merged, otherwise straight to
            // the final path.
            EncodeParams encodeParams = new EncodeParams(outputWidth, outputHeight, fps, rotation, params.scale, params.extractAudio ? tempVideoPath : params.outputPath);

            // Cancel check before the renderer and the encode task are created.
            if (cancelled) return false;

            FilterRenderer encoder = new FilterRenderer(context, decoderConfig);
            task = new EncodeTask(encodeParams, encoder, new EncodeListener()
            {
                @Override
                public void onProgress(int progress)
                {
                    if (progressListener != null)
                    {
                        progressListener.onProgress(progress);
                    }
                }

                @Override
                public void onFinish(boolean success)
                {

                }
            });
            // A cancel that arrived before the task was visible is honoured here.
            if (cancelled)
            {
                encoder.finish();
                return false;
            }
            // Runs in this thread; cancel from another thread reaches it through task.cancel.
            task.run();
            boolean isSucceed = !task.isFailed();

            if (isSucceed && params.extractAudio)
            {
                if (!AVUtils.avMerge(audioPath, tempVideoPath, true, params.outputPath))
                {
                    // If the merge fails, the video-only file is copied so an output still exists.
                    FileUtils2.copyFile(tempVideoPath, params.outputPath);
                }
            }

            // Success needs both a task that did not fail and the output file on disk.
            return (isSucceed && new File(params.outputPath).exists());

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (audioPath != null) FileUtils2.deleteFile(audioPath);
            // The temp video exists only when extractAudio stayed true, so it is deleted only
            // then.
            if (tempVideoPath != null && params.extractAudio) FileUtils2.deleteFile(tempVideoPath);
        }

        return false;
    }

}
