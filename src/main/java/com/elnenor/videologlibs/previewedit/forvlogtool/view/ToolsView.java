/*
 * Builds a modal tools panel for the vlog editor: a vertical stack of seven buttons centered over
 * a translucent backdrop, plus a full-size FrameSelectView overlay that starts hidden. One shared
 * ClickListener handles every button. It compares the tapped view by identity and forwards most
 * taps to a ToolsViewListener. The canvas button opens the frame overlay instead, which reports
 * its confirm through onFrameSelectDone. The host drives the panel through show, handleBackPress
 * and the pause/resume/stop hooks. show loads rhythm data from MusicSuitManager into the overlay
 * before making the panel visible.
 */
package com.elnenor.videologlibs.previewedit.forvlogtool.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.garmevio.tianutils.ScreenUtils;

import com.elnenor.videologlibs.previewedit.music.MusicSuitManager;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;

import vlog.base.res.listener.ClickListener;

/**
 * Full-screen overlay whose visibility is switched between VISIBLE and GONE, with no animation, by
 * the two-argument setVisibility.
 */
public class ToolsView extends RelativeLayout
{
	public static String sText;
	private LinearLayout container;
	private RelativeLayout.LayoutParams layoutParams;
	private LinearLayout.LayoutParams buttonLayoutParams;
	private ToolsButton stylePresetButton;
	private ToolsButton filterButton;
	private ToolsButton speedButton;
	private ToolsButton foregroundButton;
	private ToolsButton canvasButton;
	private ToolsButton exportZipButton;
	private ToolsButton exitButton;
	private FrameSelectView frameSelectView;
	/**
	 * A single handler is shared by all seven buttons, so adding a button means adding both a
	 * field and a branch in its identity check.
	 */
	private ClickListener clickListener;
	/**
	 * Every callback site checks this for null, so the panel works with no listener attached; taps
	 * are then simply dropped.
	 */
	private ToolsViewListener listener;

	public ToolsView(Context context)
	{
		super(context);

		// Must run before initViews, because each button is handed this.clickListener as it is
		// created; in the other order every button would get null.
		this.initClickListener();
		this.initViews();
	}

	private void initClickListener()
	{
		// Dispatches by reference equality against the button fields, so a view not held in one of
		// those fields falls through every branch and is ignored.
		this.clickListener = new ClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(v == ToolsView.this.exitButton)
				{
					// Goes through close, so the listener gets onClose before the panel hides.
					ToolsView.this.close();
				}
				else if(v == ToolsView.this.foregroundButton)
				{
					if(ToolsView.this.listener != null)
					{
						ToolsView.this.listener.onForegroundClick();
					}
				}
				else if(v == ToolsView.this.stylePresetButton)
				{
					if(ToolsView.this.listener != null)
					{
						ToolsView.this.listener.onStyleClick();
					}
				}
				else if(v == ToolsView.this.speedButton)
				{
					if(ToolsView.this.listener != null)
					{
						ToolsView.this.listener.onSpeedClick();
					}
				}
				else if(v == ToolsView.this.filterButton)
				{
					if(ToolsView.this.listener != null)
					{
						ToolsView.this.listener.onFilterClick();
					}
				}
				else if(v == ToolsView.this.canvasButton)
				{
					// Only reveals the nested overlay; the listener hears nothing until that
					// overlay's confirm callback fires.
					ToolsView.this.frameSelectView.setVisibility(true, true);
				}
				else if(v == ToolsView.this.exportZipButton)
				{
					// Hides the panel directly rather than through close, so onClose is not sent
					// on export, only onExportClick.
					ToolsView.this.setVisibility(false, false);

					if(ToolsView.this.listener != null)
					{
						ToolsView.this.listener.onExportClick();
					}
				}
			}
		};
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initViews()
	{
		// Being clickable makes the backdrop consume touches, so taps outside the button box do
		// not reach views underneath.
		this.setClickable(true);
		this.setBackgroundColor(0x34000000);

		{
			this.container = new LinearLayout(this.getContext());
			this.container.setOrientation(LinearLayout.VERTICAL);
			this.container.setBackgroundColor(0xFF141414);
			this.container.setPadding(ScreenUtils.toPx(20), ScreenUtils.toPx(20), ScreenUtils.toPx(20), ScreenUtils.toPx(20));

			// The container fills the width minus 30 on each side and is centered vertically, so
			// the button box floats in the middle of the backdrop.
			this.layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			this.layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			this.layoutParams.leftMargin = ScreenUtils.toPx(30);
			this.layoutParams.rightMargin = ScreenUtils.toPx(30);
			this.addView(this.container, this.layoutParams);

			this.stylePresetButton = new ToolsButton(this.getContext());
			this.stylePresetButton.setText("设置过场样式");
			this.stylePresetButton.setOnTouchListener(this.clickListener);
			// Each button gets a fresh params object, because a child keeps the one it is given.
			// The first button has no top margin, so the 20 spacing falls only between buttons.
			this.buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			this.container.addView(this.stylePresetButton, this.buttonLayoutParams);

			this.filterButton = new ToolsButton(this.getContext());
			this.filterButton.setText("设置主滤镜和特效滤镜");
			this.filterButton.setOnTouchListener(this.clickListener);
			this.buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			this.buttonLayoutParams.topMargin = ScreenUtils.toPx(20);
			this.container.addView(this.filterButton, this.buttonLayoutParams);

			this.speedButton = new ToolsButton(this.getContext());
			this.speedButton.setText("设置选定片段加速或者倒放");
			this.speedButton.setOnTouchListener(this.clickListener);
			this.buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			this.buttonLayoutParams.topMargin = ScreenUtils.toPx(20);
			this.container.addView(this.speedButton, this.buttonLayoutParams);

			this.foregroundButton = new ToolsButton(this.getContext());
			this.foregroundButton.setText("设置前景、背景和片头");
			this.foregroundButton.setOnTouchListener(this.clickListener);
			this.buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			this.buttonLayoutParams.topMargin = ScreenUtils.toPx(20);
			this.container.addView(this.foregroundButton, this.buttonLayoutParams);

			this.canvasButton = new ToolsButton(this.getContext());
			this.canvasButton.setText("调整素材默认画幅（不影响当前显示的画幅）");
			this.canvasButton.setOnTouchListener(this.clickListener);
			this.buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			this.buttonLayoutParams.topMargin = ScreenUtils.toPx(20);
			this.container.addView(this.canvasButton, this.buttonLayoutParams);

			this.exportZipButton = new ToolsButton(this.getContext());
			this.exportZipButton.setText("输出zip包");
			this.exportZipButton.setOnTouchListener(this.clickListener);
			this.buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			this.buttonLayoutParams.topMargin = ScreenUtils.toPx(20);
			this.container.addView(this.exportZipButton, this.buttonLayoutParams);

			this.exitButton = new ToolsButton(this.getContext());
			this.exitButton.setText("退出面版");
			this.exitButton.setBackgroundColor(0xFFFFFFFF);
			this.exitButton.setTextColor(0xFF000000);
			this.exitButton.setOnTouchListener(this.clickListener);
			this.buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			this.buttonLayoutParams.topMargin = ScreenUtils.toPx(20);
			this.container.addView(this.exitButton, this.buttonLayoutParams);
		}

		{
			// Added after the container, so the RelativeLayout draws it on top and, at
			// MATCH_PARENT, it covers the button box while shown.
			this.frameSelectView = new FrameSelectView(this.getContext());
			this.frameSelectView.setVisibility(View.GONE);
			// Relays the overlay's confirm to the panel listener but leaves the panel itself
			// visible.
			this.frameSelectView.setCallback(new FrameSelectView.OnConfirmListener()
			{
				@Override
				public void callback()
				{
					if(ToolsView.this.listener != null)
					{
						ToolsView.this.listener.onFrameSelectDone();
					}
				}
			});

			this.layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			this.layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			this.addView(this.frameSelectView, this.layoutParams);
		}
	}

	/**
	 * The listener is told first, then the panel goes GONE; a listener that checks getVisibility
	 * inside onClose still sees VISIBLE.
	 */
	public void close()
	{
		if(this.listener != null)
		{
			this.listener.onClose();
		}

		this.setVisibility(false, true);
	}

	/**
	 * Back closes the innermost layer first. If the frame overlay reports it hid something, that
	 * alone consumes the press. Otherwise a visible panel is closed. The method returns false only
	 * when both are already hidden, so the host can handle back itself.
	 */
	public boolean handleBackPress()
	{
		if(this.frameSelectView.hide())
		{
			return true;
		}
		else if(this.getVisibility() == View.VISIBLE)
		{
			this.close();

			return true;
		}

		return false;
	}

	/**
	 * Forwards to the overlay only while the panel is on screen; when hidden, pause has no effect.
	 */
	public void pause()
	{
		if(this.getVisibility() == View.VISIBLE && this.frameSelectView != null)
		{
			this.frameSelectView.refresh();
		}
	}

	/**
	 * Runs on every resume, whether or not the panel is visible.
	 */
	public void resume()
	{
		this.frameSelectView.clear();
	}

	public void stop()
	{
		if(this.getVisibility() == View.VISIBLE && this.frameSelectView != null)
		{
			this.frameSelectView.checkVisibility();
		}
	}

	/**
	 * Refreshes the overlay from the music manager each time the panel opens, so it reflects the
	 * current rhythm data rather than what setData last pushed.
	 */
	public void show()
	{
		this.frameSelectView.setData(MusicSuitManager.getRhythmData());
		this.setVisibility(true, true);
	}

	/**
	 * Updates the overlay's data without touching visibility.
	 */
	public void setData(MusicRhythmData data)
	{
		this.frameSelectView.setData(data);
	}

	public void setToolsViewListen(ToolsView.ToolsViewListener listen)
	{
		this.listener = listen;
	}

	// The animated flag is not used; the view is shown or hidden at once.
	public void setVisibility(boolean visible, boolean animated)
	{
		this.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Callbacks from the panel; every method is called on the thread that delivered the click or
	 * back press.
	 */
	public interface ToolsViewListener
	{
		void onExportClick();

		void onStyleClick();

		void onForegroundClick();

		void onSpeedClick();

		void onFilterClick();

		void onFrameSelectDone();

		void onClose();
	}
}
