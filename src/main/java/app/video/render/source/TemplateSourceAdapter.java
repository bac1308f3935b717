/*
 * Exposes TemplateFrameSource as a SeekPlayer. open replaces any previous source and seeks it, and
 * getFrameAt then steps through frames in sequence.
 */
package app.video.render.source;

import android.content.Context;

import com.elnenor.videotemplatelibs.player.entry.SeekResultImpl;
import com.elnenor.videotemplatelibs.player.port.Frame;
import com.elnenor.videotemplatelibs.player.port.SeekPlayer;
import com.elnenor.videotemplatelibs.player.port.SeekResult;
import com.elnenor.videotemplatelibs.template.bean.TemplateData;

public class TemplateSourceAdapter implements SeekPlayer<TemplateData> {

    private TemplateFrameSource source;

    private Context context;

    public TemplateSourceAdapter(Context context) {
        this.context = context;
    }

    @Override
    public float getSpeed() {
        return 0;
    }

    /**
     * The timestamp is ignored. reset forces fresh player reads, and nextFrame returns the frame
     * after the last one served.
     */
    @Override
    public Frame getFrameAt(int timestamp) {
        if (source != null) {
            source.reset();
            return source.nextFrame();
        }
        return null;
    }

    /**
     * Always reports error code 0 and finished, even when data is null and the new source yields
     * no frame.
     */
    @Override
    public SeekResult open(TemplateData data, int position) {
        if (source != null) {
            source.release();
        }
        source = new TemplateFrameSource(context, data);
        SeekResultImpl result = new SeekResultImpl();
        result.setErrorCode(0);
        result.setFrame(seekTo(position));
        result.setFinished(true);
        return result;
    }

    @Override
    public int getDuration() {
        if (source != null) {
            return source.getDuration();
        }
        return 0;
    }


    @Override
    public void release() {
        if (source != null) {
            source.release();
        }
    }

    /**
     * Delegates to seekFrame, which returns the frame at timestamp and moves the index past it.
     */
    @Override
    public Frame seekTo(int timestamp) {
        if (source != null) {
            return source.seekFrame(timestamp);
        }
        return null;
    }


}
