/*
 * Joins several MP4 files into one with mp4parser. All inputs' sound tracks are appended into one
 * audio track and all their video tracks into one video track, in list order, and the resulting
 * movie is written to the output path. Returns 1 on success and -1 if any step throws.
 */
package app.video.merge;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;

import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class VideoMerger {

    public static int merge(List<String> videos, String mergEdVideo) {
        int state = 1;
        try {

            List<Movie> movies= new ArrayList<>();
            for (String video : videos) {
                Movie m = MovieCreator.build(video);
                movies.add(m);
            }
            List<Track> videoTracks = new LinkedList<>();
            List<Track> audioTracks = new LinkedList<>();
            for (Movie m : movies) {
                for (Track t : m.getTracks()) {
                    // Tracks are sorted by handler type. A file without a sound track adds nothing
                    // to audioTracks, so the joined audio then covers only the files that have
                    // one.
                    if ( "soun".equals(t.getHandler())) {
                        audioTracks.add(t);
                    }
                    if ( "vide".equals(t.getHandler())) {
                        videoTracks.add(t);
                    }
                }
            }

            Movie result = new Movie();

            if (!audioTracks.isEmpty()) {
                result.addTrack(new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()])));
            }
            if (!videoTracks.isEmpty()) {
                result.addTrack(new AppendTrack(videoTracks.toArray(new Track[videoTracks.size()])));
            }

            Container out = new DefaultMp4Builder().build(result);

            // String.format with no arguments treats the path as a format string, so a '%'
            // conversion in it throws and the method returns -1.
            String outPath = String.format(mergEdVideo);
            FileChannel fc = new RandomAccessFile(outPath,"rw").getChannel();
            try {
                out.writeContainer(fc);
            } finally {
                fc.close();
            }
        } catch (Exception e) {
            state = -1;
            e.printStackTrace();
        }
        return state;
    }
}
