/*
 * Shares a picture path to WeChat, Weibo or Qzone through the inherited share tools and toasts the
 * result. It also binds Weibo or Qzone accounts. Each send method fills that platform's data
 * subclass and passes it to sharePicture with one shared result listener. Each bind wraps the
 * share page's listener so that a successful bind first stores the token in SettingManager and
 * saves it, and only then tells the page.
 */
package cn.garmevio.share;

import android.content.Context;
import android.widget.Toast;

import cn.garmevio.setting.SettingManager;
import cn.garmevio.shareTools.QzoneShareData;
import cn.garmevio.shareTools.ShareResult;
import cn.garmevio.shareTools.SinaShareData;
import cn.garmevio.shareTools.WXShareData;

/**
 * The share tools (cn.garmevio.shareTools.ShareTools) with the binding listener of the share page.
 */
public class ShareTools extends cn.garmevio.shareTools.ShareTools {
    private final Context mContext;

    public ShareTools(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * The picture to a WeChat chat (session) or to the moments; the result is toasted.
     */
    public void sendToWeiXin(String picPath, boolean session) {
        WXShareData data = new WXShareData();
        data.picPath = picPath;
        data.WXSceneSession = session;
        sharePicture(data, mResultToast);
    }

    public void sendToSina(String picPath) {
        SinaShareData data = new SinaShareData();
        data.picPath = picPath;
        sharePicture(data, mResultToast);
    }

    public void sendToQzone(String picPath) {
        QzoneShareData data = new QzoneShareData();
        data.picPath = picPath;
        sharePicture(data, mResultToast);
    }

    /**
     * Reads mContext only when a result arrives, so it does not matter that this initializer runs
     * before the constructor assigns mContext. Codes 3 (cancel) and 4 (not supported) show no
     * toast.
     */
    private final SendCompletedListener mResultToast = new SendCompletedListener() {
        @Override
        public void result(ShareResult result) {
            if (result.code == 1) {
                Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
            } else if (result.code == 2) {
                Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    public void bindSina(final SharePage.BindCompleteListener listener) {
        bindSina(adapt(mContext, true, listener));
    }

    public void bindQzone(final SharePage.BindCompleteListener listener) {
        bindQzone(true, adapt(mContext, false, listener));
    }

    /**
     * Only the token is kept from a successful bind; the user id, nickname, gender and head path
     * are dropped. The sina flag picks which token slot is filled, and a failure passes on no
     * error code.
     */
    private static cn.garmevio.shareTools.ShareTools.BindCompleteListener adapt(final Context context, final boolean sina, final SharePage.BindCompleteListener l) {
        return new cn.garmevio.shareTools.ShareTools.BindCompleteListener() {
            @Override
            public void success(String token, String userId, String nickName, String gender, String headPath) {
                // kept where SettingPage's binding checks read it
                if (sina) {
                    SettingManager.getInstance(context).setSinaToken(token);
                } else {
                    SettingManager.getInstance(context).setQzoneToken(token);
                }
                // Saved before the listener runs, so a page that checks binding inside success
                // already sees the new token.
                SettingManager.save(context);
                if (l != null) {
                    l.success();
                }
            }

            @Override
            public void fail(int lastError) {
                if (l != null) {
                    l.fail();
                }
            }
        };
    }
}
