/*
 * Gives the share pages named share calls that forward straight to the inherited ShareHelper
 * methods, and a Facebook link share through a new BlogShare on each call. Its binding checks only
 * look at tokens kept in SettingManager and start no sign-in. The callback type for image and link
 * shares is the ShareHelper callback under another name.
 */
package cn.garmevio.share;

import android.content.Context;

import app.share.ShareHelper;
import cn.garmevio.blogcore.BlogShare;
import cn.garmevio.setting.SettingManager;

/**
 * The sharing of the app's share pages, on ShareHelper: pictures and links to WeChat, Weibo, QQ
 * and Qzone; results 0 shared, 1 cancelled, 2 failed.
 */
public class SocialShareHelper extends ShareHelper {
    public interface ShareResultCallback extends ShareHelper.ShareCallback {
    }

    private final Context context;

    public SocialShareHelper(Context context) {
        super(context);
        this.context = context;
    }

    public void shareToWeixin(Object img, boolean timeline, ShareResultCallback callback) {
        shareImageToWechat(img, timeline, callback);
    }

    public void shareToWeChat(Object icon, String url, String title, String desc, boolean timeline, ShareResultCallback callback) {
        shareLinkToWechat(icon, url, title, desc, timeline, callback);
    }

    public void shareToWeibo(Object img, String text, ShareResultCallback callback) {
        shareImageToWeibo(img, text, callback);
    }

    public void shareToQq(Object img, ShareResultCallback callback) {
        shareImageToQq(img, callback);
    }

    public void shareToQzone(Object img, ShareResultCallback callback) {
        shareImageToQqZone(img, callback);
    }

    public void shareToFacebook(String title, String desc, String url, BlogShare.ShareCallback callback) {
        new BlogShare(context).shareLinkToFacebook(title, desc, url, callback);
    }

    /** Weibo is bound when its token is kept. */
    public void bindWeibo(SharePage.ShareCallback callback) {
        // With no callback there is nothing to report, so the token is not even read.
        if (callback == null) {
            return;
        }
        if (SettingManager.getInstance(context).getSinaToken() != null) {
            callback.success();
        } else {
            callback.fail();
        }
    }

    /** QQ is bound when its token is kept. */
    public void bindQq(boolean force, SharePage.BindCallback callback) {
        if (callback == null) {
            return;
        }
        // force skips the kept token: with force true, onFail is called even when a QQ access
        // token is stored. This reads the QQ access token, not the Qzone token that
        // SharePage.login checks.
        if (!force && SettingManager.getInstance(context).getQqAccessToken() != null) {
            callback.success();
        } else {
            callback.onFail();
        }
    }

    /**
     * Releases what the inherited helper holds.
     */
    public void clear() {
        release();
    }

    public static void onShareSuccess(Context context) {
        ShareHelper.showShareSuccess(context);
    }
}
