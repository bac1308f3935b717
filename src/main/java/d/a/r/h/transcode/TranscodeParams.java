/*
 * Plain settings object for one transcode; Transcoder fills info and, when it is 0, duration.
 */
package d.a.r.h.transcode;

import com.elnenor.media.AVInfo;

public class TranscodeParams
{
	public String source;               // 原始路径
	public String outputPath;           // 输出路径
	public int start;                   // 开始时间，ms
	public int duration;                // 需要时间段时长，ms
	public boolean extractAudio;        // 是否提取音频，如果提取，那么单独将音频转码(比如aac格式)
	public boolean allowUpscale;        // 是否允许放大
	public int size;                    // 目标尺寸
	public int frameRate;               // 输出帧率
	public float scale;                 // 缩放比例
	public int rotation;                // 旋转角度

	/**
	 * Probed by Transcoder when null and stored back here.
	 */
	public AVInfo info;                 // 原视频信息
}
