/*
 * Wraps a ShareMoreView as a full page and wires its share callback once in the constructor. Each
 * of the three setInfo overloads copies a different server record into a new ShareInfo and hands
 * that to the view. A share tap first checks the network, then becomes an ON_SHARE community event
 * carrying the context, the content and the channel index. Closing the panel asks
 * CommunityLayout.main to close this popup page, and the page's own onClose releases the view
 * before the base close runs.
 */
package com.velrivex.common.friendbytag;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.velrivex.common.bean.ShareInfo;
import com.velrivex.common.circle.CircleInfo;
import com.velrivex.common.serverapi.PageDataInfo;
import com.velrivex.common.share.ShareListener;
import com.velrivex.common.share.ShareMoreView;
import com.velrivex.framework.BasePage;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.ToastDialogs;
import com.garnefen.circle.CommunityLayout;

import app.res2.StringRes2;

/**
 * 分享页（圈子、帖子、活动用）：页面形式的分享面板。setInfo 给出分享内容，setPageIn 给出来源页，
 * callMethod("addItem", 图标, 文字, 点击) 在面板上加操作项。点分享渠道由社区的 ON_SHARE 事件去分享，
 * 关闭面板即关闭本页。
 */
public class ShareMorePage extends BasePage {
    private final ShareMoreView mMoreView;

    public ShareMorePage(final Context context) {
        super(context);
        mMoreView = new ShareMoreView(context);
        addView(mMoreView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mMoreView.setShareCallback(new ShareListener() {
            @Override
            public void onShare(int i, ShareInfo info) {
                // With no network the tap only shows a toast, and no ON_SHARE event is sent.
                if (!CommonUtils.isNetworkAvailable(context)) {
                    ToastDialogs.showToastText(context, context.getString(StringRes2.network_dead_try_again));
                    return;
                }
                // The event arguments are the context, the share content and the channel index i
                // boxed as an Integer, in that order.
                com.velrivex.common.CommunityImpl.CommunityManager.getInstance()
                        .dispatchEvent(new com.velrivex.common.CommunityImpl.CommunityAction("ON_SHARE", context, info, Integer.valueOf(i)));
            }

            @Override
            public void onClose() {
                // Closing the panel closes the whole page, not just the view, as a popup of
                // CommunityLayout.main.
                CommunityLayout.main.closePopupPage(ShareMorePage.this);
            }
        });
    }

    public void setPageIn(int pageIn) {
        mMoreView.setPageIn(pageIn);
    }

    /**
     * Copies the share fields one by one, so the view only ever holds the copied ShareInfo and not
     * the server record.
     */
    public void setInfo(PageDataInfo.ShareInfo2 info) {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.type = info.type;
        shareInfo.title = info.title;
        shareInfo.content = info.content;
        shareInfo.summary = info.summary;
        shareInfo.name = info.name;
        shareInfo.avatar = info.avatar;
        shareInfo.circle_name = info.circle_name;
        shareInfo.share_img_url = info.share_img_url;
        shareInfo.share_url = info.share_url;
        shareInfo.other_title = info.other_title;
        shareInfo.other_text = info.other_text;
        mMoreView.setShareInfo(shareInfo);
    }

    public void setInfo(CircleInfo.ShareDetailInfo info) {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.type = info.type;
        shareInfo.title = info.title;
        shareInfo.content = info.content;
        shareInfo.summary = info.summary;
        shareInfo.name = info.name;
        shareInfo.avatar = info.avatar;
        shareInfo.circle_name = info.circle_name;
        shareInfo.share_img_url = info.share_img_url;
        shareInfo.share_url = info.share_url;
        shareInfo.other_title = info.other_title;
        shareInfo.other_text = info.other_text;
        mMoreView.setShareInfo(shareInfo);
    }

    /**
     * OtInfo has its own ot_ fields and no summary, name, avatar or circle name, so those stay
     * unset in the ShareInfo.
     */
    public void setInfo(CircleInfo.OtInfo info) {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.type = info.ot_type;
        shareInfo.title = info.ot_title;
        shareInfo.content = info.ot_content;
        shareInfo.share_url = info.ot_share_url;
        shareInfo.share_img_url = info.ot_share_img_url;
        shareInfo.other_title = info.ot_other_title;
        shareInfo.other_text = info.ot_other_text;
        mMoreView.setShareInfo(shareInfo);
    }

    @Override
    public Object callMethod(String method, Object... args) {
        // addItem needs exactly three arguments, cast in this order: an icon id (Integer), a label
        // (String) and a click listener. A wrong type throws ClassCastException, and any other
        // method or argument count falls through to BasePage. The true passed to the view is the
        // same for every added item.
        if ("addItem".equals(method) && args.length == 3) {
            mMoreView.addItem((Integer) args[0], (String) args[1], true, (View.OnClickListener) args[2]);
            return null;
        }
        return super.callMethod(method, args);
    }

    @Override
    public void onClose() {
        // The share view is released before the base close runs.
        mMoreView.release();
        super.onClose();
    }
}
