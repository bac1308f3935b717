/*
 * Cuts the span from startTime to endTime, in milliseconds, out of a source video. The decoder
 * sends frames through an EGL surface into an encoder running on its own thread, and the encoded
 * file is then passed to ClipWriter. The encoder's input surface feeds the renderer, and the
 * renderer's surface is then handed to the decoder, so they are wired in that order. frameListener
 * drops frames before startTime and rebases timestamps to the first frame it keeps. clip() returns
 * 1 on success or -1 on failure.
 */
package app.video.merge;

import android.content.Context;
import android.view.Surface;

import com.elnenor.encode.EncodeConfig;
import com.elnenor.encode.EncodeUtil;
import com.elnenor.encode.Encoder;
import com.elnenor.media.AVUtils;

import app.video.decode.VideoDecoder;
import app.video.render.ClipWriter;
import app.video.render.EglSurface;
import app.video.render.RenderFilter;

import java.util.UUID;

public class VideoClipper {

    // clip video start time in millisecond
    private long startTime = 0;
    // clip video end time in millisecond
    private long endTime = -1;
    // clip video first frame time in microsecond
    private long firstFrameTime = -1;

    private String sourceName;
    private String videoPath;

    private boolean failed = false;

    private long duration;

    private Context context;

    private Encoder encoder;
    private EglSurface renderer;
    private VideoDecoder decoder;

    /**
     * Reads the encoder's result into failed before freeing the decoder and renderer, so an
     * encoder error fails the clip even when decoding threw nothing.
     */
    private void releaseResources() {
        if (null != encoder) {
            failed = failed || !encoder.isSucceeded();
        }
        if (null != decoder) {
            decoder.release();
            decoder = null;
        }
        if (null != renderer) {
            renderer.release();
            renderer = null;
        }
    }

    /**
     * clipDuration is in milliseconds. With 10000, a startTime of 10000 throws, which clip() turns
     * into -1, while an endTime of -1 or 15000 becomes 10000.
     */
    private void setEndTime(long clipDuration) {
        if (startTime >= clipDuration) {
            throw new RuntimeException("the clip time is not correct.");
        }
        if (endTime == -1 || endTime > clipDuration) {
            endTime = clipDuration;
        }
    }

    private final VideoDecoder.FrameListener frameListener = new VideoDecoder.FrameListener() {
        @Override
        public void onFinished() {
        }

        @Override
        public void onFrameAvailable(long renderTime) {
            renderer.updateTexImage();
            if (firstFrameTime == -1) {
                // renderTime is in microseconds. With startTime 2000 ms, a frame at 1,980,000 is
                // dropped, and the first frame at or after 2,000,000, say 2,033,000, becomes
                // firstFrameTime. With endTime 5000, duration is 5,000,000 - 2,033,000 =
                // 2,967,000.
                if ((startTime * 1000) > renderTime) {
                    return;
                }
                firstFrameTime = renderTime;
                duration = endTime * 1000 - firstFrameTime;
            }

            // Rebases timestamps so output starts at zero; for example, 2,066,000 becomes 33,000.
            renderTime -= firstFrameTime;
            renderFrame(renderTime);
        }
    };

    private void saveOutput(String videoPath) {
        //clip video success
        int ret = 0;
        // firstFrameTime is in microseconds and endTime in milliseconds. If no frame was kept,
        // firstFrameTime is still -1, and -1 / 1000 is 0 in integer division, so muxing starts at
        // 0.
        if (firstFrameTime / 1000 < endTime) {
            ClipWriter.muxClip(context, videoPath, sourceName, this.videoPath, firstFrameTime / 1000, endTime);
            ret = 1;
        }
        // the clip ends before the first frame: copy the encoded video as it is
        if (ret == 0) {
            ClipWriter.copy(videoPath, this.videoPath);
        }
    }

    private void renderFrame(long timeoffset) {
        renderer.draw();
        encoder.frameAvailable();
        renderer.setPresentationTime(timeoffset * 1000);
        renderer.swapBuffers();
    }

    public int clip(Context context, String sourceName, String videoPath, long startTime, long endTime) {
        this.context = context;
        this.sourceName = sourceName;
        this.videoPath = videoPath;
        this.startTime = startTime;
        this.endTime = endTime;
        // videoPath must contain a '.', because lastIndexOf returning -1 makes substring throw
        // before the try block. For example, /x/out.mp4 gives /x/out_<random UUID>.mp4.
        int i = this.videoPath.lastIndexOf(".");
        String outPath = this.videoPath.substring(0,i) + "_" + UUID.randomUUID() + ".mp4";
        try {
            decoder = VideoDecoder.create(this.sourceName, this.startTime, this.endTime);
            decoder.setFrameListener(frameListener);

            int width = decoder.getWidth();
            int height = decoder.getHeight();
            width = EncodeUtil.alignSize(width);
            height = EncodeUtil.alignSize(height);
            duration = decoder.getDuration();
            int rotate = decoder.getRotation();
            // getDuration is divided by 1000 because setEndTime works in milliseconds.
            setEndTime(duration / 1000);

            EncodeConfig.VideoConfig config = new EncodeConfig.VideoConfig(width, height, rotate, outPath);
            try {
                encoder = new Encoder(config);
            } catch (Exception e) {
                e.printStackTrace();
                // retry with a smaller frame size
                width = (int)(config.width / 1.5f);
                height = (int)(config.height / 1.5f);
                EncodeConfig.VideoConfig config1 = new EncodeConfig.VideoConfig(width, height, rotate, outPath);
                encoder = new Encoder(config1);
            }
            Surface encoderSurface = encoder.getInputSurface();
            new Thread(encoder).start();

            renderer = new EglSurface(width, height, encoderSurface);
            RenderFilter filter = new RenderFilter(this.context);
            renderer.setFilter(filter);

            decoder.setSurface(renderer.getSurface());
            renderer.setDrawRect(0.f, 0.f, 1.f, 1.f, decoder.getDisplayMode());

            decoder.decode();

        } catch (Exception e) {
            e.printStackTrace();
            failed = true;
        } finally {
            releaseResources();
        }
        // The clip also counts as failed if the encoded file was never created. saveOutput runs
        // after this and does not change the return value.
        failed = failed || !AVUtils.isPathExist(outPath);
        if (!failed) {
            saveOutput(outPath);
        }
        return failed ? -1 : 1;
    }
}
