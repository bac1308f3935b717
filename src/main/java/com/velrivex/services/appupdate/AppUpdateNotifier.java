/*
 * Posts the notifications for an APK update download. Every call uses one notification id, so each
 * notice replaces the one before it. The update service posts the progress notice while
 * downloading, then either the install notice or the failure notice when the download ends.
 */
package com.velrivex.services.appupdate;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import java.io.File;

public class AppUpdateNotifier
{
	/**
	 * Reusing one id makes NotificationManager replace the notice already shown instead of adding
	 * another.
	 */
	private static final int ID_APK_DOWNLOADING = 1;
	
	public static void showProgressNotification(Context context, int progress)
	{
		Notification notify = new NotificationCompat.Builder(context).build();
		// FLAG_NO_CLEAR stops the user's clear-all action from removing the in-progress notice.
		notify.flags = Notification.FLAG_NO_CLEAR;
		NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(ID_APK_DOWNLOADING, notify);
	}
	
	public static void showInstallNotification(Context context, String file)
	{
		Uri fileUri = Uri.fromFile(new File(file));
		// Tapping the notice fires VIEW on the downloaded file with the APK MIME type, which hands
		// it to the installer.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
		Notification notify = new NotificationCompat.Builder(context).setContentIntent(pendingIntent).build();
		// Auto-cancel dismisses the notice once it is tapped.
		notify.flags = Notification.FLAG_AUTO_CANCEL;
		NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(ID_APK_DOWNLOADING, notify);
	}

	public static void showFailureNotification(Context context, String message)
	{
		Notification notify = new NotificationCompat.Builder(context).build();
		notify.flags = Notification.FLAG_AUTO_CANCEL;
		NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(ID_APK_DOWNLOADING, notify);
	}
}
