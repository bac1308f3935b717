/*
 * Queue task that cuts a scene's source video to its configured range and re-encodes it frame by
 * frame through ClipFrameDecoder, which applies the scene's speed transition, into a new MP4. On
 * success, the scene's decode params are pointed at the new file with start and end reset to 0.
 * The listener is notified exactly once on every path, including early exits and failures. The
 * task ignores cancel and never reports success.
 */
package app.video.clip;

import android.text.TextUtils;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.elnenor.media.codec.AVFrame;
import com.elnenor.media.codec.AVYuvMediaEncoder;
import com.elnenor.videotemplatelibs.rhythm.provider.FragmentScene;
import com.elnenor.videotemplatelibs.rhythm.provider.data.TransitionTimes;

import app.media.source.VideoFrameDecoder;
import media.encode.queue.QueueTask;
import media.encode.queue.TaskListener;

import java.io.File;

public class ClipEncodeTask implements QueueTask {

    private TaskListener listener;

    private volatile FragmentScene scene;
    private volatile String outputPrefix;

    public ClipEncodeTask(FragmentScene scene, String outputPrefix) {
        this.scene = scene;
        this.outputPrefix = outputPrefix;
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onTaskFinished(this);
        }
    }

    @Override
    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    @Override
    public void cancel() {

    }

    @Override
    public boolean isSucceeded() {
        return false;
    }

    @Override
    public void run() {
        // Both names take the clock in milliseconds, read separately for each.
        String path = outputPrefix + System.currentTimeMillis() + "_cut.mp4";
        String outputPath = outputPrefix + System.currentTimeMillis() + "_out.mp4";

        VideoFrameDecoder.DecoderConfig params = (VideoFrameDecoder.DecoderConfig) scene.getDecodeParams();
        if (params != null) {
            AVYuvMediaEncoder encoder = null;

            // A 0/0 range means the source file is used directly, without cutting.
            if ((params.endTime == 0) && (params.startTime == 0)) {
                path = params.path;
            }else {
                int startTime = params.startTime;
                // params.endTime is treated as a length added to startTime. Example: start 2000
                // and endTime 3000 cut 2000..5000.
                int endTime = startTime + params.endTime;
                // Happens when params.endTime is 0, and then the cut runs to the end of the file
                // as read from its info.
                if ((startTime == endTime) && (startTime >= 0)) {
                    AVInfo info = new AVInfo();
                    AVUtils.avInfo(params.path, info, false);
                    endTime = info.duration;
                }
                if (startTime >= endTime) { //当裁剪的开始时间大于等于结束时间
                    notifyListener();
                    return;
                }else {
                    if (!AVUtils.avClip(params.path, startTime, endTime, path)) {
                        // A failed cut clears path, so the existence check below ends the task.
                        path = null;
                    }
                }
            }
            if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                notifyListener();
                return;
            }

            ClipFrameDecoder decoder = new ClipFrameDecoder();
            boolean result = decoder.open(path);
            if (result) {
                // The speed and output length come from the scene's speedType.
                decoder.setSegment(TransitionTimes.transitionFor(scene.speedType));
                try {
                    AVFrame frame;
                    do {
                        frame = decoder.getNextFrameData();
                        if (frame == null) {
                            break;
                        }

                        // The encoder is created from the first frame, so size, rate and color
                        // format come from the opened decoder. If no frame arrives, no encoder
                        // exists and params stay unchanged.
                        if (encoder == null) {
                            AVYuvMediaEncoder.EncodeConfig config = new AVYuvMediaEncoder.EncodeConfig(decoder.getWidth(), decoder.getHeight(), decoder.getFrameRate(), decoder.getColorFormat(), outputPath);
                            encoder = new AVYuvMediaEncoder(config);
                        }

                        encoder.offerEncoder(frame);
                    }while (frame.getData() != null);

                    if (encoder != null) {
                        encoder.close();

                        // params are rewritten only when an encoder ran, so later decoding reads
                        // the new file from its start.
                        params.startTime = 0;
                        params.path = outputPath;
                        params.endTime = 0;
                    }
                    decoder.release();
                }catch (Exception e) {
                    // On failure, closing and releasing are attempted, params stay unchanged, and
                    // the listener is still notified.
                    e.printStackTrace();
                    if (encoder != null) {
                        try {
                            encoder.close();
                        } catch (Exception ignored) {
                        }
                    }
                    try {
                        decoder.release();
                    } catch (Exception ignored) {
                    }
                    notifyListener();
                    return;
                }
            }
        }

        notifyListener();
    }
}
