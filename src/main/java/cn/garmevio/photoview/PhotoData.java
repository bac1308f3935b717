/*
 * Mutable per-photo state read by PhotoLoadView: the file path, the decoded and cached bitmaps,
 * and the load flags.
 */
package cn.garmevio.photoview;

import android.graphics.Bitmap;

public class PhotoData {
    public Bitmap bitmap;
    public Bitmap cachedBitmap;
    public String path;
    public boolean loaded;
    public boolean noCache;
    /**
     * 是Gif动画吗
     */
    public boolean animated;//是Gif动画吗

    public boolean pending;

	public  PhotoData()
	{

	}
}
