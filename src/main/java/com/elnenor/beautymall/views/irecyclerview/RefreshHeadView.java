/*
 * Pull-to-refresh header that shows a looping frame animation. Every RefreshHeader callback is
 * empty except onMove, which only logs the offset, so the header looks the same in every refresh
 * phase.
 */
package com.elnenor.beautymall.views.irecyclerview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elnenor.beautymall.DrawableRes2;
import com.elnenor.beautymall.IdRes2;
import com.elnenor.beautymall.LayoutRes2;
import com.elnenor.beautymall.utils.BLog;

public class RefreshHeadView extends RelativeLayout implements RefreshHeader {

    public static final String TAG = RefreshHeadView.class.getSimpleName();
    private ImageView loadingImage;
    private AnimationDrawable animation;

    public RefreshHeadView(Context context) {
        this(context, null);
    }

    public RefreshHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, LayoutRes2.layout_irecyclerview_refresh_header_view_bm, this);
        loadingImage = findViewById(IdRes2.loading_imageView);
        loadingImage.setImageResource(DrawableRes2.bm_loading_anim);
        // The cast holds only if the drawable resource is an animation list; any other drawable
        // type throws ClassCastException here.
        animation = (AnimationDrawable) loadingImage.getDrawable();
        // Started once at construction; no callback below stops or restarts it.
        animation.start();
    }

    @Override
    public void onReset() {

    }

    @Override
    public void onPositionChange(boolean isInitBeginPos, int oldPos, int newPos) {

    }

    @Override
    public void onMove(boolean localMovePos, boolean move, int offset) {
        // Runs on each move step of the drag; logging the offset is its only reaction.
        BLog.i(TAG, "onMove: " + offset);
    }

    @Override
    public void onRefreshBegin() {

    }

    @Override
    public void onRefreshComplete() {

    }

    @Override
    public void onRefreshEnd() {

    }
}
