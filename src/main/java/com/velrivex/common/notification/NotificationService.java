/*
 * Hosts an IMNotificationPresenter in an unbound Android service and posts its notifications
 * through the system NotificationManager. onCreate creates the presenter, sets itself as the
 * callback and, on Android O and later, creates the channel those notifications use. Each start
 * command does one of two things. If the extra start_service is "close", it stops the presenter
 * and clears all notifications. Otherwise it reads the user ID, token and extra from the
 * configured content provider, hands them to the presenter and starts it.
 */
package com.velrivex.common.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.garmevio.communitylib.R;

public class NotificationService extends Service implements NotificationHost.Callback {

	private IMNotificationPresenter presenter;

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		presenter = new IMNotificationPresenter(this);
		presenter.setCallback(this);

		androidManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(getString(R.string.notic_channel_id),getString(R.string.notic_channel_name), NotificationManager.IMPORTANCE_DEFAULT);
			androidManager.createNotificationChannel(channel);
		}
	}

	/**
	 * Assigned in onCreate, before any start command or presenter callback uses it.
	 */
	private NotificationManager androidManager = null;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			String start_service = null;
			if(intent != null) {
				start_service = intent.getStringExtra("start_service");
			}
			if(!TextUtils.isEmpty(start_service) && "close".equals(start_service)) {
				presenter.stop();
				try {
					if(androidManager != null) {
						androidManager.cancelAll();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				String authority = IMNotificationPresenter.config.providerAuthority;
				if(!TextUtils.isEmpty(authority)) {
					Uri uri = Uri.parse("content://" + authority + "/notice_ser");

					Cursor cursor =
							getContentResolver().query(uri, new String[]{"userid", "accesstoken", "extra"}, null, null, null);
					try {
						// Only the first row is read. On an empty result getString throws, finally
						// closes the cursor, the outer catch prints the error and start is never
						// reached.
						cursor.moveToNext();
						android.util.Log.v("sertag", "userid--->" + cursor.getString(0));
						// 不输出令牌内容
						android.util.Log.v("sertag", "accesstoken--->" + (TextUtils.isEmpty(cursor.getString(1)) ? "" : "***"));
						android.util.Log.v("sertag", "extra--->" + cursor.getString(2));
						// Credentials are set before start because the presenter's start thread
						// dereferences them.
						presenter.setCredentials(cursor.getString(0), cursor.getString(1), cursor.getString(2));
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}
					presenter.start();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void showNotification(int id, Notification notification) {
		// The presenter's fixed IDs, 1007 and 1008, make each post replace the previous
		// notification of the same kind.
		androidManager.notify(id,notification);
	}

	@Override
	public void showMessage(String message) {

	}

	@Override
	public void onDeactivated() {

	}

	@Override
	public void onActivated() {

	}
}
