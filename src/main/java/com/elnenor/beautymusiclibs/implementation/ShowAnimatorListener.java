package com.elnenor.beautymusiclibs.implementation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps the row from being recycled while it animates open, so the animation ends on the row it
 * started on.
 */
public class ShowAnimatorListener extends AnimatorListenerAdapter {
    private final RecyclerView.ViewHolder holder;

    public ShowAnimatorListener(RecyclerView.ViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        holder.setIsRecyclable(false);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        holder.setIsRecyclable(true);
    }
}
