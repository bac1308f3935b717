package cn.garmevio.video.videoFeature.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import cn.garmevio.beautify.IconTextButton;
import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.BitmapUtils;

import com.elnenor.videosupportlibs.ProcessMode;

import java.util.HashMap;

/**
 * The advanced menu's row of clip tools. A tap reports the tool's mode; the two switches (mute,
 * reverse) show their checked state, and mute reports the state it switches to as a Boolean.
 */
public class FeatureMenuView extends HorizontalScrollView
{
	public interface FeatureMenuCallback
	{
		void onFeatureClick(ProcessMode mode, Object arg);
	}

	private static final ProcessMode[] FEATURES = {
			ProcessMode.CLIP,
			ProcessMode.SPLIT,
			ProcessMode.SPEEDRATE,
			ProcessMode.Fileter,
			ProcessMode.CANVASADJUST,
			ProcessMode.ROTATE,
			ProcessMode.REVERSEPLAY,
			ProcessMode.MUTE,
			ProcessMode.COPY,
			ProcessMode.DELETE
	};

	private final HashMap<ProcessMode, IconTextButton> buttons = new HashMap<>();
	private FeatureMenuCallback callback;

	public FeatureMenuView(Context context)
	{
		super(context);
		setHorizontalScrollBarEnabled(false);
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		addView(row, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
		int width = (int) (ScreenUtils2.screenWidth / 5.5f);
		int color = BitmapUtils.applyAlpha(0xffffffff, 0.6f);
		for(final ProcessMode mode : FEATURES)
		{
			IconTextButton button = new IconTextButton(context, R.drawable.video_feature_icon, R.drawable.video_feature_icon_checked);
			button.setTextColors(color, 0xffffffff);
			button.setTextSize(10);
			button.setText(context.getString(getLabelRes(mode)));
			button.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if(callback == null) return;
					Object arg = null;
					if(mode == ProcessMode.MUTE)
					{
						arg = !v.isSelected();
						v.setSelected((Boolean) arg);
					}
					callback.onFeatureClick(mode, arg);
				}
			});
			row.addView(button, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
			buttons.put(mode, button);
		}
	}

	public void setFeatureMenuCallback(FeatureMenuCallback callback)
	{
		this.callback = callback;
	}

	public void setFeatureChecked(ProcessMode mode, boolean checked)
	{
		IconTextButton button = buttons.get(mode);
		if(button != null) button.setSelected(checked);
	}

	public void setCopyFeatureVisibility(boolean visible)
	{
		buttons.get(ProcessMode.COPY).setVisibility(visible ? VISIBLE : GONE);
	}

	public void setDeleteFeatureVisibility(boolean visible)
	{
		buttons.get(ProcessMode.DELETE).setVisibility(visible ? VISIBLE : GONE);
	}

	public void setSplitFeatureVisibility(boolean visible)
	{
		buttons.get(ProcessMode.SPLIT).setVisibility(visible ? VISIBLE : GONE);
	}

	private static int getLabelRes(ProcessMode mode)
	{
		switch(mode)
		{
			case CLIP: return R.string.video_feature_clip;
			case SPLIT: return R.string.video_feature_split;
			case SPEEDRATE: return R.string.video_feature_speed;
			case Fileter: return R.string.video_feature_filter;
			case CANVASADJUST: return R.string.video_feature_canvas;
			case ROTATE: return R.string.video_feature_rotate;
			case REVERSEPLAY: return R.string.video_feature_reverse;
			case MUTE: return R.string.video_feature_mute;
			case COPY: return R.string.video_feature_copy;
			default: return R.string.video_feature_delete;
		}
	}
}
