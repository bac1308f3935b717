package cn.garmevio.framework2.permission;

import android.app.Activity;

/**
 * Callback of a {@link PermissionFactory} request: the final states, and the two prompts the
 * factory asks its caller to show (before the system request, and when the settings page is needed).
 */
public interface IPermission
{
	interface IOk
	{
		void Ok();
	}

	interface ICancelOk extends IOk
	{
		void Cancel();
	}

	/**
	 * permissions[i] has the state states[i] (PackageManager.PERMISSION_GRANTED or DENIED).
	 */
	void OnResult(Activity activity, String[] permissions, int[] states);

	void ShowPermissionTipDialog(Activity activity, String[] permissions, IOk callback);

	void ShowSettingTipDialog(Activity activity, String[] permissions, ICancelOk callback);
}
