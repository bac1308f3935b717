/*
 * Shows a list of LifeOrArtBean.ListBean entries as cards in a RecyclerView. onCreateViewHolder
 * inflates item_life_and_art and wraps it in MyViewHolder, whose fields ButterKnife fills.
 * onBindViewHolder first adjusts the top margin by position; bindItem then copies the cover,
 * title, description, participation text and avatars onto the views and sets a card click that
 * opens the entry's uri through LinkOpener. The list is kept as the reference passed in, and the
 * stored context is used for inflating, image loading and opening links.
 */
package com.velrivex.common.lifeandart.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.ColorRes;
import app.res2.LayoutRes;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velrivex.common.bean.LifeOrArtBean;
import com.velrivex.common.lifeandart.AvatarListView;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.LinkOpener;
import com.velrivex.utils.image.ImageRequestBuilder;

import java.util.List;

public class LifeOrArtAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<LifeOrArtBean.ListBean> items;

    public LifeOrArtAdapter(Context context, List<LifeOrArtBean.ListBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never asked for a position and
        // items.get is not reached.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View itemView = holder.itemView;
        if (itemView instanceof FrameLayout) {
            FrameLayout frameLayout = (FrameLayout) itemView;
            // Only the first card gets a 32-unit top margin, scaled by CommonUtils.scaleByDensity.
            // Every other position has its margin reset to 0, because a recycled holder that last
            // showed position 0 would otherwise keep the gap.
            if (position == 0) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = CommonUtils.scaleByDensity(32);
                frameLayout.setLayoutParams(layoutParams);
            } else if (frameLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) frameLayout.getLayoutParams()).topMargin = 0;
                frameLayout.requestLayout();
            }
        }
        final LifeOrArtBean.ListBean bean = items.get(position);
        if (holder instanceof MyViewHolder) bindItem((MyViewHolder) holder, bean, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.item_life_and_art, parent, false);
        return new MyViewHolder(view);
    }

    private void bindItem(MyViewHolder holder, final LifeOrArtBean.ListBean bean, int position) {
        // A null holder or bean returns before any view is touched.
        if (holder == null || bean == null) return;
        ImageRequestBuilder requestBuilder = ImageRequestBuilder.with(context);
        requestBuilder.load2(bean.getCover_img_url());
        requestBuilder.placeholder(ColorRes.avatar_default_color);
        requestBuilder.dontAnimate();
        CommonUtils.setLayoutWidthByScreen(holder.mCoverImageView);
        requestBuilder.into(holder.mCoverImageView);
        // Visibility is set in both branches because holders are reused. An empty or null text
        // hides the view, which otherwise could still show a previous entry's text.
        if (TextUtils.isEmpty(bean.getDesc())) {
            holder.mDescTextView.setVisibility(View.GONE);
        } else {
            holder.mDescTextView.setVisibility(View.VISIBLE);
            holder.mDescTextView.setText(bean.getDesc());
        }
        if (TextUtils.isEmpty(bean.getTitle())) {
            holder.mTitleTextView.setVisibility(View.GONE);
        } else {
            holder.mTitleTextView.setVisibility(View.VISIBLE);
            holder.mTitleTextView.setText(bean.getTitle());
        }
        holder.mJoinTextView.setText(bean.getPartake());
        holder.mAvatarListView.setSource(bean.getUsers());
        // A fresh listener replaces the old one on every bind, so a click always uses the bean of
        // the position last bound to this holder.
        holder.mItemCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LinkOpener.getInstance().openUrl(context, bean.getUri());
            }
        });
    }

    /**
     * ButterKnife.bind in the constructor fills the six annotated fields through
     * LifeOrArtAdapter$MyViewHolder_ViewBinding, which has to name the same fields.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(2643)
        ImageView mCoverImageView;
        @BindView(3564)
        TextView mTitleTextView;
        @BindView(2690)
        TextView mDescTextView;
        @BindView(2913)
        FrameLayout mItemCardView;
        @BindView(2453)
        AvatarListView mAvatarListView;
        @BindView(2972)
        TextView mJoinTextView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
