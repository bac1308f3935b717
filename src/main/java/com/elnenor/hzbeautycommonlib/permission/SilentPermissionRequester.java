/*
 * Calls onConfirm at once from the constructor, on the caller's thread, with no dialog. With a
 * null callback nothing happens.
 */
package com.elnenor.hzbeautycommonlib.permission;

import android.app.Activity;

/**
 * Asks without explaining first: the callback goes on at once.
 */
public class SilentPermissionRequester
{
	public interface SilentCallback
	{
		void onConfirm();
	}

	protected final Activity activity;
	protected final String[] permissions;
	protected final int mode;

	public SilentPermissionRequester(Activity activity, String[] permissions, int mode, SilentCallback callback)
	{
		this.activity = activity;
		this.permissions = permissions;
		this.mode = mode;
		if(callback != null)
		{
			callback.onConfirm();
		}
	}
}
