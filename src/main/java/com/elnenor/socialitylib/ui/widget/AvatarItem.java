/*
 * Builds a rounded avatar tile that stacks, in drawing order, a centered add-avatar placeholder, a
 * full-size RoundedImageView with 16 real-pixel corners, a centered loading icon and a top-right
 * video badge. Callers fill the image and toggle the badge through the getters. They bracket
 * loading with startRotate() and stopRotate().
 */
package com.elnenor.socialitylib.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.util.Utils;

public class AvatarItem extends RelativeLayout {

    private RoundedImageView mImageView;
    private ImageView mProgressIcon;
    private ImageView mVideoIcon;

    public AvatarItem(Context context) {
        this(context, null);
    }

    public AvatarItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvatarItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setBackgroundResource(R.drawable.shape_avatar_round_bg);

        ImageView defaultAvatar = new ImageView(getContext());
        defaultAvatar.setImageResource(R.drawable.completion_add_avatar);
        LayoutParams llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, and it is the value used for every addRule call here.
        llp.addRule(CENTER_IN_PARENT, -1);
        addView(defaultAvatar, llp);
        // Added after the placeholder, so the loaded image is drawn over it.
        mImageView = new RoundedImageView(getContext());
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mImageView.setCornerRadius(Utils.getRealPixel(16));
        llp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        llp.addRule(CENTER_IN_PARENT, -1);
        addView(mImageView, llp);

        mProgressIcon = new ImageView(getContext());
        // INVISIBLE keeps the loading icon in the layout, whereas the video badge below uses GONE.
        mProgressIcon.setVisibility(View.INVISIBLE);
        llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        llp.addRule(CENTER_IN_PARENT, -1);
        mProgressIcon.setImageResource(R.drawable.album_loading_icon);
        addView(mProgressIcon, llp);

        mVideoIcon = new ImageView(getContext());
        mVideoIcon.setVisibility(View.GONE);
        mVideoIcon.setImageResource(R.drawable.completion_video_icon);
        llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        llp.addRule(ALIGN_PARENT_RIGHT, -1);
        llp.addRule(ALIGN_PARENT_TOP, -1);
        addView(mVideoIcon, llp);

    }

    public RoundedImageView getImageView() {
        return mImageView;
    }

    public ImageView getVideoImageView() {
        return mVideoIcon;
    }

    public ImageView getProgressImageView() {
        return mProgressIcon;
    }

    /**
     * Each call starts a new animation object, which replaces any rotation already running on the
     * icon.
     */
    public void startRotate() {
        mProgressIcon.setVisibility(View.VISIBLE);
        RotateAnimation animation = Utils.doRotateAnimation();
        mProgressIcon.startAnimation(animation);
    }

    public void stopRotate() {
        // Returns early when no animation is attached, so calling it twice or before startRotate
        // does nothing.
        if (mProgressIcon.getAnimation() == null)
            return;
        mProgressIcon.getAnimation().cancel();
        mProgressIcon.getAnimation().reset();
        // The icon's visibility is left unchanged. Hiding it is up to the caller through
        // getProgressImageView().
        mProgressIcon.clearAnimation();
    }

}
