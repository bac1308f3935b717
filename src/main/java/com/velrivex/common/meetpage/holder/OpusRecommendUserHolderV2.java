/*
 * Shows a horizontally scrolling row of recommended users inside a feed item, with a nested
 * adapter that draws one card per user plus an optional trailing footer. setData fills a list that
 * the holder shares with the adapter, and setViewType forwards the source type so the adapter can
 * decide on the footer and on over-scroll navigation. When a card's follow button is tapped, the
 * adapter calls the inherited follow or unfollow callback, then reports the new state back through
 * OnFollowChangeListener. The holder then broadcasts it on EventBus, patches the shared list
 * entry, redraws that card and scrolls toward the next card. The binding class above fills each
 * card holder's view fields.
 */
package com.velrivex.common.meetpage.holder;

import me.everything.android.ui.overscroll.IOverScrollDecor;
import me.everything.android.ui.overscroll.IOverScrollStateListener;
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.res2.ColorRes;
import app.res2.DrawableIds;
import app.res2.EventIds;
import app.res2.LayoutRes;
import app.res2.StringRes2;
import app.res2.ViewIds;

import app.analytics.Analytics;

import com.elnenor.communityplayer.myinterface.IPlayViewHolder;
import com.velrivex.common.bean.BaseInfo;
import com.velrivex.common.bean.RecommendUserBean;
import com.velrivex.common.bean.UserInfo;
import com.velrivex.common.event.EventMessage;
import com.velrivex.common.meetpage.guide.GuideHolder;
import com.velrivex.common.meetpage.select.HorizontalRecyclerView;
import com.velrivex.common.minepage.WrapperLinearLayoutManager;
import com.velrivex.common.minepage.ta.TaZoneActivity;
import com.velrivex.common.morerecommend.MoreRecomActivity;
import com.velrivex.ctrls.itemdecoration.LinearItemDecoration;
import com.velrivex.framework.EventId;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.image.ImageRequestBuilder;
import com.velrivex.utils.image.ImageViewCallback;
import com.garnefen.circle.CirclePermission;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OpusRecommendUserHolderV2 extends BaseOpusHolder implements IPlayViewHolder {
    private HorizontalRecyclerView recommendRecyclerView;
    private WrapperLinearLayoutManager layoutManager;
    private OpusRecommendAdapter recommendAdapter;
    /**
     * The same list instance is handed to the adapter, so setData and onFollowStateChanged change
     * what the adapter draws by editing it in place.
     */
    private List<RecommendUserBean.ListBean> recommendUsers;
    private TextView titleTextView;
    private TextView moreTextView;
    private ImageView moreImageView;
    /**
     * Stays 0 until setViewType runs; analytics calls fire only for 201 and 202, and the adapter
     * keeps its own copy of this value.
     */
    private int sourceType;

    public OpusRecommendUserHolderV2(@NonNull View itemView, Context context, int holderType) {
        super(itemView, holderType);
        // context must be assigned before bindViews, which passes it to the layout manager.
        this.context = context;
        bindViews(itemView);
        // Has to follow bindViews, because it dereferences the more views and the adapter that
        // bindViews creates.
        setupFollowButton();
    }

    private void bindViews(@NonNull View itemView) {
        moreTextView = itemView.findViewById(ViewIds.recommend_more_text_view);
        titleTextView = itemView.findViewById(ViewIds.meet_page_recommend);
        moreImageView = itemView.findViewById(ViewIds.recommend_more_image_view);

        recommendRecyclerView = itemView.findViewById(ViewIds.recommend_recycler_view);
        // The row's size does not depend on its items, so adapter updates need not trigger a full
        // relayout of the recycler.
        recommendRecyclerView.setHasFixedSize(true);
        layoutManager = new WrapperLinearLayoutManager(context);
        layoutManager.setOrientation(OrientationHelper.HORIZONTAL);
        layoutManager.setInitialPrefetchItemCount(3);
        recommendRecyclerView.setLayoutManager(layoutManager);
        LinearItemDecoration itemDecoration = new LinearItemDecoration(0, CommonUtils.scaleByDensity(10));
        recommendRecyclerView.addItemDecoration(itemDecoration);

        recommendUsers = new ArrayList<>();
        recommendAdapter = new OpusRecommendAdapter(recommendRecyclerView, recommendUsers, listPresenter);
        // sourceType is still its default 0 here, so the footer starts off and over-scroll is not
        // installed until setViewType passes 202.
        recommendAdapter.setSourceTypeAndFooter(sourceType);
        recommendRecyclerView.setAdapter(recommendAdapter);
    }

    private void setupFollowButton() {
        moreTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both "more" controls run the same handler: log only for source types 201 and
                // 202, then always open the full recommendation page.
                if (sourceType == 201 || sourceType == 202) {
                    Analytics.startPageById(context, StringRes2.推荐关注模块_推荐关注模块_所在页面_点击查看全部);
                }
                MoreRecomActivity.start(context);
            }
        });
        moreImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sourceType == 201 || sourceType == 202) {
                    Analytics.startPageById(context, StringRes2.推荐关注模块_推荐关注模块_所在页面_点击查看全部);
                }
                MoreRecomActivity.start(context);
            }
        });
        if (recommendAdapter != null) {
            // Routes every follow change the adapter reports into this holder's
            // onFollowStateChanged, which keeps the shared list and the card in step.
            recommendAdapter.setActionListener(new OpusRecommendUserHolderV2.OpusRecommendAdapter.OnFollowChangeListener() {
                @Override
                public void onFollowStateChanged(String userId, String followState, int position) {
                    OpusRecommendUserHolderV2.this.onFollowStateChanged(userId, followState, position);
                }
            });
        }
    }

    @Override
    public void setViewType(int type) {
        // Both branches hide the two more controls; only the non-201 branch also replaces the
        // text. The type is then forwarded so the adapter recomputes its footer.
        sourceType = type;
        if (type == 201) {
            moreImageView.setVisibility(View.GONE);
            moreTextView.setVisibility(View.GONE);
        } else {
            moreImageView.setVisibility(View.GONE);
            moreTextView.setVisibility(View.GONE);
            moreTextView.setText("更多推荐");
        }
        if (recommendAdapter != null) {
            recommendAdapter.setSourceTypeAndFooter(sourceType);
        }
    }

    /**
     * Inputs that are not a RecommendUserBean are ignored and leave the current row untouched;
     * otherwise the shared list is replaced wholesale and every card is redrawn.
     */
    public void setData(BaseInfo baseDetail) {
        if (baseDetail instanceof RecommendUserBean) {
            RecommendUserBean recommendUserList = (RecommendUserBean) baseDetail;
            recommendUsers.clear();
            recommendUsers.addAll(recommendUserList.getList());
            recommendAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFollowStateChanged(String userId, String followState, final int position) {
        // The state is changed locally as soon as the request is issued, without waiting for a
        // result: the change is broadcast, the list entry is patched and only that card is
        // rebound.
        super.onFollowStateChanged(userId, followState, position);
        EventBus.getDefault().post(new EventMessage(EventId.CHANGE_FOLLOW, userId, followState));
        recommendUsers.get(position).setFollow_state(followState);
        recommendAdapter.notifyItemChanged(position);
        if (handler != null) {
            // Scrolling is posted so it runs after the item-change notification above; for
            // example, following the user at position 2 glides the row to position 3, which is the
            // footer when position 2 is the last user and the footer is shown.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    recommendRecyclerView.smoothScrollToPosition(position + 1);
                }
            });
        }
    }

    /**
     * Null and empty titles both fall back to a fixed built-in string.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleTextView.setText(title);
        } else {
            titleTextView.setText("可能感兴趣的人");
        }
    }

    @Override
    public float getVideoHeight() {
        // Measured height is 0 until the recycler has been through a measure pass.
        float recommendHeight = recommendRecyclerView.getMeasuredHeight();
        return recommendHeight;
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void recycle() {
        super.recycle();
    }

    @Override
    public boolean isViewPager() {
        // Returns true for every call.
        return true;
    }

    @Override
    public void onViewPagerItemState(int state) {
        super.onViewPagerItemState(state);
    }

    public static class OpusRecommendAdapter extends RecyclerView.Adapter {
        /**
         * The footer row is told apart from user rows, which keep the default view type returned
         * by the superclass.
         */
        public static final int footerViewType = ViewIds.type_h_footer;
        private RecyclerView recyclerView;
        private Context context;
        private List<RecommendUserBean.ListBean> users;
        private OnFollowChangeListener actionListener;
        private OnFollowActionListener callback;
        private int sourceType;
        private boolean showFooter;

        public OpusRecommendAdapter(RecyclerView recyclerView, List<RecommendUserBean.ListBean> users, OnFollowActionListener callback) {
            // The recycler is required up front because the context comes from it and
            // setSourceTypeAndFooter may attach over-scroll to it.
            if (recyclerView == null) {
                throw new IllegalArgumentException("recyclerview can't be null");
            }
            this.recyclerView = recyclerView;
            context = recyclerView.getContext();
            this.users = users;
            this.callback = callback;
        }

        /**
         * Resets and fills every view of a recycled card so nothing is left over from the user it
         * showed before: avatar, KOL badge, subtitle, nickname, follow button style and the three
         * click handlers.
         */
        private void bindUser(final MyViewHolder holder, final RecommendUserBean.ListBean bean, final int position) {
            if (holder == null || bean == null || bean.getUser_info() == null) {
                holder.mAvatarImageView.setImageResource(ColorRes.avatar_default_color);
                holder.mKolImageView.setVisibility(View.GONE);
                holder.mNicknameTextView.setText("");
                holder.mTitleTextView.setText("");
                holder.mCustomFollowButton.setBackgroundResource(DrawableIds.bg_recommend_follow_default);
                holder.mCustomFollowButton.setTextColor(context.getResources().getColor(ColorRes.white));
                holder.mCustomFollowButton.setText(StringRes2.cfb_follow);
                return;
            }
            holder.mAvatarImageView.setBackground(CommonUtils.createCircleDrawable(Color.parseColor("#e5e5e5")));
            holder.mAvatarImageView.setImageDrawable(null);
            // Tags the avatar view with the hash of the URL being requested, so a load that
            // completes after the view was rebound to another user can be recognised and dropped.
            holder.mAvatarImageView.setTag(ViewIds.glide_img_id, CommonUtils.md5Hex(bean.getUser_info().avatar));
            ImageRequestBuilder requestBuilder = ImageRequestBuilder.with(context);
            requestBuilder.load2(bean.getUser_info().avatar);
            requestBuilder.dontAnimate();
            requestBuilder.circleCrop();
            requestBuilder.asBitmap2();
            requestBuilder.into(new ImageViewCallback<Bitmap>(holder.mAvatarImageView) {
                @Override
                public void onResourceReady(@NonNull Bitmap resource) {
                    Object tag = holder.mAvatarImageView.getTag(ViewIds.glide_img_id);
                    String urlMd5 = CommonUtils.md5Hex(bean.getUser_info().avatar);
                    // Sets the bitmap only if the view's tag still matches this bean's avatar
                    // hash; a recycled card that now shows a different user keeps its own image.
                    if (urlMd5.equals(tag)) {
                        holder.mAvatarImageView.setImageBitmap(resource);
                    }
                }

                @Override
                public void onLoadFail(Drawable error) {
                    // On failure only the grey circle background is restored; the image itself
                    // stays null, as cleared before loading.
                    holder.mAvatarImageView.setBackground(CommonUtils.createCircleDrawable(Color.parseColor("#e5e5e5")));
                }
            });
            if (bean.getUser_info().user_idents != null) {
                if (bean.getUser_info().user_idents.kol == 1) {
                    holder.mKolImageView.setVisibility(View.VISIBLE);
                } else {
                    holder.mKolImageView.setVisibility(View.GONE);
                }
                // Subtitle priority is the KOL remark, then the signature, then empty; both depend
                // on user_idents being present, otherwise the subtitle is cleared.
                if (!TextUtils.isEmpty(bean.getUser_info().user_idents.kol_remark)) {
                    holder.mTitleTextView.setText(bean.getUser_info().user_idents.kol_remark);
                } else if (!TextUtils.isEmpty(bean.getUser_info().signature)) {
                    holder.mTitleTextView.setText(bean.getUser_info().signature);
                } else {
                    holder.mTitleTextView.setText("");
                }
            } else {
                holder.mKolImageView.setVisibility(View.GONE);
                holder.mTitleTextView.setText("");
            }
            holder.mNicknameTextView.setText(bean.getUser_info().nickname);
            // Only "none" and "fans" count as not followed; any other value, null included, shows
            // the followed style.
            if (!"none".equals(bean.getFollow_state()) && !"fans".equals(bean.getFollow_state())) {
                holder.mCustomFollowButton.setBackgroundResource(DrawableIds.bg_recommend_follow_active);
                holder.mCustomFollowButton.setTextColor(context.getResources().getColor(ColorRes.bg_color_cccccc));
                holder.mCustomFollowButton.setText(StringRes2.cfb_followed);
            } else {
                holder.mCustomFollowButton.setBackgroundResource(DrawableIds.bg_recommend_follow_default);
                holder.mCustomFollowButton.setTextColor(context.getResources().getColor(ColorRes.white));
                holder.mCustomFollowButton.setText(StringRes2.cfb_follow);
            }
            holder.mCustomFollowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps are dropped without a permission check passing; the position captured
                    // at bind time picks the user that is toggled.
                    if (!CirclePermission.isPermitted(context, EventIds.被别人访问的主页_关注)) return;
                    if (callback != null) {
                        onFollowClick(position);
                    }
                }
            });
            holder.mAvatarImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openUserZone(context, bean);
                }
            });
            holder.mInfoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openUserZone(context, bean);
                }
            });
        }

        private void openUserZone(Context context,RecommendUserBean.ListBean userBean) {
            // Only the user id, avatar and nickname are copied into a new UserInfo for the profile
            // screen; the caller's context launches it, while the adapter's context is used for
            // logging.
            if (sourceType == 201 || sourceType == 202) {
                Analytics.startPageById(this.context, StringRes2.推荐关注模块_推荐关注模块_所在页面_点击头像及背景区域);
            }
            UserInfo userInfo = new UserInfo();
            userInfo.user_id = userBean.getUser_info().user_id;
            userInfo.avatar = userBean.getUser_info().avatar;
            userInfo.nickname = userBean.getUser_info().nickname;
            TaZoneActivity.launch(context,userInfo);
        }

        private void onFollowClick(int position) {
            // Positions outside the user list, including the footer slot, are ignored.
            if (position < 0 || position >= users.size()) return;
            RecommendUserBean.ListBean list = users.get(position);
            if (list != null && list.getUser_info() != null && callback != null) {
                // "both" and "follow" mean currently followed, so the tap unfollows and reports
                // "none"; every other state follows and reports "follow", which bindUser then
                // draws as followed.
                if ("both".equals(list.getFollow_state()) || "follow".equals(list.getFollow_state())) {
                    callback.unfollow(list.getUser_info().user_id, position);
                    if (actionListener != null) {
                        actionListener.onFollowStateChanged(list.getUser_info().user_id, "none", position);
                    }
                } else {
                    if (sourceType == 201 || sourceType == 202) {
                        Analytics.startPageById(context, StringRes2.推荐关注模块_推荐关注模块_所在页面_点击关注);
                    }
                    callback.follow(list.getUser_info().user_id, position);
                    if (actionListener != null) {
                        actionListener.onFollowStateChanged(list.getUser_info().user_id, "follow", position);
                    }
                }
            }
        }

        public void setActionListener(OnFollowChangeListener listener) {
            this.actionListener = listener;
        }

        public void setSourceTypeAndFooter(int type) {
            sourceType = type;
            // only type 202 shows the footer and opens the full list from the scroll state callback
            if (sourceType == 202) {
                showFooter = true;
                OverScrollDecoratorHelper.setUpOverScroll(recyclerView, 1).setOverScrollStateListener(new IOverScrollStateListener() {
                    @Override
                    public void onOverScrollStateChange(IOverScrollDecor viewHolder, int eventType, int clickTarget) {
                        // Opens the full list only when the callback reports exactly this pair of
                        // values, and logs the horizontal-swipe event first.
                        if (clickTarget == 3 && eventType == 2) {
                            Analytics.startPageById(context, StringRes2.推荐关注模块_推荐关注模块_所在页面_横滑查看全部);
                            MoreRecomActivity.start(context);
                        }
                    }
                });
            } else {
                showFooter = false;
            }
        }

        @Override
        public int getItemCount() {
            int size = users == null ? 0 : users.size();
            // The footer adds one slot after the users: 4 users with the footer give 5 items, and
            // position 4 is the footer.
            return showFooter ? size + 1 : size;
        }

        @Override
        public int getItemViewType(int position) {
            // Only the final slot is the footer, and only while showFooter is true.
            if (showFooter && position + 1 == getItemCount()) {
                return footerViewType;
            }
            return super.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == footerViewType) {
                // The footer has nothing to bind.
                return;
            }
            View itemView = holder.itemView;
            if (itemView instanceof FrameLayout) {
                FrameLayout layout = (FrameLayout) itemView;
                // Fresh layout params on every bind clear any margin a recycled view carried from
                // another position. The first card gets a 32-unit density-scaled left margin; the
                // last user gets a 16-unit right margin only for source type 201.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
                if (position == 0) {
                    lp.leftMargin = CommonUtils.scaleByDensity(32);
                } else if (position == users.size() - 1 && sourceType == 201) {
                    lp.rightMargin = CommonUtils.scaleByDensity(16);
                }
                layout.setLayoutParams(lp);
            }
            if (holder instanceof MyViewHolder) {
                // Position indexes the user list directly, which is valid because the footer, if
                // any, always comes after every user.
                RecommendUserBean.ListBean bean = users.get(position);
                bindUser((MyViewHolder) holder, bean, position);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
            // The view type chooses the layout: the footer type inflates the footer layout, and
            // every other type inflates a user card.
            if (type == footerViewType) {
                View footer = LayoutInflater.from(context).inflate(LayoutRes.footer_recom_user, viewGroup, false);
                return new FooterViewHolder(footer);
            }
            View itemView = LayoutInflater.from(context).inflate(LayoutRes.item_horizontal_recommend_user_v2, viewGroup, false);
            MyViewHolder holder = new MyViewHolder(itemView);
            return holder;
        }

        public interface OnFollowChangeListener {
            void onFollowStateChanged(String user_id, String followState, int position);
        }

        static class FooterViewHolder extends RecyclerView.ViewHolder {

            public FooterViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }

        /**
         * Card holder whose view fields are filled by the generated binding when the constructor
         * runs; it also implements GuideHolder.
         */
        public static class MyViewHolder extends RecyclerView.ViewHolder implements GuideHolder {
            @BindView(ViewIds.avatar_image_view)
            ImageView mAvatarImageView;
            @BindView(ViewIds.kol_image_view)
            ImageView mKolImageView;
            @BindView(ViewIds.nickname_text_view)
            TextView mNicknameTextView;
            @BindView(ViewIds.title_text_view)
            TextView mTitleTextView;
            @BindView(ViewIds.custom_follow_button)
            TextView mCustomFollowButton;
            @BindView(ViewIds.recommend_user_info_layout)
            LinearLayout mInfoLayout;
            @BindView(ViewIds.item_card_view)
            CardView mCardView;

            public MyViewHolder(@NonNull View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                // The card background is set after binding, because mCardView is null until
                // ButterKnife.bind has run.
                mCardView.setBackgroundResource(DrawableIds.bg_recommend_user_card);
            }
        }
    }
}
