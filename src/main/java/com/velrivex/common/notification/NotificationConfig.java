package com.velrivex.common.notification;

import cn.garmevio.communitylib.R;

/**
 * What the host app tells the IM notifications: the authority of its provider of the signed-in
 * user (table notice_ser), its IM module (when set, chat notices wait while the app is in the
 * foreground), the notices' title and icons.
 */
public class NotificationConfig {
    public String providerAuthority;
    public String imModule;
    public int titleRes = R.string.app_name;
    public int smallIconRes = R.drawable.ic_launcher;
    public int largeIconRes = R.drawable.ic_launcher;
}
