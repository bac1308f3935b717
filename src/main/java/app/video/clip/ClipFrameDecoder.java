/*
 * Decodes a video file as YUV frames and retimes it. Frames come out at a fixed step of
 * 1000/frameRate on its own clock. When speed is 1 or more, source frames are skipped. When speed
 * is below 1, the current frame is repeated. Output stops at endTime. The same AVFrame is returned
 * on each call.
 */
package app.video.clip;

import com.elnenor.media.AVFrameInfo;
import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.elnenor.media.codec.AVFrame;
import com.elnenor.media.codec.AVYuvMediaDecoder;

public class ClipFrameDecoder extends AVYuvMediaDecoder {

    private AVFrameInfo frameInfo;
    private AVFrame outFrame;
    private float speed = 1.0f;
    private int endTime;
    private int initialEnd = 500;
    private int timestamp;
    private int lastPts;
    private int scaledPts;
    private byte[] currentFrame;
    private int frameRate;

    public ClipFrameDecoder() {
        // Until setSegment is called, the end is 500 at speed 1.
        endTime = (int)(speed * initialEnd);
        frameInfo = new AVFrameInfo();
        outFrame = new AVFrame();
    }

    public void setSegment(SpeedRange range) {
        speed = range.getSpeed();
        endTime = range.getOutputDuration();
    }

    public boolean open(String path) {
        return super.create(path);
    }

    /**
     * The decoder's own rate is used if positive; otherwise it is frameCount divided by seconds.
     * Example: 300 frames over 10000 ms gives 30. A positive result is cached.
     */
    @Override
    public int getFrameRate() {
        if (frameRate > 0) {
            return frameRate;
        }

        frameRate = super.getFrameRate();
        if (frameRate <= 0) {
            AVInfo info = new AVInfo();
            if (AVUtils.avInfo(getFile(), info, true)) {
                int frameCount = info.frameCount;
                float duration = info.duration / 1000f;
                int frameRate = Math.round(frameCount / duration);
                if (frameRate > 0) {
                    this.frameRate = frameRate;
                }
            }
        }
        return frameRate;
    }

    @Override
    public AVFrame getNextFrameData() {
        if (frameRate <= 0) {
            frameRate = getFrameRate();
            if (frameRate <= 0) {
                // Falls back to 30 fps when no rate can be found, which keeps the 1000/frameRate
                // step from dividing by zero.
                frameRate = 30;
            }
        }

        if (speed >= 1.0f) {
            currentFrame = super.nextFrame(frameInfo);
            lastPts = frameInfo.pts;
            // Skips source frames until pts reaches output time × speed or endTime. Example: at
            // speed 2 and output time 1000, decoding runs on to pts 2000 or more.
            while (currentFrame != null && lastPts < (timestamp * speed) && lastPts < endTime) {
                currentFrame = super.nextFrame(frameInfo);
                lastPts = frameInfo.pts;
            }
        }else {
            // The held frame is shown until output time passes its scaled pts. Example: at speed
            // 0.5, pts 100 scales to 200, so that frame repeats until output time reaches 200.
            if (scaledPts < timestamp || currentFrame == null || lastPts > endTime) {
                currentFrame = super.nextFrame(frameInfo);
                scaledPts = (int) (frameInfo.pts / speed);
                lastPts = frameInfo.pts;
            }
        }

        if (currentFrame != null) {
            outFrame.setData(currentFrame);
            outFrame.setWidth(frameInfo.width);
            outFrame.setHeight(frameInfo.height);
            // The timestamp advances before it is stored, so at 30 fps the frames are stamped 33,
            // 66 and so on.
            outFrame.setTimestamps(timestamp += (1000 / frameRate));
        }else {
            outFrame.setData(null);
            // Null data plus the end flag tell the caller to stop.
            outFrame.setEnd(true);
        }

        return outFrame;
    }

    @Override
    public void release() {
        super.release();
        // Resets the output clock so that a reuse starts again from 0.
        timestamp = 0;
    }
}
