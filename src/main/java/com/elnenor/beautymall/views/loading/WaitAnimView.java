/*
 * Standalone loading indicator that inflates the refresh-header layout and starts its looping
 * frame animation. Every constructor runs initView after super, and no reference to the animation
 * is kept, so nothing here can stop it.
 */
package com.elnenor.beautymall.views.loading;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elnenor.beautymall.DrawableRes2;
import com.elnenor.beautymall.IdRes2;
import com.elnenor.beautymall.LayoutRes2;

public class WaitAnimView extends RelativeLayout {
    public WaitAnimView(Context context) {
        super(context);
        initView(context);
    }

    public WaitAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WaitAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * It runs during construction, before any subclass constructor body, so an override cannot
     * rely on the subclass's fields.
     */
    protected void initView(Context context) {
        inflate(context, LayoutRes2.layout_irecyclerview_refresh_header_view_bm, this);
        // 加载图片
        ImageView loadingImage = findViewById(IdRes2.loading_imageView);
        loadingImage.setImageResource(DrawableRes2.bm_loading_anim);
        AnimationDrawable animation = (AnimationDrawable) loadingImage.getDrawable();
        animation.start();
    }
}
