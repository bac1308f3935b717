package cn.garmevio.share;

import android.content.Context;
import android.graphics.Bitmap;

import app.share.ShareHelper;
import app.share.SharePanel2;

/**
 * The share frame's controller: what to share (text and picture) and where (share(type): 2 Weibo,
 * 10004 Qzone, 10000 WeChat chat, 10001 WeChat Moments), through ShareHelper.
 */
public class SharePage {
    public static final int TYPE_SINA = 2;
    public static final int TYPE_QZONE = 10004;
    public static final int TYPE_WEIXIN = 10000;
    public static final int TYPE_WXFRIENDS = 10001;

    public interface ShareCallback {
        void success();

        void fail();
    }

    public interface BindCompleteListener {
        void success();

        void fail();
    }

    public interface BindCallback {
        void success();

        void onFail();
    }

    private final Context context;
    private final ShareHelper helper;
    private String content;
    private String pic;
    private ShareFrame frame;

    public SharePage(Context context) {
        this.context = context;
        this.helper = new ShareHelper(context);
    }

    /** The frame this page drives; closeShareFrame hides it. */
    public void setShareFrame(ShareFrame frame) {
        this.frame = frame;
    }

    public void setContentAndPic(String content, String pic) {
        this.content = content;
        this.pic = pic;
    }

    public void share(int type) {
        ShareHelper.ShareCallback done = new ShareHelper.ShareCallback() {
            @Override
            public void onResult(int result) {
                if (result == 0) {
                    ShareHelper.showShareSuccess(context);
                }
            }
        };
        switch (type) {
            case TYPE_SINA:
                helper.shareImageToWeibo(pic, content, done);
                break;
            case TYPE_QZONE:
                helper.shareImageToQqZone(pic, done);
                break;
            case TYPE_WEIXIN:
                helper.shareImageToWechat(pic, false, done);
                break;
            case TYPE_WXFRIENDS:
                helper.shareImageToWechat(pic, true, done);
                break;
            default:
                break;
        }
    }

    /**
     * The account to share to Qzone with: bound when the QQ token is kept (SharePanel binds it).
     */
    public void login(ShareCallback callback) {
        boolean bound = cn.garmevio.setting.SettingManager.getInstance(context).getQzoneToken() != null;
        if (callback != null) {
            if (bound) {
                callback.success();
            } else {
                callback.fail();
            }
        }
    }

    public void closeShareFrame() {
        if (frame != null) {
            frame.release();
            frame.setVisibility(android.view.View.GONE);
        }
        helper.release();
    }

    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        helper.onActivityResult(requestCode, resultCode, data);
    }

    /** The share platforms' keys, set before any share. */
    public static void initShare() {
        SharePanel2.initShareKeys();
    }

    /** Forgets listeners of an earlier WeChat request, before a new one is sent. */
    public static void resetWeiXinState() {
        WXCallbackManager.clear();
    }

    /**
     * Shares a link to WeChat (chat, or Moments when timeline) to unlock a resource; the listener
     * hears SendWXAPI's result.
     */
    public static void unlockResourceByWeiXin(Context context, String title, String desc, String link, Bitmap thumb,
                                              boolean timeline, final SendWXAPI.WXCallListener listener) {
        if (link == null) {
            if (listener != null) {
                listener.onCallFinish(SendWXAPI.RESULT_NOT_SENT);
            }
            return;
        }
        new ShareHelper(context).shareLinkToWechat(thumb, link, title, desc, timeline, new ShareHelper.ShareCallback() {
            @Override
            public void onResult(int result) {
                if (listener != null) {
                    listener.onCallFinish(result == 0 ? SendWXAPI.RESULT_OK
                            : result == 1 ? SendWXAPI.RESULT_CANCEL : SendWXAPI.RESULT_NOT_SENT);
                }
            }
        });
    }
}
