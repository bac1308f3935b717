package com.elnenor.hzbeautycommonlib.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import cn.garmevio.interphoto2.R;

/**
 * Explains in a dialog which permissions are asked for; confirming goes on with the request,
 * cancelling (or backing out of the dialog) gives it up.
 */
public class DialogPermissionRequester
{
	public interface DialogCallback
	{
		void onConfirm();

		void cancel();
	}

	protected final Activity activity;
	protected final String[] permissions;
	protected final int mode;

	public DialogPermissionRequester(Activity activity, String[] permissions, int mode, final DialogCallback callback)
	{
		this.activity = activity;
		this.permissions = permissions;
		this.mode = mode;
		String names = permissions != null ? TextUtils.join(", ", permissions) : "";
		new AlertDialog.Builder(activity)
				.setMessage(activity.getString(R.string.hz_permission_request_tip, names))
				.setPositiveButton(android.R.string.ok, (d, w) -> {
					if(callback != null)
					{
						callback.onConfirm();
					}
				})
				.setNegativeButton(android.R.string.cancel, (d, w) -> d.cancel())
				.setOnCancelListener(d -> {
					if(callback != null)
					{
						callback.cancel();
					}
				})
				.show();
	}
}
