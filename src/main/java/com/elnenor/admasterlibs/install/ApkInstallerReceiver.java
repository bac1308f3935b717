/*
 * Waits for a package-installed broadcast and deletes the downloaded package file when the
 * installed package name matches the PckInfo it was built with. It unregisters itself after any
 * non-null intent, whether or not the action matched.
 */
package com.elnenor.admasterlibs.install;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.Objects;

/**
 * 安装广播
 */
public class ApkInstallerReceiver extends BroadcastReceiver {
    /**
     * A weak reference, so if the PckInfo is collected before the broadcast arrives, no file is
     * deleted.
     */
    private WeakReference<ApkDownloader.PckInfo> pckInfoRef;

    ApkInstallerReceiver(ApkDownloader.PckInfo pckInfo) {
        pckInfoRef = new WeakReference<>(pckInfo);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == intent) {
            return;
        }
        if (Intent.ACTION_PACKAGE_ADDED.equalsIgnoreCase(intent.getAction())) {
            try {
                // 删除下载包
                String pkg = Objects.requireNonNull(intent.getDataString()).substring(8);
                if (null != pckInfoRef) {
                    ApkDownloader.PckInfo pckInfo = pckInfoRef.get();
                    if (!TextUtils.isEmpty(pkg) && pckInfo != null && !TextUtils.isEmpty(pckInfo.getPckName())) {
                        if (pkg.equalsIgnoreCase(pckInfo.getPckName())) {
                            // 安装成功
                            ApkDownloader.deleteFile(pckInfo.pckPath);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        context.unregisterReceiver(this);
    }
}
