/*
 * Container for the slide feed. Its constructor chain ends in init, which inflates the page layout
 * and wires the views in order: the pull-to-refresh wrapper, the recycler pager with its linear
 * layout manager, the gesture tips overlay, the large like icon and the video progress bar. It
 * then adjusts the bar for the SDK environment. It also holds the static mobilePlayAllowed flag
 * that video items read before pausing on mobile data, and a like animation that pops a given view
 * in, then shrinks and fades it.
 */
package com.velrivex.common.meetpage.slide;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.res2.LayoutRes;
import app.res2.ViewIds;

import com.velrivex.common.minepage.WrapperLinearLayoutManager;
import com.velrivex.ctrls.HorizontalProgressBarWithOrc;
import com.velrivex.ctrls.pulluptorefresh.SwipeRefreshLayout;
import com.velrivex.ctrls.recyclerviewpager.RecyclerViewPager;
import com.velrivex.utils.CommonUtils;
import com.garnefen.circle.CircleSdk;

public class SlideView extends RelativeLayout {
    public SlideView(Context context) {
        this(context, null);
    }

    public SlideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The one- and two-argument constructors delegate here, so every construction path
        // inflates the layout exactly once.
        init(context);
    }

    RecyclerViewPager pager;
    WrapperLinearLayoutManager layoutManager;
    SwipeRefreshLayout refreshLayout;
    RelativeLayout gesturesTipsLayout;
    ImageView likeIcon;
    HorizontalProgressBarWithOrc progressBar;

    private void init(Context context) {
        // Inflation must come first because applyHorizontalMode dereferences progressBar, which is
        // only assigned during inflation.
        inflateLayout(context);
        applyHorizontalMode();
    }

    private void applyHorizontalMode() {
        // When CircleSdk.environment equals 1 the bar is set to horizontal-only again; other
        // values keep the setting made in inflateLayout.
        if (CircleSdk.environment == 1) {
            progressBar.setIsOnlyHorizontal(true);
        }
    }

    private void inflateLayout(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With a null root, the inflated root's XML layout attributes are ignored, and addView
        // gives it this container's default layout params instead.
        View view = inflater.inflate(LayoutRes.page_slide, null);
        addView(view);
        refreshLayout = view.findViewById(ViewIds.slide_page_pullrefreshlayout);
        refreshLayout.setLoadColor(Color.parseColor("#ffffffff"));
        pager = view.findViewById(ViewIds.slide_page_recyclerview);
        layoutManager = new WrapperLinearLayoutManager(context);
        pager.setLayoutManager(layoutManager);
        RecyclerView.ItemAnimator animator = pager.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        gesturesTipsLayout = (RelativeLayout) view.findViewById(ViewIds.slide_page_gestures_tips_layout);
        likeIcon = (ImageView) view.findViewById(ViewIds.slide_page_like_big_icon);
        progressBar = (HorizontalProgressBarWithOrc) view.findViewById(ViewIds.slide_item_video_progress);
        // The track is white passed through CommonUtils.withAlpha with 0.3f, drawn under a solid
        // white arc with stroke width 1.
        progressBar.setArcBackgroudColor(CommonUtils.withAlpha(Color.WHITE, 0.3f));
        progressBar.setArcColor(Color.WHITE);
        progressBar.setStrokeWidth(1);
        progressBar.setIsOnlyHorizontal(true);
        // 63 goes through CommonUtils.scaleByDensity so the radius follows screen density.
        progressBar.setRadius(CommonUtils.scaleByDensity(63));
    }

    /**
     * Static, so one value is shared by every SlideView and every video item in the process; items
     * read it to decide whether to pause on mobile data.
     */
    public static boolean mobilePlayAllowed = false;

    /**
     * Animates the view passed in, not the likeIcon field of the same name.
     */
    public void playLikeAnimation(View likeIcon) {
        likeIcon.setVisibility(VISIBLE);
        // Alpha is reset because the previous run ends at 0; without this, the 600 ms pop-in of a
        // repeat run would play on an invisible icon, since the fade only sets alpha when it
        // starts.
        likeIcon.setAlpha(1f);
        AnimatorSet set = new AnimatorSet();
        // Pop-in: scale runs 0 to 1.2 and back to 1 over 600 ms, with an overshoot interpolator
        // adding extra bounce.
        ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(likeIcon, "scaleX", 0f, 1.2f, 1f);
        ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(likeIcon, "scaleY", 0f, 1.2f, 1f);
        ObjectAnimator scaleBackX = ObjectAnimator.ofFloat(likeIcon, "scaleX", 1f, 0f, 0f);
        ObjectAnimator scaleBackY = ObjectAnimator.ofFloat(likeIcon, "scaleY", 1f, 0f, 0f);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(likeIcon, "alpha", 1f, 0f);
        scaleDownX.setDuration(600);
        scaleDownY.setDuration(600);
        scaleBackX.setDuration(200);
        scaleBackY.setDuration(200);
        alphaAnim.setDuration(300);
        scaleDownX.setInterpolator(new OvershootInterpolator());
        scaleDownY.setInterpolator(new OvershootInterpolator());
        scaleBackX.setInterpolator(new AccelerateInterpolator());
        scaleBackY.setInterpolator(new AccelerateInterpolator());
        set.play(scaleDownX).with(scaleDownY);
        // The shrink-and-fade group starts after the 600 ms pop-in, so one run lasts 600 + 300 =
        // 900 ms; the scale reaches 0 at 200 ms into the second phase while alpha keeps fading
        // until 300 ms.
        set.play(scaleBackX).with(scaleBackY).with(alphaAnim).after(scaleDownX);
        set.start();
    }
}
