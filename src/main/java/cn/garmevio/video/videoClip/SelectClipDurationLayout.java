/*
 * Builds a horizontal strip with a bold label, fixed clip-length options (1, 2, 3 and 10 seconds)
 * and a select-all option, all splitting the width evenly. A host calls setVideoDuration so that
 * options longer than the video are disabled, and registers a listener. Touching an option then
 * reports its length in milliseconds; select-all reports the stored video duration.
 */
package cn.garmevio.video.videoClip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.utils.ViewClickListener;

import com.elnenor.videosupportlibs.utils.ColorUtils;

public class SelectClipDurationLayout extends LinearLayout {
	private TextView durationLabel;
	private TextView option1sView;
	private TextView option2sView;
	private TextView option3sView;
	private TextView option10sView;
	private TextView selectAllView;

	private OnDurationSelectedListener durationListener;
	/**
	 * Set by setVideoDuration and reported as-is by select-all; it stays 0 if that method is never
	 * called.
	 */
	private long videoDuration;

	/**
	 * Option lengths in milliseconds, in the same order as the four option views; labels divide by
	 * 1000, so 10000 shows as "10S", and a value that is not a whole second would be truncated in
	 * its label.
	 */
	private int[] durationOptions = new int[]{1000, 2000, 3000, 10000};
	public SelectClipDurationLayout(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		initViews();
	}

	private void initViews() {
		// One params instance with zero width and weight 1 is reused by all six children, so each
		// takes an equal share of the row.
		LayoutParams params = new LayoutParams(0,LayoutParams.MATCH_PARENT,1f);
		durationLabel = new TextView(getContext());
		durationLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13);
		durationLabel.setGravity(Gravity.CENTER);
		durationLabel.setLayoutParams(params);
		durationLabel.setTextColor(0xff666666);
		durationLabel.setTypeface(Typeface.DEFAULT_BOLD);
		durationLabel.setText(getContext().getString(R.string.predifineDuraion));
		addView(durationLabel);

		option1sView = new TextView(getContext());
		option1sView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13);
		option1sView.setGravity(Gravity.CENTER);
		option1sView.setText(String.valueOf(durationOptions[0]/1000)+"S");
		option1sView.setLayoutParams(params);
		option1sView.setOnTouchListener(optionClickListener);
		// The text color comes from a list built for enabled and disabled states, so disabling an
		// option in setVideoDuration also changes how it looks.
		option1sView.setTextColor(ColorUtils.createEnabledColorList(0xFFFFFFFF, Color.DKGRAY));
		option1sView.setEnabled(true);
		option1sView.setPadding(ScreenUtils.dpToPx(8), ScreenUtils.dpToPx(8), ScreenUtils.dpToPx(8), ScreenUtils.dpToPx(8));
		addView(option1sView);

		option2sView = new TextView(getContext());
		option2sView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13);
		option2sView.setGravity(Gravity.CENTER);
		option2sView.setText(String.valueOf(durationOptions[1]/1000)+"S");
		option2sView.setLayoutParams(params);
		option2sView.setOnTouchListener(optionClickListener);
		option2sView.setEnabled(true);
		option2sView.setTextColor(ColorUtils.createEnabledColorList(0xFFFFFFFF, Color.DKGRAY));
		option2sView.setPadding(ScreenUtils.dpToPx(8), ScreenUtils.dpToPx(8), ScreenUtils.dpToPx(8), ScreenUtils.dpToPx(8));
		addView(option2sView);

		option3sView = new TextView(getContext());
		option3sView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13);
		option3sView.setGravity(Gravity.CENTER);
		option3sView.setText(String.valueOf(durationOptions[2]/1000)+"S");
		option3sView.setPadding(ScreenUtils.dpToPx(8), ScreenUtils.dpToPx(8), ScreenUtils.dpToPx(8), ScreenUtils.dpToPx(8));
		option3sView.setLayoutParams(params);
		option3sView.setOnTouchListener(optionClickListener);
		option3sView.setEnabled(true);
		option3sView.setTextColor(ColorUtils.createEnabledColorList(0xFFFFFFFF, Color.DKGRAY));
		addView(option3sView);

		option10sView = new TextView(getContext());
		option10sView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		option10sView.setGravity(Gravity.CENTER);
		option10sView.setText(String.valueOf(durationOptions[3]/1000)+"S");
		option10sView.setPadding(ScreenUtils.dpToPx(8), ScreenUtils.dpToPx(8), ScreenUtils.dpToPx(8), ScreenUtils.dpToPx(8));
		option10sView.setLayoutParams(params);
		option10sView.setOnTouchListener(optionClickListener);
		option10sView.setEnabled(true);
		option10sView.setTextColor(ColorUtils.createEnabledColorList(0xFFFFFFFF, Color.DKGRAY));
		addView(option10sView);

		selectAllView = new TextView(getContext());
		selectAllView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
		selectAllView.setGravity(Gravity.CENTER);
		selectAllView.setText(getContext().getString(R.string.selectAll));
		selectAllView.setPadding(ScreenUtils.dpToPx(8), ScreenUtils.dpToPx(8), ScreenUtils.dpToPx(8), ScreenUtils.dpToPx(8));
		selectAllView.setLayoutParams(params);
		selectAllView.setOnTouchListener(optionClickListener);
		selectAllView.setEnabled(true);
		selectAllView.setTextColor(ColorUtils.createEnabledColorList(0xFFFFFFFF, Color.DKGRAY));
		addView(selectAllView);
	}

	public void setOnDurationSelectedListener(OnDurationSelectedListener durationSelectedListener) {
		this.durationListener = durationSelectedListener;
	}

	/**
	 * Disables each option longer than the video, checking from the longest down; e.g. 2500 ms is
	 * under 3000 but at least 2000, so 3S and 10S are disabled while 1S and 2S stay usable.
	 * Nothing is disabled at 10000 ms or more, and no view is re-enabled here. Disabled views do
	 * not pass touches to their OnTouchListener, so these options cannot be picked.
	 */
	public void setVideoDuration(long videoDuration){
		this.videoDuration = videoDuration;
		if (videoDuration<durationOptions[3]) {
			if (videoDuration>=durationOptions[2]) {
				option10sView.setEnabled(false);
			}else if (videoDuration>=durationOptions[1]) {
				option3sView.setEnabled(false);
				option10sView.setEnabled(false);
			}else if (videoDuration>=durationOptions[0]) {
				option2sView.setEnabled(false);
				option3sView.setEnabled(false);
				option10sView.setEnabled(false);
			}else {
				option1sView.setEnabled(false);
				option2sView.setEnabled(false);
				option3sView.setEnabled(false);
				option10sView.setEnabled(false);
			}
		}
	}

	public interface OnDurationSelectedListener{
		void onDurationSelected(long duration);
	}

	/**
	 * Shared by all five option views; it identifies the touched view by reference and does
	 * nothing while no listener is set, so the listener may be registered after construction.
	 */
	private ViewClickListener optionClickListener = new ViewClickListener() {
		@Override
		public void onViewClick(View v) {
			if (durationListener!=null) {
				if (v == option1sView) {
					durationListener.onDurationSelected(durationOptions[0]);
				}else if (v == option2sView) {
					durationListener.onDurationSelected(durationOptions[1]);
				}else if (v==option3sView){
					durationListener.onDurationSelected(durationOptions[2]);
				}else if (v == option10sView) {
					durationListener.onDurationSelected(durationOptions[3]);
				}else if (v == selectAllView) {
					durationListener.onDurationSelected(videoDuration);
				}
			}
		}
	};
}
