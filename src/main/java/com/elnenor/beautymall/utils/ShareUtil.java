/*
 * Hands a share request to the host app by posting a ShareValueHZCommon, tagged BeautyMall, on the
 * default EventBus. The share happens only if a subscriber for that event type is registered.
 */
package com.elnenor.beautymall.utils;

import android.app.Activity;

import com.elnenor.hzbeautycommonlib.ShareValueHZCommon;

import org.greenrobot.eventbus.EventBus;

/**
 * 商城的分享：把标题、内容、图标和链接交给宿主应用（EventBus），由宿主调用各平台的分享
 */
public class ShareUtil {

    public static void share(Activity activity, ShareValueHZCommon.SocialNetwork socialNetwork, String title,
                             String content, String iconUrl, String linkUrl) {
        // A null activity or null social network drops the request silently. Title, content and
        // both URLs are passed through unchecked, including nulls.
        if (activity == null || socialNetwork == null) {
            return;
        }
        EventBus.getDefault().post(new ShareValueHZCommon(title, content, iconUrl, linkUrl, socialNetwork,
                ShareValueHZCommon.HZSDKDistinguish.BeautyMall));
    }
}
