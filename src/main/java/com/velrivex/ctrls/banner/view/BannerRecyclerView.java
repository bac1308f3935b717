/*
 * RecyclerView that caps fling speed: while limitFling is set, each axis velocity is clamped to
 * the range -3000 to 3000 before the normal fling runs.
 */
package com.velrivex.ctrls.banner.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class BannerRecyclerView extends RecyclerView {
    /**
     * Static, so the setting is shared by every instance of this view.
     */
    private static boolean limitFling = true;

    public BannerRecyclerView(@NonNull Context context) {
        super(context);
    }

    public BannerRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 减慢滑动速度
     */
    @Override
    public boolean fling(int velocityX, int velocityY) {
        if (limitFling) {
            velocityX = clampVelocity(velocityX);
            velocityY = clampVelocity(velocityY);
        }
        return super.fling(velocityX, velocityY);
    }

    private int clampVelocity(int velocity) {
        // Keeps the sign: 5000 becomes 3000, -4500 becomes -3000, and 1200 or 0 pass unchanged.
        if (velocity > 0)
            return Math.min(velocity, 3000);
        else
            return Math.max(velocity, -3000);
    }
}
