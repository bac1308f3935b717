/*
 * Renders TopicInfo items in the same item_inner_opus row, with the same cover, margin and badge
 * logic as InnerOpusAdapter. The click works differently. It copies art_id, type and img_count
 * into a new ArticleDetailInfo and opens only that single item, with no list of following ids.
 */
package com.velrivex.common.msg.dynamic.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import app.res2.DrawableIds;
import app.res2.LayoutRes;
import app.res2.ViewIds;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.TopicInfo;
import com.velrivex.common.imgstream.ImgStreamActivity;
import com.velrivex.common.vidstream.VideoListActivity;
import com.velrivex.ctrls.baserecyclerviewadapter.BaseRecyclerAdapter;
import com.velrivex.ctrls.baserecyclerviewadapter.RecyclerHolder;
import com.velrivex.ctrls.transformations.RoundedCornersTransformation;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.image.ImageRequestBuilder;

import java.util.Collection;

public class InnerTopicAdapter extends BaseRecyclerAdapter<TopicInfo> {


    public InnerTopicAdapter(Fragment fragment, Collection<TopicInfo> data) {
        super(fragment, data, LayoutRes.item_inner_opus);
    }

    @Override
    public void convert(RecyclerHolder holder, final TopicInfo data, final int position) {

        View itemView = holder.itemView;
        // New params are set on each bind, so the first-row margin of 148 scaled units does not
        // carry over when the view is reused at another position.
        if (itemView instanceof RelativeLayout) {
            RelativeLayout layout = (RelativeLayout) itemView;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            if (position == 0) {

                params.leftMargin = CommonUtils.scaleByDensity(148);
            } else {

                params.leftMargin = 0;
            }
            layout.setLayoutParams(params);
        }

        ImageRequestBuilder builder = ImageRequestBuilder.with(context);

        builder.load2(data.cover_img_url);

        builder.asBitmap2();

        // Center crop runs before corner rounding, so the radius of 8 scaled units lands on the
        // cropped edges.
        builder.transform(new MultiTransformation(new CenterCrop(),
                new RoundedCornersTransformation(CommonUtils.scaleByDensity(8), 0)));

        builder.into((ImageView) holder.findView(ViewIds.rounder_image_view));

        // Type 2 shows ic_dy_video. Other types show ic_dy_multi_img when img_count exceeds 1 and
        // hide the badge otherwise. Every path sets visibility, which clears any state left from a
        // reused row.
        if (data.type == 2) {

            holder.findView(ViewIds.type_image_view).setVisibility(View.VISIBLE);
            ((ImageView) holder.findView(ViewIds.type_image_view)).setImageResource(DrawableIds.ic_dy_video);

        } else {
            if (data.img_count <= 1) {
                holder.findView(ViewIds.type_image_view).setVisibility(View.GONE);
            } else {
                holder.findView(ViewIds.type_image_view).setVisibility(View.VISIBLE);
                ((ImageView) holder.findView(ViewIds.type_image_view)).setImageResource(DrawableIds.ic_dy_multi_img);
            }

        }

        holder.findView(ViewIds.rounder_image_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only these three fields are carried over; all other ArticleDetailInfo fields
                // keep their defaults.
                ArticleDetailInfo articleDetailInfo = new ArticleDetailInfo();
                articleDetailInfo.art_id = data.art_id;
                articleDetailInfo.type = data.type;
                articleDetailInfo.img_count = data.img_count;


                // Type 1 opens ImgStreamActivity with a null helper bean, whereas InnerOpusAdapter
                // builds one; any other type goes to VideoListActivity.launch.
                if (data.type == 1) {

                    ImgStreamActivity.start(fragment.getContext(), articleDetailInfo, null);
                } else {

                    VideoListActivity.launch(context, articleDetailInfo, 1, false);

                }


            }
        });

    }
}
