/*
 * Wraps a ShareMoreView in a full-screen PopupWindow anchored to the bottom of a given view. Its
 * setters pass share data, extra items and option visibility on to that view. Share taps from the
 * view are checked for network access and then sent to CommunityManager as an "ON_SHARE" event,
 * while the view's close request dismisses the popup. The showing flag is set in show and cleared
 * in the dismiss listener, so a second show cannot stack windows. The host window is dimmed to 0.7
 * alpha while the popup is shown.
 */
package com.velrivex.common.share;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import app.res2.StringRes2;
import app.res2.StyleRes;

import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.ShareInfo;
import com.velrivex.common.bean.mine.MineInfo;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.ToastDialogs;

public class SharePopup {
    private Context context;
    private PopupWindow popupWindow;
    private ShareMoreView moreView;

    private boolean showing = false;

    public SharePopup(Context context) {
        this.context = context;

        moreView = new ShareMoreView(context);
        moreView.setShareCallback(new ShareListener() {
            @Override
            public void onShare(int i, ShareInfo info) {
                // With no network, a toast is shown and no event is sent.
                if (!CommonUtils.isNetworkAvailable(context)){
                    ToastDialogs.showToastText(context, context.getString(StringRes2.network_dead_try_again));
                    return;
                }
                // The event carries the context, the share data and the target id boxed as an
                // Integer.
                com.velrivex.common.CommunityImpl.CommunityManager.getInstance()
                        .dispatchEvent(new com.velrivex.common.CommunityImpl.CommunityAction("ON_SHARE", context, info, Integer.valueOf(i)));
            }
            @Override
            public void onClose() {
                dismiss();
            }
        });
    }

    public void dismiss() {
        // Before the first show there is no window, so this does nothing.
        if (popupWindow == null) {
            return;
        }
        popupWindow.dismiss();
    }

    public void setPageIndex(int index){
        moreView.setPageIn(index);
    }

    public void addCustomItem(int id, String text, View.OnClickListener listener) {
        moreView.addItem(id, text, true, listener);
    }

    public void addActionItemWithFlag(int id, String text, boolean flag, View.OnClickListener listener) {
        moreView.addItem(id, text, flag, listener);
    }

    public void setOnDeleteOpusClickListener(View.OnClickListener listener) {
        moreView.setOnDeleteOpusClickListener(listener);
    }

    public interface DismissListener {
        void onDismiss();
    }

    DismissListener dismissListener;

    /**
     * Each show builds a new PopupWindow around the same moreView, so state set on moreView
     * carries over from one show to the next.
     */
    public void show(View view) {
        if (showing) {
            return;
        }
        showing = true;
        // -1 is MATCH_PARENT for both width and height.
        popupWindow = new PopupWindow(-1, -1);
        popupWindow.setContentView(moreView);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(StyleRes.popwin_anim_style);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        CommonUtils.setWindowAlpha(.7f, context);
        // On dismissal the view is released first, then the dismiss listener is notified, then
        // showing is cleared, and finally the window is undimmed.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                moreView.release();
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
                showing = false;
                CommonUtils.setWindowAlpha(1f, context);
            }
        });
    }

    public void setArticleInfo(ArticleDetailInfo info) {
        moreView.setShareInfo(info);
    }

    public void setShareInfo(ShareInfo info) {
        moreView.setShareInfo(info);
    }

    public void setShareInfoTexts(ShareInfo info, String textReport, String textCopyUrl) {
        moreView.setShareData(info, textReport, textCopyUrl);
    }

    public void setMineInfo(MineInfo info) {
        moreView.setShareInfo(info);
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Unlike addCustomItem and addActionItemWithFlag, this goes through setExtendButton and takes
     * no id.
     */
    public void addActionItem(String label, View.OnClickListener listener) {
        moreView.setExtendButton(label, listener);
    }

    public void setOptions(boolean deleteOpus) {
        moreView.setDeleteOpusIconVisible(deleteOpus);
    }

    public void setOptions(boolean like, boolean report) {
        moreView.setCardVisible(like, report);
    }

    public void reset() {
    }

    public void release() {
        if (moreView != null) {
            moreView.retryLoad();
        }
    }
}
