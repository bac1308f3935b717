/*
 * Pages through a note's photos full screen, creating one ImageView per page. Each view uses the
 * photo URL as its transition name, the same name the note thumbnails use. Live pages are tracked
 * by position, so the host can fetch the view currently showing a photo, for example for a return
 * transition. A tap reports the page position, its view and its current drawable to the listener.
 */
package com.elnenor.beautymall.adapters.beautynote;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 笔记照片的大图翻页：每页一张照片；点照片把页码、照片控件和它当前的图片交给 OnImageReadyListener（用来退出大图）
 */
public class PhotoPagerAdapter2 extends PagerAdapter {

    public interface OnImageReadyListener {
        void onImageReady(int position, View view, Drawable drawable);
    }

    private final List<String> urls;
    private final Context context;
    /**
     * Pages currently created by the pager, added in instantiateItem and dropped in destroyItem.
     */
    private final SparseArray<ImageView> pages = new SparseArray<>();
    private OnImageReadyListener onImageReadyListener;

    public PhotoPagerAdapter2(List<String> urls, Context context) {
        this.urls = urls;
        this.context = context;
    }

    public void setOnImageReadyListener(OnImageReadyListener listener) {
        this.onImageReadyListener = listener;
    }

    /** 当前在翻页里的那一页的照片控件，不在时为 null */
    public ImageView getImageView(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return urls == null ? 0 : urls.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The object returned from instantiateItem is the page view itself.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        final ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (Build.VERSION.SDK_INT >= 21) {
            // Transition names exist only from API 21, so older devices skip this.
            imageView.setTransitionName(urls.get(position));
        }
        Glide.with(context).load(urls.get(position)).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onImageReadyListener != null) {
                    // The drawable is whatever Glide has put in the view at tap time.
                    onImageReadyListener.onImageReady(position, imageView, imageView.getDrawable());
                }
            }
        });
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pages.put(position, imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        // Keeps getImageView from returning a view that is no longer in the pager.
        pages.remove(position);
    }
}
