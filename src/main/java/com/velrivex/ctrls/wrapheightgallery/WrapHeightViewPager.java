/*
 * Image gallery whose ViewPager height follows each image's aspect ratio, with a row of dots and
 * an "n/total" label over its bottom edge. setData stores the lists and then runs four steps in
 * order. adjustSizes clamps the sizes, computeHeights turns them into pixel heights for the
 * screen's short side, setupPager sizes the pager to the first page and installs an adapter and a
 * height-interpolating listener, and refreshDots rebuilds the indicators. currentPosition is
 * shared by the listener and the dots, and it must name the dot that is shown checked.
 */
package com.velrivex.ctrls.wrapheightgallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.res2.DrawableIds;
import app.res2.ViewIds;

import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.image.ImageRequestBuilder;
import com.velrivex.utils.image.SimpleImageCallback;

import java.util.ArrayList;

public class WrapHeightViewPager extends RelativeLayout {

    Context context;
    ViewPager viewPager;
    TextView pageIndicator;
    LinearLayout dotContainer;
    /**
     * Index of the dot currently shown checked; onPageSelected unchecks it before moving it.
     */
    int currentPosition = 0;
    ArrayList<String> imageUrls = new ArrayList<>();
    public int screenWidth;
    ArrayList<ImageSize> imageSizes = new ArrayList<>();
    /**
     * Pixel height for each entry of imageSizes, at the same index.
     */
    private int[] pageHeights;
    OnPageClickListener pageClickListener;
    private boolean adjusting = false;
    int currentHeight;
    private int checkedDotRes = DrawableIds.opus_details_dot_check;
    private int uncheckedDotRes = DrawableIds.opus_details_dot_uncheck;

    public WrapHeightViewPager(Context context) {
        super(context);
        this.context = context;
        currentHeight = 0;
        initViews();
    }

    public WrapHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        currentHeight = 0;
        initViews();
    }

    public WrapHeightViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        currentHeight = 0;
        initViews();
    }

    private float ratioOf(ImageSize imageSize) {
        // A zero width makes this float division give Infinity or NaN rather than throw.
        return imageSize.height * 1.0f / imageSize.width;
    }

    /**
     * Clamps every size in place to at most 16:9 tall or wide, so the caller's ImageSize objects
     * change too. A tall 900x2000 image has inverse ratio 2.22, above 1.78, so its height becomes
     * 1600. A wide 2000x900 image gets the screen's short side as width; at 1080 its height
     * becomes 607.
     */
    private void adjustSizes() {
        for (int i = 0; i < imageSizes.size(); i++) {
            ImageSize imageSize = imageSizes.get(i);
            int width = imageSize.width;
            int height = imageSize.height;
            float ratio = width * 1.0f / height;
            float ratioInverse = height * 1.0f / width;
            if (ratioInverse > 16.0f / 9.0f) {
                imageSize.height = (int) (16 * width * 1.0f / 9.0f);
            }
            if (ratio > 16.0f / 9.0f) {
                imageSize.width = CommonUtils.screenShortSide;
                imageSize.height = (int) (imageSize.width / (16 * 1.0f / 9.0f));
            }
        }
    }

    private void refreshDots() {
        // The label and the checked dot are reset to the first page, to match setData putting
        // currentPosition back to 0.
        pageIndicator.setText("1/" + imageUrls.size());
        dotContainer.removeAllViews();
        // A single image needs no indicators, so they are hidden but still take up layout space.
        if (imageUrls.size() <= 1) {
            dotContainer.setVisibility(View.INVISIBLE);
            pageIndicator.setVisibility(View.INVISIBLE);
        } else {
            dotContainer.setVisibility(View.VISIBLE);
            pageIndicator.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < imageUrls.size(); i++) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            if (i > 0) {
                // Only dots after the first get a left margin, so the spacing falls between dots.
                layoutParams.leftMargin = CommonUtils.scaleByScreenWidth(8);
            }
            ImageView child = new ImageView(getContext());
            child.setScaleType(ImageView.ScaleType.CENTER);
            if (i != 0) {
                child.setImageResource(uncheckedDotRes);
            } else {
                child.setImageResource(checkedDotRes);
                CommonUtils.applyDefaultTint(getContext(),child);
            }
            dotContainer.addView(child, layoutParams);
        }
    }

    private void initViews() {
        viewPager = new ViewPager(context);
        viewPager.setBackgroundColor(Color.rgb(240, 240, 240));
        // The id is needed because the dot and label rules below align to the pager's bottom by
        // id.
        viewPager.setId(ViewIds.wrapheightviewpager);
        RelativeLayout.LayoutParams pagerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(viewPager, pagerParams);
        LayoutParams dotLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        dotLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, ViewIds.wrapheightviewpager);
        dotLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        dotLayoutParams.bottomMargin = CommonUtils.scaleByDensity(20);
        dotContainer = new LinearLayout(context);
        dotContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(dotContainer, dotLayoutParams);
        pageIndicator = new TextView(context);
        RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        indicatorParams.addRule(RelativeLayout.ALIGN_BOTTOM, ViewIds.wrapheightviewpager);
        indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        pageIndicator.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        indicatorParams.bottomMargin = CommonUtils.scaleByDensity(15);
        indicatorParams.rightMargin = CommonUtils.scaleByDensity(30);
        addView(pageIndicator, indicatorParams);
    }

    private void computeHeights() {
        screenWidth = CommonUtils.screenShortSide;
        pageHeights = new int[imageSizes.size()];
        for (int i = 0; i < imageSizes.size(); i++) {
            float ratio = ratioOf(imageSizes.get(i));
            // The page height is the aspect ratio times the screen's short side: ratio 1.5 at 1080
            // gives 1620.
            pageHeights[i] = (int) (ratio * screenWidth);
        }
    }

    private void setupPager() {
        ViewGroup.LayoutParams pagerLayoutParams = viewPager.getLayoutParams();
        // setData returns early on empty lists, so by the time this runs index 0 exists.
        pagerLayoutParams.height = pageHeights[0];
        viewPager.setLayoutParams(pagerLayoutParams);

        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {

                container.removeView((View) object);
            }

            @Override
            public int getCount() {
                return imageUrls.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ItemPage itemPage = new ItemPage(context);
                final ImageView imageView = itemPage.getChildView();
                final ImageRequestBuilder builder = ImageRequestBuilder.with(getContext());
                builder.load2(imageUrls.get(position));
                builder.asBitmap2();
                builder.centerCrop();
                builder.into(new SimpleImageCallback<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource) {
                        imageView.setImageBitmap(resource);
                    }
                });
                itemPage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (pageClickListener != null) {
                            pageClickListener.onPageClick(position);
                        }
                    }
                });
                container.addView(itemPage);
                return itemPage;
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }
        };

        viewPager.setAdapter(pagerAdapter);
        // Clearing the listeners first keeps repeated setData calls from stacking several height
        // listeners.
        viewPager.clearOnPageChangeListeners();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The height is blended between the current and the next page's heights by the
                // scroll fraction: heights 600 and 900 at offset 0.5 give 750. The last page is
                // skipped because it has no next page.
                if (position != pageHeights.length - 1 && !adjusting) {
                    currentHeight = (int) (pageHeights[position] + (pageHeights[position + 1] - pageHeights[position])
                            * positionOffset);
                    ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
                    layoutParams.height = currentHeight;
                    viewPager.setLayoutParams(layoutParams);
                }
            }

            @Override
            public void onPageSelected(int newPosition) {
                ((ImageView) dotContainer.getChildAt(newPosition)).setImageResource(checkedDotRes);

                CommonUtils.applyDefaultTint(getContext(),(ImageView) dotContainer.getChildAt(newPosition));

                ((ImageView) dotContainer.getChildAt(currentPosition)).setImageResource(uncheckedDotRes);
                ((ImageView) dotContainer.getChildAt(currentPosition)).clearColorFilter();
                currentPosition = newPosition;
                pageIndicator.setText((newPosition + 1) + "/" + imageUrls.size());
            }
        });
    }

    public void setData(ArrayList<String> urls, ArrayList<ImageSize> sizes) {
        if (adjusting)
            return;
        // The lists are stored before they are checked. When either is null or empty the method
        // returns without rebuilding the pager or the dots.
        imageUrls = urls;
        imageSizes = sizes;
        if (imageUrls == null || imageUrls.size() <= 0)
            return;
        if (imageSizes == null || imageSizes.size() <= 0)
            return;

        currentPosition = 0;
        // Order matters here: heights are read from the clamped sizes, and setupPager needs
        // pageHeights filled.
        adjustSizes();
        computeHeights();
        setupPager();
        refreshDots();
    }

    /**
     * Copies the arrays pair by pair, so sizes must be at least as long as urls or the loop
     * throws.
     */
    public void setData(String[] urls, ImageSize[] sizes) {
        ArrayList<String> imageUrls=new ArrayList<String>();
        ArrayList<ImageSize> imageSizes=new ArrayList<>();
        for (int i=0;i<urls.length;i++){
            imageUrls.add(urls[i]);
            imageSizes.add(sizes[i]);
        }
        setData(imageUrls,imageSizes);
    }

    public int getCurPosition() {
        return currentPosition;
    }

    /**
     * This height holds only until setData or a swipe sets the pager's height again.
     */
    public void setDefaultHeight(int defaultHeight) {
        ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
        layoutParams.height = defaultHeight;
        viewPager.setLayoutParams(layoutParams);
    }

    public void setOnPageClickListener(OnPageClickListener pageClickListener) {
        this.pageClickListener = pageClickListener;
    }

    public interface OnPageClickListener {
        /**
         * Receives the adapter position of the page that was tapped.
         */
        void onPageClick(int position);
    }


}
