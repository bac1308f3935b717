/*
 * BaseAccountSite variant reached from HelpSite. open delegates to openPage, which calls backSteps
 * with null params, and goBack is a no-op.
 */
package app.site2;

import android.content.Context;

import cn.garmevio.framework.SiteLauncher;

import java.util.HashMap;

public class UpdateSite extends BaseAccountSite
{
	@Override
	public void open(Context context, HashMap<String, Object> param)
	{
		openPage(context);
	}

	@Override
	public void goBack(Context context) {}

	public void openPage(Context context)
	{
		SiteLauncher.backSteps(context, null, 3, 1);
	}
}
