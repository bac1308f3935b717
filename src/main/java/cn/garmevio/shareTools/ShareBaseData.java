package cn.garmevio.shareTools;

import android.graphics.Bitmap;

/**
 * What a share sends; the subclass names the platform ShareTools sends it to.
 */
public class ShareBaseData
{
	public String picPath;
	public Bitmap thumb;
	public String content;
	public String url;
	public String urlTitle;
	public String urlDescription;
	public String videoPath;
}
