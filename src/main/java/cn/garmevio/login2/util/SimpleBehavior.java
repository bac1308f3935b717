package cn.garmevio.login2.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Fades a view in as the AppBarLayout it depends on scrolls away, setting the view's alpha from
 * the app bar's Y position divided by a cached scroll range.
 */
public class SimpleBehavior extends CoordinatorLayout.Behavior<View> {
    
    private float scrollRange = 0;
    
    public SimpleBehavior() {
        super();
    }
    
    public SimpleBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        return dependency instanceof AppBarLayout;
    }
    
    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        // The range is the app bar's height minus its minimum visible overlapping height, or the
        // full height when the two are equal; it is computed again only while it is still zero.
        if (scrollRange == 0) {
            int cth = ((AppBarLayout) dependency).getMinimumHeightForVisibleOverlappingContent();
            this.scrollRange = dependency.getHeight() - cth;
            if (scrollRange == 0) {
                scrollRange = dependency.getHeight();
            }
        }
        // Y is negative when scrolled up, hence abs: height 300 and minimum 100 give a range of
        // 200, so a Y of -100 yields 0.5 and a Y of -250 is clamped to 1.
        float alpha = dependency.getY() / scrollRange;
        alpha = Math.abs(alpha);
        if (Math.abs(alpha) >= 1) {  alpha = 1.0f; }
        System.out.println("alpha: " + alpha + "y: " + dependency.getY());
        child.setAlpha(alpha);
        // Returning true reports that the child changed.
        return true;
    }
}
