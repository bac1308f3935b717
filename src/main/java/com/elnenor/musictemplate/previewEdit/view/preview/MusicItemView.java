/*
 * One card in the music picker, a fixed-size tile showing a title, an available-photo count and a
 * duration. In its bottom-right corner it shows a waveform while the track plays or a progress
 * spinner while it loads. Views are built once in the constructor; callers then fill the text
 * through setMaxPic and setTime or write to the public text fields directly. setCoverPlaying and
 * setLoading toggle the two overlays. Both overlays start hidden and share the same corner, so the
 * caller decides which one is visible.
 */
package com.elnenor.musictemplate.previewEdit.view.preview;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.interphoto2.R;
import app.layout.ScaleUtils;
import cn.garmevio.tianutils.ScreenUtils2;

//选择音乐的弹窗页面的音乐条目
public class MusicItemView extends RelativeLayout
{
	public TextView titleView;
	public TextView maxPicView;
	public TextView timeView;
	public WaveformView coverView;
	private ProgressBar loadingBar;

	public MusicItemView(Context context)
	{
		super(context);
		initViews();
	}

	private void initViews()
	{
		// 背景
		setBackgroundResource(R.drawable.bg_preview_music_select);

		// 布局
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ScaleUtils.scaleToWidth720(320), ScreenUtils2.toPixel(196));
		// Width scales from a 720-wide design and height comes from a separate pixel conversion.
		// Setting the params here fixes the tile's size before any parent adds it.
		setLayoutParams(lp);

		// 标题
		{
			titleView = new TextView(getContext());
			titleView.setTextColor(0xffffffff);
			titleView.setSingleLine();
			// The title stays on one line and is cut off with an ellipsis at its end when too
			// long.
			titleView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.topMargin = ScaleUtils.scaleToHeight1280(24);
			// Equal side margins keep a long title from touching either edge before it is
			// truncated.
			params.leftMargin = params.rightMargin = ScaleUtils.scaleToWidth720(26);
			addView(titleView, params);
		}

		// 可用图片数量
		{
			maxPicView = new TextView(getContext());
			maxPicView.setTextColor(0x66ffffff);
			maxPicView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
			RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.topMargin = ScaleUtils.scaleToHeight1280(70);
			params.leftMargin = ScaleUtils.scaleToWidth720(26);
			addView(maxPicView, params);
		}

		// 音乐时长
		{
			timeView = new TextView(getContext());
			timeView.setTextColor(0xffffffff);
			timeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.bottomMargin = ScaleUtils.scaleToHeight1280(20);
			params.leftMargin = ScaleUtils.scaleToWidth720(26);
			addView(timeView, params);
		}

		// 播放时效果
		{
			coverView = new WaveformView(getContext());
			coverView.setVisibility(GONE);

			LayoutParams params = new LayoutParams(ScreenUtils2.toPixel(80), ScreenUtils2.toPixel(80));
			params.addRule(ALIGN_PARENT_BOTTOM);
			params.addRule(ALIGN_PARENT_RIGHT);
			params.bottomMargin = ScaleUtils.scaleToHeight1280(5);
			params.rightMargin = ScaleUtils.scaleToWidth720(8);
			addView(coverView, params);
		}

		// 加载中图标
		{
			loadingBar = new ProgressBar(getContext());
			loadingBar.setVisibility(GONE);
			loadingBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.music_item_progress));
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenUtils2.toSquarePixel(60), ScreenUtils2.toSquarePixel(60));
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.bottomMargin = ScaleUtils.scaleToWidth720(27);
			params.rightMargin = ScaleUtils.scaleToWidth720(27);
			MusicItemView.this.addView(loadingBar, params);
		}
	}

	//加载中图标
	public void setLoading(boolean isLoading)
	{
		// This is independent of the waveform, so both can be visible at once in the same corner.
		loadingBar.setVisibility(isLoading ? VISIBLE : GONE);
	}

	// -----------------方法

	//暂停、恢复播放动画
	public void setCoverPlaying(boolean isPlaying)
	{
		// show() and hide() drive the waveform animation.
		if (coverView != null)
		{
			if (isPlaying)
			{
				coverView.show();
			} else
			{
				coverView.hide();
			}
		}
	}

	//设置可用图片
	public void setMaxPic(String max)
	{
		// A null value leaves whatever count was shown before.
		if (max == null)
		{
			return;
		}
		String format = getContext().getString(R.string.preview_max_pic);
		// The resource string is the format pattern and max is its only argument.
		maxPicView.setText(String.format(format, max));
	}

	//设置音乐时长
	public void setTime(long time)
	{
		// Time is read as whole seconds: 125 gives 2 and 5, shown as "2:5s" because seconds are
		// not zero-padded.
		long min = time / 60;
		long sec = time % 60;
		String showTime = min + ":" + sec + "s";
		timeView.setText(showTime);
	}
}
