/*
 * Binds one recommended-topic card in a RecyclerView. The constructor looks up the title,
 * subtitle, description, cover and card views once and installs a click handler on the item root.
 * bind() stores the topic, fills the texts and paints the card with the topic's bgcolor. It then
 * loads the cover as a 400x400 bitmap, and when the bitmap arrives, Palette derives a dominant
 * color that replaces the background. Both async callbacks check that topicInfo is still the
 * object they started for, so a holder rebound to another topic ignores late results from the
 * earlier one.
 */
package com.velrivex.common.minepage.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.ViewIds;

import com.velrivex.common.bean.RecommendTopicInfo;
import com.velrivex.ctrls.RoundedImageView;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.LinkOpener;
import com.velrivex.utils.image.ImageRequestBuilder;
import com.velrivex.utils.image.SimpleImageCallback;
import com.google.android.material.card.MaterialCardView;

public class HotTopicViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    private View rootView;
    private MaterialCardView cardView;
    private TextView titleView;
    private TextView subTitleView;
    private TextView describeView;
    private RoundedImageView coverView;
    /**
     * Topic from the last non-null bind(); null until then. Its object identity also tells the
     * async image and palette callbacks whether the holder has been rebound since they were
     * started.
     */
    private RecommendTopicInfo topicInfo;
    public HotTopicViewHolder(@NonNull View itemView) {

        super(itemView);
        this.rootView = itemView;
        context = itemView.getContext();
        titleView = itemView.findViewById(ViewIds.recommend_topic_title_text);
        subTitleView = itemView.findViewById(ViewIds.recommend_topic_sub_title_text);
        describeView = itemView.findViewById(ViewIds.recommend_topic_describe_text);
        coverView = itemView.findViewById(ViewIds.recommend_topic_cover_image);
        cardView = itemView.findViewById(ViewIds.recommend_topic_view);
        // The listener is installed once here and reads topicInfo at click time, so it follows
        // every later bind() without being reinstalled; before the first bind a click does
        // nothing.
        bindClick();
    }

    /**
     * Falls back to opaque dark gray 0xFF333333 when str is null or empty, or when
     * Color.parseColor throws on an unparsable value; the exception is printed, not rethrown. For
     * example "#FF0000" gives 0xFFFF0000, while "#12" gives the gray.
     */
    private int parseColor(String str){
        int color = 0xFF333333;
        try {
            if(!TextUtils.isEmpty(str)){
                 color = Color.parseColor(str);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return color;
    }
    private void bindClick(){
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(topicInfo==null){
                    return ;
                }
                LinkOpener.getInstance().openUrl(context,topicInfo.protocol);
            }
        });
    }
   public void bind(RecommendTopicInfo info){
        // A null topic leaves both the previous content and topicInfo unchanged.
        if(info==null){
            return;
        }
        topicInfo = info;
       titleView.setText(info.title);
       subTitleView.setText(info.sub_title);
       describeView.setText(info.description);
       // The parsed bgcolor is applied at once, so the card has a color while the cover loads and
       // keeps it if the load never completes.
       cardView.setCardBackgroundColor(parseColor(topicInfo.bgcolor));
       ImageRequestBuilder builder = ImageRequestBuilder.with(context);
       builder.load2(info.cover_img);
       builder.asBitmap2();
       builder.override(400,400);
       builder.into(new SimpleImageCallback<Bitmap>() {  @Override
           public void onResourceReady(@NonNull Bitmap resource) {
               // Uses a reference comparison: if bind() has since been called with any other
               // object, this bitmap belongs to an earlier topic and is dropped.
               if(topicInfo!=info){
                   return;
               }
               coverView.setImageBitmap(resource);
               Palette.from(resource).generate(new Palette.PaletteAsyncListener() {
                   @Override
                   public void onGenerated(@Nullable Palette palette) {
                       // Palette generation is asynchronous too, so the same rebinding check is
                       // repeated before the card color is touched.
                       if(palette!=null && topicInfo==info){
                           int bgColor = CommonUtils.getDominantColor(palette);
                           // A dominant color of 0 is treated as no usable color, and the card
                           // goes back to the topic's parsed bgcolor.
                           if(bgColor!=0){
                               cardView.setCardBackgroundColor(bgColor);
                           }else{
                               cardView.setCardBackgroundColor(parseColor(topicInfo.bgcolor));
                           }
                       }

                   }
               });
           }
       });
    }
}
