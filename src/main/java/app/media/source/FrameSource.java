/*
 * Contract for pull-based frame producers: get the next frame, report the start position, seek,
 * rewind and free resources.
 */
package app.media.source;

import com.elnenor.videotemplatelibs.player.port.Frame;

/**
 * Usage:
 * <br/> frame provider
 * */
public interface FrameSource {

    Frame nextFrame();

    int getStartTime();

    void release();

    boolean reset();

    boolean seekTo(int time);
}
