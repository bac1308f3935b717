package cn.garmevio.shareTools;

public class WXShareData extends ShareBaseData
{
	/** true: to a chat; false: to the moments. */
	public boolean WXSceneSession;
	/** Where a picture too large for WeChat is scaled to. */
	public String cachePath;
	public String filePath;
	public boolean shareVideoDirect;
	public String EmojiPath;
}
