/*
 * Intro page site variant where using a resource just runs this site's back navigation with the
 * same parameters.
 */
package cn.garmevio.MaterialMgr2.site;

import android.content.Context;

import java.util.HashMap;

public class ThemeIntroPageSite2 extends ThemeIntroPageSite
{
	@Override
	public void OnResourceUse(HashMap<String, Object> params, Context context)
	{
		OnBack(params, context);
	}
}
