/*
 * Full-screen pager of images, from URL strings, string groups or a single bitmap, drawn over a
 * black background that fades in. The adapter's page callbacks keep currentIndex and the bottom
 * indicator in step, showing dots for up to nine pages and an "n/total" counter beyond that.
 * setOnDeleteListener adds a title bar where the counter moves and a delete button asks for
 * confirmation through DeleteConfirmListener. Tapping the photo or the background finishes the
 * hosting Activity through closeIfAllowed, which the context must be.
 */
package com.velrivex.common.browser;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.res2.DrawableIds;
import app.res2.ViewIds;

import cn.garmevio.photoview.PhotoContainer;
import cn.garmevio.photoview.PhotosViewPager;
import cn.garmevio.tianutils.ScreenUtils2;

import com.velrivex.ctrls.photoview.NetPhotoAdapter;
import com.velrivex.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageBrowserView extends RelativeLayout {

    /**
     * Receives the index of the page shown when the delete is confirmed.
     */
    public interface OnDeleteListener {
        void onDelete(int curPosition);
    }

    private NetPhotoAdapter photoAdapter;
    private PhotosViewPager photosViewPager;
    private TextView backgroundView;
    private TextView titleText;
    private ImageView backButton;

    private LinearLayout titleBar;
    private TextView deleteButton;

    private LinearLayout dotsContainer;
    private TextView pageCounterText;

    /**
     * Set by setImageUrls and setImageGroups only; setBitmap leaves it unchanged.
     */
    private int imageCount = 0;
    private boolean closeAnimEnabled = true;
    private boolean hasDeleteListener = false;
    /**
     * Package-visible so ConfirmClickListener can read the shown page.
     */
    int currentIndex = 0;

    private PhotoContainer currentPhotoView;
    /**
     * Set once the close starts, so repeated taps do not call finish again.
     */
    boolean closing = false;

    public ImageBrowserView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public ImageBrowserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ImageBrowserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Stores the position first, then picks the indicator. With 5 images at position 2 the dots
     * show with the third lit. With 12 images the counter shows "3/12". With a delete listener the
     * counter is hidden and "3/12" goes into the title instead.
     */
    private void updateIndicator(int curPosition) {
        currentIndex = curPosition;
        if (imageCount <= 0) {
            dotsContainer.setVisibility(GONE);
            pageCounterText.setVisibility(GONE);
        } else if (imageCount > 9 || hasDeleteListener) {
            //圆点最多显示9个
            dotsContainer.setVisibility(GONE);
            pageCounterText.setVisibility(VISIBLE);
            pageCounterText.setText((curPosition + 1) + "/" + imageCount);
            // The bottom counter is made visible just above and hidden again here, so with a
            // delete listener only the title shows the page.
            if (hasDeleteListener) {
                pageCounterText.setVisibility(GONE);
                titleText.setText((curPosition + 1) + "/" + imageCount);
            }
        } else {
            dotsContainer.setVisibility(VISIBLE);
            pageCounterText.setVisibility(GONE);
            // Dots are rebuilt only when the count changes; otherwise they are recolored in place.
            if (dotsContainer.getChildCount() != imageCount) { // 圆点数量变化时重建
                dotsContainer.removeAllViews();
                for (int i = 0; i < imageCount; i++) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    if (i != 0) {
                        // Every dot except the first is spaced by 10, scaled to screen width.
                        params.leftMargin = CommonUtils.scaleByScreenWidth(10);
                    }
                    ImageView dot = new ImageView(getContext());
                    dot.setImageResource(i == curPosition ? DrawableIds.framework_dot_light2 : DrawableIds.framework_dot_gray2);
                    dotsContainer.addView(dot, params);
                }
            } else {
                int size = dotsContainer.getChildCount();
                // An out-of-range position leaves the existing dot colors as they were.
                if (curPosition >= 0 && curPosition < size) {
                    for (int i = 0; i < size; i++) {
                        ImageView dot = (ImageView) dotsContainer.getChildAt(i);
                        dot.setImageResource(i == curPosition ? DrawableIds.framework_dot_light2 : DrawableIds.framework_dot_gray2);
                    }
                }
            }
            // A single image shows no dot at all.
            if (dotsContainer.getChildCount() <= 1) {
                dotsContainer.setVisibility(GONE);
            }
        }
    }

    private void initTitleBar(final Context context) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        titleBar = new LinearLayout(context);
        titleBar.setBackgroundColor(Color.WHITE);
        // The title bar is added after the pager, so it is drawn on top of the images at the top
        // edge.
        titleBar.setId(ViewIds.image_browser_no_title_bar);
        // The top padding equals the status bar height, keeping the bar's content below the status
        // bar.
        titleBar.setPadding(0, CommonUtils.getStatusBarHeight(context), 0, 0);
        addView(titleBar, params);

        LinearLayout.LayoutParams backP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        backP.gravity = Gravity.LEFT;
        backButton = new ImageView(context);
        backButton.setImageResource(DrawableIds.framework_back_btn);
        CommonUtils.setImageTint(getContext(), backButton, 0xffb5b5b5);
        titleBar.addView(backButton, backP);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).onBackPressed();
            }
        });
        LinearLayout.LayoutParams titleTV = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        titleTV.weight = 1;
        titleText = new TextView(context);
        titleText.setGravity(Gravity.CENTER);
        titleTV.gravity = Gravity.CENTER;
        titleText.setText("");
        titleText.setTextColor(0xff333333);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        titleBar.addView(titleText, titleTV);
        LinearLayout.LayoutParams deleteP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        deleteP.gravity = Gravity.RIGHT;
        deleteButton = new TextView(context);
        deleteButton.setTextColor(Color.WHITE);
        deleteButton.setTextSize(14);
        deleteButton.setBackgroundResource(DrawableIds.img_browser_delete_selector);
        titleBar.addView(deleteButton, deleteP);
        // Runs with hasDeleteListener already set by the caller, so the title shows the page
        // number at once.
        updateIndicator(currentIndex);
        // A non-zero highlight color replaces the white bar, and the link color is used for the
        // icon and text.
        if (CommonUtils.getHighlightColor() != 0) {
            titleBar.setBackgroundColor(CommonUtils.getHighlightColor());
            CommonUtils.setImageTint(getContext(), backButton, CommonUtils.getLinkColor());
            deleteButton.setTextColor(CommonUtils.getLinkColor());
            titleText.setTextColor(CommonUtils.getLinkColor());
        }
    }

    private void initView(@NonNull final Context context) {
        setBackgroundColor(Color.BLACK);

        LayoutParams bgLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        backgroundView = new TextView(context);
        backgroundView.setBackgroundColor(Color.BLACK);
        addView(backgroundView, bgLp);

        // ViewPager主视图
        photosViewPager = new PhotosViewPager(getContext());
        LayoutParams vp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(photosViewPager, vp);
        // Pages are sized to the full screen dimensions.
        photoAdapter = new NetPhotoAdapter(photosViewPager, ScreenUtils2.screenWidth, ScreenUtils2.screenHeight);
        photoAdapter.setPhotoBindListener(new NetPhotoAdapter.PhotoBindListener() {
            @Override
            public void onPrimaryItemSet(PhotoContainer photo, Object data, int pos) {
                // Each primary photo gets the close listener, so tapping the image closes the
                // browser just like tapping the background.
                currentPhotoView = photo;
                if (currentPhotoView != null) {
                    currentPhotoView.setOnClickListener(backClickListener);
                }
            }

            @Override
            public void onPageSelected(Object item, int position) {
                updateIndicator(position);
            }

            @Override
            public void onPageDeselected(Object item, int position) {

            }
        });
        photosViewPager.setAdapter(photoAdapter);

        // 下方页数显示栏
        LayoutParams piL = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        piL.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        piL.addRule(RelativeLayout.CENTER_HORIZONTAL); // 水平居中
        piL.bottomMargin = CommonUtils.scaleByScreenWidth(30);
        pageCounterText = new TextView(context);
        pageCounterText.setVisibility(GONE);
        pageCounterText.setText("");
        pageCounterText.setTextColor(Color.WHITE);
        pageCounterText.setTextSize(14);
        addView(pageCounterText, piL);
        LayoutParams dotsLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dotsLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        dotsLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        dotsLp.bottomMargin = CommonUtils.scaleByScreenWidth(30);
        dotsContainer = new LinearLayout(context);
        dotsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(dotsContainer, dotsLp);

        // Only the black background fades in, over 200 ms; the pager is shown at once.
        startFadeIn();
        setOnClickListener(backClickListener);
    }

    private void startFadeIn() {
        AlphaAnimation transParent = new AlphaAnimation(0.0f, 1.0f);
        transParent.setDuration(200);
        backgroundView.startAnimation(transParent);
    }

    protected OnClickListener backClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            closeIfAllowed();
        }
    };

    /**
     * Each String[] group becomes one page, so the page count is the number of groups.
     */
    public void setImageGroups(ArrayList<String[]> images, int curPosition) {
        imageCount = images.size();
        List<Object> allDatas = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            allDatas.add(images.get(i));
        }
        photoAdapter.setData(allDatas);
        // The page is set before the indicator so both use the same position.
        photosViewPager.setCurrentItem(curPosition);
        updateIndicator(curPosition);
    }


    /**
     * 预览图片
     *
     * @param images      图片链接
     * @param curPosition 当前位置
     */
    public void setImageUrls(String[] images, int curPosition) {
        imageCount = images.length;
        List<Object> allDatas = new ArrayList<>();
        for (int i = 0; i < images.length; i++) {
            allDatas.add(images[i]);
        }
        photoAdapter.setData(allDatas);
        photosViewPager.setCurrentItem(curPosition);
        updateIndicator(curPosition);
    }

    /**
     * 允许关闭返回true 否则返回false
     */
    public boolean closeIfAllowed() {
        // Closing can be switched off with setCloseAnimEnable(false); then this returns false and
        // nothing happens.
        if (closeAnimEnabled && !closing) {
            closing = true;
            ((Activity) (getContext())).finish();
            return true;
        }
        return false;
    }

    /**
     * Safe to call from onDestroy even if the adapter was never created.
     */
    public void releaseAdapter() {
        if (photoAdapter != null) {
            photoAdapter.onClose();
        }
    }

    public void setKeepStatebarStation(boolean keep) {

    }

    // 动态设置背景色
    public void setBgColor(int color) {
        backgroundView.setBackgroundColor(color);
    }

    /**
     * 传入 Bitmap显示
     */
    public void setBitmap(Bitmap bitmap) {
        // Replaces all pages with this one bitmap and moves to page 0.
        List<Object> allDatas = new ArrayList<>();
        allDatas.add(bitmap);
        photoAdapter.setData(allDatas);
        photosViewPager.setCurrentItem(0);
        // imageCount is not reset here, so the indicator still reflects the last URL or group
        // count.
        updateIndicator(0);
    }


    public void setCanSaveImg(boolean canSaveImg) {
        photoAdapter.setCanSaveImage(canSaveImg);
    }


    public void setOnDeleteListener(OnDeleteListener listener) {
        // The flag must be set before initTitleBar, because that method refreshes the indicator.
        hasDeleteListener = true;
        initTitleBar(getContext());
        deleteButton.setOnClickListener(new DeleteConfirmListener(this, listener));
    }

    public void setCloseAnimEnable(boolean enable) {
        this.closeAnimEnabled = enable;
    }

}
