/*
 * Routes the launching intent by its action: a substring match picks AccountSite, ProfileEditSite
 * or LoginSite and passes it to openAndClosePopup, and initSite supplies a LoginActivitySite when
 * the base class leaves none.
 */
package cn.garmevio.login.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.login.site.LoginSite;
import app.site2.AccountSite;
import app.site2.ProfileEditSite;

import cn.garmevio.framework.BaseFwActivity;
import cn.garmevio.framework.BaseSite;

import java.util.ArrayList;
import java.util.HashMap;

public class LoginActivity extends BaseFwActivity<LoginActivitySite>
{
	@Override
	protected void resumeSite(Context context, Bundle savedInstanceState, boolean needUnHold)
	{
		Intent intent = getIntent();
		if(intent != null)
		{
			String action = intent.getAction();
			if(!TextUtils.isEmpty(action))
			{
				// Checks use contains and run top to bottom, so the first matching suffix found in
				// the action wins.
				if(action.contains(".community.action.login"))
				{
					String img = null;
					Uri uri = intent.getData();
					if(uri != null)
					{
						// img stays null if there is no data URI or no img parameter; the key is
						// put into param either way.
						img = uri.getQueryParameter("img");
					}
					HashMap<String, Object> param = new HashMap<>();
					param.put("img",  img);
					openAndClosePopup(context, true, AccountSite.class, param, 0);
					// Returning here skips the needUnHold step below, as do the next three
					// branches.
					return;
				}
				else if(action.contains(".community.action.register"))
				{
					String img = null;
					HashMap<String, Object> param = new HashMap<>();
					param.put("img",  img);
					openAndClosePopup(context, true, AccountSite.class, param, 0);
					return;
				}
				else if(action.contains(".community.action.bindphone"))
				{
					openAndClosePopup(context, true, ProfileEditSite.class, null, 0);
					return;
				}
				else if(action.contains(".community.action.changephone"))
				{
					openAndClosePopup(context, true, LoginSite.class, null, 0);
					return;
				}
				else if(action.contains("my.interphoto.action.LOGIN"))
				{
					String type = intent.getStringExtra("type");
					// Only the exact type "bind" opens ProfileEditSite; null, empty or any other
					// value opens AccountSite. This branch has no return, so the needUnHold step
					// still runs.
					openAndClosePopup(context, true, (!TextUtils.isEmpty(type) && "bind".equals(type)) ? ProfileEditSite.class : AccountSite.class, null, 0);
				}
			}
		}

		if(needUnHold)
		{
			// dispatchCreate runs only when the site stack is non-empty.
			ArrayList<BaseSite> sites = siteStack.getCurrentStack();
			if(sites != null && sites.size() > 0)
			{
				siteStack.dispatchCreate(context, savedInstanceState);
			}
		}
	}

	@Override
	protected void initSite(@Nullable Bundle savedInstanceState)
	{
		super.initSite(savedInstanceState);
		if(this.site == null)
		{
			this.site = new LoginActivitySite();
		}
	}
}
