/*
 * Horizontal strip of six equal-width ratio tabs shown over a video editor. Tabs are RatioTab text
 * views whose icon and text colour swap on selection. setRatio highlights the tab for an integer
 * ratio code, while a click only reports the chosen code and its icon through RatioListener
 * without changing the highlight. animateVisibility fades the strip in or out, shows the host's
 * ratio button when the strip is hidden and hides it when the strip is shown, and re-syncs the
 * highlight from the host when showing.
 */
package cn.garmevio.video.page;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import cn.garmevio.interphoto2.R;
import cn.garmevio.system.ThemeColors;

import common.ui.layout.scale.PixelScaler;

public class VideoRatioSettingView extends LinearLayout implements View.OnClickListener
{

	protected VideoEditor host;
	private TextView originalTab;
	private TextView squareTab;
	private TextView verticalTab;
	private TextView tab34;
	private TextView wideTab;
	private TextView cinemaTab;
	/**
	 * Ratio code of the highlighted tab; 7 selects originalTab, and codes 1 to 5 select cinemaTab,
	 * wideTab, tab34, squareTab and verticalTab.
	 */
	private int ratio = 7;
	/**
	 * Unselected icons in tab-creation order, kept for mapRatioToIcon.
	 */
	private int[] defaultIcons;

	public interface RatioListener
	{
		void onRatioSelected(int ratio, int iconResId);
	}

	public RatioListener ratioListener;

	public VideoRatioSettingView(Context context, VideoEditor host)
	{
		super(context);
		this.host = host;
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		setBackgroundResource(R.drawable.bg_preview_size_select);
		initTabs();
	}

	private void initTabs() {
		// Index i of the three arrays describes the i-th tab added, left to right; index 0 uses
		// the same drawable for both states.
		int[]  iconS = new int[] {
				R.drawable.video_setting_original,
				R.drawable.video_setting_square_selected,
				R.drawable.video_setting_3v4_selected,
				R.drawable.video_setting_cinemascrope_selected,
				R.drawable.video_setting_wide_selected,
				R.drawable.video_setting_vertical_selected
		};
		int[] iconsDefault = new int[]{
				R.drawable.video_setting_original,
				R.drawable.video_setting_square_default,
				R.drawable.video_setting_3v4_default,
				R.drawable.video_setting_cinemascrope_default,
				R.drawable.video_setting_wide_default,
				R.drawable.video_setting_vertical_default
		};
		int[] labels = new int[]{
				R.string.video_ratio_frame_original,
				R.string.video_ratio_frame_1_1,
				R.string.video_ratio_frame_3_4,
				R.string.video_ratio_frame_235_1,
				R.string.video_rotio_frame_16_9,
				R.string.video_ratio_frame_9_16
		};
		this.defaultIcons = iconsDefault;
		originalTab = createTab(this, iconS[0], iconsDefault[0], labels[0]);
		squareTab = createTab(this, iconS[1], defaultIcons[1], labels[1]);
		verticalTab = createTab(this, iconS[2], defaultIcons[2], labels[2]);
		tab34 = createTab(this, iconS[3], defaultIcons[3], labels[3]);
		wideTab = createTab(this, iconS[4], defaultIcons[4], labels[4]);
		cinemaTab = createTab(this, iconS[5], defaultIcons[5], labels[5]);
		setRatio(ratio);
	}


	private void notifySelected(View v, int ratioSelected)
	{
		if(ratioListener != null)
		{
			int iconRes = mapRatioToIcon(ratioSelected);
			ratioListener.onRatioSelected(ratioSelected, iconRes);
		}
	}

	/**
	 * Clearing every tab first keeps exactly one tab selected.
	 */
	private void setSelectItem(View v)
	{
		originalTab.setSelected(false);
		cinemaTab.setSelected(false);
		wideTab.setSelected(false);
		tab34.setSelected(false);
		squareTab.setSelected(false);
		verticalTab.setSelected(false);

		v.setSelected(true);
	}

	/**
	 * Returns the unselected icon of the tab that setRatio would highlight for the same code. For
	 * example, code 1 gives defaultIcons[5], the icon cinemaTab was built with; any other code,
	 * including 7, gives the original icon.
	 */
	public int mapRatioToIcon(int ratio)
	{
		switch (ratio) {
			case 1: {
				return defaultIcons[5];
			}
			case 2: {
				return defaultIcons[4];
			}
			case 3: {
				return defaultIcons[3];
			}
			case 4: {
				return defaultIcons[1];
			}
			case 5: {
				return defaultIcons[2];
			}

		}
		return defaultIcons[0];
	}
	/**
	 * Weight 1 on each tab makes the six share the strip width equally, and this view handles all
	 * their clicks.
	 */
	public TextView createTab(LinearLayout container, int drawableSelected, int drawableNormal, int textStringId)
	{
		RatioTab tab = new RatioTab(getContext(), drawableSelected, drawableNormal, textStringId);
		tab.setOnClickListener(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.weight = 1;
		tab.setLayoutParams(lp);
		container.addView(tab);
		return tab;
	}

	ObjectAnimator fadeAnimator;

	/**
	 * A running fade is stripped of its listeners before cancelling, so its end handler cannot
	 * hide the strip after a new fade-in starts. The new fade starts from the current alpha, so
	 * reversing midway does not jump.
	 */
	public void animateVisibility(final boolean visible)
	{
		if (fadeAnimator != null)
		{
			fadeAnimator.removeAllListeners();
			fadeAnimator.cancel();
		}
		float dst = 0;
		if (visible)
		{
			setVisibility(VISIBLE);
			dst = 1;
			// Showing re-reads the host's ratio so the highlight matches the editor.
			setRatio(host.getVideoRatio());
			host.ratioButton.setVisibility(GONE);
		}
		else
		{
			host.ratioButton.setVisibility(VISIBLE);

		}
		fadeAnimator = ObjectAnimator.ofFloat(this, "alpha", getAlpha(), dst);
		fadeAnimator.setDuration(180);
		fadeAnimator.start();
		// Added after start(), but the end callback still arrives because the fade finishes on a
		// later frame.
		fadeAnimator.addListener(new Animator.AnimatorListener()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{

			}

			@Override
			public void onAnimationEnd(Animator animation)
			{
				// Only a fade-out ends in GONE, which removes the strip from layout.
				if (!visible)
				{
					setVisibility(GONE);
				}
			}

			@Override
			public void onAnimationCancel(Animator animation)
			{

			}

			@Override
			public void onAnimationRepeat(Animator animation)
			{

			}
		});
	}

	@Override
	public void onClick(View v)
	{
		// Starts from the current code, so a click on any other view reports the existing ratio
		// unchanged.
		int rs = ratio;
		if(v == originalTab)
		{
			rs = 7;
		}
		else if(v == squareTab)
		{
			rs = 4;
		}
		else if(v == tab34)
		{
			rs = 3;
		}
		else if(v == wideTab)
		{
			rs = 2;
		}
		else if(v == cinemaTab)
		{
			rs = 1;
		}
		else if(v == verticalTab)
		{
			rs = 5;
		}
		notifySelected(v, rs);
	}

	public void setRatio(int ratio)
	{
		this.ratio = ratio;
		// Unknown codes fall back to highlighting squareTab.
		TextView tab = squareTab;
		switch (ratio) {
			case 1: {
				tab = cinemaTab;
				break;
			}
			case 2: {
				tab = wideTab;
				break;
			}
			case 3: {
				tab = tab34;
				break;
			}
			case 4: {
				tab = squareTab;
				break;
			}
			case 5: {
				tab = verticalTab;
				break;
			}
			case 7: {
				tab = originalTab;
				break;
			}
		}
		setSelectItem(tab);
	}

	public void setmOnRatioSetCallback(RatioListener mOnRatioSetCallback)
	{
		this.ratioListener = mOnRatioSetCallback;
	}

	class RatioTab extends AppCompatTextView
	{
		private Drawable normalIcon;
		private Drawable selectedIcon;
		private int selectedColor = ThemeColors.accentColor;
		private int normalColor = 0xff666666;

		/**
		 * Text is 10 dip and ellipsized at the end; the icon sits above the text, 12 scaled pixels
		 * apart.
		 */
		public RatioTab(Context context, int selectIconId, int normalIconId, int titleId)
		{
			super(context);
			setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
			setEllipsize(TextUtils.TruncateAt.END);
			setText(titleId);
			setGravity(Gravity.CENTER);
			setTextColor(normalColor);
			setCompoundDrawablePadding(PixelScaler.toPx(12));

			this. selectedIcon = loadIcon(selectIconId);
			this.normalIcon = loadIcon(normalIconId);
			setSelected(false);
		}

		public Drawable loadIcon(int id)
		{
			// Bounds must be set because setCompoundDrawables draws each drawable at its own
			// bounds.
			Drawable d = getResources().getDrawable(id);
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			return d;
		}


		/**
		 * Swaps the top icon and the text colour between the selected and normal styles.
		 */
		@Override
		public void setSelected(boolean selected)
		{
			if (selected)
			{
				setCompoundDrawables(null, selectedIcon, null, null);
				setTextColor(selectedColor);
			}
			else
			{
				setCompoundDrawables(null, normalIcon, null, null);
				setTextColor(normalColor);
			}
		}
	}
}
