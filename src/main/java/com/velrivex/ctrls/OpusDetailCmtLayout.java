/*
 * Builds a read-only comment preview: setComments clears the layout and, for a non-empty list,
 * adds a divider, a bold header, up to three comment rows and, when more comments exist, a "view
 * all" entry. Each row comes from bindCommentItem, which inflates the item layout, loads the
 * avatar and makes the avatar and nicknames open a user's page. Content taps, long presses and the
 * "view all" tap go to the OnCmtOperateListener, which is read at click time, so it can be set
 * before or after setComments.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.analytics.Analytics;
import app.res2.ColorRes;
import app.res2.EventIds;
import app.res2.LayoutRes;
import app.res2.StringRes2;
import app.res2.ViewIds;

import com.velrivex.common.bean.ArticleCmtInfo;
import com.velrivex.common.bean.UserInfo;
import com.velrivex.common.minepage.ta.TaZoneActivity;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.image.ImageRequestBuilder;
import com.velrivex.utils.image.ImageViewCallback;
import com.garnefen.circle.CirclePermission;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class OpusDetailCmtLayout extends LinearLayout {
    private Context context;
    /**
     * Optional; each handler checks it for null, so without a listener content taps do nothing and
     * "view all" only makes its analytics call.
     */
    private OnCmtOperateListener operateListener;

    public OpusDetailCmtLayout(Context context) {
        this(context, null);
    }

    public OpusDetailCmtLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OpusDetailCmtLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Inflates one comment row, appends it as the next child and binds all of its fields and
     * handlers; pos is handed back unchanged to the listener. A null entry returns before adding
     * anything, but the caller still counts it, so with items [null, a] the row for a gets pos 1
     * and a top margin.
     */
    private void bindCommentItem(@NonNull final ArticleCmtInfo cmtInfo, final int pos) {
        if (cmtInfo == null) {
            return;
        }

        // Inflated with no parent, so the root's own layout attributes are ignored and the params
        // built below set its size.
        RelativeLayout itemLayout = (RelativeLayout) LayoutInflater.from(context).inflate(LayoutRes.item_opus_cmt, null);
        itemLayout.setPadding(0, 0, 0, 0);

        LinearLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The first row sits directly under the header; each later row gets a top margin of 32
        // scaled by density.
        if (pos > 0) {
            params.topMargin = CommonUtils.scaleByDensity(32);
        }
        addView(itemLayout, params);

        CircleImageView avatarImageview = (CircleImageView) itemLayout.findViewById(ViewIds.avatar_image_view);
        ImageView kolImageview = (ImageView) itemLayout.findViewById(ViewIds.kol_image_view);
        FrameLayout avatarLayout = (FrameLayout) itemLayout.findViewById(ViewIds.avatar_frame_layout);
        TextView firstNickname = (TextView) itemLayout.findViewById(ViewIds.first_nickname_text_view);
        TextView replyTips = (TextView) itemLayout.findViewById(ViewIds.reply_tips_text_view);
        TextView secondNickname = (TextView) itemLayout.findViewById(ViewIds.second_nickname_text_view);
        TextView time = (TextView) itemLayout.findViewById(ViewIds.time_text_view);
        TextView contentText = (TextView) itemLayout.findViewById(ViewIds.content_text_view);
        ImageView contentImage = (ImageView) itemLayout.findViewById(ViewIds.content_image_view);
        final RelativeLayout itemRl = (RelativeLayout) itemLayout.findViewById(ViewIds.item_relative_layout);

        // The placeholder color shows until the image is ready, dontAnimate skips any transition,
        // and the callback then puts the loaded drawable on the circle view.
        ImageRequestBuilder builder = ImageRequestBuilder.with(context);
        builder.load2(cmtInfo.avatar);
        builder.placeholder(ColorRes.avatar_default_color);
        builder.dontAnimate();
        builder.into(new ImageViewCallback<Drawable>(avatarImageview) {

            @Override
            public void onResourceReady(@NonNull Drawable drawable) {
                avatarImageview.setImageDrawable(drawable);

            }
        });

        // The badge shows only when user_idents is present and its kol value is exactly 1;
        // otherwise GONE also frees its space.
        if (cmtInfo.user_idents != null && cmtInfo.user_idents.kol == 1) {
            kolImageview.setVisibility(VISIBLE);
        } else {
            kolImageview.setVisibility(GONE);
        }

        // The avatar and the first nickname both open the commenter's page, only when
        // CirclePermission.isPermitted allows the event; the UserInfo carries just the id, avatar
        // and nickname.
        avatarLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (CirclePermission.isPermitted(context, EventIds.遇见页_用户秀_点击发布人的头像)) {
                    UserInfo user = new UserInfo();
                    user.user_id = cmtInfo.user_id;
                    user.avatar = cmtInfo.avatar;
                    user.nickname = cmtInfo.nickname;
                    TaZoneActivity.launch(context, user);
                }
            }
        });

        firstNickname.setText(cmtInfo.nickname);
        firstNickname.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (CirclePermission.isPermitted(context, EventIds.遇见页_用户秀_点击发布人的头像)) {
                    UserInfo user = new UserInfo();
                    user.user_id = cmtInfo.user_id;
                    user.avatar = cmtInfo.avatar;
                    user.nickname = cmtInfo.nickname;
                    TaZoneActivity.launch(context, user);
                }
            }
        });

        // Every row shows text and hides the image view, though the image view still gets the same
        // handlers below.
        contentText.setVisibility(View.VISIBLE);
        contentImage.setVisibility(View.GONE);
        contentText.setText(cmtInfo.content);
        time.setText(cmtInfo.add_time);

        // A missing reply target, or one with an empty nickname, makes a plain comment: the first
        // nickname gets fresh wrap-content params and the reply tip and second name are hidden.
        // Otherwise the second name opens the page of the user in to_cmt_info, not the commenter.
        if (cmtInfo.to_cmt_info == null || TextUtils.isEmpty(cmtInfo.to_cmt_info.nickname)) {
            firstNickname.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            replyTips.setVisibility(GONE);
            secondNickname.setVisibility(GONE);
        } else {
            replyTips.setVisibility(VISIBLE);
            secondNickname.setVisibility(VISIBLE);
            secondNickname.setText(cmtInfo.to_cmt_info.nickname);
            secondNickname.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (CirclePermission.isPermitted(context, EventIds.遇见页_用户秀_点击发布人的头像)) {
                        UserInfo user = new UserInfo();
                        user.user_id = cmtInfo.to_cmt_info.user_id;
                        user.avatar = cmtInfo.to_cmt_info.avatar;
                        user.nickname = cmtInfo.to_cmt_info.nickname;
                        TaZoneActivity.launch(context, user);
                    }
                }
            });
        }

        // The listener receives itemRl, the inner relative layout, rather than the inflated row
        // root.
        contentText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (operateListener != null) {
                    operateListener.onCmtClick(itemRl, cmtInfo, pos);
                }
            }
        });

        contentImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (operateListener != null) {
                    operateListener.onCmtClick(itemRl, cmtInfo, pos);
                }
            }
        });

        // Returning true consumes the long press, so no ordinary click follows it; true is
        // returned even with no listener.
        contentImage.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (operateListener != null) {
                    operateListener.onCmtLongClick(itemRl, cmtInfo, pos);
                }
                return true;
            }
        });

        contentText.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (operateListener != null) {
                    operateListener.onCmtLongClick(itemRl, cmtInfo, pos);
                }
                return true;
            }
        });
    }

    /**
     * Each call rebuilds the block, since removeAllViews drops rows from any earlier call. count
     * is shown as given and never checked against items.size(). For 5 items the children are
     * divider, header, rows 0 to 2 and "view all", six in all; for 3 items there are five and no
     * entry.
     */
    public void setComments(List<ArticleCmtInfo> items, String count) {

        removeAllViews();
        setOrientation(VERTICAL);

        // A null or empty list leaves no children at all, not even the divider or header.
        if (items == null || items.size() <= 0) {
            return;
        }

        // 分割线
        View divider = new View(context);
        LayoutParams dividerParam = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.scaleByDensity(1));
        dividerParam.setMargins(CommonUtils.scaleByDensity(16), CommonUtils.scaleByDensity(16), CommonUtils.scaleByDensity(16), CommonUtils.scaleByDensity(16));
        divider.setBackgroundColor(Color.parseColor("#f5f5f5"));
        addView(divider, dividerParam);

        // "评论"
        TextView cmt = new TextView(context);
        cmt.setText("评论");
        cmt.setTextColor(Color.parseColor("#333333"));
        // The single-argument setTextSize uses scaled pixels, so this is 14sp.
        cmt.setTextSize(12 + 2);
        cmt.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        LayoutParams llparams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llparams.leftMargin = CommonUtils.scaleByDensity(32);
        llparams.bottomMargin = CommonUtils.scaleByDensity(16);
        addView(cmt, llparams);

        // 最多3条
        for (int i = 0; i < items.size(); i++) {
            if (i >= 3) {
                break;
            }
            bindCommentItem(items.get(i), i);
        }

        // 超过3条,显示查看所有评论的入口
        if (items.size() > 3) {
            TextView viewAll = new TextView(context);
            viewAll.setText(CommonUtils.getFormattedString(context, StringRes2.opus_detail_cmt_count, new Object[]{count}));
            viewAll.setTextColor(Color.parseColor("#999999"));
            viewAll.setTextSize(12 + 2);
            viewAll.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            LayoutParams llparams2 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            llparams2.leftMargin = CommonUtils.scaleByDensity(126);
            llparams2.topMargin = CommonUtils.scaleByDensity(40);
            addView(viewAll, llparams2);
            viewAll.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The analytics call runs first and runs even when no listener is set.
                    Analytics.startPageById(context, StringRes2.作品_作品所在页面_点击查看所有评论);
                    if (operateListener != null) {
                        operateListener.onViewAllClick();
                    }
                }
            });
        }
    }

    public void setOnCmtOperateListener(OnCmtOperateListener l) {
        this.operateListener = l;
    }

    /**
     * Row callbacks receive the row's inner layout, the comment and its list index.
     */
    public interface OnCmtOperateListener {
        void onCmtClick(View itemView, ArticleCmtInfo cmtInfo, int pos);

        void onCmtLongClick(View itemView, ArticleCmtInfo cmtInfo, int pos);

        void onViewAllClick();
    }
}
