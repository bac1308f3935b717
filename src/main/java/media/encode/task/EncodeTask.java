/*
 * Drives one video encode: frames are pulled from an Encoder callback and rendered into a hardware
 * encoder's input surface, and the resulting mp4 is optionally merged with processed audio. run()
 * waits for a FilterRenderer callback to become ready and encodeVideo() sets up the encoder and GL
 * surface. mixAudio() then loops over frames, reports progress and post-processes the output.
 * finishEncode() releases the surface and is reached both from mixAudio and from run's finally
 * block. The muxing flag decides whether finishEncode or mixAudio reports onFinish.
 */
package media.encode.task;

import android.text.TextUtils;

import com.elnenor.encode.MediaCodecNotSupportException;
import com.elnenor.encode.VideoEncoderCore.EncodeConfig;
import com.elnenor.media.AVUtils;
import com.elnenor.videotemplatelibs.utils.FileUtils2;
import com.elnenor.videotemplatelibs.utils.LogUtils;
import com.elnenor.videotemplatelibs.utils.PathUtil;

import app.media.source.MediaCodecUtils;

import d.a.r.h.transcode.FilterRenderer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 将帧输入到编码器 ,进行音频编码并生成mp4文件
 */
public class EncodeTask implements Runnable {
    private String outputPath;
    private Encoder callback;
    private FrameWriter frameWriter;
    private EncodeParams params;
    private EncodeListener progressListener;
    private volatile boolean finished;
    private volatile boolean muxing;
    private volatile boolean cancelled;
    private com.elnenor.encode.Encoder encoder;
    private volatile boolean failed;
    /**
     * Counts frames on which the encoder was busy, accumulated over the whole encode and never
     * reset.
     */
    private int stallCount;

    public EncodeTask(EncodeParams param, Encoder callback, EncodeListener listener) {
        // With no params the listener is told of failure at once and the fields stay null. A later
        // run() then marks failure in encodeVideo without reporting again.
        if (param == null) {
            if (listener != null)
                listener.onFinish(false);
            return;
        }
        progressListener = listener;
        this.params = param;
        this.callback = callback;
        frameWriter = new FrameWriter(callback);
    }

    /**
     * Builds a usable mp4 path and creates its folder. Examples: "/a/b.mp4" is kept, while
     * "/a/out/" or "/a/out" becomes "/a/out/<millis>.mp4". Null, empty or slash-less input falls
     * back to a timestamped file in the temp dir.
     */
    private String resolveOutputPath(String output) {
        if (!TextUtils.isEmpty(output)) {
            String fileName = null;
            int index = output.lastIndexOf("/");
            if (index != -1) {
                if ((index + 1) < output.length()) {
                    fileName = output.substring(index + 1);
                }
                if (TextUtils.isEmpty(fileName) || !fileName.contains(".") || fileName.startsWith(".")) {
                    long time = System.currentTimeMillis();
                    fileName = time + ".mp4";
                    if (!output.endsWith(File.separator)) {
                        output += File.separator;
                    }
                    output += fileName;
                }
            } else
                output = null;
        }

        if (TextUtils.isEmpty(output)) {
            output = PathUtil.getTempDir() + System.currentTimeMillis() + ".mp4";
        }

        if (output != null) {
            String dir = output.substring(0, output.lastIndexOf("/"));
            if (!TextUtils.isEmpty(dir)) {
                File outFolder = new File(dir);
                if (!outFolder.exists()) {
                    outFolder.mkdirs();
                }
            }
        }

        return output;
    }

    private void encodeVideo() throws Exception {
        if (params == null) {
            failed = true;
            return;
        }
        // Without audio the video is written straight to the final path. With audio it goes to a
        // temp file that is merged afterwards.
        outputPath = TextUtils.isEmpty(params.getAudioPath()) ? params.getOutputPath() : resolveOutputPath(null);
        int fps = params.getFps() > 0 ? params.getFps() : 30;
        int width = params.getWidth(), height = params.getHeight();

        // alignSize may adjust the size for the codec; when it returns null, the requested size is
        // used unchanged.
        int[] size = MediaCodecUtils.alignSize(params.getWidth(), params.getHeight(), fps);
        if (size != null) {
            width = size[0];
            height = size[1];
        }
        LogUtils.log("***", "encode w:" + width + ",h:" + height);

        float scale = params.getScale();
        EncodeConfig config = new EncodeConfig(width, height, fps, outputPath, 1, scale);
        config.rotation = params.getRotation();
        encoder = new com.elnenor.encode.Encoder(config);
        // The encoder runs on its own thread while frames are produced on this one.
        // frameWriter.start must come first, because it makes the encoder surface current here.
        new Thread(encoder).start();
        frameWriter.start(encoder.getInputSurface());
        frameWriter.flush();
        frameWriter.setSize(width, height);
        mixAudio();
        frameWriter.finish();
    }

    /**
     * A missing source counts as success, and a copy error marks the task failed.
     */
    private boolean copyFile(String src, String dest) {
        try {
            File srcFile = new File(src);
            if (!srcFile.exists())
                return true;
            try (InputStream is = new FileInputStream(src);
                 OutputStream os = new FileOutputStream(dest)) {
                byte[] buff = new byte[1024 * 4];
                int len;
                while ((len = is.read(buff)) != -1) {
                    os.write(buff, 0, len);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            failed = true;
        }
        return false;
    }

    private void finishEncode() {
        finished = true;
        if (encoder != null) {
            failed = failed || !encoder.isSucceeded();
        }
        if (frameWriter != null) {
            frameWriter.release();
        }
        // Reports here only when mixAudio never began, for example when setup threw; otherwise
        // mixAudio sends the final result.
        if (!muxing && progressListener != null) {
            progressListener.onFinish(false);
        }
    }

    private void mixAudio() {
        muxing = true;
        while (!finished && !cancelled) {
            FrameInfo2 frame = frameWriter.pollFrame();
            if (frame != null) {
                // frame.time is multiplied by 1000 here and again in seekTo, so the presentation
                // time is time × 1,000,000.
                frameWriter.seekTo(frame.time * 1000);
                encoder.signalFrame();
                // A busy encoder costs a 50 ms pause and one stall. More than 20 stalls in total,
                // about one second of waiting, fail the task.
                if (encoder.isBusy()) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    stallCount++;
                }
                if (progressListener != null && frame.duration > 0) {
                    // Example: time 1500 of duration 6000 gives 25.
                    int progress = (int) (1f * frame.time / frame.duration * 100);
                    progressListener.onProgress(progress);
                }
            }
            if (!finished) {
                // The end frame is still rendered before the loop stops, and a null frame also
                // ends it.
                finished = (frame == null || frame.end);
            }
            if (stallCount > 20) {
                failed = true;
                break;
            }
        }
        finishEncode();
        if (!failed && !cancelled) {
            String audioPath = params.getAudioPath();
            if (TextUtils.isEmpty(audioPath)) {
                if (params.getOutputPath() != null && !outputPath.equals(params.getOutputPath())) {
                    if (copyFile(outputPath, params.getOutputPath())) {
                        FileUtils2.deleteFile(outputPath);
                    }
                }
            } else {
                String videoPath = outputPath;
                String outputPath1 = params.getOutputPath();
                String aacPath = PathUtil.getTempDir() + System.currentTimeMillis() + ".aac";
                // Audio is re-processed into a temp aac only when an offset or a non-unit volume
                // is set. If that processing fails, the original audio file is merged instead.
                if (params.getAudioOffset() > 0 || params.getVolume() != 1.0f) {
                    float volume = params.getVolume();
                    // A volume of zero or less drops the audio, so the video-only file is copied
                    // to the output instead.
                    if (volume > 0f) {
                        int duration = params.getAudioOffset();
                        boolean changeSpeed = duration > 0;
                        if (AVUtils.avAudioVolume(audioPath, volume, false, 0, changeSpeed,
                                duration, aacPath)) {
                            audioPath = aacPath;
                        }
                    } else
                        audioPath = null;
                }
                if (!TextUtils.isEmpty(audioPath) && new File(audioPath).exists()) {
                    // On merge failure the temp video is still removed and the task is marked
                    // failed.
                    if (AVUtils.avMerge(audioPath, videoPath, params.isAudioIncluded(), outputPath1)) {
                        FileUtils2.deleteFile(videoPath);
                        FileUtils2.deleteFile(aacPath);
                    } else {
                        failed = true;
                        FileUtils2.deleteFile(videoPath);
                    }
                } else {
                    if (!outputPath.equals(outputPath1)) {
                        if (copyFile(outputPath, outputPath1)) {
                            FileUtils2.deleteFile(outputPath);
                        }
                    }
                }
            }
        }
        if (progressListener != null) {
            // Success means neither a failure nor a cancel occurred during encoding or
            // post-processing.
            progressListener.onFinish(!(failed || cancelled));
        }
    }

    /**
     * The callback is told to stop, and the frame loop sees cancelled and skips all
     * post-processing.
     */
    public void cancel() {
        if (callback != null)
            callback.cancel();
        cancelled = true;
    }

    public boolean isFailed() {
        return failed;
    }

    @Override
    public void run() {
        // Busy-waits in 50 ms steps, with no timeout, until the renderer is ready.
        if (callback instanceof FilterRenderer) {
            while (!((FilterRenderer) callback).isReady()) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            encodeVideo();
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof MediaCodecNotSupportException) {
                String error = e.getMessage();
                if (error != null && error.contains("0xfffffc0e")) {
                    String ex = "可能有未释放硬件资源或者尺寸不支持 , CodecException :" + error;
                    LogUtils.log("***", ex);
                }
            }
            // Any setup or encode exception marks failure. The finally block then releases
            // resources and, if framing never began, reports the failure.
            failed = true;
        } finally {
            finishEncode();
        }
    }
}
