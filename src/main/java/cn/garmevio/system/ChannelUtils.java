package cn.garmevio.system;

/**
 * The channel the package was made for: the suffix of its version name ("3.2.0_r1" -> "_r1"),
 * empty when it has none.
 */
public class ChannelUtils
{
	public static String getChannel()
	{
		String v = ThemeColors.getVersionName(null);
		int i = v != null ? v.lastIndexOf('_') : -1;
		return i >= 0 ? v.substring(i) : "";
	}
}
