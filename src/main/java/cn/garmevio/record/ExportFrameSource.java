/*
 * Supplies video frames from one file to an encoder, rotating each frame while copying it to the
 * output surface. The constructor only captures the path, rotation, duration and a frame interval
 * from a SnippetInfo. flush then creates the decoding filter and the copy filter, which build GL
 * programs and so need a current GL context. flush must run before setSize, because setSize
 * configures both filters. Each nextFrame decodes a frame, draws it through the copy filter and
 * reports a timestamp that advances by a fixed step.
 */
package cn.garmevio.record;

import android.content.Context;

import com.elnenor.media.AVUtils;
import com.elnenor.videotemplatelibs.gles.filter.common.CopyFilter;
import com.elnenor.videotemplatelibs.gles.filter.common.FrameSourceFilter;

import app.media.source.VideoFrameDecoder;
import media.encode.task.Encoder;
import media.encode.task.FrameInfo2;
import app.media.gl.GlUtil2;

import javax.microedition.khronos.egl.EGLConfig;

public class ExportFrameSource implements Encoder {
    private CopyFilter copyFilter;
    private FrameSourceFilter frameSourceFilter;
    private int viewWidth, viewHeight;
    private String path;
    private int rotation, frameInterval, duration;
    private FrameInfo2 frameResult;
    long frameIndex = 0; //处理帧时间，单位毫秒
    private Context context;

    public ExportFrameSource(Context context, SnippetInfo info) {
        this.context = context;
        this.path = info.path;
        rotation = info.getRotation();
        duration = info.getDuration();
        // Integer division, so the step is truncated: 30 fps gives 33 ms. An fps of 0 throws
        // ArithmeticException here.
        frameInterval = 1000 / info.getFps(); // frame interval in ms
    }

    private void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        copyFilter.setViewSize(viewWidth, viewHeight);
        frameSourceFilter.setOutputSize(viewWidth, viewHeight);
    }

    @Override
    public void setSize(int width, int height) {
        setViewSize(width, height);
    }

    @Override
    public void flush() {
        copyFilter = new CopyFilter(context);
        copyFilter.buildProgram((EGLConfig) null);
        copyFilter.setRotation((float) rotation);

        frameSourceFilter = new FrameSourceFilter(context);
        frameSourceFilter.buildProgram((EGLConfig) null);

        AVUtils.setAssetManager(context.getAssets());
        VideoFrameDecoder.DecoderConfig config = new VideoFrameDecoder.DecoderConfig();
        config.path = path;
        frameSourceFilter.setSourceOptions(config);
    }

    @Override
    public FrameInfo2 nextFrame() {
        GlUtil2.checkGlError("");
        frameSourceFilter.processFrame(null);
        int textureID = frameSourceFilter.getTextureId();
        copyFilter.setTextureSize(frameSourceFilter.getFrameWidth(), frameSourceFilter.getFrameHeight());
        copyFilter.drawFrame(textureID);
        // The same FrameInfo2 object is returned on every call, so a caller must read it before
        // asking for the next frame.
        if (frameResult == null) {
            frameResult = new FrameInfo2();
        }
        frameResult.time = frameIndex;
        frameResult.duration = duration;
        // With a 33 ms step and a 1000 ms duration, frames are stamped 0, 33 … 990, and the frame
        // stamped 1023 is the first marked as the end.
        frameResult.end = (frameResult.time >= duration);
        frameIndex += frameInterval;
        return frameResult;
    }

    @Override
    public void finish() {
        // The null checks let finish run even if flush never did.
        if (copyFilter != null) copyFilter.release();
        if (frameSourceFilter != null) frameSourceFilter.destroy();
    }

    @Override
    public void cancel() {

    }
}
