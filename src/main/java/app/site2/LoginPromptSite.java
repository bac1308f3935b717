/*
 * BaseAccountSite variant popped up by ServiceSite. open calls onLogin on the LoginActivity's
 * site, or else runs BaseAccountSite's backSteps with the given params.
 */
package app.site2;

import android.app.Activity;
import android.content.Context;

import cn.garmevio.login.activity.LoginActivity;

import java.util.HashMap;

public class LoginPromptSite extends BaseAccountSite
{
	@Override
	public void open(Context context, HashMap<String, Object> param)
	{
		if(context instanceof LoginActivity)
		{
			((LoginActivity)context).getSite().onLogin((Activity)context);
		}
		else
		{
			super.open(context, param);
		}
	}
}
