/*
 * A RecyclerView adapter for a thumbnail strip. Position 0 is a blank head spacer and the last
 * position is a blank foot spacer; every position between them is a btWidth by btHeight thumbnail
 * cell. The constructor configures the SEImageLoader returned by getInstance with the cell size,
 * url and load type. Binding a cell asks that loader for the image under the key index*1000, and
 * recycle clears the loader.
 */
package com.velrivex.ctrls.cutvideoview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.garmevio.communitylib.R;

import com.velrivex.utils.Utils;

import java.util.ArrayList;

public class ImageAdapter extends RecyclerView.Adapter {

    final int HEADVIEW = 0;
    final int ITEMVIEW = 1;
    final int FOOTVIEW = 2;

    Context mContext;
    /**
     * Only its size is used: getItemCount and the foot position come from it, so it must count the
     * two spacers as well as the thumbnails.
     */
    ArrayList<VideoInfo> mData;
    int interValSec;
    int btWidth;
    int btHeight;
    String url;
    SEImageLoader mLoader;

    public ImageAdapter(Context context, ArrayList<VideoInfo> data, int interval, int btWidth, int btHeight, String url, int loadType) {
        this.mContext = context;
        this.mData = data;
        this.interValSec = interval;
        this.btWidth = btWidth;
        this.btHeight = btHeight;
        this.url = url;

        mLoader = SEImageLoader.getInstance(context);
        mLoader.setBaseInfo(btWidth, btHeight, url, loadType);

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        View v;
        if (viewType == HEADVIEW) {
            v = new View(mContext);
            // Head and foot are empty views of fixed width and thumbnail height.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(Utils.getRealPixel(120), btHeight);
            v.setLayoutParams(params);
            viewHolder = new HeadViewHolder(v);

        } else if (viewType == ITEMVIEW) {
            // Inflated with no parent, so the cell size comes only from the params set next.
            v = LayoutInflater.from(mContext).inflate(R.layout.itemview, null);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(btWidth, btHeight);
            v.setLayoutParams(params);
            viewHolder = new ItemViewHolder(v);
        } else if (viewType == FOOTVIEW) {
            v = new View(mContext);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(Utils.getRealPixel(120), btHeight);
            v.setLayoutParams(params);
            viewHolder = new FootViewHolder(v);
        }
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = holder.getItemViewType();

        if (type == ITEMVIEW) {
            // Shifted by one because the head takes position 0. Example: position 3 gives index 2,
            // tag "2", and key "2000".
            int index = position - 1;
            final ItemViewHolder viewHolder = (ItemViewHolder) holder;
            viewHolder.item_image.setTag(String.valueOf(index));
            mLoader.loadImage(String.valueOf(index * 1000L), viewHolder.item_image);

            Log.i("lock", "position:" + position);
        }
    }

    /**
     * Example with size 5: position 0 is the head, 1..3 are cells, and 4 is the foot. With size 1,
     * position 0 is only the head and no foot is produced.
     */
    @Override
    public int getItemViewType(int position) {

        if (position == 0) {
            return HEADVIEW;
        }
        if (position == mData.size() - 1) {
            return FOOTVIEW;
        }

        return ITEMVIEW;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void recycle() {
        mLoader.clear();
    }

    public class FootViewHolder extends RecyclerView.ViewHolder {
        View foot;

        public FootViewHolder(View itemView) {
            super(itemView);

            this.foot = itemView;
        }
    }

    public class HeadViewHolder extends RecyclerView.ViewHolder {
        View head;

        public HeadViewHolder(View itemView) {
            super(itemView);

            this.head = itemView;
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {


        ImageView item_image;

        public ItemViewHolder(View itemView) {
            super(itemView);
            item_image = (ImageView) itemView.findViewById(R.id.item_image);

        }
    }


}
