/*
 * Binds each ArticleDetailInfo to an item_inner_opus row: a cover image that is center-cropped and
 * given rounded corners, plus a corner badge chosen from type and img_count. Clicking the cover
 * opens either ImgStreamActivity or VideoListActivity. It passes along ids of the clicked item and
 * of later items in the adapter's data, so the opened screen can go on through the rest of the
 * list. convert rewrites the margin, the badge and the listener on every bind because holders are
 * reused.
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
import com.velrivex.common.bean.RecommendOpusBean;
import com.velrivex.common.imgstream.ImgStreamActivity;
import com.velrivex.common.vidstream.VideoListActivity;
import com.velrivex.ctrls.baserecyclerviewadapter.BaseRecyclerAdapter;
import com.velrivex.ctrls.baserecyclerviewadapter.RecyclerHolder;
import com.velrivex.ctrls.transformations.RoundedCornersTransformation;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.image.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class InnerOpusAdapter extends BaseRecyclerAdapter<ArticleDetailInfo> {

    public InnerOpusAdapter(Fragment fragment, Collection<ArticleDetailInfo> data) {
        // The row layout is the same one InnerTopicAdapter uses.
        super(fragment, data, LayoutRes.item_inner_opus);
    }

    @Override
    public void convert(RecyclerHolder holder, final ArticleDetailInfo data, final int position) {
        View itemView = holder.itemView;
        // New layout params are set on every bind, so a reused row that once sat at position 0
        // loses its extra margin; this only happens when the root is a RelativeLayout.
        if (itemView instanceof RelativeLayout) {
            RelativeLayout layout = (RelativeLayout) itemView;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            if (position == 0) {
                // Only the first item gets a left margin of 148 units scaled through
                // CommonUtils.scaleByDensity; every other position is reset to 0.
                params.leftMargin = CommonUtils.scaleByDensity(148);
            } else {

                params.leftMargin = 0;
            }
            layout.setLayoutParams(params);
        }

        ImageRequestBuilder builder = ImageRequestBuilder.with(context);

        builder.load2(data.cover_img_url);

        builder.asBitmap2();

        // Center crop runs before corner rounding, so the radius of 8 scaled units is applied to
        // the cropped edges.
        builder.transform(new MultiTransformation(new CenterCrop(),
                new RoundedCornersTransformation(CommonUtils.scaleByDensity(8), 0)));

        builder.into((ImageView) holder.findView(ViewIds.rounder_image_view));

        // Type 2 always shows ic_dy_video. Any other type shows ic_dy_multi_img only when
        // img_count is 2 or more and hides the badge otherwise. Every branch sets visibility, so a
        // reused holder never keeps a stale badge.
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

                // Only type 1 goes to the image stream; every other type falls through to the
                // video branch.
                if (data.type == 1) {

                    RecommendOpusBean.HelpBean helpBean = new RecommendOpusBean.HelpBean();
                    helpBean.setChannel("14");


                    // Joins the art_id of the clicked item and all later items with underscores
                    // and no trailing separator; for ids a, b, c and position 1 this gives b_c.
                    StringBuilder assistCharacter = new StringBuilder();
                    for (int i = position; i < InnerOpusAdapter.this.data.size(); i++) {
                        assistCharacter.append(InnerOpusAdapter.this.data.get(i).art_id);
                        if (i != InnerOpusAdapter.this.data.size() - 1) {
                            assistCharacter.append("_");
                        }
                    }

                    helpBean.setAssist_character(assistCharacter.toString());

                    helpBean.setTitle("详情");

                    ImgStreamActivity.start(fragment.getContext(), data, helpBean);

                } else {

                    // Collects the art_ids of type 2 items only, from the clicked position to the
                    // end, in list order.
                    List<String> artIds = new ArrayList<>();
                    for (int i = position; i < InnerOpusAdapter.this.data.size(); i++) {
                        if (InnerOpusAdapter.this.data.get(i).type == 2) {
                            artIds.add(InnerOpusAdapter.this.data.get(i).art_id);
                        }
                    }
                    // position is captured when the row is bound, so both loops start from where
                    // this row was bound.
                    VideoListActivity.launchWithIdList(InnerOpusAdapter.this.context, data, artIds, 0, false);

                }
            }
        });
    }
}
