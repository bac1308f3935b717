/*
 * ViewPager adapter that builds one zoomable page per image URL, wrapping an ImageView in a
 * TouchTransformLayout and loading the bitmap into it. Created pages are kept in a
 * position-indexed SparseArray so getView can return the live page, and destroyItem drops them
 * again. Every page shares the same touch-state listener, which has to be set before pages are
 * instantiated if it is to reach them.
 */
package com.velrivex.common.meetpage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import app.res2.StringRes2;

import com.velrivex.ctrls.TouchTransformLayout;
import com.velrivex.utils.image.ImageRequestBuilder;
import com.velrivex.utils.image.SimpleImageCallback;

import java.util.List;

public class MultiImagePageAdapter extends PagerAdapter {

    private Context context;

    private List<PageItem> items;
    /**
     * Holds only pages currently attached to the pager; getView returns null for any other
     * position.
     */
    private SparseArray<View> views;
    private int placeholderRes;
    private TouchTransformLayout.TouchStateListener touchListener;

    /**
     * The context has to be an Activity, because both load callbacks cast it to start the
     * postponed enter transition.
     */
    public MultiImagePageAdapter(Context context, List<PageItem> items, int placeholderRes) {
        this.context = context;
        this.placeholderRes = placeholderRes;
        this.items = items;

        views = new SparseArray<>();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        views.remove(position);
        container.removeView((View) object);
    }

    public View getView(int position) {
        return views.get(position);
    }

    public void setTouchListener(TouchTransformLayout.TouchStateListener listener) {
        touchListener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager destroy and re-create every page on notifyDataSetChanged.
        return PagerAdapter.POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        final TouchTransformLayout layout = new TouchTransformLayout(context);
        final ImageView imageView = new ImageView(context);
        // Only the first page gets the shared-element transition name and CENTER_CROP; later pages
        // clear the name and fit the whole image inside the page.
        if (position == 0) {
            imageView.setTransitionName(context.getString(StringRes2.opus_transition_tag));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setTransitionName(null);
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;

        layout.addView(imageView, params);


        imageView.setImageBitmap(null);
        // A zero placeholderRes starts the request from the context instead of the resource.
        ImageRequestBuilder builder = ImageRequestBuilder.fromAny(placeholderRes == 0 ? context : placeholderRes);
        builder.load2(items.get(position).url);
        builder.asBitmap2();
        // Success and failure both start the postponed enter transition, so the activity's entry
        // is not left waiting when an image fails to load.
        builder.into(new SimpleImageCallback<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource) {
                imageView.setImageBitmap(resource);
                ((Activity) context).startPostponedEnterTransition();
            }

            @Override
            public void onLoadFail(Drawable failDrawable) {
                ((Activity) context).startPostponedEnterTransition();
            }
        });


        layout.setBackgroundColor(0xfff5f5f5);
        container.addView(layout);
        // The listener in effect at creation time is attached; pages already made keep whichever
        // listener was set when they were built.
        layout.setOnTouchStateListener(touchListener);
        views.put(position, layout);
        return layout;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }


    public static class PageItem {
        public String url;
    }
}
