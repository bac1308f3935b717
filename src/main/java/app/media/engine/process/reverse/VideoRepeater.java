/*
 * Builds a "repeat" video: the first clipMs of the input plays forward, then backward, then the
 * whole input plays from the start. The input is re-encoded through the YUV decoder and encoder
 * first, and the forward clip is cut from that re-encoded copy. ReverseProcessor makes the
 * backward clip, and the three files are joined in that order. Temp files live in a fixed
 * directory under the work dir that is deleted at the end.
 */
package app.media.engine.process.reverse;

import android.content.Context;
import android.text.TextUtils;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.elnenor.media.codec.AVFrame;
import com.elnenor.media.codec.AVYuvMediaDecoder;
import com.elnenor.media.codec.AVYuvMediaEncoder;
import com.elnenor.videotemplatelibs.utils.FileUtils2;
import com.elnenor.videotemplatelibs.utils.PathUtil;

import java.io.File;

public class VideoRepeater
{
    public static class RepeatParams
    {
        public String inputPath;
        public String outputPath;
        /**
         * Length in milliseconds of the leading part that is replayed in reverse.
         */
        public int clipMs;
    }

    private Context context;

    public VideoRepeater(Context ctx)
    {
        this.context = ctx;
    }

    private String createRepeatTempDir()
    {
        // Trailing separator lets file names be appended directly.
        String dir = PathUtil.getWorkDir() + "repeat/temp/";
        new File(dir).mkdirs();

        return dir;
    }

    public boolean repeatVideo(RepeatParams params)
    {
        if (params == null || TextUtils.isEmpty(params.inputPath) || TextUtils.isEmpty(params.outputPath))
        {
            return false;
        }

        boolean res = false;

        String tempPath = createRepeatTempDir();

        AVInfo info = new AVInfo();
        if (!AVUtils.avInfo(params.inputPath, info, true)) return false;

        // The input must be more than 100 longer than the clip, e.g. clipMs 2000 needs a duration
        // above 2100.
        if (info.duration <= params.clipMs + 100) return false;

        String srcReencode = tempPath + "input_src_format.mp4";
        if (!reencodeVideo(params.inputPath, srcReencode))
        {
            FileUtils2.deleteFile(tempPath);
            return false;
        }

        String clipPath = tempPath + "clip_src.mp4";
        // Cut from the re-encoded copy, from 0 to clipMs.
        if (!AVUtils.avClip(srcReencode, 0, 0 + params.clipMs, clipPath))
        {
            FileUtils2.deleteFile(tempPath);
            return false;
        }

        String reversePath = tempPath + "reverse_src.mp4";
        if (new ReverseProcessor(context).reverse(clipPath, reversePath))
        {
            // E.g. clipMs 2000 on a 10000 input gives 2000 forward, 2000 backward, then all 10000:
            // 14000 in total.
            String[] segments = new String[3];
            segments[0] = clipPath;
            segments[1] = reversePath;
            segments[2] = srcReencode;
            res = AVUtils.avConcat(segments, params.outputPath);
        }

        // Temp files are removed whether or not reversing succeeds.
        FileUtils2.deleteFile(tempPath);

        return res;
    }

    /**
     * Decodes input frame by frame and feeds each frame to a new encoder; true once the loop
     * finishes, false if probing or decoding fails.
     */
    public boolean reencodeVideo(String input, String output)
    {
        int fps;

        try
        {
            AVInfo info = new AVInfo();
            if (!AVUtils.avInfo(input, info, true)) return false;

            fps = Math.round(info.frameCount / (info.duration / 1000f));
        }
        catch (Exception e)
        {
            e.printStackTrace();

            return false;
        }

        // A probe giving 0 frames, or any non-positive rate, falls back to 30 fps.
        if (fps <= 0) fps = 30;

        AVYuvMediaDecoder decoder = new AVYuvMediaDecoder();
        AVYuvMediaEncoder encoder = null;
        if (decoder.create(input))
        {
            try
            {
                while (true)
                {
                    AVFrame frame = decoder.getNextFrameData();
                    if (frame != null)
                    {
                        // The encoder is built from the first frame so it takes the decoder's
                        // actual size and color format.
                        if (encoder == null)
                        {
                            AVYuvMediaEncoder.EncodeConfig encodeConfig = new AVYuvMediaEncoder.EncodeConfig(decoder.getWidth(), decoder.getHeight(), fps, decoder.getColorFormat(), output);
                            encoder = new AVYuvMediaEncoder(encodeConfig);
                        }

                        // The last frame, whose data is null, is also passed to the encoder before
                        // the loop stops.
                        encoder.offerEncoder(frame);

                        if (frame.getData() == null)
                        {
                            break;
                        }
                    }
                    else
                    {
                        break;
                    }
                }
                decoder.release();
                if (encoder != null) encoder.close();

                // Also true when the decoder produced no frames and no encoder was made.
                return true;

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }

        return false;
    }

}
