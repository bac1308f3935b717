/*
 * Builds a header row that shows a titled, horizontally scrolling list of recommended users. Every
 * constructor inflates the layout and sets up the list once, and bindData then fills the title,
 * installs a fresh adapter and wires the title, the "more" text and the "more" image to one shared
 * action. That action records a statistics event and opens the hot-user screen with the caller's
 * source and the bean's title. The nested adapter sizes each user card, adds edge margins at the
 * ends of the row, shows the avatar, nickname and badge, and routes card clicks to a protocol
 * link, the user's own tab or another user's zone.
 */
package com.velrivex.common.meetpage.category;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import com.bumptech.glide.Glide;
import com.velrivex.common.bean.CategoryListBean;
import com.velrivex.common.bean.UserInfo;
import com.velrivex.common.hotupper.HotUpperActivity;
import com.velrivex.common.meetpage.select.HorizontalRecyclerView;
import com.velrivex.common.minepage.WrapperLinearLayoutManager;
import com.velrivex.common.minepage.ta.TaZoneActivity;
import com.velrivex.ctrls.adapter.CommonAdapter;
import com.velrivex.ctrls.adapter.OpusViewHolder;
import com.velrivex.utils.MainTabSwitcher;
import com.velrivex.utils.RouterManager;
import com.velrivex.common.statistics.CircleShenCeStat;
import com.velrivex.utils.DisplayUtils;
import com.garnefen.circle.UserSession;

import java.util.Collection;

public class CateHeadView extends LinearLayout {

    private TextView moreTextView;
    private ImageView moreImageView;
    private HorizontalRecyclerView recyclerView;
    private TextView titleView;

    public CateHeadView(Context context) {
        this(context, null);
    }

    public CateHeadView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors delegate here, so initViews runs exactly once per instance,
     * whichever constructor is used.
     */
    public CateHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    private void initViews() {
        // Attaching to this view makes the inflated children its own, which is what lets the
        // findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_category_header, this, true);

        titleView = (TextView) findViewById(R.id.title_text_view);
        moreTextView = (TextView) findViewById(R.id.more_text_view);
        moreImageView = (ImageView) findViewById(R.id.more_image_view);
        recyclerView = (HorizontalRecyclerView) findViewById(R.id.header_recycler_view);

        WrapperLinearLayoutManager manager = new WrapperLinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        // The list takes no part in nested scrolling with an enclosing scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * A null bean or null user list returns before anything changes, leaving any earlier title,
     * adapter and listeners in place; otherwise each call replaces the adapter and all three click
     * listeners.
     */
    public void bindData(CategoryListBean.UserRecommendBean bean, final String source) {
        if (bean == null || bean.getUser_list() == null) {
            return;
        }
        final CategoryListBean.UserRecommendBean userRecommendBean = bean;
        // An empty title leaves the view's current text, either the layout default or the text
        // from an earlier bind.
        if (!TextUtils.isEmpty(bean.getTitle())) {
            titleView.setText(bean.getTitle());
        }
        CategoryUserAdapter adapter = new CategoryUserAdapter(getContext(), bean.getUser_list());
        recyclerView.setAdapter(adapter);

        // The title is read from the captured bean when the click happens, not when the listener
        // is set.
        this.moreTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CircleShenCeStat.trackEvent(getContext(), R.string.发现_分类页面_点击更多热门用户);
                HotUpperActivity.open(getContext(), source, userRecommendBean.getTitle());
            }
        });
        this.moreImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CircleShenCeStat.trackEvent(getContext(), R.string.发现_分类页面_点击更多热门用户);
                HotUpperActivity.open(getContext(), source, userRecommendBean.getTitle());

            }
        });
        this.titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CircleShenCeStat.trackEvent(getContext(), R.string.发现_分类页面_点击更多热门用户);
                HotUpperActivity.open(getContext(), source, userRecommendBean.getTitle());
            }
        });

    }

    private static class CategoryUserAdapter extends CommonAdapter<UserInfo> {

        /**
         * Kept so convert can tell which position is the last one.
         */
        private Collection<UserInfo> users;

        public CategoryUserAdapter(Context context, Collection<UserInfo> users) {
            super(context, users, R.layout.item_category_header);
            this.users = users;

        }

        @Override
        public void convert(final OpusViewHolder holder, final UserInfo user, int position) {
            if (user == null) return;
            if (holder.itemView instanceof LinearLayout) {
                LinearLayout view = (LinearLayout) holder.itemView;
                // Fresh params are built on every bind, so a recycled card never keeps margins
                // from its old position. With three users, position 0 gets the left margin,
                // position 2 gets the right margin and position 1 gets neither. With one user,
                // only the left margin is set, because the else-if is skipped for position 0.
                LinearLayout.LayoutParams layoutParams =new LinearLayout.LayoutParams(DisplayUtils.getRealPixel(160), DisplayUtils.getRealPixel(180));
                if (position == 0) {
                    layoutParams.leftMargin = DisplayUtils.getRealPixel(14);
                } else if (position == users.size() - 1) {
                    layoutParams.rightMargin = DisplayUtils.getRealPixel(14);
                }
                view.setLayoutParams(layoutParams);
            }

            if (!TextUtils.isEmpty(user.avatar)) {
                Glide.with(context).load(user.avatar).dontAnimate().into((ImageView) holder.getView(R.id.avatar_circle_image_view));
            }
            if (!TextUtils.isEmpty(user.nickname)) {
                holder.setText(R.id.nickname_text_view, user.nickname);
            }
            // Visibility is set in both branches so that a recycled card shows the correct badge
            // state for its new user.
            if(user.user_idents != null && user.user_idents.kol == 1) { // 是 kol
                holder.getView(R.id.kol_image_view).setVisibility(VISIBLE);
            } else {
                holder.getView(R.id.kol_image_view).setVisibility(GONE);
            }
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CircleShenCeStat.trackEvent(v.getContext(), R.string.发现_分类页面_点击热门用户头像);
                    // A protocol takes priority over user_id; when both are empty, the click only
                    // records the event.
                    if (!TextUtils.isEmpty(user.protocol)) {
                        RouterManager.getInstance().openProtocol( context, user.protocol);
                    } else if (!TextUtils.isEmpty(user.user_id)) {
                        // A match with the logged-in id switches the main tabs to index 4; any
                        // other id opens that user's zone.
                        if (UserSession.getUserId(context).equals(user.user_id)) { // 自己
                            MainTabSwitcher.switchTo(4);

                        } else {
                            TaZoneActivity.open(context, user.user_id);

                        }
                    }
                }
            });
        }
    }
}
