package cn.garmevio.resource;

/**
 * One switch of the server's switch list: an id, whether it is on (unlocked), and the link and
 * tip text that go with it.
 */
public class SwitchRes
{
	public String mId;
	public boolean mUnlock;
	public String mUrl;
	public String mTip;
}
