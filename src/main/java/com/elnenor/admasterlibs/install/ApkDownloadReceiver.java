/*
 * Handles DownloadManager broadcasts. When a download completes, it detaches itself, removes the
 * finished id from ApkDownloader's tracking map and asks ApkDownloader to validate the file. The
 * notification-click and view-downloads actions reach empty branches.
 */
package com.elnenor.admasterlibs.install;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A receiver which handles the DownloadManager intents
 * <p>
 * When a download completes, validates the downloaded file. Other intents are ignored.
 */
public final class ApkDownloadReceiver extends BroadcastReceiver {

    private long downloadId;

    @Override
    public void onReceive(final Context context, final Intent intent) {

        if (null == intent) {
            return;
        }

        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equalsIgnoreCase(intent.getAction())) {
            // Unregistering on the first completion means each registration handles only one
            // finished download.
            context.unregisterReceiver(this);
            // Holds -1 when the broadcast carries no id extra.
            downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            ApkDownloader.getInstance().removeDownloadId(downloadId); //移除
            ApkDownloader.getInstance().startValidation(context, downloadId);
        } else if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equalsIgnoreCase(intent.getAction())) {
        } else if (DownloadManager.ACTION_VIEW_DOWNLOADS.equalsIgnoreCase(intent.getAction())) {
        }
    }
}
