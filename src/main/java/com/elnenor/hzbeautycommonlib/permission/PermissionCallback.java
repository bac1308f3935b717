package com.elnenor.hzbeautycommonlib.permission;

import android.app.Activity;

import androidx.annotation.NonNull;

/**
 * How a request of PermissionUtils goes on: permissions still missing are asked for after a
 * dialog (onDialogRequest) or straight away (onSilentRequest); the final result comes to
 * onPermissionResult, the two arrays parallel.
 */
public interface PermissionCallback
{
	interface DialogAction
	{
		/** ask the system for the permissions */
		void confirm();

		/** give up: the result reports them denied */
		void deny();
	}

	interface SilentAction
	{
		void confirm();
	}

	void onDialogRequest(@NonNull Activity activity, @NonNull String[] permissions, @NonNull DialogAction action);

	void onSilentRequest(@NonNull Activity activity, @NonNull String[] permissions, @NonNull SilentAction action);

	void onPermissionResult(@NonNull Activity activity, @NonNull String[] permissions, @NonNull int[] results);
}
