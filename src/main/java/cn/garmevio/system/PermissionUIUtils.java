/*
 * Maps Android permission names to display data (icon, title and detail resource ids) grouped
 * under category keys, and shows two permission dialogs. getPermissionInfos folds a list of
 * permission names into one entry per category, using a lookup table rebuilt on each call.
 * ShowPermissionTipDialog hands the names to PermissionDialog, while showSettingTipDialog shows a
 * fixed message with settings and cancel buttons. In both, the button pressed is forwarded to an
 * optional callback as onOK or onCancel.
 */
package cn.garmevio.system;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.SparseArray;

import cn.garmevio.interphoto2.R;

import java.util.HashMap;

public class PermissionUIUtils
{
	/**
	 * Category keys double as SparseArray keys in getPermissionInfos, so results come back in this
	 * ascending order, storage first.
	 */
	public static final int STORAGE_KEY = 1;
	public static final int CAMERA_KEY = 2;
	public static final int AUDIO_KEY = 3;
	public static final int LOCATION_KEY = 4;
	public static final int PHONE_STATE_KEY = 5;
	public static final int ALERT_KEY = 6;

	/**
	 * callback may be null in both dialog methods; button presses are then ignored.
	 */
	public interface PermissionDialogCallback{
		void onOK();
		void onCancel();
	}

	/**
	 * context is cast to Activity, so passing any other Context throws ClassCastException.
	 */
	public static void ShowPermissionTipDialog(Context context, String[] permissons, final PermissionDialogCallback callback){
		// The dialog builds its rows from the names and shows itself.
		new PermissionDialog((Activity) context, permissons, new PermissionDialog.PermissionDialogListener()
		{
			@Override
			public void onConfirm()
			{
				if(callback != null) callback.onOK();
			}

			@Override
			public void onCancel()
			{
				if(callback != null) callback.onCancel();
			}
		});
	}

	/**
	 * Each button dismisses the dialog before forwarding to the callback, so onOK or onCancel runs
	 * with the dialog already closing.
	 */
	public static void showSettingTipDialog(Context context, String[] permissions, final PermissionDialogCallback callback){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(context.getResources().getString(R.string.permission_go_setting_message));
		builder.setPositiveButton(R.string.permission_go_setting, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if(dialog != null){
					dialog.dismiss();
				}
				if(callback != null){
					callback.onOK();
				}
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if(dialog != null){
					dialog.dismiss();
				}
				if(callback != null){
					callback.onCancel();
				}
			}
		});
		builder.create().show();
	}

	/**
	 * Holds resource ids rather than text: a drawable id and two string ids, plus one of the
	 * category key constants.
	 */
	public static class PermissionInfo{
		public int key;
		public int permissionIcon;
		public int permissionTitle;
		public int permissionDetail;
	}

	/**
	 * Keeps only names found in the table and stores each under its category key; a null array or
	 * unknown names give an empty result. Example: READ_EXTERNAL_STORAGE, CAMERA,
	 * WRITE_EXTERNAL_STORAGE yields two entries, key 1 and key 2, because both storage names
	 * resolve to the same object under key 1 and the second put just replaces it.
	 */
	public static SparseArray<PermissionInfo> getPermissionInfos(String[] permissions){
		HashMap<String, PermissionInfo> temps = initPermissionKeys();
		SparseArray<PermissionInfo> ret = new SparseArray<PermissionInfo>();
		if(permissions != null){
			int len = permissions.length;
			for(int i = 0; i < len; i ++){
				String str = permissions[i];
				PermissionInfo info = temps.get(str);
				if(info != null){
					ret.put(info.key, info);
				}
			}
		}
		return ret;
	}

	/**
	 * Several names point at one shared PermissionInfo instance, which is what lets
	 * getPermissionInfos collapse them into one row. Lookup is exact string matching, so the
	 * permission-group names are listed as separate keys.
	 */
	private static HashMap<String, PermissionInfo> initPermissionKeys(){
		HashMap<String, PermissionInfo> temps = new HashMap<String, PermissionInfo>();

		PermissionInfo tempStorageInfo = new PermissionInfo();
		tempStorageInfo.key = STORAGE_KEY;
		tempStorageInfo.permissionIcon = R.drawable.permission_storage;
		tempStorageInfo.permissionTitle = R.string.permission_storage_title;
		tempStorageInfo.permissionDetail = R.string.permission_storage_detail;

		temps.put("android.permission.READ_EXTERNAL_STORAGE", tempStorageInfo);
		temps.put("android.permission.WRITE_EXTERNAL_STORAGE", tempStorageInfo);
		temps.put("android.permission-group.STORAGE", tempStorageInfo);

		PermissionInfo tempLocationInfo = new PermissionInfo();
		tempLocationInfo.key = LOCATION_KEY;
		tempLocationInfo.permissionIcon = R.drawable.permission_location;
		tempLocationInfo.permissionTitle = R.string.permission_location_title;
		tempLocationInfo.permissionDetail = R.string.permission_location_detail;
		temps.put("android.permission.ACCESS_COARSE_LOCATION", tempLocationInfo);
		temps.put("android.permission.ACCESS_FINE_LOCATION", tempLocationInfo);
		temps.put("android.permission-group.LOCATION", tempLocationInfo);

		PermissionInfo tempPhoneInfo = new PermissionInfo();
		tempPhoneInfo.key = PHONE_STATE_KEY;
		tempPhoneInfo.permissionIcon = R.drawable.permission_phone_state;
		tempPhoneInfo.permissionTitle = R.string.permission_phone_title;
		tempPhoneInfo.permissionDetail = R.string.permission_phone_detail;

		// Six phone and call-log permissions all share the phone-state category.
		temps.put("android.permission.READ_PHONE_STATE", tempPhoneInfo);
		temps.put("android.permission.READ_CALL_LOG", tempPhoneInfo);
		temps.put("android.permission.CALL_PHONE", tempPhoneInfo);
		temps.put("android.permission.WRITE_CALL_LOG", tempPhoneInfo);
		temps.put("android.permission.USE_SIP", tempPhoneInfo);
		temps.put("android.permission.PROCESS_OUTGOING_CALLS", tempPhoneInfo);


		PermissionInfo tempCameraInfo = new PermissionInfo();
		tempCameraInfo.key = CAMERA_KEY;
		tempCameraInfo.permissionIcon = R.drawable.permission_camera;
		tempCameraInfo.permissionTitle = R.string.permission_camera_title;
		tempCameraInfo.permissionDetail = R.string.permission_camera_detail;

		temps.put("android.permission.CAMERA", tempCameraInfo);

		PermissionInfo tempAudioInfo = new PermissionInfo();
		tempAudioInfo.key = AUDIO_KEY;
		tempAudioInfo.permissionIcon = R.drawable.permission_audio;
		tempAudioInfo.permissionTitle = R.string.permission_audio_title;
		tempAudioInfo.permissionDetail = R.string.permission_audio_detail;

		temps.put("android.permission.RECORD_AUDIO", tempAudioInfo);

		PermissionInfo tempAlertInfo = new PermissionInfo();
		tempAlertInfo.key = ALERT_KEY;
		tempAlertInfo.permissionIcon = R.drawable.permission_alert_window;
		tempAlertInfo.permissionTitle = R.string.permission_alert_window_title;
		tempAlertInfo.permissionDetail = R.string.permission_alert_window_detail;

		// This permission has a category of its own, as do camera and audio above.
		temps.put("android.permission.SYSTEM_ALERT_WINDOW", tempAlertInfo);

		return temps;
	}
}
