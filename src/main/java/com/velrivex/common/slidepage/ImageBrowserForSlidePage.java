/*
 * Full-screen black pop-up page that shows one bitmap stretched (FIT_XY) to the screen width,
 * centered vertically, and closes itself on touch. setBitmap sizes the image from the bitmap's
 * aspect ratio before displaying it. onResume hides the status bar through CommunityLayout.main.
 * Every close path checks CommunityLayout.main for null first.
 */
package com.velrivex.common.slidepage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velrivex.framework.BasePage;
import com.velrivex.utils.Utils;
import com.garnefen.circle.CommunityLayout;

/**
 * 多条动态浏览详情
 * 图片浏览页
 */
public class ImageBrowserForSlidePage extends BasePage {

    private ImageView mContentImage;

    public ImageBrowserForSlidePage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ImageBrowserForSlidePage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageBrowserForSlidePage(Context context) {
        this(context, null);
    }

    private void init(Context context) {
        setBackgroundColor(Color.BLACK);
        mContentImage = new ImageView(context);
        mContentImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // Width is fixed to the parent and height wraps; setBitmap later overwrites both on this
        // same params object.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(mContentImage, params);

        mContentImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommunityLayout.main != null) {
                    CommunityLayout.main.closePopupPage(ImageBrowserForSlidePage.this);
                }
            }
        });
    }

    /**
     * Any touch event the page receives, not only a tap, asks for the pop-up to close before
     * normal handling continues.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (CommunityLayout.main != null) {
            CommunityLayout.main.closePopupPage(this);
        }
        return super.onTouchEvent(event);
    }

    public void setBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // A zero dimension would break the ratio, so the image falls back to a square as wide as
        // the screen.
        if (bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            setImageViewLayoutParam(Utils.getScreenW(), Utils.getScreenW());
        } else {
            calculateImageViewWidthAndHeight(w, h);
        }
        this.mContentImage.setImageBitmap(bitmap);
    }

    private void calculateImageViewWidthAndHeight(int width, int height) {
        int showImageW = Utils.getScreenW();
        // The ratio passes through Utils.formatData with 2 before use; if that yields 0, the raw
        // height is used instead of dividing by zero. Example: a 1000x500 bitmap on a 1080-wide
        // screen gives ratio 2 and a 1080x540 view. The height is then capped at the screen
        // height.
        float ratio = width * 1.0f / height;
        ratio = Utils.formatData(ratio, 2);
        int showImageH;
        if (ratio != 0) {
            showImageH = (int) (showImageW / ratio);
        } else {
            showImageH = height;
        }

        if (showImageH > Utils.getScreenH()) {
            showImageH = Utils.getScreenH();
        }
        setImageViewLayoutParam(showImageW, showImageH);
    }

    private void setImageViewLayoutParam(int showImageW, int showImageH) {
        // Edits the existing params object in place rather than assigning new params, so the size
        // takes effect at the next layout pass.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mContentImage
                .getLayoutParams();
        params.width = showImageW;
        params.height = showImageH;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (CommunityLayout.main != null) {
            CommunityLayout.main.hideStateBar();
        }
    }
}
