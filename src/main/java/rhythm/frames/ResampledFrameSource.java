/*
 * Retimes frames from VideoDecoder onto a fixed frame-rate grid. The first frame seeds both the
 * decoded clock and the target clock. Each later call advances the target by one interval, then
 * returns the last frame, pulls up to six frames to catch up when the decoder lags, or repeats the
 * last frame when the decoder is ahead. The result is always stamped with the target time, and a
 * blank frame stands in when none is available.
 */
package rhythm.frames;

import android.content.Context;

import com.elnenor.videotemplatelibs.player.port.Frame;
import com.elnenor.videotemplatelibs.utils.LogUtils;

import app.media.source.AudioFrame;

public class ResampledFrameSource extends VideoDecoder
{
	private final int frameRate;
	private final double frameIntervalMs;

	private Frame lastFrame;

	/**
	 * -1 in either clock forces the next call back to the first-frame path.
	 */
	private double decodedPts = -1;
	private double targetPts = -1;
	private AudioFrame blankFrame = null;

	public ResampledFrameSource (Context context, int frameRate)
	{
		super(context);
		frameRate = frameRate <= 0 ? 30 : frameRate;
		this.frameRate = frameRate;
		this.frameIntervalMs = 1000f / frameRate;
	}

	private Frame fillFrame (Frame frame)
	{
		if (frame != null) {
			frame.setTimestamp((int) targetPts);
			frame.setEnd(false);
			// The blank frame is dropped once real frames arrive and is rebuilt at the next gap.
			blankFrame = null;
		} else {
			if (blankFrame == null) {
				blankFrame = createBlankFrame();
			}
			frame = blankFrame;
			frame.setTimestamp((int) targetPts);
			frame.setEnd(false);
		}
		return frame;
	}

	@Override
	public Frame nextFrame ()
	{
		Frame frame;
		if (lastFrame == null || targetPts == -1 || decodedPts == -1) {
			// 第一帧
			frame = super.nextFrame();
			if (frame != null) {
				decodedPts = frame.getTimestamp();
				targetPts = decodedPts;
				lastFrame = frame;
			}
		} else {
			targetPts += frameIntervalMs;
			// Within a third of an interval counts as a match: at 30 fps the tolerance is about
			// 11.1 ms.
			if (!(Math.abs(decodedPts - targetPts) < frameIntervalMs / 3)) {
				// 序列彻底不匹配
				if (decodedPts < targetPts) {
					frame = null;
					// 丢帧
					int c = 0;
					// A null decode still advances decodedPts by one interval so the loop can end;
					// the loop stops once decodedPts is less than a third of an interval behind
					// the target.
					for (int i = 0; i < 6; i++) {
						c++;
						frame = super.nextFrame();
						if (frame != null) {
							decodedPts = frame.getTimestamp();
							lastFrame = frame;
						} else {
							decodedPts += frameIntervalMs;
						}
						if ((decodedPts - targetPts) > -frameIntervalMs / 3) {
							break;
						}
					}
					if (c > 1) {
						LogUtils.log("DMUI", "丢帧 mDecodePts: " + decodedPts + " mTargetDecodePts: " + targetPts + " c: " + c);
					}
				} else {
					// 补帧
					LogUtils.log("DMUI", "补帧 mDecodePts: " + decodedPts + " mTargetDecodePts: " + targetPts);
					// The decoder is ahead, so the last frame is shown again while the target
					// catches up.
					frame = lastFrame;
				}
			} else {
				// 刚好匹配
				frame = lastFrame;
			}
		}
		return fillFrame(frame);
	}

	@Override
	public void open (VideoDecoder.SourceParams config, boolean autoStart)
	{
		super.open(config, autoStart);
	}

	@Override
	public boolean reset ()
	{
		decodedPts = -1;
		targetPts = -1;
		return super.reset();
	}

	@Override
	public boolean seekTo (int timestamp)
	{
		// lastFrame is dropped as well, so frames shown before the seek are never repeated after
		// it.
		lastFrame = null;

		decodedPts = -1;
		targetPts = -1;

		return super.seekTo(timestamp);
	}
}
