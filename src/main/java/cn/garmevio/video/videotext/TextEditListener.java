/*
 * Receives the text editor's events: preview, confirm, cancel and delete, per-item font, color,
 * size, style, time and position changes, plus time range and visibility queries.
 */
package cn.garmevio.video.videotext;

interface TextEditListener
{
	void onPreview();

	void onConfirm();

	void onCancel();

	void onDelete();

	void onFontChanged(VideoTextInfo item);

	void onColorChanged(VideoTextInfo item);

	void onSizeChanged(VideoTextInfo item);

	void onStyleChanged(VideoTextInfo item);

	void onTimeChanged(VideoTextInfo item, long newStTime, long newEdTime);

	long[] getTimeRange(VideoTextInfo item);

	boolean isTextVisible(long timeMs);

	void onPositionChanged(VideoTextInfo item);
}
