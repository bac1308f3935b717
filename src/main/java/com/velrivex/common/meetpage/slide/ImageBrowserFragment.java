/*
 * Shows one drawable full-screen on an opaque black background and closes itself when the
 * background is tapped. getLayout builds the container and a centred image view in code. showImage
 * can be called before that view exists; in that case the drawable waits in pendingDrawable until
 * initView applies it. Screen transitions use an alpha animator.
 */
package com.velrivex.common.meetpage.slide;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.velrivex.common.base.BaseFragment;
import com.velrivex.ctrls.ResizableImageView;
import com.velrivex.utils.fragmentanim.AlphaAnimator;
import com.velrivex.utils.fragmentanim.FragmentAnimator;

public class ImageBrowserFragment extends BaseFragment {
    private RelativeLayout container;
    private ResizableImageView imageView;
    /**
     * Holds the drawable passed to showImage while imageView is missing or not yet in the
     * container. It is applied in initView and never cleared afterwards.
     */
    private Drawable pendingDrawable;

    public static ImageBrowserFragment newInstance() {
        Bundle args = new Bundle();
        ImageBrowserFragment fragment = new ImageBrowserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected FragmentAnimator getFragmentAnimator() {
        return new AlphaAnimator();
    }

    public void showImage(Drawable drawable) {
        // Keep the drawable until the image view has been attached
        if (imageView == null || container.indexOfChild(imageView) == -1) {
            pendingDrawable = drawable;
        } else {
            imageView.setImageDrawable(drawable);
        }
    }

    @Override
    protected void initView(View view) {
        if (pendingDrawable != null) {
            // Relies on imageView having been created by getLayout before initView runs.
            imageView.setImageDrawable(pendingDrawable);
        }
    }

    @Override
    protected void initData() {
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the black container closes the browser and returns to the previous
                // fragment.
                popBack();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected Object getLayout() {
        // The image view fills the container and is centred, so images smaller than the screen sit
        // in the middle. 0xFF000000 is fully opaque black.
        container = new RelativeLayout(attachedContext);
        container.setBackgroundColor(0xFF000000);
        imageView = new ResizableImageView(attachedContext);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setLayoutParams(layoutParams);
        container.addView(imageView);
        return container;
    }
}
