package app.site2;

import android.app.Activity;
import android.content.Context;

import app.util.UserSession;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.login.activity.LoginActivity;

import java.util.HashMap;

public class ProfileEditSite extends PhoneBindSite
{
	@Override
	public void open(Context context, HashMap<String, Object> param)
	{
		SiteLauncher.popupSite(context, LoginSite.class, param, 8);
	}

	@Override
	public void unbind(Context context)
	{
		// Logs out first; LoginActivity then gets onBack, while other hosts fall back to
		// PhoneBindSite's unbind.
		UserSession.logout(context, false, true);
		if(context instanceof LoginActivity)
		{
			((LoginActivity)context).getSite().onBack((Activity)context);
			return;
		}
		super.unbind(context);
	}

	@Override
	public void bindSuccess(Context context)
	{
		// Success goes to the login listener's onLogin; elsewhere PhoneBindSite's bindSuccess
		// handles it.
		if(context instanceof LoginActivity)
		{
			((LoginActivity)context).getSite().onLogin((Activity)context);
			return;
		}
		super.bindSuccess(context);
	}
}
