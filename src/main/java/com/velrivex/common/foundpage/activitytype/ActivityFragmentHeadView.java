/*
 * Header view for the activity list with two sections filled by setData: a horizontally paging
 * art-exhibition carousel and a living-hall list of at most three inflated item cards. The
 * carousel adapter is built once over artExhibitionList, which setData refills in place before
 * notifying it; the living-hall cards are rebuilt from scratch on each bind. A share tap on a card
 * passes that item's share_detail to the listener set by setOnShareClickListener, and each
 * section's more link opens LifeOrArtActivity, with 2 for art and 1 for living hall.
 */
package com.velrivex.common.foundpage.activitytype;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;

import app.res2.LayoutRes;
import app.res2.ViewIds;

import com.bumptech.glide.Glide;
import com.velrivex.common.bean.ActivityListData;
import com.velrivex.common.foundpage.activitytype.adapter.ArtExhibitionAdapter;
import com.velrivex.common.listener.VarargsClickListener;
import com.velrivex.common.lifeandart.LifeOrArtActivity;
import com.velrivex.common.meetpage.select.HorizontalRecyclerView;
import com.velrivex.common.minepage.WrapperLinearLayoutManager;
import com.velrivex.common.publishpage.helper.MyItemDecoration;
import com.velrivex.ctrls.RoundedImageView;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.LinkOpener;

import java.util.ArrayList;
import java.util.List;

public class ActivityFragmentHeadView extends RelativeLayout {

    private LayoutInflater inflater;

    private HorizontalRecyclerView artExhibitionRecycler;
    private TextView artExhibitionMoreView;
    private TextView artExhibitionTitle;

    private LinearLayout livingHallContainer;
    private TextView livingHallMoreView;
    private TextView livingHallTitle;

    private MyItemDecoration itemDecoration;
    private VarargsClickListener shareListener;

    /**
     * Same list instance handed to the adapter in init; setData clears and refills it rather than
     * replacing it, then notifies.
     */
    public List<ActivityListData.ListInfo> artExhibitionList = new ArrayList<>();

    private ArtExhibitionAdapter artExhibitionAdapter;

    public ActivityFragmentHeadView(Context context) {
        this(context, null);
    }

    public ActivityFragmentHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActivityFragmentHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // All three constructors end here, so the child views exist before any setter is called.
        init(context);
    }

    private void bindClickListeners() {
        artExhibitionMoreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 艺术展览
                LifeOrArtActivity.start(getContext(), 2);
            }
        });

        livingHallMoreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 生活馆
                LifeOrArtActivity.start(getContext(), 1);
            }
        });
    }

    private void init(Context context) {

        inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the root's layout params from XML are not applied; addView
        // supplies match-parent width and wrap-content height instead.
        View rootView = inflater.inflate(LayoutRes.view_activity_fragment_head, null);
        addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        artExhibitionTitle = (TextView) rootView.findViewById(ViewIds.activity_fragment_head_view_art_exhibition);
        artExhibitionMoreView = (TextView) rootView.findViewById(ViewIds.activity_fragment_head_view_art_exhibition_more);
        artExhibitionRecycler = (HorizontalRecyclerView) rootView.findViewById(ViewIds.activity_fragment_head_view_art_exhibition_recycler_view);
        artExhibitionRecycler.setHasFixedSize(true);

        livingHallTitle = (TextView) rootView.findViewById(ViewIds.activity_fragment_head_view_living_hall);
        livingHallMoreView = (TextView) rootView.findViewById(ViewIds.activity_fragment_head_view_living_hall_more);
        livingHallContainer = (LinearLayout) rootView.findViewById(ViewIds.activity_fragment_head_view_living_hall_list_container);

        // recycler
        LinearLayoutManager layoutManager = new WrapperLinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Prefetches two items ahead when this nested horizontal list is about to come into view.
        layoutManager.setInitialPrefetchItemCount(2);
        artExhibitionRecycler.setLayoutManager(layoutManager);

        // With nested scrolling off, this recycler does not pass its scroll events to a
        // nested-scrolling parent.
        artExhibitionRecycler.setNestedScrollingEnabled(false);

        // The second argument starts at 1 and setData later replaces it with the art list's size.
        itemDecoration = new MyItemDecoration(CommonUtils.scaleByDensity(16), 1, CommonUtils.scaleByDensity(32), CommonUtils.scaleByDensity(32));
        artExhibitionRecycler.addItemDecoration(itemDecoration);

        // pager snap
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        // Snaps the carousel so a fling settles on one item at a time.
        pagerSnapHelper.attachToRecyclerView(artExhibitionRecycler);

        artExhibitionAdapter = new ArtExhibitionAdapter(getContext(), artExhibitionList);
        artExhibitionRecycler.setAdapter(artExhibitionAdapter);

        bindClickListeners();
    }

    public void setOnShareClickListener(VarargsClickListener shareListener) {
        this.shareListener = shareListener;
    }

    public void bindLivingHall(ActivityListData.LivingHallData livingHall) {
        // Cleared first so repeated binds replace the cards instead of stacking them.
        livingHallContainer.removeAllViews();

        // Caps the count at three: a list of 5 shows items 0 to 2, a list of 2 shows both.
        int realCount = 3;
        if (livingHall.list.size() <= 3) {
            realCount = livingHall.list.size();
        }

        for (int i = 0; i < realCount; i++) {
            ActivityListData.ListInfo item = livingHall.list.get(i);
            View itemRootView = inflater.inflate(LayoutRes.view_activity_fragment_living_hall_item, null);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Every card but the first gets a top margin of 32 scaled by density, spacing the
            // cards without a gap above the first.
            params.topMargin = i > 0 ? CommonUtils.scaleByDensity(32) : 0;
            livingHallContainer.addView(itemRootView, params);

            RoundedImageView cover = (RoundedImageView) itemRootView.findViewById(ViewIds.view_activity_fragment_living_hall_item_cover);
            RoundedImageView avatar = (RoundedImageView) itemRootView.findViewById(ViewIds.view_activity_fragment_living_hall_item_avatar);
            TextView title = (TextView) itemRootView.findViewById(ViewIds.view_activity_fragment_living_hall_item_title);
            TextView desc = (TextView) itemRootView.findViewById(ViewIds.view_activity_fragment_living_hall_item_desc);
            TextView name = (TextView) itemRootView.findViewById(ViewIds.view_activity_fragment_living_hall_item_name);
            ImageView shareBtn = (ImageView) itemRootView.findViewById(ViewIds.view_activity_fragment_living_hall_item_share);

            title.setText(item.title);
            desc.setText(item.desc);
            name.setText(item.user_info.nickname);
            // Glide loads are sized with override, so the cover decodes at 250 and the avatar at
            // 60, both scaled by density.
            Glide
                    .with(getContext())
                    .load(item.cover_img_url)
                    .override(CommonUtils.scaleByDensity(250), CommonUtils.scaleByDensity(250))
                    .into(cover);
            Glide.with(getContext())
                    .load(item.user_info.avatar)
                    .override(CommonUtils.scaleByDensity(60), CommonUtils.scaleByDensity(60)).into(avatar);

            itemRootView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // item is this iteration's own local, so each card opens its own uri.
                    LinkOpener.getInstance().openUrl(getContext(), item.uri);
                }
            });

            shareBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Share taps before a listener is set do nothing; the listener gets the tapped
                    // view and the item's share_detail as its first extra argument.
                    if (shareListener != null) {
                        shareListener.onClick(v, item.share_detail);
                    }
                }
            });
        }
    }

    public void setData(ActivityListData data) {

        // A null payload leaves everything unchanged. Titles update whenever a section object is
        // present, but its list is applied only when non-empty, so an empty list keeps the
        // previously shown items.
        if (data == null) {
            return;
        }

        if (data.art_display != null) {
            artExhibitionTitle.setText(data.art_display.title);
        }
        if (data.living_house != null) {
            livingHallTitle.setText(data.living_house.title);
        }

        if (data.art_display != null && data.art_display.list.size() > 0) {
            artExhibitionList.clear();

            artExhibitionList.addAll(data.art_display.list);

            if (itemDecoration != null) {
                // The decoration gets the new item count before the refresh; for example, 4
                // exhibitions pass 4 in place of the initial 1.
                itemDecoration.setParams(CommonUtils.scaleByDensity(16), data.art_display.list.size(), CommonUtils.scaleByDensity(32), CommonUtils.scaleByDensity(32));
            }

            // Notifies the adapter installed in init, which holds artExhibitionList.
            artExhibitionRecycler.getAdapter().notifyDataSetChanged();
        }

        if (data.living_house != null && data.living_house.list.size() > 0) {
            bindLivingHall(data.living_house);
        }
    }
}
