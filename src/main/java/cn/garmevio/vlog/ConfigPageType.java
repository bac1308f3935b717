package cn.garmevio.vlog;

import com.elnenor.videologlibs.config.PageTypeKey;

/**
 * The material pages the video-log library asks the material server for: the type names the
 * library looks for ("music") and the server's page type of each.
 */
public enum ConfigPageType implements PageTypeKey
{
	V_Music_ManCamera("music", 7);

	private final String type;
	private final int value;

	ConfigPageType(String type, int value)
	{
		this.type = type;
		this.value = value;
	}

	@Override
	public String getType()
	{
		return type;
	}

	@Override
	public int getValue()
	{
		return value;
	}
}
