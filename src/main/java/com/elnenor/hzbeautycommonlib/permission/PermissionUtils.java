package com.elnenor.hzbeautycommonlib.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;

/**
 * Asks for runtime permissions for one activity at a time: the required ones and the optional
 * ones together; the activity hands its onRequestPermissionsResult to onRequestResult.
 */
public class PermissionUtils
{
	public static final int REQUEST_CODE = 0x4850;

	private Activity activity;
	private PermissionCallback pending;

	/**
	 * Permissions already granted are reported as granted without a prompt; when all are, the result comes at
	 * once. Otherwise the callback decides (after a dialog when showDialog) to ask for the rest.
	 */
	public void request(@NonNull final Activity activity, boolean showDialog, String[] permissions, String[] optionalPermissions, @NonNull final PermissionCallback callback)
	{
		LinkedHashSet<String> all = new LinkedHashSet<>();
		if(permissions != null)
		{
			all.addAll(Arrays.asList(permissions));
		}
		if(optionalPermissions != null)
		{
			all.addAll(Arrays.asList(optionalPermissions));
		}
		final String[] asked = all.toArray(new String[0]);
		ArrayList<String> missing = new ArrayList<>();
		for(String p : asked)
		{
			if(ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED)
			{
				missing.add(p);
			}
		}
		if(missing.isEmpty())
		{
			int[] results = new int[asked.length];
			Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
			callback.onPermissionResult(activity, asked, results);
			return;
		}
		final String[] toAsk = missing.toArray(new String[0]);
		if(showDialog)
		{
			callback.onDialogRequest(activity, toAsk, new PermissionCallback.DialogAction()
			{
				@Override
				public void confirm()
				{
					ask(activity, asked, callback);
				}

				@Override
				public void deny()
				{
					int[] results = new int[asked.length];
					for(int i = 0; i < asked.length; i++)
					{
						results[i] = missing.contains(asked[i]) ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
					}
					callback.onPermissionResult(activity, asked, results);
				}
			});
		}
		else
		{
			callback.onSilentRequest(activity, toAsk, new PermissionCallback.SilentAction()
			{
				@Override
				public void confirm()
				{
					ask(activity, asked, callback);
				}
			});
		}
	}

	private synchronized void ask(Activity activity, String[] permissions, PermissionCallback callback)
	{
		this.activity = activity;
		this.pending = callback;
		ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
	}

	/** the system's answer to the last request: goes to its callback once */
	public synchronized void onRequestResult(int requestCode, @NonNull String[] permissions, @NonNull int[] results)
	{
		if(requestCode != REQUEST_CODE || pending == null)
		{
			return;
		}
		PermissionCallback callback = pending;
		Activity a = activity;
		pending = null;
		activity = null;
		callback.onPermissionResult(a, permissions, results);
	}

	/** whether every one of required is among permissions and granted there */
	public static boolean isGranted(String[] permissions, int[] results, String[] required)
	{
		if(required == null)
		{
			return true;
		}
		for(String r : required)
		{
			boolean granted = false;
			for(int i = 0; permissions != null && results != null && i < permissions.length && i < results.length; i++)
			{
				if(r.equals(permissions[i]) && results[i] == PackageManager.PERMISSION_GRANTED)
				{
					granted = true;
					break;
				}
			}
			if(!granted)
			{
				return false;
			}
		}
		return true;
	}
}
