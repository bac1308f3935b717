/*
 * Stacks the camera filter panel at the bottom of the screen: a filter tab and a background tab of
 * equal height, a tab bar with two texts just above them, and a random button above the bar. The
 * subclass creates the two tabs on the first setTabType call, and types 1 and 4 show one of them
 * at a time. Touches on the button and the tab texts go through one ClickListener that uses the
 * CameraFilterUICallback as a lock, so only the view that took the lock on touch-down acts on the
 * click. setCallback must come before the first setTabType for the tabs to receive the callback.
 */
package com.elnenor.videologlibs.camera.widget.filter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import cn.garmevio.tianutils.ScreenUtils;

import com.elnenor.videologlibs.utils.DensityUtils;

import app.camera.filter.ColorIds;
import app.camera.filter.DrawableIds;
import app.camera.filter.StringRes2;
import common.app.tool.ui.CameraFilterUICallback;
import app.camera.filter.callback.ClickListener;

public abstract class AbsCameraFilterView extends FrameLayout
{
    public AbsFilterTabView filterTab;
    public AbsBackgroundTabView backgroundTab;
    /**
     * Height shared by both tabs and used as the tab bar's bottom margin, so the bar sits directly
     * on top of whichever tab is shown.
     */
    private int tabHeight;
    @ColorInt
    private int maskColor;
    protected CameraFilterUICallback uiCallback;
    private TextView firstTabText;
    private TextView secondTabText;
    private ImageView randomButton;
    private LinearLayout tabBar;
    private LinearLayout guideView;
    /**
     * Last value passed to setTabType; 1 and 4 are the values that switch tabs.
     */
    private int tabType = 1;
    /**
     * Read only when the guide is first built; 2 selects the video guide text.
     */
    private int cameraTabType = 2;
    private ClickListener touchListener;
    
    
    public AbsCameraFilterView(@NonNull Context context)
    {
        super(context);
        // The touch listener must exist before initViews attaches it, and the dimensions must be
        // set before initViews uses the tab height and mask colour.
        initTouchListener();
        initDimensions();
        initViews();
    }
    
    private void initDimensions()
    {
        // 215 + 170 scaled height units, that is scaleHeight(385).
        tabHeight = DensityUtils.scaleHeight(215 + 170);
        maskColor = getResources().getColor(ColorIds.bg_filter);
    }
    
    @SuppressLint("ClickableViewAccessibility")
    private void initViews()
    {
        randomButton = new ImageView(getContext());
        randomButton.setImageResource(DrawableIds.ic_random);
        randomButton.setOnTouchListener(touchListener);
        LayoutParams randomParams = new LayoutParams(DensityUtils.scaleWidth(127), DensityUtils.scaleHeight(127));
        randomParams.rightMargin = DensityUtils.scaleWidth(36);
        randomParams.gravity = Gravity.END | Gravity.BOTTOM;
        // The button's bottom edge sits scaleWidth(210) above the top of the tabs, which clears
        // the tab bar that is scaleHeight(165) tall there.
        randomParams.bottomMargin = DensityUtils.scaleWidth(210) + tabHeight;
        addView(randomButton, randomParams);
        tabBar = new LinearLayout(getContext());
        tabBar.setGravity(Gravity.CENTER_VERTICAL);
        tabBar.setOrientation(LinearLayout.HORIZONTAL);
        tabBar.setBackgroundColor(maskColor);
        // -1 is MATCH_PARENT.
        LayoutParams tabParams = new LayoutParams(-1, DensityUtils.scaleHeight(165));
        tabParams.bottomMargin = tabHeight;
        tabParams.gravity = Gravity.BOTTOM;
        addView(tabBar, tabParams);
        firstTabText = new TextView(getContext());
        firstTabText.setGravity(Gravity.CENTER);
        // Both tab texts start empty and in the dimmed colour until setTabType highlights one.
        firstTabText.setText("");
        firstTabText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        firstTabText.setTextColor(getResources().getColor(ColorIds.white_30));
        firstTabText.setOnTouchListener(touchListener);
        // Zero width with weight 1 splits the bar into two equal halves.
        LinearLayout.LayoutParams firstBtnParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        tabBar.addView(firstTabText, firstBtnParams);
        secondTabText = new TextView(getContext());
        secondTabText.setGravity(Gravity.CENTER);
        secondTabText.setText("");
        secondTabText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        secondTabText.setTextColor(getResources().getColor(ColorIds.white_30));
        secondTabText.setOnTouchListener(touchListener);
        LinearLayout.LayoutParams secondBtnParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        tabBar.addView(secondTabText, secondBtnParams);
    }
    
    private void ensureFilterTab(Context context)
    {
        // Created once; later calls return at once, so uiCallback and maskColor are applied only
        // at creation.
        if(filterTab == null)
        {
            filterTab = createFilterTab(context);
            filterTab.setLoadingVisible(true);
            filterTab.setBackgroundColor(maskColor);
            filterTab.setCameraFilterUICallback(uiCallback);
            LayoutParams filterParams = new LayoutParams(LayoutParams.MATCH_PARENT, tabHeight);
            filterParams.gravity = Gravity.BOTTOM;
            addView(filterTab, filterParams);
        }
    }

    private void ensureBackgroundTab(Context context)
    {
        if(backgroundTab == null)
        {
            backgroundTab = createBackgroundTab(context);
            backgroundTab.setLoadingVisible(true);
            backgroundTab.setBackgroundColor(maskColor);
            backgroundTab.setCameraFilterUICallback(uiCallback);
            LayoutParams bgParams = new LayoutParams(LayoutParams.MATCH_PARENT, tabHeight);
            bgParams.gravity = Gravity.BOTTOM;
            addView(backgroundTab, bgParams);
        }
    }
    
    private String getBgResGuideText()
    {
        // Defaults to the general guide text.
        int backgroundTipStr = StringRes2.camera_filter_guide;
        
        // the video camera has its own guide text
        if(cameraTabType == 2)
        {
            backgroundTipStr = StringRes2.camera_filter_video_guide;
        }
        
        return getContext().getString(backgroundTipStr);
    }
    
    /**
     * Tabs are set to null, so a later setTabType would create new ones through the subclass
     * factories.
     */
    public void release()
    {
        if(filterTab != null)
        {
            filterTab.release();
            filterTab = null;
        }
        if(backgroundTab != null)
        {
            backgroundTab.release();
            backgroundTab = null;
        }
    }
    
    public abstract AbsBackgroundTabView createBackgroundTab(Context context);
    
    public void showGuide(boolean show)
    {
        // The guide is built on the first show and after that only toggled; its text is chosen at
        // build time, so setCameraTabType must come before the first show to change it.
        if(show)
        {
            if(guideView == null)
            {
                guideView = new LinearLayout(getContext());
                guideView.setGravity(Gravity.CENTER_HORIZONTAL);
                guideView.setOrientation(LinearLayout.VERTICAL);
                // Half the screen wide with a left margin of half the screen, so it fills the
                // right half; a screenWidth of 1080 gives width 540 at x 540.
                LayoutParams params = new LayoutParams(ScreenUtils.screenWidth / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.BOTTOM;
                params.leftMargin = ScreenUtils.screenWidth / 2;
                params.bottomMargin = DensityUtils.scaleHeight(504);
                addView(guideView, params);
                TextView textView = new TextView(getContext());
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(0xffffffff);
                textView.setText(getBgResGuideText());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
                textView.setLineSpacing(ScreenUtils.dpToPx(4), 1f);
                textView.setBackgroundResource(DrawableIds.ic_filter_guide_bg);
                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                guideView.addView(textView, textParams);
                ImageView imageView = new ImageView(getContext());
                imageView.setImageResource(DrawableIds.ic_filter_guide_pointer);
                LinearLayout.LayoutParams lineParams =
		                new LinearLayout.LayoutParams(DensityUtils.scaleWidth(24), DensityUtils.scaleHeight(77));
                // The pointer image goes below the text because the layout is vertical.
                guideView.addView(imageView, lineParams);
            }
            else
            {
                guideView.setVisibility(VISIBLE);
            }
        }
        else
        {
            if(guideView != null)
            {
                guideView.setVisibility(GONE);
            }
        }
    }
    
    private void initTouchListener()
    {
        // A gesture runs down, then click or release: down takes the lock when getLockedViewId is
        // 0, click acts only for the locked view and then unlocks, and release unlocks if this
        // view still holds the lock.
        touchListener = new ClickListener()
        {
            @Override
            public void onTouchClick(View v)
            {
                // only the view holding the touch lock may react
                if(uiCallback != null && uiCallback.getLockedViewId() != v.getId())
                {
                    return;
                }
                if(v == randomButton)
                {
                    if(uiCallback != null)
                        uiCallback.onRandomClick();
                }
                else if(v== firstTabText)
                {
                    if(uiCallback != null)
                        uiCallback.onTabChange(1);
                }
                else if(v == secondTabText)
                {
                }
                // The lock is released after every click that passes the check, including clicks
                // on a view that matched none of the branches.
                if(uiCallback != null)
                    uiCallback.lockTouch(v, false);
            }
            
            @Override
            public void onTouchRelease(View view, MotionEvent event)
            {
                // Only the holder may release, so a release on another view does not clear the
                // current lock.
                if(uiCallback != null && uiCallback.getLockedViewId() == view.getId())
                    uiCallback.lockTouch(view, false);
            }
            
            @Override
            public boolean onTouchDown(View v, MotionEvent event)
            {
                // take the touch lock when no other view holds it
                if(uiCallback != null && uiCallback.getLockedViewId() == 0)
                {
                    // Returns true only when this view took the lock.
                    uiCallback.lockTouch(v, true);
                    return true;
                }
                return false;
            }
        };
    }
    
    public abstract AbsFilterTabView createFilterTab(Context context);
    
    public int getTabType()
    {
        return tabType;
    }
    
    public void setBackgroundViewMaskColor(@ColorInt int color)
    {
        // Stored first so that tabs created later by the ensure methods pick up the new colour.
        maskColor = color;
        // tabBar is built in the constructor, so it needs no null check.
        tabBar.setBackgroundColor(color);
        if(filterTab != null)
        {
            filterTab.setBackgroundColor(color);
        }
        if(backgroundTab != null)
        {
            backgroundTab.setBackgroundColor(color);
        }
    }
    
    public void setCallback(CameraFilterUICallback callback)
    {
        this.uiCallback = callback;
    }
    
    public void setCameraTabType(int cameraTabType)
    {
        this.cameraTabType = cameraTabType;
    }
    
    public void setRandomBtnVisibility(int visibility)
    {
        if(randomButton != null)
        {
            randomButton.setVisibility(visibility);
        }
    }
    
    public void setTabType(int type)
    {
        tabType = type;
        // Both tabs are created before either branch runs, so the visibility changes below find
        // them non-null.
        ensureFilterTab(getContext());
        ensureBackgroundTab(getContext());
        // 1 shows the filter tab and 4 shows the background tab, highlighting the matching text;
        // any other value stores the type and creates the tabs without changing visibility.
        if(type == 1)
        {
            firstTabText.setTextColor(getResources().getColor(ColorIds.white));
            secondTabText.setTextColor(getResources().getColor(ColorIds.white_30));
            filterTab.setVisibility(VISIBLE);
            if(backgroundTab != null)
            {
                backgroundTab.setVisibility(GONE);
            }
        }
        else if(type == 4)
        {
            firstTabText.setTextColor(getResources().getColor(ColorIds.white_30));
            secondTabText.setTextColor(getResources().getColor(ColorIds.white));
            backgroundTab.setVisibility(VISIBLE);
            if(filterTab != null)
            {
                filterTab.setVisibility(View.GONE);
            }
        }
    }
}
