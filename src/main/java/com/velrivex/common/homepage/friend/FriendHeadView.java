/*
 * Builds a header for the follow list that stacks three children in one RelativeLayout: a
 * horizontal recycler strip, an empty-state panel and a one-pixel divider pinned to the bottom.
 * The strip and the empty panel both start hidden, and updateState picks between them and
 * recolours the divider according to a string type code. The nested InnerAdapter binds follow
 * entries into avatar cards and gives the first and last cards edge margins. On click it marks the
 * entry read, records its uri in the community database and repaints the card frame, then forwards
 * the position to a listener.
 */
package com.velrivex.common.homepage.friend;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.analytics.Analytics;
import app.res2.DrawableIds;
import app.res2.StringRes2;
import app.res2.ViewIds;

import com.bumptech.glide.Glide;
import com.velrivex.common.bean.home.FollowData;
import com.velrivex.common.listener.ItemClickListener;
import com.velrivex.common.meetpage.select.HorizontalRecyclerView;
import com.velrivex.common.minepage.WrapperLinearLayoutManager;
import com.velrivex.ctrls.baserecyclerviewadapter.BaseRecyclerAdapter;
import com.velrivex.ctrls.baserecyclerviewadapter.RecyclerHolder;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.db.CommunityDbManager;

import java.util.List;

public class FriendHeadView extends RelativeLayout {
    private HorizontalRecyclerView recyclerView;
    private FriendEmptyView1 emptyView;
    private View divider;

    public FriendHeadView(Context context) {
        this(context, null);
    }

    public FriendHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FriendHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The recycler and the empty panel have no positioning rules, so both sit at the top and
     * overlap, and visibility decides which one shows. The divider is added last, so it draws over
     * them along the bottom edge.
     */
    private void initView(Context context){
        recyclerView = new HorizontalRecyclerView(context);
        LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        p.topMargin = CommonUtils.scaleByDensity(16);
        p.bottomMargin = CommonUtils.scaleByDensity(16);
        recyclerView.setVisibility(View.GONE);
        addView(recyclerView,p);

        LinearLayoutManager linearLayoutManager = new WrapperLinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        emptyView = new FriendEmptyView1(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        emptyView.setVisibility(GONE);
        addView(emptyView,lp);

        divider = new View(getContext());
        divider.setBackgroundColor(0xfff5f5f5);
        // A height of 1 is raw pixels, not dp, so the line is one physical pixel thick on every
        // density.
        LayoutParams lineLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,1);
        lineLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(divider,lineLayoutParams);
    }

    public void setOnItemClickListener(ItemClickListener<Integer> itemClickListener) {
    }

    /**
     * Only the type string decides the result. "1" shows the empty panel, while "2" and "3" hide
     * both panels and leave the divider with a zero alpha. Any other value, including null,
     * changes nothing, because each literal is compared on its own side of equals.
     */
    public void updateState(List<FollowData.FollowInfo> items,String type,int tabType) {
        if ("1".equals(type)) {
            recyclerView.setVisibility(GONE);
            emptyView.setVisibility(VISIBLE);

        }else if("2".equals(type)){
            emptyView.setVisibility(GONE);
            recyclerView.setVisibility(View.GONE);
            divider.setBackgroundColor(0x00000000);
        }
        else if ("3".equals(type)){
            emptyView.setVisibility(GONE);
            divider.setBackgroundColor(0xfff5f5f5);
            recyclerView.setVisibility(View.GONE);
            divider.setBackgroundColor(0x00f5f5f5);
        }
    }

     public static class InnerAdapter extends BaseRecyclerAdapter<FollowData.FollowInfo> {

        private ItemClickListener<Integer> itemClickListener;

        /**
         * Cards at the ends get an explicit 160 by 180 dp size plus a 14 dp outer margin. With
         * five items, position 0 gains a left margin and position 4 a right margin, while
         * positions 1 to 3 keep their existing layout params. A single item takes only the first
         * branch, so it gets no right margin.
         */
        @Override
        public void convert(final RecyclerHolder holder, final FollowData.FollowInfo item, final int position) {
            if (null == item) return;

            View parentView = holder.itemView;
            if(parentView != null && parentView instanceof LinearLayout){
                LinearLayout container = (LinearLayout)parentView;
                if(position==0){
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(CommonUtils.scaleByDensity(160), CommonUtils.scaleByDensity(180));
                    layoutParams.leftMargin = CommonUtils.scaleByDensity(14);
                    container.setLayoutParams(layoutParams);
                }else if(position==getItemCount()-1){
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(CommonUtils.scaleByDensity(160), CommonUtils.scaleByDensity(180));
                    layoutParams.rightMargin = CommonUtils.scaleByDensity(14);
                    container.setLayoutParams(layoutParams);
                }
            }

            // The image and nickname are set only when non-empty, so in that case a recycled
            // holder keeps whatever the previous entry showed.
            if (!TextUtils.isEmpty(item.cover_img_url)) {
                Glide.with(context).load(item.cover_img_url)
                        .dontAnimate()
                        .into((ImageView) holder.findView(ViewIds.item_friend_head_avatar));
            }
            if (!TextUtils.isEmpty(item.title)) {
                holder.setText2(ViewIds.item_friend_head_nickname, item.title);
            }

            // The badge shows only when the identity block exists and its kol flag equals 1. It is
            // hidden explicitly otherwise, so a recycled card does not keep an earlier badge.
            if(item.user_idents!=null && item.user_idents.kol==1){
                holder.findView(ViewIds.item_friend_head_kol).setVisibility(VISIBLE);
            }else{
                holder.findView(ViewIds.item_friend_head_kol).setVisibility(GONE);
            }

            int resId = item.isRead ? DrawableIds.item_friend_head_avatar_bg_gray : DrawableIds.item_friend_head_avatar_high_light_bg;
            holder.findView(ViewIds.item_friend_head_avatar_frame_layout).setBackgroundResource(resId);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    ((Analytics) null).startPageById(v.getContext(), StringRes2.社区首页_关注页_点击顶部头像);
                    // The item and its frame are updated in place instead of rebinding, so the
                    // gray read background appears at once. The position passed on is the one
                    // captured when the card was bound.
                    item.isRead = true;
                    CommunityDbManager.getInstance(context).insertFriendUser(item.uri);
                    holder.findView(ViewIds.item_friend_head_avatar_frame_layout).setBackgroundResource(DrawableIds.item_friend_head_avatar_bg_gray);
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, position);
                    }
                }
            });
        }

        protected InnerAdapter() {
            super((Activity) null, null, 0);
        }
    }
}
