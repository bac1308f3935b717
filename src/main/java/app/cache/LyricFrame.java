/*
 * One sampled animation state for lyric text: position, rotation, scale, alpha.
 */
package app.cache;

// 歌词帧对象
public class LyricFrame {
	public float x;
	public float y;
	public float rotation = 0;
	public float scaleX = 1;
	public float scaleY = 1;
	public int alpha;
}
