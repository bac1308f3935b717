/*
 * Shows banner ads in a RecyclerView, one card per HomePageBanner.ADInfo with a rounded image and
 * a title. onCreateViewHolder inflates item_hot_banner, and onBindViewHolder sets edge margins and
 * then calls bindBanner, which loads the image through ImageRequestBuilder and wires the click.
 * Each image load is guarded by a hash of its URL stored in the view tag. onViewRecycled and
 * clearHolders cancel Glide work on holders. The banner list is kept as passed, so the caller's
 * later changes show only after it notifies the adapter.
 */
package com.velrivex.common.meetpage.select.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.res2.ColorRes;
import app.res2.LayoutRes;
import app.res2.ViewIds;

import com.bumptech.glide.Glide;
import com.velrivex.common.bean.HomePageBanner;
import com.velrivex.ctrls.RoundedImageView;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.LinkOpener;
import com.velrivex.utils.image.ImageRequestBuilder;
import com.velrivex.utils.image.ImageViewCallback;

import java.util.List;

public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.MyViewHolder> {

    private Context context;
    /**
     * Optional. When it is null, a click still opens the link but no listener is told.
     */
    private OnBannerClickListener clickListener;
    /**
     * Held as passed. getItemCount reports 0 when it is null.
     */
    private List<HomePageBanner.ADInfo> banners;

    public BannerAdapter(Context context, List<HomePageBanner.ADInfo> banners) {
        this.context = context;
        this.banners = banners;
    }

    public interface OnBannerClickListener {
        void onBannerClick(HomePageBanner.ADInfo info);
    }

    /**
     * Fills one holder. A null holder or a null info leaves the views as they were.
     */
    private void bindBanner(final MyViewHolder holder, final HomePageBanner.ADInfo info) {
        if (holder == null || info == null) {
            return;
        }

        // The default color shows at once, so a recycled card does not keep the previous banner's
        // image while the new one loads.
        holder.mRoundImageView.setImageResource(ColorRes.avatar_default_color);
        // Tags the view with the hash of the URL now being loaded. The callback below compares
        // against this tag, so a late result for an earlier binding of this recycled view is
        // thrown away.
        holder.mRoundImageView.setTag(ViewIds.glide_img_id, CommonUtils.md5Hex(info.getImg_url()));
        ImageRequestBuilder builder = ImageRequestBuilder.with(context);
        builder.load2(info.getImg_url());
        builder.placeholder(ColorRes.avatar_default_color);
        builder.dontAnimate();
        builder.into(new ImageViewCallback<Drawable>(holder.mRoundImageView) {
            @Override
            public void onResourceReady(@NonNull Drawable resource) {
                // If the holder was rebound from URL A to URL B before A finished, the tag holds
                // B's hash. A's hash then differs and A's drawable is dropped.
                if (CommonUtils.md5Hex(info.getImg_url()).equals(holder.mRoundImageView.getTag(ViewIds.glide_img_id))) {
                    holder.mRoundImageView.setImageDrawable(resource);
                }
            }
        });

        holder.mTitleTextView.setText(info.getTitle());
        holder.mCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link opens first and the listener is told afterwards, on every click of the
                // card.
                LinkOpener.getInstance().openUrl(context, info.getLink_url());
                if (clickListener != null) {
                    clickListener.onBannerClick(info);
                }
            }
        });
    }

    /**
     * Cancels the holder's Glide request when RecyclerView recycles it, so a pending load cannot
     * land on a view that is about to show another banner.
     */
    @Override
    public void onViewRecycled(@NonNull MyViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof MyViewHolder) {
            holder.clearImage();
        }
    }

    /**
     * Clears images only on children attached right now, found through getChildAt. Holders already
     * in the recycled pool are not reached.
     */
    public static void clearHolders(RecyclerView recyclerView) {
        if (recyclerView != null) {
            int childCount = recyclerView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
                if (holder instanceof MyViewHolder) {
                    ((MyViewHolder) holder).clearImage();
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        View view = holder.itemView;
        if (view instanceof CardView) {
            CardView cardView = (CardView) holder.itemView;
            // New params are made on each bind, so a recycled card loses margins that were set for
            // another position.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // With five banners, position 0 gets a scaled left margin of 32, position 4 gets a
            // scaled right margin of 8, and positions 1 to 3 get none. With one banner, position 0
            // is also the last, but the else-if gives it only the left margin.
            if (position == 0) {
                params.leftMargin = CommonUtils.scaleByDensity(32);
            } else if (position == banners.size() - 1) {
                params.rightMargin = CommonUtils.scaleByDensity(8);
            }
            cardView.setLayoutParams(params);
        }

        HomePageBanner.ADInfo info = banners.get(position);
        bindBanner(holder, info);
    }

    public void setClickListener(OnBannerClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return banners == null ? 0 : banners.size();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.item_hot_banner, viewGroup, false);
        return new MyViewHolder(view);
    }

    /**
     * ButterKnife.bind in the constructor fills these fields through the ViewBinding class, which
     * looks them up by id.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(ViewIds.round_image_view)
        RoundedImageView mRoundImageView;
        @BindView(ViewIds.title_text_view)
        TextView mTitleTextView;
        @BindView(ViewIds.item_card_view)
        CardView mCardView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Glide's clear cancels any load into the image view and releases what it was showing.
         */
        public void clearImage() {
            Glide.with(itemView.getContext()).clear(mRoundImageView);
        }
    }
}
