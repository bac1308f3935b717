/*
 * Shows a horizontal strip of recommended users inside a feed holder. Each card has an avatar, a
 * badge, a nickname, a title, a follow button and an auto-advancing pager of article covers.
 * OpusRecommendAdapter turns the ListBean list into cards, plus a trailing footer when the page
 * type is 202; with that type, overscrolling the list opens MoreRecomActivity. Follow clicks go
 * through toggleFollow to OnFollowActionListener and FollowStateListener. The holder's own
 * onFollowStateChanged posts an EventBus message, updates userList, refreshes the card and scrolls
 * one card further. Taps on the avatar, the info area or a cover open TaZoneActivity with the
 * user's id, avatar and nickname.
 */
package com.velrivex.common.meetpage.holder;

import me.everything.android.ui.overscroll.IOverScrollDecor;
import me.everything.android.ui.overscroll.IOverScrollStateListener;
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;
import app.res2.R2;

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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.analytics.Analytics;
import app.res2.ColorRes;
import app.res2.EventIds;
import app.res2.LayoutRes;
import app.res2.StringRes2;
import app.res2.ViewIds;

import com.elnenor.communityplayer.myinterface.IPlayViewHolder;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.RecommendUserBean;
import com.velrivex.common.bean.UserInfo;
import com.velrivex.common.event.EventMessage;
import com.velrivex.common.listener.ItemClickListener;
import com.velrivex.common.meetpage.guide.GuideHelper;
import com.velrivex.common.meetpage.guide.GuideHolder;
import com.velrivex.common.meetpage.select.HorizontalRecyclerView;
import com.velrivex.common.minepage.WrapperLinearLayoutManager;
import com.velrivex.common.minepage.ta.TaZoneActivity;
import com.velrivex.common.morerecommend.MoreRecomActivity;
import com.velrivex.ctrls.CustomFollowButton;
import com.velrivex.ctrls.autoviewpager.AutoViewPager;
import com.velrivex.ctrls.autoviewpager.AutoViewPagerAdapter;
import com.velrivex.framework.EventId;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.image.ImageRequestBuilder;
import com.velrivex.utils.image.ImageViewCallback;
import com.garnefen.circle.CirclePermission;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OpusRecommendUserHolder extends BaseOpusHolder implements IPlayViewHolder {
    /**
     * Last value given to setViewType; it is also forwarded to the adapter, which uses it for the
     * footer, margins and analytics.
     */
    private int pageType;

    @Override
    public void setViewType(int pageType) {
        this.pageType = pageType;
        // The icon and the more label are hidden for every page type; only types other than 201
        // also set the label's text.
        if(pageType==201) {
            iconImageView.setVisibility(View.GONE);
            moreTextView.setVisibility(View.GONE);
        } else {
            iconImageView.setVisibility(View.GONE);
            moreTextView.setVisibility(View.GONE);
            moreTextView.setText("更多推荐");
        }
        // Forwarding lets the adapter turn the footer and overscroll on or off; without an adapter
        // the type is only stored here.
        if(adapter!=null) adapter.setPageType(pageType);

    }

    @Override
    public void onFollowStateChanged(String userId, String followState, int position) {
        super.onFollowStateChanged(userId, followState, position);
        // Posts CHANGE_FOLLOW with the user id and the new state on the default EventBus for any
        // subscribers.
        EventBus.getDefault().post(new EventMessage(EventId.CHANGE_FOLLOW, userId, followState));
        // The cached bean is updated first so the rebind that notifyItemChanged triggers shows the
        // new button state; position must be a valid index into userList.
        userList.get(position).setFollow_state(followState);
        adapter.notifyItemChanged(position);
        // The scroll is deferred through the handler's queue instead of running during this call.
        // For example, a follow on the card at position 2 scrolls toward position 3. Without a
        // handler the list stays where it is.
        if (handler != null)
            handler.post(new Runnable() {
                @Override
                public void run() {
                    horizontalRecyclerView.smoothScrollToPosition(position+1);
                }
            });
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public float getVideoHeight() {
        // Reports the horizontal list's last measured height, which is 0 before its first measure
        // pass.
        return horizontalRecyclerView.getMeasuredHeight();
    }

    @Override
    public void recycle() {
        super.recycle();
    }

    @Override
    public boolean isViewPager() {
        return true;
    }

    @Override
    public void onViewPagerItemState(int state) {
        super.onViewPagerItemState(state);
        // Only a state value of 1 counts as idle; any other value clears isIdle.
        isIdle=state==1;
        if(isIdle){
            OpusRecommendAdapter.MyViewHolder myViewHolder= (OpusRecommendAdapter.MyViewHolder) GuideHelper.findVisibleHolder(horizontalRecyclerView,layoutManager.findLastVisibleItemPosition()-layoutManager.findFirstVisibleItemPosition()+1);
        }
    }

    private HorizontalRecyclerView horizontalRecyclerView;
    private TextView moreTextView;
    private ImageView iconImageView;
    private OpusRecommendAdapter adapter;
    private List<RecommendUserBean.ListBean> userList;
    private WrapperLinearLayoutManager layoutManager;
    private boolean isIdle;

    protected OpusRecommendUserHolder() {
        super(null,0);
    }

    /**
     * One MyViewHolder per bean, plus a FooterViewHolder at the end when footerShown is set.
     * pageType decides the footer, the overscroll hook, the right margin of the last card and
     * whether taps are logged to Analytics.
     */
    public static class OpusRecommendAdapter extends RecyclerView.Adapter {
        private List<RecommendUserBean.ListBean> beans;
        private Context context;
        private OnFollowActionListener actionListener;
        private FollowStateListener stateListener;
        private RecyclerView recyclerView;

        //是否显示footer
        private boolean footerShown;
        //用于区分recycler view的页面
        private int pageType;
        public static final int TYPE_FOOTER = ViewIds.type_h_footer;


        /**
         * With type 202, the over-scroll decoration is attached to recyclerView here, or, if it is not
         * set yet, when the adapter is attached to it. Any other type turns the footer off.
         */
        public void setPageType(int type) {
            // The type is stored before the footer check so onAttachedToRecyclerView can replay
            // this call with the same value.
            pageType = type;
            if (type == 202)
                this.footerShown = true;
            else
                this.footerShown = false;
            if (footerShown && recyclerView != null) {
                OverScrollDecoratorHelper.setUpOverScroll(recyclerView,1).
                        setOverScrollStateListener(new IOverScrollStateListener() {
                    @Override
                    public void onOverScrollStateChange(IOverScrollDecor decor, int oldState, int newState) {
                        //越界状态由2变为3时进入更多推荐页
                        if (newState == 3) {
                            // Requiring oldState 2 means that reaching state 3 from any other
                            // state does nothing; the page event is logged just before the screen
                            // starts.
                            if (oldState == 2) {
                                Analytics.startPageById(context, StringRes2.推荐关注模块_推荐关注模块_所在页面_横滑查看全部);
                                MoreRecomActivity.start(context);
                            }

                        }
                    }
                });
            }
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            this.recyclerView = recyclerView;
            // Replays setPageType so a type set before attachment still gets its overscroll
            // decoration; when the footer is off there is no decoration to add, so the replay is
            // skipped.
            if (footerShown) setPageType(pageType);
        }

        @Override
        public int getItemCount() {
            // Example: 5 beans with the footer on give 6, and position 5 is the footer; a null
            // list with the footer on gives 1, the footer alone.
            int count = beans == null ? 0 : beans.size();
            //开启footer添加一个条目数量
            if (footerShown) count++;

            return count;
        }


        @Override
        public int getItemViewType(int position) {
            // Only the last position is the footer. Every other position takes the default view
            // type, so TYPE_FOOTER must differ from that default.
            if (footerShown && position + 1 == getItemCount()) return TYPE_FOOTER;
            return super.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            //footer直接返回
            if (getItemViewType(position) == TYPE_FOOTER) {
                return;
            }
            View itemView = holder.itemView;
            if (itemView instanceof FrameLayout) {
                FrameLayout frameLayout = (FrameLayout) itemView;
                // New layout params are built on every bind so that a recycled view does not keep
                // the margin it had at another position.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                //第一个添加一个leftMargin
                if (position == 0) {
                    // Example: position 0 gets a left margin of 32 scaled by density. This case is
                    // checked first, so a list with a single card gets only this left margin.
                    layoutParams.leftMargin = CommonUtils.scaleByDensity(32);
                }
                //最后一个添加一个rightMargin
                else if (position == beans.size() - 1) {
                    // The right margin applies only to the last card under page type 201; under
                    // 202 the footer follows the last card instead.
                    if (pageType == 201)
                        layoutParams.rightMargin = CommonUtils.scaleByDensity(16);
                }
                frameLayout.setLayoutParams(layoutParams);
            }
            // The footer has already returned above; this check guards the cast for any other
            // holder type.
            if (holder instanceof MyViewHolder) {
                // Position is used directly as an index into beans, which works because the
                // footer, when present, sits after the last bean.
                final RecommendUserBean.ListBean bean = beans.get(position);
                final MyViewHolder holder1 = (MyViewHolder) holder;
                bindItem(holder1, bean, position);
            }

        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
            // The footer uses its own layout and holder; every other view type inflates the user
            // card layout.
            if (viewType == TYPE_FOOTER) {
                View view = LayoutInflater.from(context).inflate(LayoutRes.footer_recom_user, parent, false);
                return new FooterViewHolder(view);
            }
            final View v = LayoutInflater.from(context).inflate(LayoutRes.item_horizontal_recommend_user, parent, false);


            return new MyViewHolder(v);
        }

        static class FooterViewHolder extends RecyclerView.ViewHolder {

            public FooterViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }


        /**
         * Fills one card from a bean and wires its click handlers. A bean without user_info gets a
         * placeholder card: the default avatar colour, a hidden badge, empty texts, and follow
         * state 1 without its image.
         */
        private void bindItem(final MyViewHolder holder, final RecommendUserBean.ListBean bean, final int position) {
            if (holder == null || bean == null || bean.getUser_info() == null) {
                holder.mAvatarImageView.setImageResource(ColorRes.avatar_default_color);
                holder.mKolImageView.setVisibility(View.GONE);
                holder.mNicknameTextView.setText("");
                holder.mTitleTextView.setText("");
                holder.mCustomFollowButton.setFollowState(1);
                holder.mCustomFollowButton.getFollowImageView().setVisibility(View.GONE);
                return;
            }

            // The grey circle is set as the background so it shows while the avatar loads.
            holder.mAvatarImageView.setBackground(CommonUtils.createCircleDrawable(Color.parseColor("#e5e5e5")));
            // Tags the view with a hash of the avatar URL before the async load. The callback
            // compares against this tag, so a recycled view that now shows another user does not
            // receive this user's bitmap.
            holder.mAvatarImageView.setTag(ViewIds.glide_img_id, CommonUtils.md5Hex(bean.getUser_info().avatar));
            ImageRequestBuilder builder = ImageRequestBuilder.with(context);
            builder.load2(bean.getUser_info().avatar);
            builder.dontAnimate();
            builder.circleCrop();
            builder.asBitmap2();
            builder.into(new ImageViewCallback<Bitmap>(holder.mAvatarImageView) {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource) {
                            // A mismatch means the holder was rebound after the request started,
                            // and the bitmap is dropped.
                            if (CommonUtils.md5Hex(bean.getUser_info().avatar).equals(holder.mAvatarImageView.getTag(ViewIds.glide_img_id))) {
                                holder.mAvatarImageView.setImageBitmap(resource);
                            }
                        }

                        @Override
                        public void onLoadFail(Drawable errorDrawable) {
                            // On failure the grey circle background is set again and no image is
                            // assigned.
                            holder.mAvatarImageView.setBackground(CommonUtils.createCircleDrawable(Color.parseColor("#e5e5e5")));
                        }

                    });

            // Collects one cover URL per article, in list order; a null article list leaves the
            // banner empty.
            List<String> list = new ArrayList<>();
            if(bean.getArticle_list()!=null)
                for (int i = 0; i < bean.getArticle_list().size(); i++) {
                    list.add(bean.getArticle_list().get(i).cover_img_url);
                }

            // setImages replaces the banner's URLs in place and refreshes its pager.
            holder.setImages(list);
            if (bean.getUser_info().user_idents != null) {
                // A kol value of 1 shows the badge; any other value hides it.
                if (bean.getUser_info().user_idents.kol == 1) {
                    holder.mKolImageView.setVisibility(View.VISIBLE);
                } else {
                    holder.mKolImageView.setVisibility(View.GONE);
                }

                // Title priority: KOL remark, then signature, then empty. Without user_idents the
                // badge is hidden and the title cleared.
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


            // Only "none" and "fans" count as not followed, which gives state 1 with the follow
            // image. Any other value, null included, gives state 2 with a 12-unit scaled text gap
            // and no image.
            if("none".equals(bean.getFollow_state())||"fans".equals(bean.getFollow_state())){
                holder.mCustomFollowButton.setFollowState(1);
                holder.mCustomFollowButton.getFollowImageView().setVisibility(View.VISIBLE);
            }else{
                holder.mCustomFollowButton.setFollowState(2);
                holder.mCustomFollowButton.setTextImgInterval(CommonUtils.scaleByDensity(12));
                holder.mCustomFollowButton.getFollowImageView().setVisibility(View.GONE);
            }

            holder.mCustomFollowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without the permission the click does nothing; otherwise toggleFollow acts
                    // on the position captured at bind time.
                    if (!CirclePermission.isPermitted(context, EventIds.被别人访问的主页_关注)) return;
                    if (actionListener != null) {
                        toggleFollow(position);
                    }
                }
            });

            // Taps on the avatar and on the info area both open the user's zone through
            // openTaZone.
            holder.mAvatarImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openTaZone(context, bean);
                }
            });
            holder.mInfoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openTaZone(context, bean);
                }
            });
            //轮播图的点击跳转bind中设置
            holder.mViewPager.setOnItemClickListener(new ItemClickListener<Integer>() {
                @Override
                public void onItemClick(View view, Integer integer) {
                    // Repeats the steps of openTaZone inline. The tap is logged only for page
                    // types 201 and 202, whichever cover index was tapped.
                    if (pageType == 201 || pageType == 202)
                        Analytics.startPageById(context, StringRes2.推荐关注模块_推荐关注模块_所在页面_点击头像及背景区域);
                    UserInfo userInfo = new UserInfo();
                    userInfo.user_id = bean.getUser_info().user_id;
                    userInfo.avatar = bean.getUser_info().avatar;
                    userInfo.nickname = bean.getUser_info().nickname;
                    TaZoneActivity.launch(context, userInfo);
                }
            });

        }


        /**
         * Logs the tap for page types 201 and 202, then passes only the user id, avatar and
         * nickname to the zone screen. The event is logged with the adapter's context, while the
         * launch uses the context passed in.
         */
        private void openTaZone(Context context, RecommendUserBean.ListBean bean) {
            if (pageType == 201 || pageType == 202)
                Analytics.startPageById(this.context, StringRes2.推荐关注模块_推荐关注模块_所在页面_点击头像及背景区域);
            UserInfo userInfo = new UserInfo();
            userInfo.user_id = bean.getUser_info().user_id;
            userInfo.avatar = bean.getUser_info().avatar;
            userInfo.nickname = bean.getUser_info().nickname;
            TaZoneActivity.launch(context, userInfo);
        }

        private void toggleFollow(int position) {
            // An out-of-range position, a bean without user_info or a missing action listener all
            // return here without making any call.
            if (position < 0 || position >= beans.size()) return;
            RecommendUserBean.ListBean listBean = beans.get(position);
            if (listBean == null || listBean.getUser_info() == null) return;
            if (actionListener == null) return;
            // Example: state "both" or "follow" unfollows and reports "none"; "fans", "none" or
            // null follows and reports "follow". The state listener is told right after the action
            // listener is called, without waiting for any result.
            if ("both".equals(listBean.getFollow_state()) || "follow".equals(listBean.getFollow_state())) {
                actionListener.unfollow(listBean.getUser_info().user_id, position);
                if (stateListener != null) stateListener.onFollowStateChanged(listBean.getUser_info().user_id, "none", position);
            } else {
                // Only the follow branch is logged, and only for page types 201 and 202.
                if (pageType == 201 || pageType == 202)
                    Analytics.startPageById(context, StringRes2.推荐关注模块_推荐关注模块_所在页面_点击关注);
                actionListener.follow(listBean.getUser_info().user_id, position);
                if (stateListener != null) stateListener.onFollowStateChanged(listBean.getUser_info().user_id, "follow", position);
            }
        }

        public static class MyViewHolder extends RecyclerView.ViewHolder implements GuideHolder {
            @BindView(R2.id.avatar_frame_layout)
            FrameLayout mAvatarFrameLayout;
            @BindView(R2.id.avatar_image_view)
            ImageView mAvatarImageView;
            @BindView(R2.id.kol_image_view)
            ImageView mKolImageView;
            @BindView(R2.id.custom_follow_button)
            CustomFollowButton mCustomFollowButton;
            @BindView(R2.id.nickname_text_view)
            TextView mNicknameTextView;
            @BindView(R2.id.title_text_view)
            TextView mTitleTextView;
            @BindView(R2.id.recommend_user_info_layout)
            LinearLayout mInfoLayout;
            @BindView(R2.id.item_card_view)
            CardView mItemCardView;
            @BindView(R2.id.recommend_user_view_pager)
            AutoViewPager mViewPager;

            BannerImageAdapter pagerAdapter;

            /**
             * Shared with pagerAdapter. It is cleared and refilled but never replaced, so the
             * adapter always reads the current URLs.
             */
            List<String> imageUrls = new ArrayList<>();

            /**
             * Relies on mViewPager already having an adapter, which the constructor sets.
             */
            public void setImages(List<String> urls) {
                imageUrls.clear();
                imageUrls.addAll(urls);
                mViewPager.getAdapter().notifyDataSetChanged();
            }

            public MyViewHolder(@NonNull View itemView) {
                super(itemView);
                // Binding has to come first because the lines below use mViewPager.
                ButterKnife.bind(this, itemView);
                pagerAdapter = new BannerImageAdapter(itemView.getContext(), imageUrls);
                mViewPager.setAdapter(pagerAdapter);
                mViewPager.setNoScroll(true);
                mViewPager.setScrollerDuration(2000);
                // Keeps pages in place so they cross-fade instead of sliding. Example: at position
                // -0.5 the page is moved half its width back and drawn at alpha 0.5, and the same
                // happens at 0.5. Outside -1..1 the page is hidden, and the negated comparison
                // also hides it when position is NaN.
                mViewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
                    @Override
                    public void transformPage(@NonNull View page, float position) {
                        int pageWidth = page.getWidth();
                        if (position < -1 || !(position <= 1)) {
                            page.setAlpha(0);
                        } else {
                            if (position >= 0) {
                                page.setTranslationX(pageWidth);
                            }
                            float alpha = Math.max(0, 1 - Math.abs(position));
                            // Offsetting by minus width times position cancels the pager's own
                            // scroll offset for this page.
                            page.setTranslationX(-pageWidth * position);
                            page.setAlpha(alpha);
                        }
                    }
                });
            }

            public void startAutoPlay() {
                mViewPager.startAutoScroll();
            }

        }

        /**
         * Serves banner pages from the URL list it was built with. It keeps the caller's list
         * rather than a copy, so later changes to that list appear after a refresh.
         */
        static class BannerImageAdapter extends AutoViewPagerAdapter {
            private Context context;
            private List<String> urls;

            public BannerImageAdapter(Context context, List<String> urls) {
                this.context = context;
                this.urls = urls;
            }

            @Override
            public int getRealCount() {
                // A null list counts as no pages.
                return urls == null ? 0 : urls.size();
            }

            @Override
            public View getItemView(int position, View convertView) {
                ImageView view;
                // A passed-in view is reused and cast to ImageView; otherwise a new center-cropped
                // ImageView is created.
                if (convertView == null) {
                    view = new ImageView(context);
                    view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else {
                    view = (ImageView) convertView;
                }
                ImageRequestBuilder builder = ImageRequestBuilder.with(context);
                // position must be below getRealCount(), since it indexes urls directly.
                builder.load2(urls.get(position));
                builder.asBitmap2();
                builder.into(view);
                return view;
            }
        }

        /**
         * Receives the user id, the state just requested ("none" after an unfollow, "follow" after
         * a follow in toggleFollow) and the card's position.
         */
        public interface FollowStateListener {
            void onFollowStateChanged(String userId, String user_follow_state, int position);
        }
    }

}
