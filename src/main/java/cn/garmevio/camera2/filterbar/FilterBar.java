/*
 * Builds a bar in code with two text tabs, an underline indicator that slides under the selected
 * tab, and two icons on the right. The constructor builds all views through buildLayout. Taps on a
 * tab go through applySelection, which restyles both tabs, reports to OnFilterBarListener and then
 * moves the indicator. Taps on the icons arrive through a touch listener and go to the shop and
 * manage callbacks. masterSelected is shared by applySelection and updateIndicator, which also
 * runs on every layout pass; uiEnabled blocks only taps.
 */
package cn.garmevio.camera2.filterbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.interphoto2.R;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.LongPressTouchDefaultB;
import cn.garmevio.video.videotext.RoundRectDrawable;

@SuppressLint("ClickableViewAccessibility")
public class FilterBar extends FrameLayout
{
	/**
	 * Height of the bar, the tab row and both icons; set once in buildLayout to 88 scaled units.
	 */
	private int barHeight;

	private TextView masterText;
	private TextView interplusText;
	private View indicator;
	private ImageView manageIcon;
	private ImageView shopIcon;

	private Context context;

	/**
	 * The second argument of onFilterSelected is true only when a tap on a tab caused the change;
	 * selectTab and selectTabNotify always pass false.
	 */
	public interface OnFilterBarListener
	{
		void onFilterSelected(boolean masterSelected, boolean force);
		void onShopClick();
		void onManageClick();
	}

	private OnFilterBarListener listener;

	/**
	 * 构建滤镜栏
	 *
	 * @param context 上下文
	 * @param shouldExtendShop true 时大师滤镜在前并选中，false 时 interplus 滤镜在前并选中
	 */
	public FilterBar(@NonNull Context context, boolean shouldExtendShop)
	{
		super(context);

		this.context = context;

		buildLayout(shouldExtendShop);
	}

	/**
	 * Field initializers run before the constructor body, so the value that buildLayout assigns
	 * replaces this default; true means the master tab is selected.
	 */
	private boolean masterSelected = true;
	/**
	 * Guards hideManageIcon so that the manage icon is removed and the shop icon is moved only
	 * once.
	 */
	private boolean shopRemoved = false;

	public void hideManageIcon()
	{
		if(!shopRemoved)
		{
			shopRemoved = true;
			this.removeView(manageIcon);
			// The shop icon's right margin drops from 102 to 10 scaled units, so it moves to about
			// where the manage icon was (10 units minus scaleMargin(9)).
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) shopIcon.getLayoutParams();
			lp.rightMargin = ScreenUtils2.scaleSize(10);
			shopIcon.requestLayout();
		}
	}

	/**
	 * When false, taps on tabs and icons are ignored, but selectTab and selectTabNotify still
	 * change the selection.
	 */
	private boolean uiEnabled = true;

	/**
	 * Both icons get this through setOnTouchListener in buildLayout, so icon taps are handled by
	 * this onClick, not by clickListener.
	 */
	private LongPressTouchDefaultB touchListener = new LongPressTouchDefaultB()
	{

		@Override
		public void onClick(View v)
		{
			if(!uiEnabled)
			{
				return;
			}

			if(listener != null)
			{
				if(v == shopIcon)
				{
					listener.onShopClick();
				}
				else if(v == manageIcon)
				{
					listener.onManageClick();
				}
			}
		}
	};

	private OnClickListener clickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(!uiEnabled)
			{
				return;
			}

			// With no listener set, a tap does nothing, so tabs cannot be switched by touch until
			// setOnFilterBarListener is called.
			if(listener != null)
			{
				if(v == masterText)
				{
					applySelection(true, false, true);
				}
				else if(v == interplusText)
				{
					applySelection(false, false, true);
				}
				else if(v == shopIcon)
				{
					listener.onShopClick();
				}
				else if(v == manageIcon)
				{
					listener.onManageClick();
				}
			}
		}
	};

	/**
	 * True selects the master tab and false the interplus tab, whichever one is drawn first;
	 * nothing happens if that tab is already selected.
	 */
	public void selectTab(boolean first)
	{
		applySelection(first, false, false);
	}

	/**
	 * Unlike selectTab, force restyles the tabs and reports again even when the tab is already
	 * selected.
	 */
	public void selectTabNotify(boolean masterSelected, boolean force)
	{
		applySelection(masterSelected, force, false);
	}

	/**
	 * Acts only when the selection changes or force is set. The selected tab is drawn at 1.1x
	 * scale and full opacity, and the other at 1x scale and 0.4 alpha.
	 */
	private void applySelection(boolean masterSelected, boolean force, boolean notify)
	{
		if(this.masterSelected != masterSelected || force)
		{
			this.masterSelected = masterSelected;

			if(masterSelected)
			{
				masterText.setScaleX(1.1f);
				masterText.setScaleY(1.1f);
				masterText.setAlpha(1);

				interplusText.setScaleX(1);
				interplusText.setScaleY(1);
				interplusText.setAlpha(0.4f);
			}
			else
			{
				interplusText.setScaleX(1.1f);
				interplusText.setScaleY(1.1f);
				interplusText.setAlpha(1);

				masterText.setScaleX(1);
				masterText.setScaleY(1);
				masterText.setAlpha(0.4f);
			}

			// The listener is called before the indicator moves, and notify becomes the callback's
			// second argument.
			if(listener != null)
				listener.onFilterSelected(masterSelected, notify);

			updateIndicator();
		}
	}

	/**
	 * Tab positions and widths are known only after layout, so the indicator is centred again on
	 * each pass; before the first layout they read as 0.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);

		updateIndicator();
	}

	/**
	 * Centres the indicator under the selected tab. A tab's left edge is measured inside llFlyer,
	 * which has the same 30-unit left margin as the indicator, so the offsets line up. Example: a
	 * tab at left 0 that is 120 px wide, with an 80 px indicator, gives (120 - 80) / 2 = 20 px.
	 */
	private void updateIndicator()
	{
		if(masterSelected)
		{
			int left = masterText.getLeft() + (masterText.getWidth() - indicator.getWidth()) / 2;
			indicator.setTranslationX(left);
		}
		else
		{
			int left = interplusText.getLeft() + (interplusText.getWidth() - indicator.getWidth()) / 2;
			indicator.setTranslationX(left);
		}
	}

	private void buildLayout(boolean shouldExtendShop)
	{
		barHeight = ScreenUtils2.scaleSize(88);

		setMinimumHeight(barHeight);

		setClipChildren(false);

		LinearLayout llFlyer = new LinearLayout(context);
		llFlyer.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, barHeight);
		params.leftMargin = ScreenUtils2.scaleSize(30);
		params.gravity = Gravity.CENTER_VERTICAL;
		addView(llFlyer, params);

		{
			masterText = new TextView(context);
			masterText.setTextColor(0xffffffff);
			masterText.setText(R.string.master_filter);
			masterText.setIncludeFontPadding(false);
			masterText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			masterText.setGravity(Gravity.CENTER);
			masterText.setOnClickListener(clickListener);

			interplusText = new TextView(context);
			interplusText.setTextColor(0xffffffff);
			interplusText.setText(R.string.interplus_filter);
			interplusText.setIncludeFontPadding(false);
			interplusText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			interplusText.setGravity(Gravity.CENTER);
			interplusText.setOnClickListener(clickListener);

			// True puts the master tab first and selects it; false puts the interplus tab first
			// and selects it. Views start at scale 1 and alpha 1, so only the selected tab's scale
			// and the other tab's alpha need setting. No listener is called here.
			if(shouldExtendShop)
			{
				masterSelected = true;

				llFlyer.addView(masterText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
				lp.leftMargin = ScreenUtils2.scaleSize(57);
				llFlyer.addView(interplusText, lp);

				masterText.setScaleX(1.1f);
				masterText.setScaleY(1.1f);
				interplusText.setAlpha(0.4f);
			}
			else
			{
				masterSelected = false;

				llFlyer.addView(interplusText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
				lp.leftMargin = ScreenUtils2.scaleSize(57);
				llFlyer.addView(masterText, lp);

				interplusText.setScaleX(1.1f);
				interplusText.setScaleY(1.1f);
				masterText.setAlpha(0.4f);
			}

			indicator = new View(context);
			RoundRectDrawable indicatorDrawable = new RoundRectDrawable(ThemeColors.mainColor, ScreenUtils2.scaleSize(2));
			indicator.setBackground(indicatorDrawable);

			// The indicator is 80 x 4 scaled units, and its top sits 7 scaled units above the
			// bar's bottom; translationX in updateIndicator sets where it sits horizontally.
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ScreenUtils2.scaleSize(80), ScreenUtils2.scaleSize(4));
			flp.leftMargin = ScreenUtils2.scaleSize(30);
			flp.topMargin = barHeight - ScreenUtils2.scaleSize(2 + 5);

			addView(indicator, flp);
		}

		// The horizontal padding widens each icon's view, and so its tap area, beyond the image.
		int padding = ScreenUtils2.scaleSize(20);

		manageIcon = new ImageView(context);
		manageIcon.setImageResource(R.drawable.video_filter_management);
		manageIcon.setPadding(padding, 0, padding, 0);
		FrameLayout.LayoutParams headParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, barHeight);
		headParams.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
		// Both icons are anchored to the right edge: the manage icon is outermost, and the shop
		// icon sits 102 units in, to its left.
		headParams.rightMargin = ScreenUtils2.scaleSize(10) - ScreenUtils2.scaleMargin(9);
		addView(manageIcon, headParams);
		manageIcon.setOnTouchListener(touchListener);

		shopIcon = new ImageView(context);
		shopIcon.setImageResource(R.drawable.video_filter_shop);
		shopIcon.setPadding(padding, 0, padding, 0);
		headParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, barHeight);
		headParams.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
		headParams.rightMargin = ScreenUtils2.scaleSize(102) - ScreenUtils2.scaleMargin(9);
		addView(shopIcon, headParams);
		shopIcon.setOnTouchListener(touchListener);
	}

	public void setOnFilterBarListener(OnFilterBarListener listener)
	{
		this.listener = listener;
	}

	public void setUiEnable(boolean enable)
	{
		this.uiEnabled = enable;
	}
}
