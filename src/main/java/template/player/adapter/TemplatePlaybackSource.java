/*
 * Drives encoding from a template. The constructor opens a TemplateSourceAdapter at position 0.
 * Each nextFrame pulls the next frame in sequence, hands it to a TemplateRenderer and reports its
 * time, end flag and total duration.
 */
package template.player.adapter;

import android.content.Context;

import app.video.render.TemplateRenderer;
import app.video.render.source.TemplateSourceAdapter;
import com.elnenor.videotemplatelibs.player.port.Frame;
import com.elnenor.videotemplatelibs.template.bean.TemplateData;

import media.encode.task.Encoder;
import media.encode.task.FrameInfo2;

public class TemplatePlaybackSource implements Encoder {

    private TemplateSourceAdapter frameSource;

    private TemplateRenderer audioPlayer;

    public TemplatePlaybackSource(Context context, TemplateData data) {
        if (data == null) return;
        frameSource = new TemplateSourceAdapter(context);
        frameSource.open(data, 0);
        audioPlayer = new TemplateRenderer(context, true);
    }

    @Override
    public void setSize(int width, int height) {
        audioPlayer.resize(width, height);
    }

    @Override
    public void flush() {
        audioPlayer.pauseRender();
    }

    @Override
    public FrameInfo2 nextFrame() {
        // The -1 has no effect; getFrameAt always returns the next frame in sequence.
        Frame frame = frameSource.getFrameAt(-1);
        audioPlayer.setFrameCallback(frame);
        FrameInfo2 frameInfo = new FrameInfo2();
        if (frame != null) {
            frameInfo.time = frame.getTimestamp();
            frameInfo.end = frame.isEnd();
            frameInfo.duration = frameSource.getDuration();
        } else {
            // A missing frame marks the end, so encoding stops.
            frameInfo.end = true;
        }
        return frameInfo;
    }

    @Override
    public void cancel() {

    }

    @Override
    public void finish() {
        // cancel does nothing; the renderer and the frame source are released only here.
        audioPlayer.onRelease();
        frameSource.release();
    }
}
