/*
 * Binds a list of interest categories into RecyclerView rows. Each row shows the category name, an
 * optional icon loaded with Glide, and a flow of tag chips built in code, or a hint text when the
 * category has no tags. Chip colors come from the category's color strings: a tag whose is_alike
 * is "1" gets the full color with white text, and any other tag gets a faded background with the
 * category's font color. setType must be called before holders are created and setMoreIconVisible
 * before binding. release must come last, since it clears Glide's memory cache and drops the
 * context.
 */
package com.elnenor.socialitylib.mineedit.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.bean.mine.MineCatInfo;
import com.elnenor.socialitylib.bean.mine.MineTagInfo;
import com.elnenor.socialitylib.ui.widget.FlowLayout;
import com.elnenor.socialitylib.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

/**
 * 个人资料_兴趣列表
 */

public class MineTagsAdapter extends RecyclerView.Adapter<MineTagsAdapter.MyInterestsViewHolder> {
    /**
     * Row layout modes, read by the holder constructor; MY_INTEREST moves the tag area to a
     * 220-unit left margin.
     */
    public static final int MY = 0;
    public static final int MY_INTEREST = 1;
    private Context mContext;
    private ArrayList<MineCatInfo> mMyInterests;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Visibility given to every row's more icon; it also decides the divider's right margin.
     */
    private int mVisible = View.VISIBLE;
    private int mType = MY;

    public void setType(int type) {
        mType = type;
    }

    /**
     * The list is kept by reference, so changes to it show only after a notify call on the
     * adapter.
     */
    public MineTagsAdapter(Context context, ArrayList<MineCatInfo> myInterests) {
        mContext = context;
        mMyInterests = myInterests;
    }

    @Override
    public MyInterestsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.itemview_my_interests, parent, false);
        MyInterestsViewHolder holder = new MyInterestsViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyInterestsViewHolder holder, final int position) {

        // A null list or null entry returns before any view is touched, so a recycled holder keeps
        // whatever it last showed.
        if(mMyInterests == null || mMyInterests.get(position) == null)
            return;

        //分类
        holder.mTvCatName.setText(mMyInterests.get(position).cat_name);

        holder.mIvMoreIcon.setVisibility(mVisible);

        //右边的间距
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.divider.getLayoutParams();
        // With the more icon visible, the divider keeps a 20-unit right margin (scaled by
        // Utils.getRealPixel2) to stay clear of it; with the icon hidden, it runs to the edge.
        if(mVisible == View.VISIBLE)
            params.rightMargin = Utils.getRealPixel2(20);
        else
            params.rightMargin = 0;
        holder.divider.setLayoutParams(params);

        final MineCatInfo info = mMyInterests.get(position);

        //细分
        final ArrayList<MineTagInfo> subs = info.sub_tag_list;
        if(subs != null && subs.size() > 0) {
            holder.mTagEmpty.setVisibility(View.GONE);
            holder.mTagContainerView.setVisibility(View.VISIBLE);
            // Chips are rebuilt on each bind because a recycled holder still holds the previous
            // category's chips.
            holder.mTagContainerView.removeAllViews();
            // One MarginLayoutParams with 20-unit right and bottom margins is given to every chip
            // in this row.
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = Utils.getRealPixel2(20);
            lp.bottomMargin = Utils.getRealPixel2(20);
            for(int i = 0; i < subs.size(); i++) {
                RelativeLayout relativeLayout = new RelativeLayout(mContext);
                relativeLayout.setBackgroundResource(R.drawable.mine_tag_bg);
                // mutate gives this chip its own drawable state; without it, setColor would
                // recolor the shared background of every view using mine_tag_bg. The cast needs
                // mine_tag_bg to be a shape drawable.
                GradientDrawable background = (GradientDrawable) relativeLayout.getBackground().mutate();
                //是否点亮
                if("1".equals(subs.get(i).is_alike))
                    background.setColor(Color.parseColor(info.background_color));
                else
                    background.setColor(Utils.getColorWithAlpha(Color.parseColor(info.background_color), 0.2f));
                relativeLayout.setGravity(Gravity.CENTER);
                holder.mTagContainerView.addView(relativeLayout, lp);

                TextView textView = new TextView(mContext);
                // Text color follows the lit state: white on a full-color chip, the category's
                // font color on a faded one. A null is_alike counts as unlit.
                if("1".equals(subs.get(i).is_alike))
                    textView.setTextColor(Color.WHITE);
                else
                    textView.setTextColor(Color.parseColor(info.font_color));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
                textView.setText(subs.get(i).tag_name);
                // One line keeps every chip the same height inside the FlowLayout.
                textView.setMaxLines(1);
                relativeLayout.addView(textView);
            }
        } else {
            // With no tags (a null or empty list), the flow area is hidden and the category's
            // hint_text shows instead.
            holder.mTagContainerView.setVisibility(View.GONE);
            holder.mTagEmpty.setVisibility(View.VISIBLE);
            holder.mTagEmpty.setText(info.hint_text);
        }

        // Without an icon the row gets 32 units of left padding in place of the icon's space; with
        // an icon it gets 20.
        if(TextUtils.isEmpty(mMyInterests.get(position).img_url)) {
            holder.view.setPadding(Utils.getRealPixel2(32), 0, 0, 0);
            holder.mIvTagIcon.setVisibility(View.GONE);
        } else {
            holder.view.setPadding(Utils.getRealPixel2(20), 0, 0, 0);
            holder.mIvTagIcon.setVisibility(View.VISIBLE);
            // DiskCacheStrategy.DATA keeps the original downloaded image in Glide's disk cache.
            Glide.with(mContext).load(mMyInterests.get(position).img_url).diskCacheStrategy(DiskCacheStrategy.DATA).fitCenter().into(holder.mIvTagIcon);
        }

        // The listener field is read at click time, so a listener set after binding still fires;
        // the position passed is the one captured at bind.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnItemClickListener != null)
                    mOnItemClickListener.OnItemClick(view, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as 0 items, which matches the early return in onBindViewHolder.
        return mMyInterests == null ? 0 : mMyInterests.size();
    }

    class MyInterestsViewHolder extends RecyclerView.ViewHolder {
        TextView mTagEmpty;
        TextView mTvCatName;
        FlowLayout mTagContainerView;
        ImageView mIvMoreIcon;
        ImageView mIvTagIcon;
        RelativeLayout mFlowContainer;
        View view;
        View divider;

        MyInterestsViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            mTvCatName = (TextView) itemView.findViewById(R.id.tv_cat_name);
            mTagEmpty = (TextView) itemView.findViewById(R.id.tagEmpty);
            mIvTagIcon = (ImageView) itemView.findViewById(R.id.ivTagIcon);
            mTagContainerView = (FlowLayout) itemView.findViewById(R.id.tc_my_interests_tag_name);
            mIvMoreIcon = (ImageView) itemView.findViewById(R.id.ivMoreIcon);
            divider = itemView.findViewById(R.id.divider);
            mFlowContainer = (RelativeLayout) itemView.findViewById(R.id.flowContainer);

            // mType is read only here, once per holder, so changing it later does not move holders
            // that already exist.
            if(mType == MY_INTEREST) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mFlowContainer.getLayoutParams();
                layoutParams.leftMargin = Utils.getRealPixel2(220);
                mFlowContainer.setLayoutParams(layoutParams);
            }
        }
    }

    public void setMoreIconVisible(int visible) {
        mVisible = visible;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * After this call mContext is null, so no further holder creation or binding may happen.
     */
    public void release() {
        Glide.get(mContext).clearMemory();
        mContext = null;
    }
}
