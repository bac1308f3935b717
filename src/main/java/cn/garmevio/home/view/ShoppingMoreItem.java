/*
 * A collapsible shopping entry: tapping the main row animates the view's height between a
 * collapsed and an expanded size and turns an arrow indicator. The order and cart rows forward
 * their clicks to an OnMoreItemClickListener only while the view is expanded. The collapsed and
 * animating flags are shared between onClick and the animators: onClick flips collapsed at once,
 * and the animator's end callback clears animating.
 */
package cn.garmevio.home.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils2;

public class ShoppingMoreItem extends FrameLayout implements View.OnClickListener {
    private MoreItem mainItem;
    private MoreItem orderItem;
    private MoreItem cartItem;
    private ImageView indicator;
    private LayoutInflater inflater;
    /**
     * 110 and 310 are scaled pixels; the animation interpolates the layout height between them.
     */
    private int collapsedHeight = ScreenUtils2.scalePx(110);
    private int expandedHeight;
    /**
     * Set when the click happens, before the animation finishes, so the order and cart rows
     * respond during the expand animation.
     */
    private boolean collapsed = true;
    /**
     * Blocks further main-row taps until the running animation ends.
     */
    private boolean animating = false;
    private OnMoreItemClickListener listener;

    public ShoppingMoreItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShoppingMoreItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        bindClicks();
    }

    private void collapse() {
        // Runs the same update as expand, from 1 down to 0, over 200 ms.
        ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                // Writes straight into the existing layout params, so the view must already have
                // them when the main row is tapped. Halfway through, the height is collapsedHeight
                // + (expandedHeight - collapsedHeight) * 0.5.
                getLayoutParams().height = (int) (collapsedHeight + (expandedHeight - collapsedHeight) * animatedValue);
                // The indicator turns 0 to 180 degrees as the view expands, and back as it
                // collapses.
                indicator.setRotation(180 * animatedValue);
                // The new height takes effect only after the layout pass this requests.
                requestLayout();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the flag here lets the main row toggle again.
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    private void initViews(Context context) {
        inflater = LayoutInflater.from(context);
        // The layout is inflated into this view, so the rows are its children.
        View view = inflater.inflate(R.layout.view_shopping_more, this);

        expandedHeight = ScreenUtils2.scalePx(310);
        mainItem = view.findViewById(R.id.view_shopping_more_main_item);
        orderItem = view.findViewById(R.id.view_shopping_more_order_item);
        cartItem = view.findViewById(R.id.view_shopping_more_cart_item);
        indicator = view.findViewById(R.id.view_shopping_indicator);
        // The sub-rows are indented by 96 scaled pixels and use a smaller 12 sp title.
        orderItem.setPadding(ScreenUtils2.scalePx(96), 0, 0, 0);
        cartItem.setPadding(ScreenUtils2.scalePx(96), 0, 0, 0);
        orderItem.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        orderItem.titleView.setTextColor(0xFF333333);
        cartItem.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        cartItem.titleView.setTextColor(0xFF333333);
    }

    private void bindClicks() {
        mainItem.setOnClickListener(this);
        orderItem.setOnClickListener(this);
        cartItem.setOnClickListener(this);
    }

    private void expand() {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                getLayoutParams().height = (int) (collapsedHeight + (expandedHeight - collapsedHeight) * animatedValue);
                indicator.setRotation(180 * animatedValue);
                requestLayout();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    @Override
    public void onClick(View v) {
        if (v == mainItem) {
            // Taps on the main row during an animation are dropped.
            if (animating) {
                return;
            }

            animating = true;
            if (collapsed) {
                collapsed = false;
                expand();
            } else {
                collapsed = true;
                collapse();
            }

        } else if (v == orderItem) {
            // While collapsed, order and cart taps are ignored even if the rows are visible.
            if (!collapsed) {
                if (listener != null) {
                    listener.onOrderClick(v);
                }
            }

        } else if (v == cartItem) {
            if (!collapsed) {
                if (listener != null) {
                    listener.onCartClick(v);
                }
            }
        }
    }

    /**
     * This overloads View.setOnClickListener with the row's own listener type; it does not replace
     * the click listeners set by bindClicks.
     */
    public void setOnClickListener(OnMoreItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the two sub-rows, each given the row view that was tapped.
     */
    public interface OnMoreItemClickListener {
        void onOrderClick(View v);
        void onCartClick(View v);
    }
}
