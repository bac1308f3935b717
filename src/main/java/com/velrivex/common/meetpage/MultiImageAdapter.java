/*
 * RecyclerView adapter that shows a list of images, each sized from its reported width and height.
 * onCreateViewHolder inflates one item layout per row. onBindViewHolder passes the item and the
 * placeholder resource to the holder, which resizes the item's container and starts a bitmap load
 * into its ImageView.
 */
package com.velrivex.common.meetpage;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.LayoutRes;
import app.res2.ViewIds;

import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.image.ImageRequestBuilder;
import com.garnefen.circle.DebugLog;

import java.util.List;

public class MultiImageAdapter extends RecyclerView.Adapter {
    private List<ImageInfo> items;
    private LayoutInflater inflater;
    /**
     * Resource id passed to each bind; zero makes the image request start from the holder's
     * context instead.
     */
    private int placeholderRes;


    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound before items are set.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only holders of the one created type are bound; any other holder is left untouched.
        if (holder instanceof ImageViewHolder) {
            ((ImageViewHolder) holder).bind(items.get(position), placeholderRes);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(LayoutRes.item_article_multi_image, parent, false);
        return new ImageViewHolder(view);
    }

    private static class ImageViewHolder extends RecyclerView.ViewHolder {
        private Context context;
        private ImageView imageView;
        private FrameLayout container;
        private int resourceId;


        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            context = itemView.getContext();
            imageView = itemView.findViewById(ViewIds.article_multi_image_item_image_view);
            container = itemView.findViewById(ViewIds.article_multi_image_item_container);
        }

        /**
         * A null info still records resourceId but leaves the size and image from the previous
         * binding in place, since recycled holders are not cleared here.
         */
        public void bind(ImageInfo info, int resourceId) {
            this.resourceId = resourceId;
            if (info == null) {
                return;
            }

            // The container, not the image view, takes the computed pixel size; requestLayout on
            // the image view then makes the new size take effect.
            Point imageSize = CommonUtils.computeImageSize(info.width, info.height);
            ViewGroup.LayoutParams params = container.getLayoutParams();
            params.width = imageSize.x;
            params.height = imageSize.y;
            imageView.requestLayout();

            DebugLog.warn("aaa", "setData: " + info.url);

            // With resourceId 0 the builder starts from the context; any other value passes the
            // resource id itself to fromAny.
            ImageRequestBuilder builder = ImageRequestBuilder.fromAny(resourceId == 0 ? context : resourceId);
            builder.load2(info.url);
            builder.asBitmap2();
            builder.into(imageView);
        }
    }

    public static class ImageInfo {
        public String url;
        public int width;
        public int height;
    }
}
