/*
 * Keeps a static list of share-result callbacks and posts each result to them on the main thread.
 * It also starts a web-page share through WeChatShare and shows that class's error toast when the
 * share fails. Listeners are matched by identity and stay registered until removed.
 */
package app.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import cn.garmevio.blogcore.WeChatShare;

import java.util.ArrayList;

public class ShareManager {
    public static interface ShareCallback {
        public void onShareResult(int result);
    }

    private static ArrayList<ShareCallback> listeners = new ArrayList<ShareCallback>();

    /**
     * Each non-null listener gets its own posted Runnable, so callbacks run later on the main
     * looper, after this method returns, even when it is called on the main thread.
     */
    public static void notifyListeners(final int result) {
        synchronized (listeners) {
            if (listeners.size() > 0) {
                Handler handler = new Handler(Looper.getMainLooper());
                for (final ShareCallback listener : listeners) {
                    if (listener != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onShareResult(result);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Adds without checking for duplicates or null: a listener added twice is called twice, and
     * null entries are skipped when notifying.
     */
    public static void addListener(ShareCallback listener) {
        listeners.add(listener);
    }

    /**
     * Removes every entry identical to listener. The i-- keeps the index from skipping the element
     * that shifts down: with [a, b, a] and a, index 0 is removed giving [b, a], b is kept, then a
     * is removed, leaving [b].
     */
    public static void removeListener(ShareCallback listener) {
        if (listeners.size() > 0) {
            for (int i = 0; i < listeners.size(); i++) {
                ShareCallback value = listeners.get(i);
                if (listener == value) {
                    listeners.remove(i);
                    i--;
                    continue;
                }
            }
        }
    }

    /**
     * 执行微信分享
     *
     * @param context   上下文
     * @param shareUrl  分享URL地址
     * @param shareName 分享的名称
     * @param summary   分享的摘要
     * @param thumb     小图
     */
    public static boolean share(Context context, String shareUrl, String shareName, String summary, Bitmap thumb, boolean forceCancel) {
        // Returns false without a toast when context is null or shareUrl is empty. The error toast
        // appears only when shareWebpage returns false, passing that instance's lastErrorCode and
        // forceCancel.
        if (context != null && shareUrl != null && shareUrl.length() > 0) {
            boolean result = true;
            WeChatShare wechatShare = new WeChatShare(context);
            wechatShare.release();
            result = wechatShare.shareWebpage(shareUrl, shareName, summary, thumb, forceCancel);
            if (result) {
                return true;
            } else {
                WeChatShare.showErrorToast(context, wechatShare.lastErrorCode, forceCancel);
            }
        }
        return false;
    }
}
