/*
 * Renders comment notices for CommentActivity as RecyclerView rows: sender avatar, KOL badge and
 * nickname, title, time, a content line, a thumbnail and a video icon. Rows read straight from the
 * list passed in, which the activity changes before calling notifyDataSetChanged. Each bind resets
 * every view it may have set earlier, so reused holders show no old data. Taps on the avatar, the
 * nickname and the row itself go to one LikeCommentListener, and the row tap also builds a
 * shared-element transition on the thumbnail.
 */
package com.velrivex.common.news.comment.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.res2.ColorRes;
import app.res2.LayoutRes;
import app.res2.StringRes2;

import com.elnenor.communityplayer.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.velrivex.common.bean.UserInfo;
import com.velrivex.common.bean.news.LikeAndCmtBean;
import com.velrivex.common.feed.action.callback.LikeCommentListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 消息 评论
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {
    private Context context;
    /**
     * Kept by reference, not copied, so items the activity adds show up after a notify call.
     */
    private List<LikeAndCmtBean> items;
    private LikeCommentListener itemListener;

    public CommentAdapter(Context context, List<LikeAndCmtBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull CommentViewHolder holder, int position) {
        LikeAndCmtBean bean = items.get(position);
        bindItem(holder, bean, position);
    }

    private void bindItem(final CommentViewHolder holder, final LikeAndCmtBean bean, int position) {
        // Without userinfo the avatar, badge and nickname are reset, so a reused holder does not
        // keep its earlier values.
        UserInfo userInfo = bean.getUserinfo();
        // A null avatar URL makes Glide show the avatar_default_color placeholder, and dontAnimate
        // skips the fade so the image appears at once.
        Glide.with(context).load(userInfo != null ? userInfo.avatar : null).placeholder(ColorRes.avatar_default_color).dontAnimate().into(holder.mAvatarImageView);
        if (userInfo != null) {
            // The badge shows only for kol == 1; INVISIBLE rather than GONE keeps the badge's
            // space in the layout.
            if (userInfo.user_idents != null && userInfo.user_idents.kol == 1) {
                holder.mKolImageView.setVisibility(View.VISIBLE);
            } else {
                holder.mKolImageView.setVisibility(View.INVISIBLE);
            }
            holder.mNicknameTextView.setText(userInfo.nickname);
        } else {
            holder.mKolImageView.setVisibility(View.INVISIBLE);
            holder.mNicknameTextView.setText("");
        }
        holder.mTitleTextView.setText(bean.getTitle());
        holder.mTimeTextView.setText(bean.getAdd_time());
        // Content text, image and video icon are bound when both extra_data and main exist;
        // otherwise they are reset.
        String url = null;
        if (bean.getExtra_data() != null && bean.getExtra_data().getMain() != null) {
            LikeAndCmtBean.ExtraDataBean.MainBean mainBean = bean.getExtra_data().getMain();
            // An empty or "article" kind shows the comment from extra_data; any other kind, such
            // as "thread", shows the main item's content.
            if (TextUtils.isEmpty(bean.getWhich()) || "article".equals(bean.getWhich())) {
                holder.mContentTextView.setText(bean.getExtra_data().getComment());

            } else {
                if (bean.getExtra_data().getMain() != null) {
                    holder.mContentTextView.setText(bean.getExtra_data().getMain().getContent());
                }
            }
            url = mainBean.getImg();
            // is_video == 1 shows the video icon; any other value hides it.
            if (mainBean.getIs_video() == 1) {
                holder.mIconVideoImageView.setVisibility(View.VISIBLE);
            } else {
                holder.mIconVideoImageView.setVisibility(View.GONE);
            }
        } else {
            holder.mContentTextView.setText("");
            holder.mIconVideoImageView.setVisibility(View.GONE);
        }
        // url stays null when there is no main, and loading null clears any image a reused holder
        // still shows.
        Glide.with(context).load(url).into(holder.mContentImageView);
        holder.mAvatarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onLikeCommentResult(bean);
                }
            }
        });
        holder.mNicknameTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onLikeCommentResult(bean);
                }
            }
        });
        holder.mItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When source_exist == 0 only a toast is shown and the listener is skipped.
                if (bean.getSource_exist() == 0) {
                    ToastUtils.show(context, "该内容已被删除，无法查看");
                    return;
                }
                if (itemListener != null) {
                    // The transition needs an Activity, so with any other context the tap does
                    // nothing; the thumbnail is the shared element, named by opus_transition_tag.
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        ActivityOptionsCompat options = ActivityOptionsCompat
                                .makeSceneTransitionAnimation(activity, holder.mContentImageView, context.getString(StringRes2.opus_transition_tag));
                        itemListener.onLikeCommentResultWithBundle(bean, options.toBundle());
                    }
                }
            }
        });
    }

    /**
     * May be null; avatar, nickname and row taps then do nothing apart from the toast for a
     * deleted source.
     */
    public void setItemListener(LikeCommentListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = LayoutInflater.from(context).inflate(LayoutRes.item_news_comment, parent, false);
        return new CommentViewHolder(view);
    }

    /**
     * ButterKnife.bind in the constructor fills these fields, so they are ready before bindItem
     * touches them.
     */
    static class CommentViewHolder extends RecyclerView.ViewHolder {
        @BindView(2452)
        CircleImageView mAvatarImageView;
        @BindView(2974)
        ImageView mKolImageView;
        @BindView(3102)
        TextView mNicknameTextView;
        @BindView(2637)
        TextView mContentTextView;
        @BindView(3564)
        TextView mTitleTextView;
        @BindView(3544)
        TextView mTimeTextView;
        @BindView(2633)
        ImageView mContentImageView;
        @BindView(2871)
        ImageView mIconVideoImageView;
        @BindView(2918)
        LinearLayout mItemLayout;

        public CommentViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
