/*
 * Drives the photo zoom between a note's photo list and a full-screen photo pager. init stores the
 * activity, adapter, duration and top offset, finds the pager, backdrop and dot views, and hooks
 * item clicks and page changes; reset drops those references. On API 21 and up a tap opens the
 * photo activity with a shared-element transition. Below that, a copy of the tapped image grows to
 * the screen centre over a fading backdrop before the pager shows. When the pager adapter reports
 * an image ready, the copy animates back, and the animating flag blocks new taps meanwhile.
 */
package com.elnenor.beautymall.manager.beautynote;

import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.elnenor.beautymall.BeautyMallConfig;
import com.elnenor.beautymall.DimenRes2;
import com.elnenor.beautymall.DrawableRes2;
import com.elnenor.beautymall.IdRes2;
import com.elnenor.beautymall.adapters.beautynote.GoodsNoteAdapter;
import com.elnenor.beautymall.adapters.beautynote.PhotoPagerAdapter2;
import com.elnenor.beautymall.ui.activities.beautyNote.BeautyNotePhotoActivity;
import com.elnenor.beautymall.ui.activities.beautyNote.GoodsNoteActivity;
import com.elnenor.beautymall.views.PhotoViewPager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.List;

public class GoodsNoteManager {
    /**
     * Created lazily by getInstance, with a second null check under the class lock; every caller
     * shares it.
     */
    private static GoodsNoteManager instance;

    /**
     * Set by a pre-21 tap. It is cleared when the return animation removes the copy, when a load
     * fails, by setAnimating or setBackgroundVisibility, or by reset; while it is true, further
     * taps are ignored.
     */
    private boolean animating = false;

    private GoodsNoteActivity activity;
    private GoodsNoteAdapter listener;
    /**
     * index, startX and startY hold the tapped photo's position and the offset from its grid spot
     * to the screen centre; setZoomState saves them for the return animation.
     */
    private int index;
    private float startX;
    private float startY;
    /**
     * Pixels above the overlay: the grid view's screen y is reduced by this when placing the copy,
     * and half of it is added to the centring offset.
     */
    private int topOffset;
    /**
     * The ImageView copy that animates; it is created per tap and kept for the adapter's ready
     * callback.
     */
    private ImageView zoomImage;
    private PhotoPagerAdapter2 adapter;

    private RelativeLayout photoLayout, overlayLayout;
    private PhotoViewPager photoPager;
    private LinearLayout dotContainer;
    /**
     * Static, so the duration from the latest init applies to every animation.
     */
    private static long animDuration;

    /**
     * Photo views and urls recorded on the API 21+ path, for getViews and getUrls.
     */
    private List<View> views;
    private List<String> urls;

    private GoodsNoteManager() {
    }

    public static GoodsNoteManager getInstance() {
        if (instance == null) {
            synchronized (GoodsNoteManager.class) {
                if (instance == null)
                    instance = new GoodsNoteManager();
            }
        }
        return instance;
    }

    /**
     * Must run before any tap, and initViews must find the pager before bindPhotoClicks adds its
     * page listener.
     */
    public void init(GoodsNoteActivity act, GoodsNoteAdapter listener, long duration, int topOffset) {
        this.activity = act;
        this.listener = listener;
        this.topOffset = topOffset;
        this.animDuration = duration;
        initViews(act);
        bindPhotoClicks(this.listener);
    }

    /**
     * Nulls the view references and clears the animating flag. urls, index and the saved offsets
     * keep their values, and views is emptied in place, so the list object last passed to the
     * click callback is cleared too.
     */
    public void reset() {
        activity = null;
        listener = null;
        topOffset = 0;
        adapter = null;
        photoPager = null;
        photoLayout = null;
        dotContainer = null;

        animating = false;
        overlayLayout = null;
        zoomImage = null;

        if (views != null) {
            views.clear();
        }
    }

    private void initViews(GoodsNoteActivity activity) {
        photoPager = activity.findViewById(IdRes2.vp_photos_banner);
        photoLayout = activity.findViewById(IdRes2.layout_photos_banner);
        photoLayout.setVisibility(View.GONE);
        dotContainer = activity.findViewById(IdRes2.container_dot_photos_banner);
    }

    private void bindPhotoClicks(GoodsNoteAdapter listener) {
        listener.setOnItemClickListener(new GoodsNoteAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int index, int position, List<String> photos, Drawable drawable, List<View> views) {
                // On API 21 and up, photos must be an ArrayList because it is cast for the extra,
                // and the tapped view is paired with the transition name photos.get(position).
                if (Build.VERSION.SDK_INT >= 21) {
                    Intent intent = new Intent(activity, BeautyNotePhotoActivity.class);
                    intent.putExtra("picPosition", position);
                    intent.putStringArrayListExtra("imgs", (ArrayList<String>) photos);
                    activity.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity, view, photos.get(position)).toBundle());
                    GoodsNoteManager.this.views = views;
                    GoodsNoteManager.this.urls = photos;
                } else {
                    // Only one zoom runs at a time; a tap on a view that is not an ImageView
                    // leaves the flag false.
                    if (animating) {
                        return;
                    }
                    if (view instanceof ImageView) {
                        animating = true;
                        zoomIntoPhoto(view, position, photos, drawable);
                    }
                }
            }
        });

        photoPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the dot row in step with swipes in the full-screen pager.
                updateDots(position);
            }
        });
    }

    /**
     * Measures the tapped view on screen and derives the translation that centres it. Example: a
     * 1080 by 1920 screen, a 300 by 300 view at (100, 500) and topOffset 100 give startX = (1080 -
     * 300) / 2 - 100 = 290 and startY = (1920 - 300) / 2 - 500 + 50 = 360; topOffset / 2 is
     * integer division.
     */
    private void zoomIntoPhoto(View view, final int position, final List<String> photoUrls, final Drawable drawable) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        final int width = view.getWidth();
        final int height = view.getHeight();

        int maxWidth = activity.getResources().getDisplayMetrics().widthPixels;
        final float startY = (activity.getResources().getDisplayMetrics().heightPixels - height) * 1.0f / 2.0f - location[1] + topOffset / 2;
        final float startX = (maxWidth - width) * 1.0f / 2.0f - location[0];

        // The overlay is looked up once and then reused until reset clears it.
        if (overlayLayout == null) {
            overlayLayout = activity.findViewById(IdRes2.activity_layout);
        }

        final ImageView zoomView = new ImageView(activity);
        // The tag carries the centring offset, so playReturnZoom can start its translation from
        // the same point.
        zoomView.setTag(new Float[]{startX, startY});

        if (drawable != null) {
            playEnterAnimation(drawable, zoomView, photoUrls, position, startX, startY, width, height, maxWidth, overlayLayout, location[0], location[1]);
        } else {
            // With no drawable passed in, Glide loads the url using the application context. The
            // callback bails if reset has run in the meantime, and a failed load only clears the
            // animating flag, so the next tap can try again.
            Glide.with(BeautyMallConfig.mApplication).load(photoUrls.get(position)).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    if (activity == null) {
                        return;
                    }
                    playEnterAnimation(resource, zoomView, photoUrls, position, startX, startY, width, height, maxWidth, overlayLayout, location[0], location[1]);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    animating = false;
                }
            });
        }
    }

    private void playEnterAnimation(Drawable drawable, final ImageView zoomView, List<String> photoUrls, int position, final float startX, final float startY,
                                    final int itemWidth, final int itemHeight, final int maxWidth, RelativeLayout overlayLayout, int left, int top) {
        zoomView.clearAnimation();
        // Saved first, so the return animation and the ready callback find this copy and its
        // offsets.
        setZoomState(zoomView, position, startX, startY);

        animateBackground(BackgroundAction.APPEAR);

        zoomView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The copy is added before its layout params are read, so getLayoutParams returns the
        // RelativeLayout params the overlay assigned.
        overlayLayout.addView(zoomView);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) zoomView.getLayoutParams();
        lp.height = itemHeight;
        lp.width = itemWidth;
        // The copy takes the grid item's size and spot, with its top raised by topOffset to match
        // the overlay's origin, so it first covers the tapped photo.
        lp.setMargins(left, top - topOffset, 0, 0);
        zoomView.setLayoutParams(lp);
        zoomView.setImageDrawable(drawable);

        // The pager is loaded with the photo set and turned to the tapped photo while invisible;
        // it appears only when the enter animation ends.
        photoPager.setVisibility(View.INVISIBLE);
        adapter = new PhotoPagerAdapter2(photoUrls, activity);
        photoPager.setAdapter(adapter);
        bindAdapterListener(adapter);
        initDots(photoUrls, position);
        photoPager.setCurrentItem(position);

        // The drawable's minimum sizes serve as the image's own size and decide which scale rule
        // applies.
        int intrinsicHeight = drawable.getMinimumHeight();
        int intrinsicWidth = drawable.getMinimumWidth();

        // Moves from the item's spot by the absolute offset (startX, startY) computed in
        // zoomIntoPhoto, so the copy lands at the screen centre.
        TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.ABSOLUTE, startX, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.ABSOLUTE, startY);
        translateAnimation.setDuration(animDuration);

        // 按图片宽高比计算放大比例
        ScaleAnimation scaleAnimation;
        // Wide or square images scale until the item width fills the screen, e.g. 1080 / 300 =
        // 3.6. For tall images, if their height-to-width ratio exceeds the screen's (after
        // topOffset), the factor works out to screenHeight / itemWidth. Otherwise it is maxWidth *
        // h / (w * itemWidth); e.g. a 600 by 900 image in a 300-wide item on a 1080 screen gives
        // 1080 / 200 = 5.4.
        if (intrinsicHeight > intrinsicWidth) {
            DisplayMetrics outMetrics = activity.getResources().getDisplayMetrics();
            float screenHeight = (outMetrics.heightPixels - topOffset) * 1.0f;
            float screenWidth = outMetrics.widthPixels * 1.0f;
            if (intrinsicHeight * 1.0f / intrinsicWidth > screenHeight / screenWidth) {
                float scaleY = screenHeight * intrinsicWidth * 1.0f / intrinsicHeight * 1.0f / (intrinsicWidth * 1.0f * itemWidth / intrinsicHeight);
                scaleAnimation = new ScaleAnimation(1.0f, scaleY, 1.0f, scaleY, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            } else {
                float scaleY = maxWidth * 1.0f / (intrinsicWidth * 1.0f * itemWidth / intrinsicHeight);
                scaleAnimation = new ScaleAnimation(1.0f, scaleY, 1.0f, scaleY, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            }
        } else {
            float scaleX = maxWidth * 1.0f / itemWidth;
            scaleAnimation = new ScaleAnimation(1.0f, scaleX, 1.0f, scaleX, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        }
        scaleAnimation.setDuration(animDuration);

        // The set shares one interpolator, and the scale pivots on the view's centre, so the copy
        // grows about its middle while it moves.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(scaleAnimation);
        set.addAnimation(translateAnimation);
        set.setDuration(animDuration);
        // With fillAfter false the copy reverts to its laid-out spot at the end; it is hidden at
        // that moment and the pager is shown in its place.
        set.setFillAfter(false);
        zoomView.startAnimation(set);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                photoPager.setVisibility(View.VISIBLE);
                zoomView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Records the copy, the tap's index and its offsets; playReturnAnimation and the adapter
     * callback depend on them, so this runs at the start of every enter animation.
     */
    private void setZoomState(ImageView zoomView, int index, float startX, float startY) {
        this.zoomImage = zoomView;
        this.index = index;
        this.startX = startX;
        this.startY = startY;
    }

    /**
     * Shifts the return point sideways by one item pitch (x14 + x190) for each page swiped away
     * from the tapped photo. Example: tapped index 1, now at position 3, gives 2 * pitch. endX
     * expresses the same shift in units of x190, because the translation's end is relative to the
     * view's own width.
     */
    private void playReturnAnimation(ImageView zoomView, final int position, Drawable drawable) {
        float offset = activity.getResources().getDimension(DimenRes2.x14) + activity.getResources().getDimension(DimenRes2.x190);
        float startX = this.startX + (position - index) * offset;
        // 相对自身宽度的横向位移
        float endX = (position - index) * offset / activity.getResources().getDimension(DimenRes2.x190);
        float startY = this.startY;

        zoomView.clearAnimation();
        playReturnZoom(zoomView, drawable, position, startX, startY, endX);
    }

    private void playReturnZoom(final ImageView zoomView, Drawable drawable, int position, final float startX, final float startY, final float endX) {
        int maxWidth = activity.getResources().getDisplayMetrics().widthPixels;

        // Only a copy made by zoomIntoPhoto carries the Float[] tag; for any other view this
        // returns before the backdrop is touched.
        if (!(zoomView.getTag() instanceof Float[])) {
            return;
        }

        animateBackground(BackgroundAction.HIDE);
        Float[] array = (Float[]) zoomView.getTag();

        // Starts from the stored centre offset and ends at endX times the view's own width
        // horizontally and at its laid-out top vertically, reversing the enter move plus any
        // sideways shift.
        TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, array[0],
                TranslateAnimation.RELATIVE_TO_SELF, endX, TranslateAnimation.ABSOLUTE, array[1],
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);

        // The scale rules repeat the enter rules with the x190 dimension as the item size, and run
        // from the enlarged factor back down to 1.
        int itemSize = (int) activity.getResources().getDimension(DimenRes2.x190);
        int intrinsicHeight = drawable.getMinimumHeight();
        int intrinsicWidth = drawable.getMinimumWidth();

        ScaleAnimation scaleAnimation;
        if (intrinsicHeight > intrinsicWidth) {
            DisplayMetrics outMetrics = activity.getResources().getDisplayMetrics();
            float scrnHeight = (outMetrics.heightPixels - topOffset) * 1.0f;
            float scrnWidth = outMetrics.widthPixels * 1.0f;
            if (intrinsicHeight * 1.0f / intrinsicWidth > scrnHeight / scrnWidth) {
                float scaleY = scrnHeight * intrinsicWidth * 1.0f / intrinsicHeight * 1.0f / (intrinsicWidth * 1.0f * itemSize / intrinsicHeight);
                scaleAnimation = new ScaleAnimation(scaleY, 1.0f, scaleY, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            } else {
                float scaleY = maxWidth * 1.0f / (intrinsicWidth * 1.0f * itemSize / intrinsicHeight);
                scaleAnimation = new ScaleAnimation(scaleY, 1.0f, scaleY, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            }
        } else {
            float scaleX = maxWidth * 1.0f / itemSize;
            scaleAnimation = new ScaleAnimation(scaleX, 1.0f, scaleX, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        }

        translateAnimation.setDuration(animDuration);
        scaleAnimation.setDuration(animDuration);

        AnimationSet set = new AnimationSet(true);
        set.addAnimation(scaleAnimation);
        set.addAnimation(translateAnimation);
        set.setDuration(animDuration);
        set.setFillAfter(false);
        zoomView.startAnimation(set);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The backdrop is made GONE only here, because animateBackground's fade leaves it
                // VISIBLE.
                photoLayout.setVisibility(View.GONE);

                // The copy is removed and the flag cleared only while the copy is still in the
                // overlay, so a repeated end callback changes nothing more.
                if (overlayLayout.indexOfChild(zoomView) != -1) {
                    overlayLayout.removeView(zoomView);
                    animating = false;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Whenever the adapter reports an image ready, the pager is hidden and the copy is reshown
     * with that drawable and played back toward the grid; zoomImage must already be set by an
     * earlier enter animation.
     */
    private void bindAdapterListener(PhotoPagerAdapter2 adapter) {
        adapter.setOnImageReadyListener(new PhotoPagerAdapter2.OnImageReadyListener() {
            @Override
            public void onImageReady(int position, View view, Drawable drawable) {
                photoPager.setVisibility(View.GONE);
                zoomImage.setVisibility(View.VISIBLE);
                zoomImage.setImageDrawable(drawable);
                zoomImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                playReturnAnimation(zoomImage, position, drawable);
            }
        });
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    public List<View> getViews() {
        return views;
    }

    public List<String> getUrls() {
        return urls;
    }

    /**
     * Fades the backdrop in or out over animDuration; both cases leave it VISIBLE, so hiding
     * relies on the return animation's end to set it GONE.
     */
    private void animateBackground(BackgroundAction action) {
        AlphaAnimation animation;
        if (action == BackgroundAction.APPEAR) {
            animation = new AlphaAnimation(0.0f, 1.0f);
        } else {
            animation = new AlphaAnimation(1.0f, 0.0f);
        }
        animation.setDuration(animDuration);
        photoLayout.startAnimation(animation);
        photoLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Returns false after reset, when photoLayout is null.
     */
    public boolean isBackgroundShown() {
        return photoLayout != null && photoLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Accepts only the three View visibility constants and ignores any other value; with a valid
     * one it also clears the animating flag. photoLayout must be set, so call this between init
     * and reset.
     */
    public void setBackgroundVisibility(int visibility) {
        if (visibility == View.VISIBLE || visibility == View.INVISIBLE || visibility == View.GONE) {
            photoLayout.setVisibility(visibility);
            setAnimating(false);
        }
    }

    private enum BackgroundAction {
        APPEAR, HIDE
    }

    /**
     * Rebuilds the dot row for the new photo set, and a single photo hides the row. All dots share
     * one params object with an 8-pixel right margin, and position must index an existing dot,
     * since the dot at position is disabled to mark the current page.
     */
    private void initDots(List<String> photoUrls, int position) {
        dotContainer.removeAllViews();
        if (photoUrls.size() == 1) {
            dotContainer.setVisibility(View.GONE);
            return;
        }
        dotContainer.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.rightMargin = 8;
        for (int i = 0; i < photoUrls.size(); i++) {
            ImageView dot = new ImageView(activity);
            dot.setLayoutParams(params);
            dot.setBackgroundResource(DrawableRes2.bm_selector_point_dot_note);
            dotContainer.addView(dot);
        }

        ImageView childAt = (ImageView) dotContainer.getChildAt(position);
        childAt.setEnabled(false);
    }

    /**
     * Disables only the dot at position and enables the rest, and does nothing when there are no
     * dots. Dots were added in url order, so index i matches page i.
     */
    private void updateDots(int position) {
        int childCount = dotContainer.getChildCount();
        if (childCount > 0) {
            View childAt;
            for (int i = 0; i < childCount; i++) {
                childAt = dotContainer.getChildAt(i);
                if (position == i) {
                    childAt.setEnabled(false);
                } else {
                    childAt.setEnabled(true);
                }
            }
        }
    }
}
