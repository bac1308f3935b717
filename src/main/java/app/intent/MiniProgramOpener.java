/*
 * Shows a confirmation dialog and, on OK, launches a WeChat mini program through the WeChat open
 * SDK. When WeChat is not installed it shows a notice instead; otherwise it sends a launch request
 * with the given user name and optional page path. Every other callback method here is an empty
 * no-op that subclasses may override.
 */
package app.intent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import cn.garmevio.interphoto2.R;
import cn.garmevio.utils.ConfirmDialog;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 描述:打开小程序
 */
public abstract class MiniProgramOpener implements LinkHandler.AppOpenCallback
{
	/**
	 * No-op; the callback methods from here to onFinish do nothing unless overridden.
	 */
	@Override
	public void onShowTip(Context context, String... args)
	{
	
	}
	
	@Override
	public void onCancelLaunch(Context context,String... args)
	{
	
	}
	@Override
	public void onRetry(Context context,String... args)
	{
	
	}
	
	@Override
	public void onOpenLink(Context context,String... args)
	{
	
	}
	
	@Override
	public void onSkip(Context context,String... args)
	{
	
	}
	
	@Override
	public void onFinish(Context context,String... args)
	{
	
	}
	
	@Override
	public void openMiniProgram(final Context context, final String userName, final String path)
	{
		// The context is cast to Activity, so passing any other Context throws ClassCastException.
		final ConfirmDialog confirmDialog = new ConfirmDialog((Activity) context, R.style.waitDialog);
		confirmDialog.setTitleResId(R.string.dialog_wx_program_title);
		confirmDialog.setButtonState(0);
		confirmDialog.setCancelTextResId(R.string.Cancel);
		confirmDialog.setOkTextResId(R.string.dialog_wx_program_open);
		// Tapping outside the dialog body only dismisses it and sends no request.
		confirmDialog.setMaskClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				confirmDialog.dismiss();
			}
		});
		confirmDialog.setCallback(new ConfirmDialog.DialogCallback()
		{
			@Override
			public void onOkClick()
			{
				// A new SDK handle is created on each OK click and is used only for the installed
				// check and one request.
				IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
				if(!api.isWXAppInstalled())
				{
					// The notice's button and dismiss listener are empty, so closing it does
					// nothing further.
					AlertDialog openDialog = new AlertDialog.Builder(context).create();
					openDialog.setTitle(context.getResources().getString(R.string.tip));
					openDialog.setMessage(context.getResources().getString(R.string.open_to_wechat_client_tip));
					openDialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getResources().getString(R.string.ok),
							new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
								}
							});
					openDialog.show();
					
					openDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
					{
						@Override
						public void onDismiss(DialogInterface dialogInterface)
						{
						
						}
					});
				}
				else
				{
					WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
					req.userName = userName;
					// An empty path leaves req.path at its default, and only the user name is
					// sent.
					if(!TextUtils.isEmpty(path))
						req.path = path;
					// In the SDK's numbering, 0 selects the release build of the mini program.
					req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
					api.sendReq(req);
				}
				// Runs after either branch, so the confirmation dialog closes whether or not a
				// request was sent.
				confirmDialog.dismiss();
			}
			
			@Override
			public void onCancel()
			{
				confirmDialog.dismiss();
			}
		});
		// The back key cancels the dialog; its cancel listener is empty.
		confirmDialog.setCancelable(true);
		confirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialogInterface)
			{
				
			}
		});
		confirmDialog.show();
	}
	
}
