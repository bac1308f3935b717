/*
 * Inflates a category header (a title, a "more" text and image, and a horizontal list) into this
 * LinearLayout, and binds users into that list's cards. Both constructors go through the
 * three-argument one, which inflates the layout and configures the horizontal list once. initViews
 * only sets up the list's layout manager; it attaches no adapter. InnerAdapter binds each UserInfo
 * to a card with an avatar, nickname and optional badge, and on tap opens a link or a user page.
 */
package com.velrivex.common.discover.category;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.res2.ViewIds;
import app.res2.LayoutRes;

import com.bumptech.glide.Glide;
import com.velrivex.common.bean.UserInfo;
import com.velrivex.common.meetpage.select.HorizontalRecyclerView;
import com.velrivex.common.minepage.WrapperLinearLayoutManager;
import com.velrivex.common.minepage.ta.TaZoneActivity;
import com.velrivex.ctrls.baserecyclerviewadapter.BaseRecyclerAdapter;
import com.velrivex.ctrls.baserecyclerviewadapter.RecyclerHolder;
import com.velrivex.utils.ActivityStack;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.LinkOpener;
import com.garnefen.circle.UserPrefs;

import java.util.Collection;

public class CateHeadView extends LinearLayout {
    private TextView titleView;
    private TextView moreTextView;
    private ImageView moreImageView;
    private HorizontalRecyclerView recyclerView;

    public CateHeadView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CateHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        // Passing this as root with attachToRoot true puts the layout's views under this
        // LinearLayout, so the findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(LayoutRes.view_category_header, this, true);
        titleView = findViewById(ViewIds.title_text_view);
        moreTextView = findViewById(ViewIds.more_text_view);
        moreImageView = findViewById(ViewIds.more_image_view);
        recyclerView = findViewById(ViewIds.header_recycler_view);

        WrapperLinearLayoutManager layoutManager = new WrapperLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // With nested scrolling off, the horizontal list does not pass scroll events on to an
        // enclosing scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
    }

    public static class InnerAdapter extends BaseRecyclerAdapter<UserInfo> {
        @Override
        public void convert(RecyclerHolder holder, final UserInfo item, int position) {
            if (item != null) {
                if (holder.itemView instanceof LinearLayout) {
                    LinearLayout linearLayout = (LinearLayout)holder.itemView;
                    // Only the edge cards get new 160x180 dp-scaled params: the first gets a 14 dp
                    // left inset and the last a 14 dp right inset. With five items, position 0
                    // gets the left margin and position 4 the right one. With a single item the
                    // first branch wins, so it gets only the left margin.
                    if (position == 0) {
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(CommonUtils.scaleByDensity(160),
                                CommonUtils.scaleByDensity(180));
                        layoutParams.leftMargin = CommonUtils.scaleByDensity(14);
                        linearLayout.setLayoutParams(layoutParams);
                    } else if (position == getItemCount() - 1) {
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(CommonUtils.scaleByDensity(160),
                                CommonUtils.scaleByDensity(180));
                        layoutParams.rightMargin = CommonUtils.scaleByDensity(14);
                        linearLayout.setLayoutParams(layoutParams);
                    }
                }

                // An empty avatar or nickname clears that view, so a reused holder shows nothing stale.
                Glide.with(this.context).load(TextUtils.isEmpty(item.avatar) ? null : item.avatar).dontAnimate()
                        .into((ImageView)holder.findView(ViewIds.item_friend_head_avatar));

                holder.setText2(ViewIds.nickname_text_view, item.nickname);

                // Both branches set visibility, so a reused holder never keeps a badge from an
                // earlier user. The badge shows only when user_idents is present and kol is 1.
                if (item.user_idents != null && item.user_idents.kol == 1) {
                    holder.findView(ViewIds.kol_image_view).setVisibility(VISIBLE);
                } else {
                    holder.findView(ViewIds.kol_image_view).setVisibility(GONE);
                }

                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A non-empty protocol takes priority and is opened as a link. Otherwise
                        // the user id decides the target. If both are empty, the tap does nothing.
                        if (!TextUtils.isEmpty(item.protocol)) {
                            LinkOpener.getInstance().openUrl(context, item.protocol);
                        } else if (!TextUtils.isEmpty(item.user_id)) {
                            String myUid = UserPrefs.getUserId(context);
                            if (myUid.equals(item.user_id)) {
                                // the tapped user is the current user
                                ActivityStack.openMainPage(4);
                            } else {
                                // The profile screen gets a new UserInfo carrying only the id,
                                // avatar and nickname.
                                UserInfo user = new UserInfo();
                                user.user_id = item.user_id;
                                user.avatar = item.avatar;
                                user.nickname = item.nickname;
                                TaZoneActivity.launch(context, user);
                            }
                        }
                    }
                });
            }
        }

        protected InnerAdapter() {
            super((Activity) null, (Collection<UserInfo>) null, 0);
        }
    }
}
