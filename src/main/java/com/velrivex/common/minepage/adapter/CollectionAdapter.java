/*
 * Lists collected threads. Each row shows a title, a source line and up to three thumbnails in a
 * FlowLayout. Tapping a row opens a screen through ActivityLoader with a "thread_id" entry whose
 * value depends on the type field. type is read when the tap happens, so changing it also affects
 * rows already shown. The list is kept by reference and read on each bind.
 */
package com.velrivex.common.minepage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.LayoutRes;
import app.res2.ViewIds;

import com.velrivex.common.bean.mine.CollectionThreadInfo;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.image.ImageRequestBuilder;
import com.google.android.material.internal.FlowLayout;

import java.util.HashMap;
import java.util.List;

public class CollectionAdapter extends RecyclerView.Adapter
{
    private final Context context;
    private final List<CollectionThreadInfo> collections;

    /**
     * When it equals 103, taps send follow_id as the thread id; at its default of 0 or any other
     * value, thread_id is sent.
     */
    private int type;

    public CollectionAdapter(Context context, List<CollectionThreadInfo> collections)
    {
        this.context = context;
        this.collections = collections;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getItemCount()
    {
        return null == collections ? 0 : collections.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder listHolder, int position)
    {
        // Skips binding on a null or empty list or a holder of another class.
        if (null != collections && collections.size() > 0 && listHolder instanceof CollectionViewHolder)
        {
            CollectionViewHolder viewHolder = (CollectionViewHolder)listHolder;
            viewHolder.bind(collections.get(position), position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(context).inflate(LayoutRes.itemview_collection_list, parent, false);
        return new CollectionViewHolder(view);
    }

    public class CollectionViewHolder extends RecyclerView.ViewHolder
    {
        View rowView;
        TextView titleView;
        TextView cancelView;
        TextView fromView;
        FlowLayout imageContainer;
        public CollectionViewHolder(View view)
        {
            super(view);
            rowView = view;
            titleView = (TextView)rowView.findViewById(ViewIds.tvTitle);

            cancelView = (TextView)rowView.findViewById(ViewIds.cancle);

            fromView = (TextView)rowView.findViewById(ViewIds.tvFrom);
            imageContainer = (FlowLayout) rowView.findViewById(ViewIds.imgContainer);
        }

        /**
         * The thumbnail container is emptied on every bind because holders are recycled; without
         * that, a reused row would keep the previous item's thumbnails and add the new ones after
         * them.
         */
        public void bind(CollectionThreadInfo info,int position)
        {
            titleView.setText(info.title);

            fromView.setText(info.come_from);
            // Thumbnails are rebuilt only when url_145 is set; with no url_145 the container is
            // left empty.
            imageContainer.removeAllViews();
            if(!TextUtils.isEmpty(info.url_145)) {
                // Every thumbnail in the row shares this one params object, each side 210 units
                // scaled to the screen width by CommonUtils.
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(CommonUtils.scaleByScreenWidth(210),CommonUtils.scaleByScreenWidth(210));

                // The cast requires the container's parent to be a LinearLayout, since these are
                // the params it set.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)imageContainer.getLayoutParams();
                // Reached only when url_145 is non-empty, so custom_data.img_info.data must be
                // present then; with 5 images the row is centered with no left margin, while with
                // 1 or 2 it is left-aligned after a scaled margin of 30.
                if (info.custom_data.img_info.data.size() > 2)
                {
                    layoutParams.leftMargin = 0;
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                }
                else
                {
                    layoutParams.leftMargin = CommonUtils.scaleByScreenWidth(30);
                    layoutParams.gravity = Gravity.LEFT;
                }
                imageContainer.setLayoutParams(layoutParams);
                // at most three thumbnails
                int length = Math.min(3,info.custom_data.img_info.data.size());
                // With 5 images length is 3, with 2 it is 2, so only the first entries of the list
                // are shown.
                for(int k=0;k< length;k++)
                {
                    ImageView image = new ImageView(context);
                    // A fixed solid color is painted behind each thumbnail, so the slot is filled
                    // even before its bitmap arrives.
                    image.setBackgroundColor(0xffededed);
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    image.setVisibility(View.VISIBLE);
                    // Each thumbnail uses its entry's size145 url.
                    String url = info.custom_data.img_info.data.get(k).size145.url;
                    // A fresh builder per image: the URL is set, bitmap decoding is requested,
                    // then the load targets this ImageView.
                    ImageRequestBuilder builder = ImageRequestBuilder.with(context);
                    builder.load2(url);
                    builder.asBitmap2();
                    builder.into(image);
                    // Added with the shared 210 by 210 params, so every thumbnail in the row is
                    // the same size.
                    imageContainer.addView(image,params);
                }
            }

            // Set again on every bind so the recycled row opens the current item; info is captured
            // from this bind.
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> map;
                    if (type == 103) {
                        map = new HashMap<>();
                        map.put("thread_id", info.follow_id);
                    }else {
                        map = new HashMap<>();
                        map.put("thread_id", info.thread_id);
                    }

                    // The map holds only "thread_id" and goes to ActivityLoader with a fixed key
                    // string.
                    ActivityLoader.startActivity(context,"1280105",map);
                }
            });
        }
    }
}
