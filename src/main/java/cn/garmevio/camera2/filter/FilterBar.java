/*
 * Builds a bar with two text tabs on the left, a coloured indicator line under the selected tab,
 * and shop and management icon buttons at the right end. The selected tab is held in
 * masterSelected. applyTabSelection is the only code that changes it after construction: it
 * restyles both tabs, notifies the FilterBarListener, then moves the indicator. Tab positions
 * exist only after layout, so onLayout repeats the indicator placement. User taps are ignored
 * while uiEnabled is false or no listener is set, but selectTab and setTabSelected still work from
 * code in either case.
 */
package cn.garmevio.camera2.filter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.interphoto2.R;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.utils.ViewClickListener;
import cn.garmevio.video.videotext.RoundRectDrawable;

@SuppressLint("ClickableViewAccessibility")
public class FilterBar extends FrameLayout
{
	/**
	 * Starts true, but initViews sets it from isMasterFirst before anything reads it.
	 */
	private boolean masterSelected = true;
	/**
	 * Set by the first hideManagementButton call, so later calls neither remove the view again nor
	 * reset the shop margin.
	 */
	private boolean managementRemoved = false;
	private boolean uiEnabled = true;
	
	private TextView masterTab;
	private TextView interplusTab;
	private View indicator;
	private ImageView shopButton;
	private ImageView managementButton;
	/**
	 * Pixel height shared by the tab container, both buttons and the indicator's top offset.
	 */
	private int barHeight;
	private Context context;
	private FilterBarListener listener;
	
	public interface FilterBarListener
	{
		void onTabSelected(boolean isMaster, boolean fromClick);
		void onShopClick();
		void onManagementClick();
	}
	
	public FilterBar(@NonNull Context context, boolean isMasterFirst)
	{
		super(context);
		this.context = context;
		initViews(isMasterFirst);
	}
	
	private void initViews(boolean isMasterFirst)
	{
		barHeight = ScreenUtils.getRealPixel(88);
		setMinimumHeight(barHeight);
		setClipChildren(false);
		
		// Tab container
		LinearLayout tabContainer = new LinearLayout(context);
		tabContainer.setOrientation(LinearLayout.HORIZONTAL);
		// This container's 30-pixel left margin matches the indicator's left margin. Because of
		// that, a tab's getLeft inside the container can serve directly as the indicator's
		// translation.
		LayoutParams containerParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, barHeight);
		containerParams.leftMargin = ScreenUtils.getRealPixel(30);
		containerParams.gravity = Gravity.CENTER_VERTICAL;
		addView(tabContainer, containerParams);
		
		// Master filter tab
		masterTab = new TextView(context);
		masterTab.setTextColor(0xFFFFFFFF);
		masterTab.setText(R.string.master_filter);
		masterTab.setIncludeFontPadding(false);
		masterTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		masterTab.setGravity(Gravity.CENTER);
		masterTab.setOnClickListener(clickListener);
		
		// Interplus filter tab
		interplusTab = new TextView(context);
		interplusTab.setTextColor(0xFFFFFFFF);
		interplusTab.setText(R.string.interplus_filter);
		interplusTab.setIncludeFontPadding(false);
		interplusTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		interplusTab.setGravity(Gravity.CENTER);
		interplusTab.setOnClickListener(clickListener);
		
		// The chosen tab goes first and is enlarged at full opacity. The other tab sits 57 pixels
		// to its right at 40% opacity, the same styles applyTabSelection uses later. No listener
		// call happens here.
		if(isMasterFirst)
		{
			// Master first
			masterSelected = true;
			android.widget.LinearLayout.LayoutParams params1 = new android.widget.LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			tabContainer.addView(masterTab, params1);
			android.widget.LinearLayout.LayoutParams params2 = new android.widget.LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			params2.leftMargin = ScreenUtils.getRealPixel(57);
			tabContainer.addView(interplusTab, params2);
			masterTab.setScaleX(1.1f);
			masterTab.setScaleY(1.1f);
			interplusTab.setAlpha(0.4f);
		}
		else
		{
			// Interplus first
			masterSelected = false;
			android.widget.LinearLayout.LayoutParams params1 = new android.widget.LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			tabContainer.addView(interplusTab, params1);
			android.widget.LinearLayout.LayoutParams params2 = new android.widget.LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			params2.leftMargin = ScreenUtils.getRealPixel(57);
			tabContainer.addView(masterTab, params2);
			interplusTab.setScaleX(1.1f);
			interplusTab.setScaleY(1.1f);
			masterTab.setAlpha(0.4f);
		}
		
		// Indicator line
		indicator = new View(context);
		RoundRectDrawable indicatorBg = new RoundRectDrawable(
				ThemeColors.mainColor, 
				ScreenUtils.getRealPixel(2));
		indicator.setBackground(indicatorBg);
		LayoutParams indicatorParams = new LayoutParams(
				ScreenUtils.getRealPixel(80), ScreenUtils.getRealPixel(4));
		indicatorParams.leftMargin = ScreenUtils.getRealPixel(30);
		// The 4-pixel line's bottom edge ends up 3 pixels above the bar's bottom.
		indicatorParams.topMargin = barHeight - ScreenUtils.getRealPixel(7);
		addView(indicator, indicatorParams);
		
		int padding = ScreenUtils.getRealPixel(20);
		
		// Management button
		managementButton = new ImageView(context);
		managementButton.setImageResource(R.drawable.video_filter_management);
		managementButton.setPadding(padding, 0, padding, 0);
		LayoutParams managementParams = new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight);
		managementParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
		managementParams.rightMargin = ScreenUtils.getRealPixel(10) - ScreenUtils.getRealPixelHd(9);
		addView(managementButton, managementParams);
		managementButton.setOnTouchListener(touchListener);
		
		// Shop button
		shopButton = new ImageView(context);
		shopButton.setImageResource(R.drawable.video_filter_shop);
		shopButton.setPadding(padding, 0, padding, 0);
		LayoutParams shopParams = new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight);
		shopParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
		// Both buttons are end-aligned in the same FrameLayout. The shop button's larger right
		// margin places it to the left of the management button, and both margins subtract the
		// same getRealPixelHd(9).
		shopParams.rightMargin = ScreenUtils.getRealPixel(102) - ScreenUtils.getRealPixelHd(9);
		addView(shopButton, shopParams);
		shopButton.setOnTouchListener(touchListener);
	}
	
	/**
	 * Removes the management button and moves the shop button into the end slot. Changing the
	 * existing LayoutParams in place only takes effect after requestLayout.
	 */
	public void hideManagementButton()
	{
		if(!managementRemoved)
		{
			managementRemoved = true;
			removeView(managementButton);
			LayoutParams params = (LayoutParams) shopButton.getLayoutParams();
			params.rightMargin = ScreenUtils.getRealPixel(10);
			shopButton.requestLayout();
		}
	}
	
	/**
	 * Selects a tab from code without forcing. If that tab is already selected, nothing changes
	 * and the listener is not called; otherwise the listener gets fromClick false.
	 */
	public void selectTab(boolean isMaster)
	{
		applyTabSelection(isMaster, false, false);
	}
	
	/**
	 * With force true, restyles the tabs, calls the listener and repositions the indicator even
	 * when isMaster matches the current selection.
	 */
	public void setTabSelected(boolean isMaster, boolean force)
	{
		applyTabSelection(isMaster, force, false);
	}
	
	/**
	 * Example: masterSelected is true, isMaster false, force false. interplusTab becomes scale 1.1
	 * and alpha 1, and masterTab becomes scale 1.0 and alpha 0.4. Then onTabSelected(false,
	 * fromClick) runs, and only after that does the indicator move.
	 */
	private void applyTabSelection(boolean isMaster, boolean force, boolean fromClick)
	{
		if(masterSelected == isMaster && !force)
		{
			return;
		}
		
		masterSelected = isMaster;
		
		if(isMaster)
		{
			masterTab.setScaleX(1.1f);
			masterTab.setScaleY(1.1f);
			masterTab.setAlpha(1);
			interplusTab.setScaleX(1f);
			interplusTab.setScaleY(1f);
			interplusTab.setAlpha(0.4f);
		}
		else
		{
			interplusTab.setScaleX(1.1f);
			interplusTab.setScaleY(1.1f);
			interplusTab.setAlpha(1.0f);
			masterTab.setScaleX(1.0f);
			masterTab.setScaleY(1.0f);
			masterTab.setAlpha(0.4f);
		}
		
		if(listener != null)
		{
			listener.onTabSelected(isMaster, fromClick);
		}
		
		updateIndicatorPosition();
	}
	
	/**
	 * A tab's getLeft and getWidth are zero until it is laid out, so the indicator is placed again
	 * after every layout pass. This covers a selection made before the first layout.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		updateIndicatorPosition();
	}
	
	/**
	 * Centres the indicator under the selected tab using integer division. Example: tab left 0,
	 * tab width 120 and indicator width 80 give a translation of (120 - 80) / 2 = 20.
	 */
	private void updateIndicatorPosition()
	{
		if(masterSelected)
		{
			// Position indicator under master tab (center it)
			int targetX = masterTab.getLeft() + (masterTab.getWidth() - indicator.getWidth()) / 2;
			indicator.setTranslationX(targetX);
		}
		else
		{
			// Position indicator under interplus tab (center it)
			int targetX = interplusTab.getLeft() + (interplusTab.getWidth() - indicator.getWidth()) / 2;
			indicator.setTranslationX(targetX);
		}
	}
	
	/**
	 * Set as the touch listener on the two icon buttons, and forwards a tap to the callback that
	 * matches the button.
	 */
	private ViewClickListener touchListener = new ViewClickListener()
	{
		@Override
		public void onViewClick(View v)
		{
			if(!uiEnabled || listener == null)
			{
				return;
			}
			
			if(v == shopButton)
			{
				listener.onShopClick();
			}
			else if(v == managementButton)
			{
				listener.onManagementClick();
			}
		}
	};
	
	/**
	 * Set only on the two tabs. Tab clicks go through applyTabSelection with fromClick true, so
	 * clicking the tab that is already selected does nothing.
	 */
	private OnClickListener clickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(!uiEnabled || listener == null)
			{
				return;
			}
			
			if(v == masterTab)
			{
				// 点击主滤镜tab，切换并通知监听器
				applyTabSelection(true, false, true);
			}
			else if(v == interplusTab)
			{
				// 点击互加滤镜tab，切换并通知监听器
				applyTabSelection(false, false, true);
			}
			else if(v == shopButton)
			{
				listener.onShopClick();
			}
			else if(v == managementButton)
			{
				listener.onManagementClick();
			}
		}
	};
	
	/**
	 * Replaces any earlier listener. While it is null, all callbacks stop and tab clicks no longer
	 * switch tabs.
	 */
	public void setOnFilterBarListener(FilterBarListener listener)
	{
		this.listener = listener;
	}
	
	/**
	 * Affects only user taps, not selection made from code.
	 */
	public void setUiEnable(boolean enable)
	{
		uiEnabled = enable;
	}
}
