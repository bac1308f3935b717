/*
 * Holds one permission request: the permissions to ask for, each marked must or optional, with
 * their latest grant state and rationale flags. DoCheck fills the states from the system, the
 * Check and Get methods read them, and onRequestPermissionsResult updates them when a result
 * arrives under this instance's request code.
 */
package cn.garmevio.framework2.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

public class PermissionData
{
	/**
	 * Each instance takes the next value of the shared counter, so concurrent requests carry
	 * distinct codes that onRequestPermissionsResult can tell apart.
	 */
	public final int REQUEST_CODE = GetRequestCode();
	public Activity activity;
	public boolean startApp;
	public boolean firstRun;//只有当还未运行过APP时才会为true
	public boolean firstRequest = true;
	public ArrayList<Permission> permissions = new ArrayList<>();
	public IPermission cb;

	/**
	 * Starts at 888, so the first instance gets 888 and the next gets 889; synchronized so two
	 * constructions never get the same code.
	 */
	private static int CODE = 888;
	public synchronized static int GetRequestCode()
	{
		return CODE++;
	}

	/**
	 * Null names and duplicates are dropped. Must names are added first, so a name in both arrays
	 * stays must: must {A} and optional {A, B} give [A must, B optional].
	 */
	public PermissionData(@NonNull Activity act, boolean start, boolean first, String[] must, String[] optional, @NonNull IPermission callback)
	{
		activity = act;
		startApp = start;
		firstRun = first;
		if(must != null)
		{
			for(String item : must)
			{
				if(item != null && !Contain(permissions, item))
				{
					permissions.add(new Permission(item, true));
				}
			}
		}
		if(optional != null)
		{
			for(String item : optional)
			{
				if(item != null && !Contain(permissions, item))
				{
					permissions.add(new Permission(item, false));
				}
			}
		}
		cb = callback;
	}

	/**
	 * Returns null for a null list, otherwise the names in list order.
	 */
	public static String[] GetArr(ArrayList<Permission> items)
	{
		String[] result = null;
		if(items != null)
		{
			result = new String[items.size()];
			int i = 0;
			for(Permission item : items)
			{
				result[i++] = item.name;
			}
		}
		return result;
	}
	public String[] GetPermissionArr()
	{
		return GetArr(permissions);
	}
	/**
	 * Only names not yet granted, which are the ones passed to the system request.
	 */
	public String[] GetRequestPermissionArr()
	{
		ArrayList<Permission> temps = new ArrayList<>(10);
		for(Permission item : permissions)
		{
			if(item.state != PackageManager.PERMISSION_GRANTED)
			{
				temps.add(item);
			}
		}
		return GetArr(temps);
	}
	/**
	 * mustOnly limits the result to must items, and requestBefore drops items that already showed
	 * a rationale before asking. Items whose rationale flag is still true after the result are
	 * always dropped, because those can still be asked again.
	 */
	public String[] GetDisablePermissionArr(boolean mustOnly, boolean requestBefore)
	{
		ArrayList<Permission> temps = new ArrayList<>(10);
		for(Permission item : permissions)
		{
			if((mustOnly == false || item.must) && item.state != PackageManager.PERMISSION_GRANTED && (requestBefore == false || item.requestBefore == false) && item.requestAfter == false)
			{
				temps.add(item);
			}
		}
		return GetArr(temps);
	}
	/**
	 * Same order as GetPermissionArr, so index i of both arrays describes the same permission.
	 */
	public int[] GetStateArr()
	{
		int[] result = new int[permissions.size()];
		int i = 0;
		for(Permission item : permissions)
		{
			result[i++] = item.state;
		}
		return result;
	}

	public static boolean Contain(ArrayList<Permission> permissions, String name)
	{
		return GetItem(permissions, name) != null;
	}
	/**
	 * Linear search by exact name; a null name gives null.
	 */
	public static Permission GetItem(ArrayList<Permission> permissions, String name)
	{
		Permission result = null;
		if(name != null)
		{
			for (Permission item : permissions)
			{
				if (item.name.equals(name))
				{
					result = item;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Must run before CheckOk, CheckMust or GetRequestPermissionArr, since every state starts at
	 * -1, which reads as not granted.
	 */
	public void DoCheck()
	{
		for(Permission item : permissions)
		{
			item.state = ContextCompat.checkSelfPermission(activity, item.name);

			//之前拒绝过且没有勾选“不再提问”时为true，可以在再次提问前弹出提示框
			item.requestBefore = ActivityCompat.shouldShowRequestPermissionRationale(activity, item.name);
		}
	}
	/**
	 * An empty list gives true.
	 */
	public boolean CheckOk()
	{
		boolean result = true
		;
		for(Permission item : permissions)
		{
			if(item.state != PackageManager.PERMISSION_GRANTED)
			{
				result = false;
				break;
			}
		}
		return result;
	}
	public boolean CheckMust()
	{
		boolean result = true;
		for(Permission item : permissions)
		{
			if(item.must && item.state != PackageManager.PERMISSION_GRANTED)
			{
				result = false;
				break;
			}
		}
		return result;
	}

	/**
	 * Ignores results carrying another request code. Names it does not hold are skipped, and
	 * grantResults is read at the same index as permissions. Returns true when the code matches,
	 * even if no name matched.
	 */
	public boolean onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		boolean result = false;
		if(requestCode == REQUEST_CODE)
		{
			firstRequest = false;
			for (int i = 0; i < permissions.length; i++)
			{
				Permission permission = GetItem(this.permissions, permissions[i]);
				if (permission != null)
				{
					permission.state = grantResults[i];
					permission.requestAfter = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission.name);
				}
			}
			result = true;
		}
		return result;
	}

	/**
	 * 默认状态为-1
	 * 0已经同意
	 * -1未同意，包括 用户选择拒绝、系统权限关闭、申请过程被打断
	 */
	public static class Permission
	{
		public String name;
		public boolean must;
		/**
		 * Holds -1 until DoCheck or a request result sets it.
		 */
		public int state = -1;
		public boolean requestBefore;
		public boolean requestAfter;

		public Permission()
		{

		}
		public Permission(String name, boolean must)
		{
			this.name = name;
			this.must = must;
		}
	}
}
