/*
 * Binds ThemeItemInfo entries to ThemeItemView rows in a RecyclerView and forwards row taps to a
 * single OnItemClickListener. onCreateViewHolder sizes each new row from the screen width.
 * onBindViewHolder fills the row and loads its thumbnail with Glide. The adapter itself is each
 * bound row's click listener, and onClick maps a tapped view back to its entry through the
 * position stored in the view's tag.
 */
package com.elnenor.videologlibs.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ScreenUtils2;

import com.elnenor.videologlibs.widget.ThemeItemView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class ThemeListAdapter extends RecyclerView.Adapter<ThemeListAdapter.ViewHolder> implements View.OnClickListener {
    private OnItemClickListener itemClickListener;
    private Context context;
    private ArrayList<ThemeItemInfo> items;
    private int screenWidth;
    private int thumbWidth;
    private int minHeight;
    private int itemHeight;
    private int maxHeight;
    public ThemeListAdapter(Context context) {
        this.context=context;
        this.items = new ArrayList<>();
        this.screenWidth= ScreenUtils2.screenWidth;
        // thumbWidth equals screenWidth and becomes coverHeight, so every cover is square and as
        // wide as the screen.
        this.thumbWidth=screenWidth;
        this.minHeight=ScreenUtils2.scaleSize(80);
        this.itemHeight=minHeight;
        this.maxHeight=ScreenUtils2.scaleSize(518+28);
    }

    /**
     * Also drops the listener, so taps after clear reach no one until setOnItemClickListener runs
     * again; no change notification is sent here.
     */
    public void clear() {
        items.clear();
        itemClickListener = null;
    }

    @Override
    public void onBindViewHolder(@NonNull ThemeListAdapter.ViewHolder holder, int position) {
        ThemeItemInfo info = items.get(position);
        ThemeItemView itemView = (ThemeItemView) holder.itemView;
        // The tag holds the bound position that onClick reads back; it is rewritten on every bind,
        // so a recycled row reports its current position.
        itemView.setTag(position);
        itemView.applyThemeState(info);
        holder.itemView.setOnClickListener(this);
        // The thumb may be a String source or an Integer resource id; for any other type no image
        // load is started.
        if (info.m_themeRes.getThumb() instanceof String) {
            DrawableTransitionOptions opt = new DrawableTransitionOptions();
            // Skips the memory cache, keeps only the decoded resource in the disk cache, and
            // cross-fades the image in when it arrives.
            RequestOptions options = new RequestOptions().skipMemoryCache(true).priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            Glide.with(itemView.coverImage.getContext())
                .load((String) info.m_themeRes.getThumb())  //图片地址
                    .transition(opt.crossFade())
                    .apply(options)
                .into(itemView.coverImage);     //图片显示在imageView
        } else if (info.m_themeRes.getThumb() instanceof Integer) {
            DrawableTransitionOptions opt = new DrawableTransitionOptions();
            RequestOptions options = new RequestOptions().skipMemoryCache(true).priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            Glide.with(itemView.coverImage.getContext())
                .load((Integer) info.m_themeRes.getThumb())  //图片地址
                    .transition(opt.crossFade())
                    .apply(options)
                .into(itemView.coverImage);     //图片显示在imageView
        }
    }

    @NonNull
    @Override
    public ThemeListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        ThemeItemView itemView  = new ThemeItemView(context);
        itemView.coverWidth = screenWidth;
        itemView.coverHeight = thumbWidth;
        itemView.overlayWidth = screenWidth;
        itemView.overlayHeight = maxHeight;
        // The viewType argument i is ignored, so every row is built with the same sizes.
        itemView.buildLayout();
        return new ViewHolder(itemView);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Copies the elements rather than keeping the given list, casting each one to ThemeItemInfo,
     * so any other element type throws ClassCastException; null leaves the list empty. No change
     * notification is sent, so the caller must notify the RecyclerView.
     */
    public void setItems(ArrayList<?> infos) {
        items.clear();
        if (infos != null) {
            for (int i = 0, count = infos.size(); i < count; i++) {
                items.add((ThemeItemInfo) infos.get(i));
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer set in onBindViewHolder; the range check ignores taps on rows
        // whose position is past the current list, for example after clear.
        int pos = (int)v.getTag();
        if (itemClickListener != null && pos >= 0 && pos < items.size()) {
            ThemeItemInfo info = items.get(pos);
            itemClickListener.onItemClick(v, info, pos);
        }
    }

    public interface OnItemClickListener {

        void onItemClick(View v, ThemeItemInfo info, int pos);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
