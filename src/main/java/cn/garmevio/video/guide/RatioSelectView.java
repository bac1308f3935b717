/*
 * Shows a horizontal row of six aspect-ratio items, each a RatioItemView that swaps its top icon
 * and text colour when selected. Each item view maps to one integer code: ratioOriginalView 7,
 * ratio3To4View 4, ratio9To16View 3, ratio16To9View 2, ratio1To1View 1 and ratio235View 5. A tap
 * reports the code and its ratioValueAt entry through OnRatioSetCallback but does not move the
 * highlight; only setRatio does that. animateVisibility calls setRatio with the host's play ratio
 * on each fade-in and shows or hides the host's cover view opposite to the row.
 */
package cn.garmevio.video.guide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import app.base.ui.util.ScaleUtils;
import cn.garmevio.interphoto2.R;
import cn.garmevio.system.ThemeColors;

public class RatioSelectView extends LinearLayout implements View.OnClickListener
{
	/**
	 * Read by animateVisibility for the current play ratio and for its coverView.
	 */
	protected VideoEditController host;
	private TextView ratioOriginalView;
	private TextView ratio3To4View;
	private TextView ratio9To16View;
	private TextView ratio1To1View;
	private TextView ratio16To9View;
	private TextView ratio235View;

	/**
	 * Set in initItems to the same array that supplies each item's normal icon, and read only
	 * through ratioValueAt.
	 */
	private int[] ratioValues;
	
	/**
	 * Starting code 7 makes initItems highlight ratioOriginalView.
	 */
	private int ratio = 7;

	public RatioSelectView(Context context, VideoEditController host)
	{
		super(context);
		this.host = host;
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		setBackgroundResource(R.drawable.bg_preview_size_select);
		initItems();
	}

	private void initItems()
	{
		int[] selectIcons = new int[]{};
		int[] unSelectIcons = ratioValues = new int[]{};
		int[] texts = new int[]{};

		// These calls fix the left-to-right order: original, 3:4, 2.35, 9:16, 16:9, 1:1.
		ratioOriginalView = createItem(this, selectIcons[0], unSelectIcons[0], texts[0]);
		ratio3To4View = createItem(this, selectIcons[1], ratioValues[1], texts[1]);
		ratio235View = createItem(this, selectIcons[2], ratioValues[2], texts[2]);
		ratio9To16View = createItem(this, selectIcons[3], ratioValues[3], texts[3]);
		ratio16To9View = createItem(this, selectIcons[4], ratioValues[4], texts[4]);
		ratio1To1View = createItem(this, selectIcons[5], ratioValues[5], texts[5]);

		setRatio(ratio);
	}

	@Override
	public void onClick(View v)
	{
		// Starts from the current code, so a view matching no branch reports that code unchanged.
		int ratio = this.ratio;
		if (v == ratioOriginalView)
		{
			ratio = 7;
		}
		else if (v == ratio3To4View)
		{
			ratio = 4;
		}

		else if (v == ratio9To16View)
		{
			ratio = 3;
		}
		else if (v == ratio16To9View)
		{
			ratio = 2;
		}
		else if (v == ratio1To1View)
		{
			ratio = 1;
		}
		else if (v == ratio235View)
		{
			ratio = 5;
		}
		dispatchRatioClick(v, ratio);
	}

	/**
	 * Hands over the code and its ratioValueAt entry; the highlight is left for a later setRatio.
	 */
	private void dispatchRatioClick(View v, int ratioCode) {
		if (callback != null) callback.onRatioChanged(ratioCode, ratioValueAt(ratioCode));
	}

	private void setSelectItem(View v)
	{
		// Clears all six items before marking v, so exactly one item stays highlighted when v is
		// one of them.
		ratioOriginalView.setSelected(false);
		ratio1To1View.setSelected(false);
		ratio16To9View.setSelected(false);
		ratio9To16View.setSelected(false);
		ratio3To4View.setSelected(false);
		ratio235View.setSelected(false);
		v.setSelected(true);
	}

	// Looks up the entry of ratioValues that belongs to a ratio code
	public int ratioValueAt(int ratio) {
		// Code 2 reads index 3 and code 5 reads index 1; codes 4, 7 and any unknown code read
		// index 0.
		switch (ratio) {
			case 1: return ratioValues[4];
			case 2: return ratioValues[3];
			case 3: return ratioValues[2];
			case 5: return ratioValues[1];
			case 4:
			default:
				return ratioValues[0];
		}
	}

	/**
	 * Shows one choice as text under an icon, switching both the icon and the text colour on
	 * selection.
	 */
	class RatioItemView extends AppCompatTextView
	{
		private int selectedTextColor = ThemeColors.accentColor;
		private int normalTextColor = 0xff666666;
		private Drawable selectedIcon;
		private Drawable normalIcon;

		public RatioItemView(Context context, int icon, int normalIcon, int text)
		{
			super(context);
			setTextSize(TypedValue.COMPLEX_UNIT_DIP,10);
			setEllipsize(TextUtils.TruncateAt.END);

			setText(text);
			setGravity(Gravity.CENTER);
			setTextColor(normalTextColor);
			setCompoundDrawablePadding(ScaleUtils.scale(12));
			this.selectedIcon = loadIcon(icon);
			this.normalIcon = loadIcon(normalIcon);
			setSelected(false);
		}

		public Drawable loadIcon(int icon)
		{
			Drawable result = getResources().getDrawable(icon);
			// Bounds must be set here because setCompoundDrawables, unlike the intrinsic-bounds
			// variant, draws a drawable at its existing bounds.
			result.setBounds(0, 0, result.getMinimumWidth(), result.getMinimumHeight());
			return result;
		}

		@Override
		public void setSelected(boolean selected)
		{
			int color;
			if (selected)
			{
				color = selectedTextColor;
				setCompoundDrawables(null, selectedIcon, null, null);
			}
			else
			{
				color = normalTextColor;
				setCompoundDrawables(null, normalIcon, null, null);
			}
			setTextColor(color);
		}
	}

	public TextView createItem(LinearLayout parent, int icon, int normalIcon, int text)
	{
		TextView view = new RatioItemView(getContext(), icon, normalIcon, text);
		view.setOnClickListener(this);
		LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// With MATCH_PARENT width and equal weights, each item gets an equal share. For a 600px
		// row, each is measured at 600, the surplus of 600 - 3600 = -3000 is split six ways, and
		// each ends at 100.
		lp.weight = 1;
		view.setLayoutParams(lp);
		parent.addView(view);
		return view;
	}

	ObjectAnimator fadeAnimator;

	public void animateVisibility(final boolean visible)
	{
		// Listeners are removed before cancel, because cancel still delivers the end event.
		// Without this, an earlier hide's listener would set GONE on a row that is now fading in.
		if (fadeAnimator != null)
		{
			fadeAnimator.removeAllListeners();
			fadeAnimator.cancel();
		}
		float value;
		if (visible)
		{
			value = 1;
			setVisibility(VISIBLE);
			// Syncs the highlight with the host's current play ratio each time the row is shown.
			setRatio(host.getPlayRatio());
			host.coverView.setVisibility(GONE);
		}
		else
		{
			value = 0;
			host.coverView.setVisibility(VISIBLE);
		}
		// Starts from the current alpha, so reversing mid-fade continues from there, e.g. from 0.5
		// back to 1 rather than jumping.
		fadeAnimator = ObjectAnimator.ofFloat(this, "alpha", getAlpha(), value);
		fadeAnimator.setDuration(180);
		fadeAnimator.start();
		// A listener added after start still receives the end event; the row becomes GONE only
		// once a hide finishes.
		fadeAnimator.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				if (!visible)
				{
					setVisibility(GONE);
				}
			}
		});
	}

	/**
	 * A code outside the six cases keeps ratio3To4View highlighted while this.ratio stores the
	 * unknown code, e.g. setRatio(9) highlights the 3:4 item but keeps 9.
	 */
	public void setRatio(int ratio)
	{
		this.ratio = ratio;
		TextView view = ratio3To4View;
		switch (ratio)
		{
			case 7:
				view = ratioOriginalView;
				break;
			case 4:
				view = ratio3To4View;
				break;
			case 2:
				view = ratio16To9View;
				break;
			case 3:
				view = ratio9To16View;
				break;
			case 1:
				view = ratio1To1View;
				break;
			case 5:
				view = ratio235View;
				break;
		}
		setSelectItem(view);
	}

	public OnRatioSetCallback callback;
	public void setmOnRatioSetCallback(OnRatioSetCallback callback){
		this.callback = callback;
	}
	/**
	 * Receives the code chosen by a tap and the value ratioValueAt returned for it.
	 */
	public interface OnRatioSetCallback{
		void onRatioChanged(int ration, int ration16);
	}
}
