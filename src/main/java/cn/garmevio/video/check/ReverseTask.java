/*
 * Reverses a video by decoding it frame by frame, saving each kept raw frame to its own temporary
 * file and pushing it on a stack, then re-encoding the stack newest-first into AVC segments of
 * about ten seconds each. run() sets the order: prepare() reads bitrate and duration and sets up
 * the decoder and temp folder, and during decode() frames reach frameCallback, which encodes a
 * segment whenever ten seconds of timestamps have piled up. After decoding, the leftover frames
 * form the last segment. The segments are then joined last-first, the source rotation is applied
 * into outputPath, and start, finish and error are posted to the main thread.
 */
package cn.garmevio.video.check;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import cn.garmevio.album.utils.StorageUtils;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.FileUtils;
import cn.garmevio.video.media.VideoDecoder;
import cn.garmevio.video.utils.FileUtils2;
import cn.garmevio.video.utils.VideoFileCache;
import cn.garmevio.video.utils.VideoUtils;

import cache.media.log.LogUtil2;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class ReverseTask implements Runnable {

    private static final String TAG = "ReverseTask";

    private final String inputPath;
    private final String outputPath;
    private VideoDecoder reverseDecoder;
    private ByteBuffer inputBuffer;
    private String tempDir;
    /**
     * Set on any write, encode or callback error; once set, onFrame returns true and run() reports
     * an error instead of joining segments.
     */
    private boolean failed = false;
    private int bitrate;
    /**
     * The encoder is configured with the decoder's color format because the raw decoded bytes are
     * queued into it unchanged.
     */
    private int colorFormat;
    /**
     * width and height come from the decoder format; duration comes from AVInfo and is multiplied
     * by 1000 in run() to reach microseconds.
     */
    private int width, height, duration;
    private TaskListener listener;
    private Handler handler;
    /**
     * Encoded segment paths in decode order, each segment's frames already reversed.
     */
    private List<String> segmentFiles = new ArrayList<>(5);
    /**
     * volatile so a cancel() from another thread is seen by the frame callback and the encode
     * loop.
     */
    private volatile boolean cancelled;
    /**
     * push and pop both work at the head, so popping yields the newest frame first, which is what
     * reverses the order.
     */
    private LinkedList<Frame> frameStack;
    /**
     * Last kept frame, whose durationUs is filled in once the next kept frame arrives; null right
     * after a split.
     */
    private Frame lastFrame = null;
    /**
     * Timestamp of the frame that opened the current segment; a segment is cut once a frame is at
     * least ten seconds past it.
     */
    private long lastSplitTime = 0;
    private Frame currentFrame;
    private VideoDecoder.FrameListener frameCallback = new VideoDecoder.FrameListener() {
        @Override
        public void onFormat(SparseArray<Object> params) {
            // These values must arrive before the first segment is encoded, since
            // encodeReversedSegment() builds its encoder format from them.
            width = (int) params.get(2);
            height = (int) params.get(3);
            colorFormat = (int) params.get(6);
        }

        @Override
        public boolean onFrame(byte[] data, long timeUs) {
            // The direct buffer is reused and reallocated only when a frame's byte length differs
            // from its capacity.
            if (inputBuffer == null || inputBuffer.capacity() != data.length) {
                inputBuffer = ByteBuffer.allocateDirect(data.length);
            }
            try {
                inputBuffer.clear();
                inputBuffer.put(data);
                // flip sets the limit to data.length so writeBufferToFile writes exactly the
                // frame's bytes.
                inputBuffer.flip();

                if (lastFrame != null) {
                    // The gap is measured from the last kept frame, because a dropped frame never
                    // becomes lastFrame. Example: kept frame at 0, arrivals at 20000 and 40000:
                    // 20000 is dropped, 40000 is kept and the frame at 0 gets durationUs 40000.
                    long duration = timeUs - lastFrame.timestampUs;
                    // drop frames that follow the previous one by less than 33334us
                    if (duration < 33_334) {
                        return false;
                    }
                    lastFrame.durationUs = duration;
                }

                currentFrame = new Frame();
                // Each kept frame costs one temp file of its full byte length in tempDir until
                // run() clears the folder.
                currentFrame.filePath = writeBufferToFile(inputBuffer);
                if (currentFrame.filePath == null) {
                    failed = true;
                    return true;
                }
                currentFrame.timestampUs = timeUs;
                frameStack.push(currentFrame);
                lastFrame = currentFrame;

                // Example: with lastSplitTime 0, the first kept frame at or after 10000000
                // microseconds triggers a segment.
                long sliceVideoDuration = 10_000_000;
                if (timeUs - lastSplitTime >= sliceVideoDuration && !cancelled) {
                    // The current frame has no durationUs yet, so it is held out of this segment.
                    frameStack.pop(); // 最后一帧视频，放在下一组 视频的 第一帧
                    String out = encodeReversedSegment();
                    FileUtils2.hasChildrenExcept(tempDir, lastFrame.filePath);
                    if (out == null) {
                        failed = true;
                        return true;
                    } else {
                        segmentFiles.add(out);
                        // Pushed onto the now empty stack, so it becomes the bottom of the next
                        // segment and is encoded last there.
                        frameStack.push(lastFrame);
                        lastSplitTime = lastFrame.timestampUs;
                        // Cleared, so the next frame skips the minimum-gap check and the
                        // pushed-back frame keeps durationUs 0; it is popped last, so that value
                        // only feeds the end-of-stream timestamp.
                        lastFrame = null;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
            }
            if (cancelled || failed) {
                return true;
            }
            return false;
        }
    };

    /**
     * The handler is bound to the main looper here, so every callback lands on the main thread
     * whichever thread runs the task.
     */
    public ReverseTask(String inputPath, String outputPath) {
        frameStack = new LinkedList<>();
        this.inputPath = inputPath;
        this.outputPath = outputPath;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Pops every frame off frameStack into a new AVC encoder, newest first, and muxes the output
     * into a new cached MP4. Returns that path, or null after an exception, when the partial file
     * is removed. A cancel stops the loop early but still returns the path; run() deletes it.
     */
    private String encodeReversedSegment() {
        // encode
        MediaCodec encoder = null;
        MediaMuxer mandroid = null;
        String outFilePath = null;
        try {
            encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            MediaFormat mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
            mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
            // 30 fps and a one-second key-frame interval; the bitrate is the source video bitrate
            // read in prepare().
            mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
            mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
            encoder.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // The same first argument 4 is passed when these files are removed later.
            outFilePath = VideoFileCache.createCachedFilePath(4, ".mp4");
            mandroid = new MediaMuxer(outFilePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

            encoder.start();

            ByteBuffer[] encoderInputBuffers = encoder.getInputBuffers();
            ByteBuffer[] encoderOutputBuffers = encoder.getOutputBuffers();
            MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
            int trackIndex = 0;
            // Timestamps restart at 0 for each segment; the join step in run() places segments one
            // after another.
            long presentationTimeUs = 0;
            boolean mandroidStarted = false;
            boolean endOfStream = false;
            boolean inputEndOfStream = false;
            while (!endOfStream) {
                if (cancelled) {
                    break;
                }
                if (!inputEndOfStream) {
                    // Waits up to 10 ms for an input slot; on timeout the pass only polls output
                    // and tries again.
                    int inputBufferId = encoder.dequeueInputBuffer(10_000);
                    if (inputBufferId >= 0) {
                        ByteBuffer inputBuffer = encoderInputBuffers[inputBufferId];
                        // End of stream is queued only once the stack is empty, so a finished
                        // segment always drains frameStack completely.
                        if (frameStack.isEmpty()) {
                            encoder.queueInputBuffer(inputBufferId, 0, 0,
                                    presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputEndOfStream = true;
                        } else {
                            Frame frame = frameStack.pop();
                            // readFileIntoBuffer fills and flips the codec buffer, so limit()
                            // below is the frame's byte count.
                            readFileIntoBuffer(frame.filePath, inputBuffer);
                            encoder.queueInputBuffer(inputBufferId, 0, inputBuffer.limit(), presentationTimeUs, 0);
                            // A frame's output timestamp is the sum of durations of frames popped
                            // before it. Example: stack F2 (40000), F1 (40000), F0 gives F2 at 0,
                            // F1 at 40000, F0 at 80000.
                            presentationTimeUs += frame.durationUs;
                        }
                    }
                }
                int encoderOutputBufferId = encoder.dequeueOutputBuffer(mBufferInfo, 10_000);
                if (encoderOutputBufferId == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    LogUtil2.log(TAG, "no saveVideoFile available, spinning to await EOS");
                } else if (encoderOutputBufferId == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    encoderOutputBuffers = encoder.getOutputBuffers();
                } else if (encoderOutputBufferId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // should happen before receiving buffers, and should only happen once
                    if (mandroidStarted) {
                        throw new RuntimeException("format changed twice");
                    }
                    MediaFormat newFormat = encoder.getOutputFormat();
                    LogUtil2.log(TAG, "encoder saveVideoFile format changed: " + newFormat);
                    // The muxer can only take a track and start once the encoder's real output
                    // format is known, which is why it starts here and not before the loop.
                    trackIndex = mandroid.addTrack(newFormat);
                    mandroid.start();
                    mandroidStarted = true;
                } else if (encoderOutputBufferId < 0) {
                    LogUtil2.d(TAG, "unexpected result from encoder.dequeueOutputBuffer: " +
                            encoderOutputBufferId);
                    // let's ignore it
                } else {
                    ByteBuffer encodedData = encoderOutputBuffers[encoderOutputBufferId];
                    if (encodedData == null) {
                        throw new RuntimeException("encoderOutputBuffer " + encoderOutputBufferId +
                                " was null");
                    }
                    if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        LogUtil2.log(TAG, "ignoring BUFFER_FLAG_CODEC_CONFIG");
                        // Zeroing the size skips writing codec config data; the muxer gets it
                        // through the format added at the format change.
                        mBufferInfo.size = 0;
                    }
                    if (mBufferInfo.size > 0 && mBufferInfo.offset >= 0 && mBufferInfo.presentationTimeUs >= 0) {
                        if (!mandroidStarted) {
                            throw new RuntimeException("muxer hasn't started");
                        }
                        encodedData.position(mBufferInfo.offset);
                        encodedData.limit(mBufferInfo.offset + mBufferInfo.size);
                        mandroid.writeSampleData(trackIndex, encodedData, mBufferInfo);
                        LogUtil2.log(TAG, "sent " + mBufferInfo.size + " bytes to muxer, ts=" +
                                mBufferInfo.presentationTimeUs);
                    }
                    // Released even when nothing was written, so the encoder gets the slot back.
                    encoder.releaseOutputBuffer(encoderOutputBufferId, false);
                    if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        LogUtil2.log(TAG, "end of stream reached");
                        endOfStream = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The half-written file is removed and null returned, which onFrame and run() both
            // treat as failure.
            VideoFileCache.removeCachedFile(4, outFilePath);
            outFilePath = null;
        } finally {
            if (encoder != null) {
                // stop() throws when the muxer never started, for example after an early exception
                // or a cancel, so each stop is guarded and release still runs.
                try {
                    encoder.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                encoder.release();
            }
            if (mandroid != null) {
                try {
                    mandroid.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mandroid.release();
            }
        }
        return outFilePath;
    }

    /**
     * listener is read when the posted runnable runs on the main thread, not when it is posted;
     * every caller in this class passes an empty message.
     */
    private void notifyError(final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(msg);
                }
            }
        });
    }

    private void notifyFinish() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
    }

    private void notifyStart() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStart();
                }
            }
        });
    }

    /**
     * Returns false when less than 250 MiB (262144000 bytes) is free, when AVInfo cannot be read,
     * or when the decoder fails prepare2(); on true, frameCallback is attached to the decoder.
     */
    private boolean prepare() {
        if (StorageUtils.getAvailableStorageBytes() < 250 * 1024 * 1024) {
            return false;
        }
        try {
            AVInfo info = new AVInfo();
            boolean success = AVUtils.avInfo(inputPath, info, false);
            if (success == false) {
                return false;
            }
            bitrate = info.videoBitRate;
            duration = info.duration;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // All frame files go into one "reverse" folder under the working directory, which run()
        // clears after decoding.
        tempDir = ThemeColors.getWorkingDirectory() + File.separator + "reverse";
        FileUtils.makeDirs(tempDir);
        reverseDecoder = new VideoDecoder(inputPath);
        if (reverseDecoder.prepare2() == false) {
            return false;
        }
        reverseDecoder.setListener(frameCallback);
        return true;
    }

    /**
     * Writes the buffer from position to limit into a new randomly named file; returns null on an
     * IOException.
     */
    private String writeBufferToFile(ByteBuffer bb) {
        String filePath = tempDir + File.separator + UUID.randomUUID();
        FileOutputStream outputStream = null;
        FileChannel channel = null;
        try {
            outputStream = new FileOutputStream(filePath);
            channel = outputStream.getChannel();
            channel.write(bb);
        } catch (IOException e) {
            e.printStackTrace();
            filePath = null;
        } finally {
            FileUtils2.closeQuietly(channel);
            FileUtils2.closeQuietly(outputStream);
        }
        return filePath;
    }

    /**
     * Reads into target from its current position and flips it for the encoder; an IOException is
     * rethrown unchecked, lands in encodeReversedSegment's catch and fails the segment.
     */
    private void readFileIntoBuffer(String path, ByteBuffer target) {
        FileInputStream inputStream = null;
        FileChannel channel = null;
        try {
            inputStream = new FileInputStream(path);
            channel = inputStream.getChannel();
            channel.read(target);
            target.flip();
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            FileUtils2.closeQuietly(channel);
            FileUtils2.closeQuietly(inputStream);
        }
    }

    /**
     * Only sets the flag; the callback and encode loop see it at their next frame or pass, and a
     * cancel after prepare() posts neither finish nor error.
     */
    public void cancel() {
        cancelled = true;
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        notifyStart();
        boolean success = prepare();
        if (!success) {
            notifyError("");
            return;
        }

        // Segments are encoded from inside frameCallback during this call.
        reverseDecoder.decode();

        // Frames pushed since the last split still sit on the stack and form the last segment;
        // lastFrame's duration must be set here because no later frame can supply it.
        if (lastFrame != null && !cancelled) {
            // duration is taken as milliseconds. Example: 12500 and a last frame at 12460000 give
            // 40000; a negative result falls back to 40000.
            long lastVideoDuration = duration * 1000L - lastFrame.timestampUs;
            if (lastVideoDuration < 0) {
                lastVideoDuration = 40_000;
            }
            lastFrame.durationUs = lastVideoDuration;
            String out = encodeReversedSegment();
            if (out != null) {
                segmentFiles.add(out);
            } else {
                failed = true;
            }
        }

        // The frame files are not needed once every segment is encoded or abandoned.
        frameStack.clear();
        FileUtils2.clearDirectory(tempDir, false);

        if (cancelled) {
            for (String file : segmentFiles) {
                VideoFileCache.removeCachedFile(4, file);
            }
            return;
        }

        if (failed || segmentFiles.isEmpty()) {
            for (String file : segmentFiles) {
                VideoFileCache.removeCachedFile(4, file);
            }
            notifyError("");
            return;
        }

        // concat 倒序视频顺子视频，此处倒序
        String[] tmp = new String[segmentFiles.size()];
        // Segments were made in decode order, so the last one holds the end of the source and must
        // come first. Example with three: index 2 goes to tmp[0], 1 to tmp[1], 0 to tmp[2].
        for (int i = segmentFiles.size() - 1; i >= 0; --i) {
            tmp[tmp.length - i - 1] = segmentFiles.get(i);
        }
        // The join writes to a cached temp file because the rotation step writes the final result
        // into outputPath.
        String output = VideoFileCache.createCachedFilePath(4, ".mp4");
        boolean concatSuccess = VideoUtils.concatVideo(tmp, output);
        for (String file : segmentFiles) {
            VideoFileCache.removeCachedFile(4, file);
        }
        if (concatSuccess == false) {
            FileUtils2.deleteRecursively(output);
            failed = true;
        } else {
            VideoUtils.rotateVideo(output, VideoUtils.getVideoRotation(inputPath), outputPath);
        }
        // The temp joined file is removed whether or not the join succeeded.
        VideoFileCache.removeCachedFile(4, output);

        if (failed) {
            notifyError("");
        } else {
            notifyFinish();
        }
    }

    /**
     * One kept frame: raw bytes on disk, decode timestamp, and the gap to the next kept frame, 0
     * until known.
     */
    private static class Frame {
        String filePath;
        long timestampUs;
        long durationUs;
    }
}
