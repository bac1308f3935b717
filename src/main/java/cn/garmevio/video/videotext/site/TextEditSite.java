/*
 * A site whose page is a LocationSearchView tied to this site; startEditor accepts params but does
 * nothing with them.
 */
package cn.garmevio.video.videotext.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.video.videotext.LocationSearchView;

import java.util.HashMap;

public class TextEditSite extends BaseSite
{
	public TextEditSite()
	{
		super(57);
	}

	@Override
	public KeyHandlingPage createPage(Context context)
	{
		return new LocationSearchView(context, this);
	}

	public void startEditor(Context context, HashMap<String, Object> params)
	{

	}
}
