/*
 * Runs on a worker thread started by VideoUtils.startTranscode. It probes the video and decides
 * whether it needs transcoding. If not, it reports the remuxed original with modified=false; if
 * so, it gives a library transcode job its own thread. The job's events come back through
 * TranscodeEventAdapter, which reads callback and handle from this object. The handle is shared
 * with the caller, so a cancel before or after the job is attached still reaches it.
 */
package cn.garmevio.utils;

import android.content.Context;

import com.elnenor.media.AVInfo;
import com.garnefen.circle.StoragePaths;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import d.a.r.h.transcode.TranscodeParams;

/*
检查分辨率、帧率、码率和编码，需要时转码输出
 */
final class TranscodeTask
	implements Runnable
{
	final String path;
	final VideoUtils.TranscodeHandle handle;
	final Context context;
	final VideoUtils.TranscodeCallback callback;

	TranscodeTask(String path, VideoUtils.TranscodeHandle handle, Context context, VideoUtils.TranscodeCallback callback)
	{
		this.path = path;
		this.handle = handle;
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void run()
	{
		AVInfo info = VideoUtils.probeInfo(path, true);
		float scaleRate = 1;
		// cmp starts true and is cleared only when both sides are at most 720, so any side above
		// 720 forces a transcode whatever the later checks find.
		boolean cmp = true;
		if(info.width <= 720 && info.height <= 720) { // 检查分辨率
			cmp &= false;
		} else {
			// The shorter side is scaled to 720: 1920x1080 gives 720/1080, so the target is
			// 1280x720.
			scaleRate = 720f / (info.width < info.height ? info.width : info.height);
		}
		int nWidth = (int) (info.width * scaleRate);
		int nHeight = (int) (info.height * scaleRate);
		if (info.videoRotation % 180 != 0) { // 旋转90/270度时交换宽高
			nWidth ^= nHeight;
			nHeight ^= nWidth;
			nWidth ^= nHeight;
		}
		// 900 frames with videoDuration 15000 gives 60, which is capped to 30 for the bitrate
		// estimate; the job itself is always set to 30 below.
		int frameRate = (int) (info.frameCount * 1000f / info.videoDuration);
		if (frameRate > 30) { // 限制帧率Max = 30
			cmp |= true;
			frameRate = 30;
		}
		// For 1280x720 at 30 the limit is 6,912,000.
		if (info.videoBitRate > VideoUtils.estimateBitrate(nWidth, nHeight, frameRate)) { // 检查码率
			cmp |= true;
		}
		if (info.videoCodecId != 28) { // 检查编码
			cmp |= true;
		}
		if (!cmp) { // 无需转码
			if (callback != null) {
				callback.onResult(VideoUtils.remuxIfNeeded(path), false);
			}
			return;
		}
		String dir = StoragePaths.nomediaVideoDir;
		File dirFile = new File(dir);
		if(!dirFile.exists()) {
			dirFile.mkdirs();
		}
		File file = new File(dir + "/.nomedia");
		if(!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
		
		Date now = new Date();
		String fileName = format.format(now);
		int randSeed = (int) (Math.random() * 10000);
		fileName += String.format("%d", randSeed) + ".mp4";
		// Cancels arriving after this check are passed on to the job by handle.setTask.
		if (handle.cancelled) {
			return;
		}
		
		String outputPath = dir + fileName;
		TranscodeParams params = new TranscodeParams();
		params.source = path;
		params.outputPath = outputPath;
		params.extractAudio = true;
		params.frameRate = 30;
		// size takes the shorter output side, 720 in the 1280x720 example.
		params.size = nHeight >= nWidth ? nWidth : nHeight;
		params.allowUpscale = true;
		
		d.a.r.h.transcode.TranscodeTask task = new d.a.r.h.transcode.TranscodeTask(context, params);
		task.setProgressListener(new TranscodeEventAdapter(this, outputPath));
		// Attached before the thread starts, so cancel() can stop the job from its first moment.
		handle.setTask(task);
		try {
			new Thread(task).start();
		} catch (Exception e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onError();
			}
		}
	}

}
