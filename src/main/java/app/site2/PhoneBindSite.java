/*
 * Base site whose createPage builds a BindMobileView given this site, and which owns the exit
 * flow. confirmExit shows a dialog built from string resources: its left button dismisses and
 * calls unbind, and its right button only dismisses. unbind logs out and goes back with
 * bind_result false, while bindSuccess goes back with bind_result true, so the outcome travels
 * under that key. Subclasses such as BindResultSite, CameraSite and ProfileEditSite override
 * unbind and bindSuccess, which changes what the dialog's left button does.
 */
package app.site2;

import android.content.Context;

import app.userinfo.site.ExtendedAreaSite;
import app.util.UserSession;
import app.login.BindMobileView;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;

import java.util.HashMap;

import com.velrivex.utils.ToastDialogs;
import com.velrivex.utils.dialog.TextDialog;
import cn.garmevio.interphoto2.R;

public class PhoneBindSite extends BaseSite
{
	public PhoneBindSite()
	{
		super(65);
	}

	@Override
	public KeyHandlingPage createPage(Context context)
	{
		return new BindMobileView(context, this);
	}

	public void open(Context context, HashMap<String, Object> params)
	{
		SiteLauncher.popupSite(context,CoreSite.class,params, 8);
	}

	public void confirmExit(final Context context)
	{
		ToastDialogs.showDialogWithCallback(context, null, context.getResources().getString(R.string.bind_phone_tip), context
				.getResources()
				.getString(R.string.confirm_back), context.getResources().getString(R.string.continue_bind), true, new TextDialog.ClickListener()
		{
			@Override
			public void onLeftClick(TextDialog dialog)
			{
				dialog.dismiss();

				// Dynamic dispatch means a subclass's unbind runs here, not necessarily this
				// class's version.
				unbind(context);
			}

			@Override
			public void onRightClick(TextDialog dialog)
			{
				dialog.dismiss();
			}

			@Override
			public void onDismiss() {}
		});
	}

	public void unbind(Context context)
	{
		UserSession.logout(context, true, true);
		HashMap<String, Object> params = new HashMap<>();
		// Paired with bindSuccess's true, so bind_result is present on both the failure and the
		// success path.
		params.put("bind_result", false);
		SiteLauncher.backWithAnimation(context, params,null);
	}
	public void bindSuccess(Context context)
	{
		HashMap<String, Object> params = new HashMap<>();
		params.put("bind_result", true);
		SiteLauncher.back(context, params, 0);
	}
	public void openWhiteTheme(Context context)
	{
		HashMap<String, Object> params = new HashMap<>();
		params.put("whiteTheme", true);
		SiteLauncher.popupSite(context, ExtendedAreaSite.class, params, 0);
	}
}
