/*
 * Binds one child list item: it loads the image through ImageRequestBuilder, rounds the bitmap's
 * corners before showing it, sets the title and shows the category label only when one is present.
 * boundItem records which item the holder shows now, so an image that arrives for an earlier item
 * is dropped.
 */
package com.velrivex.common.creationpage.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.DrawableIds;
import app.res2.ViewIds;

import cn.garmevio.tianutils.BitmapRounder;
import cn.garmevio.tianutils.ScreenUtils2;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velrivex.common.bean.creation.CreationDataNew;
import com.velrivex.utils.image.ImageRequestBuilder;
import com.velrivex.utils.image.SimpleImageCallback;

public class CreationChildListViewHolder extends RecyclerView.ViewHolder{
    private ImageView image;
    private TextView title;
    private TextView label;
    /**
     * Last bound item, compared by reference in the image callback.
     */
    private Object boundItem;

    public CreationChildListViewHolder(@NonNull View itemView) {
        super(itemView);
        image = itemView.findViewById(ViewIds.recomment_item_img);
        label = itemView.findViewById(ViewIds.recomment_item_label);
        title = itemView.findViewById(ViewIds.recomment_item_title);
    }

    public void bind(final CreationDataNew.CreationChildListItemInfo item){
        // A null item leaves the holder showing whatever was bound before.
        if(item != null){
            boundItem = item;
            ImageRequestBuilder builder = ImageRequestBuilder.with(itemView.getContext());
            builder.asBitmap2();
            builder.load2(item.img_url);
            builder.placeholder(DrawableIds.img_default_bg);
            builder.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
            builder.into(new SimpleImageCallback<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap bitmap) {
                    // Holders are reused while scrolling; if this holder has been bound to another
                    // item since the request started, the bitmap belongs to the old row and is
                    // ignored.
                    if (boundItem != item) {
                        return;
                    }
                    // Rounded to scaleSize(400) by scaleSize(282) with a corner radius of 12.
                    Bitmap b = BitmapRounder.roundCorners(bitmap, ScreenUtils2.scaleSize(400), ScreenUtils2.scaleSize(282), 12.0F);
                    image.setImageBitmap(b);
                }
            });

            if(!TextUtils.isEmpty(item.cate_name)){
                label.setText(item.cate_name);
                label.setVisibility(View.VISIBLE);
            }else{
                // GONE rather than INVISIBLE, so a missing category takes no space.
                label.setVisibility(View.GONE);
            }

            title.setText(item.title);
        }
    }
}
