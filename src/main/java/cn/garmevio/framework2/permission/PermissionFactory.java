/*
 * Queues permission requests and lets only one system prompt be open at a time, tracked by
 * mAsking. RequestPermissions drains the queue: entries that are already satisfied are answered
 * through the main-thread handler, and the first entry that needs asking shows a tip dialog and
 * stops the drain. The activity must forward its result to onRequestPermissionsResult. That method
 * finds the matching entry, removes it, then either reports, offers the settings page or re-asks,
 * and resumes the queue.
 */
package cn.garmevio.framework2.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

public class PermissionFactory
{
	/**
	 * Returned by GetState for an absent name; it differs from both 0 (granted) and -1.
	 */
	public static final int STATE_NONE = 88;
	protected Handler mHandler = new Handler(Looper.getMainLooper());
	protected ArrayList<PermissionData> mData = new ArrayList<>();
	/**
	 * The entry whose user prompt is open. Other entries wait until its result arrives.
	 */
	private PermissionData mAsking;

	/**
	 * Start-app requests may finish with only the must permissions granted, unless this is the
	 * first run.
	 */
	public void StartAppRequestPermissions(@NonNull Activity activity, boolean firstRun, String[] must, String[] optional, @NonNull IPermission callback)
	{
		RequestPermissions(activity, true, firstRun, must, optional, callback);
	}

	/**
	 * All names are optional and the request is not a start-app request.
	 */
	public void RequestPermissions(@NonNull Activity activity, String[] permissionNames, @NonNull IPermission callback)
	{
		RequestPermissions(activity, false, false, null, permissionNames, callback);
	}

	/**
	 * If both arrays are empty or null, nothing is queued and the callback is never called.
	 */
	protected synchronized void RequestPermissions(@NonNull Activity activity, boolean startApp, boolean firstRun, String[] mustPermissions, String[] optionalPermissions, @NonNull IPermission callback)
	{
		PermissionData data = new PermissionData(activity, startApp, firstRun, mustPermissions, optionalPermissions, callback);
		if(data.permissions.size() > 0)
		{
			mData.add(data);
			RequestPermissions();
		}
	}

	/**
	 * The loop ends as soon as an entry needs asking, so later entries stay queued until that
	 * entry's result clears mAsking.
	 */
	public synchronized void RequestPermissions()
	{
		while(mData.size() > 0 && mAsking == null)
		{
			final PermissionData data = mData.remove(0);
			data.DoCheck();
			//全部已授权
			if(data.CheckOk())
			{
				// Posted so OnResult runs on the main thread after this synchronized call returns.
				mHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						data.cb.OnResult(data.activity, data.GetPermissionArr(), data.GetStateArr());
					}
				});
			}
			else
			{
				//APP启动，且不是首次运行APP，且必要权限都同意
				if(data.startApp && !data.firstRun && data.CheckMust())
				{
					mHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							data.cb.OnResult(data.activity, data.GetPermissionArr(), data.GetStateArr());
						}
					});
				}
				//需要重新申请
				else
				{
					// Put back in the queue so onRequestPermissionsResult can find it by its
					// request code. The system request is made only once the dialog's Ok is
					// called.
					mData.add(data);
					mAsking = data;
					final String[] requestNames = data.GetRequestPermissionArr();
					data.cb.ShowPermissionTipDialog(data.activity, requestNames, new IPermission.IOk()
					{
						@Override
						public void Ok()
						{
							ActivityCompat.requestPermissions(data.activity, requestNames, data.REQUEST_CODE);
						}
					});
				}
			}
		}
	}

	/**
	 * Cancel reports the current states. Ok reports them too, then opens this package's app
	 * details settings page; NEW_TASK is added to the intent.
	 */
	protected void ShowSettingTipDialog(final PermissionData data, String[] disableNames)
	{
		data.cb.ShowSettingTipDialog(data.activity, disableNames, new IPermission.ICancelOk()
		{
			@Override
			public void Cancel()
			{
				data.cb.OnResult(data.activity, data.GetPermissionArr(), data.GetStateArr());
			}

			@Override
			public void Ok()
			{
				Cancel();
				//打开应用详情设置页
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
				intent.setData(Uri.fromParts("package", data.activity.getApplicationContext().getPackageName(), null));
				data.activity.startActivity(intent);
			}
		});
	}

	/**
	 * Every branch ends in break, so the loop never reads mData again after the remove, and the
	 * cached size cannot go stale.
	 */
	public synchronized void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		int size = mData.size();
		for(int i = 0; i < size; i++)
		{
			PermissionData data = mData.get(i);
			if(!data.onRequestPermissionsResult(requestCode, permissions, grantResults))
			{
				continue;
			}
			mData.remove(i);
			mAsking = null;

			//回调
			if(data.startApp)
			{
				//必要权限全部同意
				if(data.CheckMust())
				{
					//首次：APP启动，且之前没运行过
					if(data.firstRun)
					{
						// Lists every ungranted permission that showed no rationale before or
						// after the request.
						String[] disableNames = data.GetDisablePermissionArr(false, true);
						//存在未同意的权限，提示去设置页开启
						if(disableNames.length > 0)
						{
							ShowSettingTipDialog(data, disableNames);
						}
						else
						{
							data.cb.OnResult(data.activity, data.GetPermissionArr(), data.GetStateArr());
						}
					}
					//非首次
					else
					{
						data.cb.OnResult(data.activity, data.GetPermissionArr(), data.GetStateArr());
					}
				}
				//必要权限有些没同意
				else
				{
					// Only must items with no rationale after the request are listed. If none are
					// listed, the user can still be asked, so the entry goes back to the head of
					// the queue and is asked again at once.
					String[] disableNames = data.GetDisablePermissionArr(true, false);
					//存在未同意的必要权限，提示去设置页开启
					if(disableNames.length > 0)
					{
						ShowSettingTipDialog(data, disableNames);
					}
					//立即添加到头部，重新申请
					else
					{
						mData.add(0, data);
						RequestPermissions();
					}
				}
			}
			//Activity
			else
			{
				String[] disableNames = data.GetDisablePermissionArr(false, true);
				//有些没同意
				if(disableNames.length > 0)
				{
					ShowSettingTipDialog(data, disableNames);
				}
				else
				{
					data.cb.OnResult(data.activity, data.GetPermissionArr(), data.GetStateArr());
				}
			}
			// Moves on to the next queued entry. It does nothing if the re-ask above already set
			// mAsking.
			RequestPermissions();
			break;
		}
	}

	//找不到该权限时返回STATE_NONE
	public static int GetState(@NonNull String[] permissionNames, @NonNull int[] states, @NonNull String permission)
	{
		// result holds the index first, then the state: names {A, B} with states {0, -1} give -1
		// for "B", and 88 for "C".
		int result = -1;
		int index = 0;
		for(String permissionName : permissionNames)
		{
			if(permissionName.equals(permission))
			{
				result = index;
				break;
			}
			index++;
		}
		if(result > -1)
		{
			result = states[result];
		}
		else
		{
			result = STATE_NONE;
		}
		return result;
	}

	/**
	 * An absent name yields STATE_NONE and so counts as not granted; an empty permissions array
	 * gives true.
	 */
	public static boolean CheckState(@NonNull String[] permissionNames, @NonNull int[] states, @NonNull String[] permissions)
	{
		boolean result = true;
		for(String permission : permissions)
		{
			if(GetState(permissionNames, states, permission) != PackageManager.PERMISSION_GRANTED)
			{
				result = false;
				break;
			}
		}
		return result;
	}

	/**
	 * Reads the live system state instead of a result array.
	 */
	public static boolean CheckState(@NonNull Context context, @NonNull String[] permissions)
	{
		boolean result = true;
		for(String permission : permissions)
		{
			if(ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
			{
				result = false;
				break;
			}
		}
		return result;
	}
}
