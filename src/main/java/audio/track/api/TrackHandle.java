/*
 * Marker type for decode parameters; it declares no members.
 */
package audio.track.api;

public interface TrackHandle {
}
