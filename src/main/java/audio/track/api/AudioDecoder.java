/*
 * Audio frame source that can be checked against a track's decode parameters.
 */
package audio.track.api;

import app.media.source.FrameSource;

public interface AudioDecoder extends FrameSource {

    boolean supportsParams(TrackHandle params);

    boolean matchesParams(TrackHandle params);

}
