/*
 * Holds the permission type constants and the row description shared with PermissionDialog, and
 * shows a system alert that sends the user to settings. Two static slots track the current
 * PermissionDialog and settings alert, so dismissDialog can close whichever is open and clear it.
 */
package cn.garmevio.system;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;

import cn.garmevio.interphoto2.R;

public class PermissionSettingDialog
{
	/**
	 * Row type keys. PermissionDialog orders its rows by these values.
	 */
	public static final int PERMISSION_STORAGE = 1;
	public static final int PERMISSION_CAMERA = 2;
	public static final int PERMISSION_AUDIO = 3;
	public static final int PERMISSION_LOCATION = 4;
	public static final int PERMISSION_PHONE = 5;
	public static final int PERMISSION_ALERT_WINDOW = 6;


	private static PermissionDialog dialog;
	private static AlertDialog settingDialog;

	/**
	 * Row description: the type key plus drawable and string resource ids.
	 */
	public static class PermissionInfo
	{
		public int type;
		public int iconRes;
		public int titleRes;
		public int detailRes;
	}

	public interface SettingDialogListener{
		void onConfirm();
		void onCancel();
	}

	public static void doNothing(){}
	
	public static void dismissSettingDialog() {
		dismissDialog();
	}

	public static void setDialog(PermissionDialog permissionDialog) {
		dialog = permissionDialog;
	}

	public static void showGoToSettingsDialog(Context context, String[] permissions, SettingDialogListener listener) {
		Resources resources = context.getResources();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(resources.getString(R.string.permission_go_setting_message));
		// 去设置按钮
		builder.setPositiveButton(R.string.permission_go_setting, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// dialog here is the clicked alert passed to onClick, not the static
				// PermissionDialog field with the same name.
				if (dialog != null) {
					dialog.dismiss();
				}
				if(listener != null){
					listener.onConfirm();
				}
			}
		});
		// 取消按钮
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (dialog != null) {
					dialog.dismiss();
				}
				if(listener != null){
					listener.onCancel();
				}
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				// Clears the slot only if it still holds this alert, so dismissing an older alert
				// cannot drop a newer one.
				if (settingDialog == d) {
					settingDialog = null;
				}
			}
		});
		settingDialog = alertDialog;
		alertDialog.show();
	}

	public static void dismissDialog() {
		PermissionDialog current = dialog;
		if (current != null) {
			current.dismiss();
			dialog = null;
		}
		AlertDialog setting = settingDialog;
		if (setting != null) {
			// The slot is cleared before dismiss, so the dismiss listener sees no match and leaves
			// it alone.
			settingDialog = null;
			setting.dismiss();
		}
	}
}
