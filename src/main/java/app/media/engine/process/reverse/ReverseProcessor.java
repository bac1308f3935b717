/*
 * Reverses a video clip through raw frames: the decoder's frames are each written to a temp file
 * and pushed onto a stack, and popping that stack into an encoder writes them last-first.
 * reverse() drives the work in order: openDecoder checks free space, derives the frame rate and
 * creates the decoder; readFrames fills the stack and flushes it to a segment whenever the summed
 * frame intervals pass a threshold; a last encodeSegment flushes the remainder. The segment list
 * is then put back to front, joined, given the source's rotation and written to the output path.
 * Fields hold state shared across these steps, so one call to reverse is the expected use.
 */
package app.media.engine.process.reverse;

import android.content.Context;
import android.text.TextUtils;

import cn.garmevio.tianutils.FileUtils;
import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.elnenor.media.codec.AVFrame;
import com.elnenor.media.codec.AVYuvMediaDecoder;
import com.elnenor.media.codec.AVYuvMediaEncoder;
import com.elnenor.videotemplatelibs.utils.FileUtils2;
import com.elnenor.videotemplatelibs.utils.PathUtil;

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

public class ReverseProcessor
{
    private int width;
    private int height;
    private LinkedList<FrameEntry> frames;
    private AVYuvMediaDecoder decoder;
    private List<String> segments;
    /**
     * Stays -1 until the first decoded frame; that frame also sets width and height, and every
     * segment is encoded with these values.
     */
    private int colorFormat = -1;
    /**
     * Frames per second, from openDecoder; sets the interval for the first frame and the spacing
     * of rebuilt timestamps.
     */
    private int frameRate;
    /**
     * Holds only the frame files of the segment being built; encodeSegment empties it after each
     * segment.
     */
    private String tempDir;
    /**
     * Sum of frame intervals since the last segment flush; encodeSegment resets it to 0.
     */
    private int accumulatedTime;
    private String sourcePath;
    private String outputPath;
    /**
     * Set only by openDecoder; readFrames does nothing while it is false.
     */
    private volatile boolean ready;
    /**
     * Set when a frame can't be saved or decoding throws; reverse then deletes all segments and
     * returns false.
     */
    private volatile boolean cancelled;

    public ReverseProcessor(Context ctx)
    {
        segments = new ArrayList<>(5);
        frames = new LinkedList<>();
    }

    private static class FrameEntry
    {
        String path;
    }

    private String saveFrame(byte[] bytes)
    {
        // Raw frame bytes go to a uniquely named file in tempDir. A write error is logged and null
        // is returned.
        String path = tempDir + File.separator + UUID.randomUUID() + (Math.random() * 1000 / 10);
        FileOutputStream outputStream = null;
        try
        {
            outputStream = new FileOutputStream(path);
            outputStream.write(bytes);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // readFrames treats a null path as a failed save and stops reading with cancelled set.
            path = null;
        }
        finally
        {
            FileUtils2.closeQuietly(outputStream);
        }

        return path;
    }

    // 逐帧解码并存为文件后压栈, 累计时长超过阈值时分段倒序编码
    private void readFrames()
    {
        // Requires a successful openDecoder.
        if (!ready) return;

        try
        {
            // Holds the previous frame; its timestamp is subtracted from the current one to get
            // the interval.
            AVFrame nextFrame = null;
            accumulatedTime = 0;
            while (true)
            {
                AVFrame frame = decoder.getNextFrameData();
                if (frame != null && frame.getData() != null)
                {
                    if (colorFormat == -1)
                    {
                        width = decoder.getWidth();
                        height = decoder.getHeight();
                        colorFormat = decoder.getColorFormat();
                    }

                    int interval;
                    if(null != nextFrame)
                        interval = (int) (frame.getTimestamps() - nextFrame.getTimestamps());
                    else
                        interval = 1000 / frameRate;

                    try
                    {
                        FrameEntry entry = new FrameEntry();
                        entry.path = saveFrame(frame.getData());
                        if (entry.path == null)
                        {
                            // A failed write ends the whole read, and reverse later discards every
                            // segment.
                            cancelled = true;
                            break;
                        }
                        frame.getTimestamps();
                        frames.push(entry);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    if (frame.getData() == null)
                    {
                        break;
                    }

                    accumulatedTime += interval;
                    // Past the threshold, the frames gathered so far become one reversed segment,
                    // so the temp directory never holds more than one segment's worth of frames.
                    if (accumulatedTime > 10000000 && frames.size() > 0)
                    {
                        encodeSegment();
                    }

                    nextFrame = frame;
                }
                else
                {
                    break;
                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
            cancelled = true;
        }
        finally
        {
            // Runs whether the loop ends normally, breaks or throws, so the decoder is released
            // once per read.
            decoder.release();
        }
    }

    /**
     * Reads a whole frame file into memory, sizing the buffer from the channel size; a missing
     * file or an IOException gives null.
     */
    private byte[] readFileBytes(String path)
    {
        byte[] data = null;
        File file = new File(path);
        if (!file.exists())
        {
            return null;
        }

        FileChannel channel = null;
        FileInputStream stream = null;
        try
        {
            stream = new FileInputStream(file);
            channel = stream.getChannel();
            ByteBuffer buffer = ByteBuffer.allocate((int) channel.size());
            while (channel.read(buffer) > 0);

            data = buffer.array();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                channel.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            try
            {
                stream.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        return data;
    }

    /**
     * Pops the stack so the last decoded frame is encoded first, writes a new segment file and
     * records it in segments; false when the stack is empty.
     */
    private boolean encodeSegment()
    {
        int size = frames.size();
        if (size <= 0) return false;

        String output = VideoUtils.createTempFilePath(".mp4");
        AVYuvMediaEncoder.EncodeConfig encodeConfig = new AVYuvMediaEncoder.EncodeConfig(width, height, frameRate, colorFormat, output);
        AVYuvMediaEncoder encoder = new AVYuvMediaEncoder(encodeConfig);

        // Timestamps are rebuilt from 0 at a fixed step rather than from the source, e.g. 30 fps
        // gives 0, 33, 66; original frame spacing is not kept.
        int timestamp = 0;
        while (frames.size() > 0)
        {
            FrameEntry top = frames.pop();
            AVFrame frame = new AVFrame();
            byte[] data = readFileBytes(top.path);
            frame.setData(data);
            frame.setWidth(width);
            frame.setHeight(height);
            frame.setTimestamps(timestamp);

            encoder.offerEncoder(frame);

            timestamp += (1000 / frameRate);
        }

        segments.add(output);
        encoder.close();
        accumulatedTime = 0;
        // Safe to empty the frame directory here because every entry has already been popped.
        FileUtils2.clearDir(tempDir, null);

        // true only if the segment file was written to disk.
        return (output != null && new File(output).exists());
    }

    // 开启解码器
    private boolean openDecoder()
    {
        // At least 250 MiB of free storage is required before any frame is written.
        if (VideoUtils.getAvailableStorage() < 1024L * 1024 * 250)
        {
            return false;
        }

        try
        {
            AVInfo info = new AVInfo();
            if (!AVUtils.avInfo(sourcePath, info, true)) return false;

            // Frames divided by seconds, e.g. 300 frames over a duration of 10000 gives 300 / 10 =
            // 30.
            frameRate = Math.round(info.frameCount / (info.duration / 1000f));
        }
        catch (Exception e)
        {
            e.printStackTrace();

            return false;
        }

        tempDir = PathUtil.getWorkDir() + "reverse/temp";
        FileUtils.makeDirs(tempDir);

        decoder = new AVYuvMediaDecoder();
        ready = decoder.create(sourcePath);

        return ready;
    }

    /**
     * Returns true only when the reversed video ends up at output.
     */
    public boolean reverse(String source, String output)
    {
        this.sourcePath = source;
        this.outputPath = output;
        boolean success = false;

        if (!openDecoder())
        {
            return false;
        }

        if (TextUtils.isEmpty(source) || TextUtils.isEmpty(output))
        {
            return false;
        }

        readFrames();
        // Flushes the frames left after the last threshold flush, which for short clips is the
        // only segment.
        encodeSegment();

        frames.clear();
        // Removes any frame files left behind, e.g. after a failed save.
        FileUtils2.deleteAll(tempDir, false);

        if (segments.isEmpty())
        {
            return false;
        }

        if (cancelled)
        {
            for (String path : segments)
            {
                VideoUtils.deleteFile(path);
            }

            return false;
        }

        int count = segments.size();

        // 顺序调整
        String[] orderlySegments = new String[count];

        // Segments are in decode order and each is reversed inside, so the last one must play
        // first: with three segments A, B, C the result is C, B, A (i = 2 goes to 0, i = 0 goes to
        // 2).
        for (int i = count - 1; i >= 0; i--)
        {
            int dst = count - i - 1;
            String path = segments.get(i);
            orderlySegments[dst] = path;
        }

        if (count > 1)
        {
            // 合成最终文件
            String tempOutput = VideoUtils.createTempFilePath(".mp4");

            // A failed join leaves success false and drops the partial file.
            if (!VideoUtils.concatVideos(orderlySegments, tempOutput))
            {
                FileUtils2.deletePath(tempOutput);
            }
            else
            {
                int degree = VideoUtils.getVideoRotation(this.sourcePath);
                // rotateVideo either rotates into outputPath or moves the joined file there, so
                // outputPath existing is the success test.
                VideoUtils.rotateVideo(tempOutput, degree, this.outputPath);
                success = new File(this.outputPath).exists();
            }

            // 删除临时合成文件
            VideoUtils.deleteFile(tempOutput);
        }
        else
        {
            int degree = VideoUtils.getVideoRotation(this.sourcePath);
            // With one segment and no rotation the file is copied as is; otherwise rotateVideo
            // writes or moves it into place.
            if (degree != 0)
            {
                VideoUtils.rotateVideo(segments.get(0), degree, this.outputPath);
                success = new File(this.outputPath).exists();
            }
            else
            {
                success = FileUtils2.copyFile(segments.get(0), this.outputPath);
            }
        }

        // Segment files are removed on every path that reaches here, along with the shared temp
        // directory.
        for (String seg : segments)
        {
            VideoUtils.deleteFile(seg);
        }

        VideoUtils.clearTempDir();

        return success;
    }

}
