/*
 * Shows a list of topic cards, each with a title, a cover image and a circular backdrop tinted
 * from the cover's colors; tapping a card opens the topic's uri through LinkOpener. Each holder is
 * created from one layout. On every bind the adapter resets the item's layout params, so only the
 * first card has a leading margin, and then hands the topic to the holder. The holder sizes its
 * card once when it is created. On each bind it loads the cover as a bitmap and tints the backdrop
 * from a Palette computed asynchronously.
 */
package com.velrivex.common.foundpage.foundtype.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.LayoutRes;
import app.res2.ViewIds;

import com.velrivex.common.bean.TopicInfo;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.LinkOpener;
import com.velrivex.utils.image.ImageRequestBuilder;
import com.velrivex.utils.image.SimpleImageCallback;

import java.util.List;

public class FoundMoreTopicAdapter extends RecyclerView.Adapter {

    /**
     * Backing list, indexed directly by adapter position.
     */
    private List<TopicInfo> topics;

    @Override
    public int getItemCount() {
        // An unset topic list counts as empty.
        return topics == null ? 0 : topics.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever creates this holder type, so the check passes for every
        // item the adapter produced.
        if (holder instanceof FoundMoreTopicAdapter.FoundMoreTopicViewHolder) {
            // The item is inflated with a null parent, so the size attributes on its XML root are
            // dropped; fresh wrap-content params are set on every bind instead.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only the first card gets the scaled 32 left margin; every other position gets 0
            // explicitly, so a recycled holder that once sat at position 0 does not keep it.
            layoutParams.leftMargin = position == 0 ? CommonUtils.scaleByDensity(32) : 0;
            holder.itemView.setLayoutParams(layoutParams);
            ((FoundMoreTopicAdapter.FoundMoreTopicViewHolder) holder).bind(topics.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FoundMoreTopicAdapter.FoundMoreTopicViewHolder(LayoutInflater
                .from(parent.getContext()).inflate(LayoutRes.view_found_more_topic_item, null));
    }

    public static class FoundMoreTopicViewHolder extends RecyclerView.ViewHolder {

        /**
         * Holds the last non-null topic passed to bind; the click listener reads this field at tap
         * time, so a recycled holder opens the topic it currently shows.
         */
        private TopicInfo topicInfo;
        private View rootView;
        private Context context;

        private ImageView coverImage;
        private View circleBg;
        private TextView titleText;
        private CardView card;

        public FoundMoreTopicViewHolder(@NonNull View itemView) {
            super(itemView);

            rootView = itemView;
            context = itemView.getContext();

            coverImage = itemView.findViewById(ViewIds.view_found_more_topic_item_cover);
            circleBg = itemView.findViewById(ViewIds.view_found_more_topic_item_circle_bg);
            titleText = itemView.findViewById(ViewIds.view_found_more_topic_item_text);
            card = itemView.findViewById(ViewIds.view_found_more_topic_item_card);

            // Runs once per holder, not per bind. Card width is half of what remains of the
            // screen's short side after two scaled 32 margins and one scaled 16 gap. If those
            // scale to 96 and 48 on a 1080 short side, width = (1080 - 192 - 48) / 2 = 420, and
            // the cover becomes (int)(420 * 0.6) = 252.
            ViewGroup.LayoutParams layoutParams = card.getLayoutParams();
            layoutParams.width = (CommonUtils.getScreenShortSide() - CommonUtils.scaleByDensity(32) * 2
                    - CommonUtils.scaleByDensity(16)) / 2;
            coverImage.getLayoutParams().width = (int) (layoutParams.width * 0.6F);

            // The listener is installed once for the holder's whole life and does not capture a
            // topic.
            bindClick();
        }

        public void bind(TopicInfo topicInfo) {
            // A null topic leaves the previous title, image and click target as they were.
            if (topicInfo == null) {
                return;
            }
            this.topicInfo = topicInfo;
            titleText.setText(topicInfo.title);

            ImageRequestBuilder imageRequest = ImageRequestBuilder.with(context);
            imageRequest.load2(topicInfo.cover_img_url);
            imageRequest.asBitmap2();
            // The cover is always decoded at 200 by 200, whatever card width was computed in the
            // constructor.
            imageRequest.override(200, 200);
            imageRequest.into(new SimpleImageCallback<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource) {
                    coverImage.setImageBitmap(resource);
                    // Palette analysis runs asynchronously, so the bitmap is already visible
                    // before the tint is applied.
                    Palette.from(resource).generate(new Palette.PaletteAsyncListener() {
                        @Override
                        public void onGenerated(@Nullable Palette palette) {
                            if (palette == null) {
                                return;
                            }

                            // Clearing the old filter first keeps a tint from a previously bound
                            // topic from lingering on a recycled holder.
                            circleBg.getBackground().clearColorFilter();
                            if (palette != null) {
                                int color = CommonUtils.getDominantColor(palette);
                                // A dominant color of 0 counts as none found, and the backdrop
                                // falls back to a fixed dark color.
                                if (color != 0) {
                                    CommonUtils.tintViewBackgroundWithColor(circleBg, color);
                                } else {
                                    CommonUtils.tintViewBackgroundWithColor(circleBg, 0xFF363030);
                                }
                            }
                        }
                    });
                }
            });
        }

        public void bindClick() {
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that come before the first non-null bind do nothing.
                    if (topicInfo == null) {
                        return;
                    }
                    LinkOpener.getInstance().openUrl(context, topicInfo.uri);
                }
            });
        }
    }
}
