/*
 * Builds a help animation in code: a row of three squares with the middle one blue, a hidden dark
 * bar with delete and rename labels, and a circle at the bottom. initAnimation reads laid-out
 * positions, so it must run after layout. The loop moves the circle up onto the middle square,
 * shrinks that square, fades the bar in and holds it, then resets and starts again. stopAnimation
 * ends the loop and clears the set, so initAnimation can build it anew.
 */
package cn.garmevio.beautify.animations;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.interphoto2.R;

/**
 * The help animation of the user's own watermarks: a row of three watermarks, a finger (the
 * circle) presses the middle one and holds, and the delete and rename choices come up under it.
 * It repeats until stopAnimation.
 */
public class TextAnim2 extends FrameLayout {

    private LinearLayout itemRow;
    private View pressedItem;
    private Circle circle;
    private LinearLayout menuBar;
    /**
     * Non-null while a loop is built or running; initAnimation returns early then.
     */
    private AnimatorSet loopSet;
    /**
     * Set before cancel in stopAnimation, because cancelling an AnimatorSet also calls
     * onAnimationEnd, which would otherwise restart the loop.
     */
    private boolean cancelled;

    public TextAnim2(Context context) {
        super(context);
        itemRow = new LinearLayout(context);
        itemRow.setOrientation(LinearLayout.HORIZONTAL);
        itemRow.setGravity(Gravity.CENTER);
        for (int i = 0; i < 3; i++) {
            View item = new View(context);
            item.setBackgroundColor(i == 1 ? 0xff5b8def : 0xff9e9e9e);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(toPx(140), toPx(140));
            params.leftMargin = params.rightMargin = toPx(16);
            itemRow.addView(item, params);
            // Index 1 is the middle, blue square that the circle moves to and presses.
            if (i == 1) {
                pressedItem = item;
            }
        }
        LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rowParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        rowParams.topMargin = toPx(120);
        addView(itemRow, rowParams);

        menuBar = new LinearLayout(context);
        menuBar.setOrientation(LinearLayout.HORIZONTAL);
        menuBar.setBackgroundColor(0xff333333);
        menuBar.addView(menuText(context.getString(R.string.Delete)));
        menuBar.addView(menuText(context.getString(R.string.Rename)));
        menuBar.setAlpha(0f);
        LayoutParams menuParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        menuParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        menuParams.topMargin = toPx(300);
        addView(menuBar, menuParams);

        circle = new Circle(context);
        LayoutParams circleParams = new LayoutParams(toPx(80), toPx(80));
        circleParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        addView(circle, circleParams);
    }

    private TextView menuText(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setPadding(toPx(30), toPx(16), toPx(30), toPx(16));
        return view;
    }

    /**
     * Builds the loop from the laid-out positions (the finger moves from its place to the middle
     * watermark), so it runs after the first layout.
     */
    public void initAnimation() {
        if (loopSet != null) {
            return;
        }
        cancelled = false;
        // Offset from the circle's centre to the pressed square's centre. The square's top is
        // relative to itemRow, so the row's top is added. Example: row top 60, square top 0,
        // height 70 gives centre 95; circle top 800, height 40 gives centre 820; targetY = -725.
        float targetY = itemRow.getTop() + pressedItem.getTop() + pressedItem.getHeight() / 2f
                - (circle.getTop() + circle.getHeight() / 2f);
        ObjectAnimator move = ObjectAnimator.ofFloat(circle, "translationY", 0, targetY);
        move.setDuration(600);
        ObjectAnimator pressX = ObjectAnimator.ofFloat(pressedItem, "scaleX", 1f, 0.9f);
        ObjectAnimator pressY = ObjectAnimator.ofFloat(pressedItem, "scaleY", 1f, 0.9f);
        pressX.setDuration(400);
        pressY.setDuration(400);
        ObjectAnimator menuIn = ObjectAnimator.ofFloat(menuBar, "alpha", 0f, 1f);
        menuIn.setDuration(300);
        // Alpha goes from 1 to 1, so this step is only a 1000 ms pause with the bar shown.
        ObjectAnimator hold = ObjectAnimator.ofFloat(menuBar, "alpha", 1f, 1f);
        hold.setDuration(1000);
        loopSet = new AnimatorSet();
        loopSet.playSequentially(move, pressX, menuIn, hold);
        // Ties pressY to pressX so both scales run together, right after the move.
        loopSet.play(pressY).with(pressX);
        loopSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // back to the start and again, until stopAnimation
                if (!cancelled) {
                    // Puts every view back to its start values before the next pass begins.
                    circle.setTranslationY(0);
                    pressedItem.setScaleX(1f);
                    pressedItem.setScaleY(1f);
                    menuBar.setAlpha(0f);
                    loopSet.start();
                }
            }
        });
        loopSet.start();
    }

    public void stopAnimation() {
        cancelled = true;
        if (loopSet != null) {
            loopSet.cancel();
            loopSet = null;
        }
    }

    private int toPx(int value) {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // half-size design units, as the other help animations use
        return (int) (((value / 2.0F) * metrics.density) + 0.5f);
    }
}
