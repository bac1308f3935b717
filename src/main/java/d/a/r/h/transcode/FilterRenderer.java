/*
 * Supplies frames to an encode task: each frame from the FrameLoader is handed to a TextureFilter,
 * and its result texture is drawn by an OutputFilter. The order of calls matters: flush creates
 * both filters, setSize builds their programs and sets input size, and nextFrame uses them, so
 * flush must come before nextFrame. finish releases the filters and the loader.
 */
package d.a.r.h.transcode;

import android.content.Context;

import media.encode.task.Encoder;
import media.encode.task.FrameInfo2;
import app.media.source.AudioFrame;
import app.media.source.FrameLoader;
import app.media.source.VideoFrameDecoder;
import com.elnenor.videotemplatelibs.gles.filter.common.OutputFilter;
import com.elnenor.videotemplatelibs.gles.filter.common.TextureFilter;

import javax.microedition.khronos.egl.EGLConfig;

public class FilterRenderer implements Encoder
{
    private FrameLoader decoder;
    private OutputFilter glFilter;
    private TextureFilter textureFilter;
    private Context context;
    private int startFrame = 0;
    /**
     * Set by cancel, possibly from another thread; nextFrame then stops pulling frames.
     */
    private volatile boolean cancelled;
    /**
     * Timestamp of the first frame, used as the zero point for result.time.
     */
    private int lastTimestamp = -1;

    private FrameInfo2 result;

    public FilterRenderer(Context context, VideoFrameDecoder.DecoderConfig decoderConfig) {
        if (decoderConfig != null && context != null)
        {
            this.context = context;
            decoder = new FrameLoader(context, decoderConfig);
            // Stores the config's endTime, which Transcoder fills with the clip length, and
            // reports it as result.duration.
            startFrame = decoderConfig.endTime;
        }
    }

    public boolean isReady()
    {
        return decoder != null && decoder.isReady();
    }

    @Override
    public void setSize(int width, int height)
    {
        if (glFilter != null)
        {
            glFilter.buildProgram((EGLConfig) null);
            glFilter.setInputSize(width, height);
        }

        if (textureFilter != null)
        {
            textureFilter.buildProgram((EGLConfig) null);
            textureFilter.setInputSize(width, height);
        }
    }

    @Override
    public void flush() {
        glFilter = new OutputFilter(context);
        textureFilter = new TextureFilter(context);
    }

    @Override
    public FrameInfo2 nextFrame() {

        if (decoder != null && !cancelled)
        {
            AudioFrame audioFrame = decoder.nextFrame();
            // One FrameInfo2 is reused for every call, so callers must read it before asking for
            // the next frame.
            if (result == null)
            {
                result = new FrameInfo2();
            }

            if (audioFrame != null && audioFrame.getChannelData() != null)
            {
                if (lastTimestamp < 0)
                {
                    lastTimestamp = audioFrame.getTimestamp();
                }

                textureFilter.processFrame(audioFrame);
                int textureId = textureFilter.getResultTexture();

                glFilter.setOutputSize(textureFilter.getFrameWidth(), textureFilter.getFrameHeight());
                glFilter.draw(textureId);
                // Time relative to the first frame, e.g. a first timestamp of 5000 and a current
                // one of 5040 give 40.
                result.time = audioFrame.getTimestamp() - lastTimestamp;
                result.end = audioFrame.isEnd();
                result.duration = startFrame;
            }
            else
            {
                // Only end changes; time and duration keep their last values.
                result.end = true;
            }
        }

        // null when there is no loader, or when cancelled before any frame; after a cancel the
        // last result is returned unchanged.
        return result;
    }

    @Override
    public void cancel()
    {
        cancelled = true;
    }

    @Override
    public void finish() {
        if (glFilter != null)
        {
            glFilter.release();
        }

        if (textureFilter != null)
        {
            textureFilter.release();
        }

        if (decoder != null)
        {
            decoder.release();
        }
    }
}
