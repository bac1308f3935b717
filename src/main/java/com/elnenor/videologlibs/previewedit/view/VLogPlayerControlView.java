/*
 * Overlay on the video player that turns taps, sideways drags, seek-bar drags and play-button
 * clicks into PlayerControlListener callbacks. Normal mode shows the seek bar and a centred play
 * icon; a tap toggles play and pause and a drag scrolls. Edit mode shows the adjustment mask and a
 * bottom play button instead, and the view ignores touches on itself. The playing flag changes
 * only in setPlayStatus, so after onPlay or onPause the caller must report the new state before
 * the icons follow. Visibility changes are posted to the UI thread.
 */
package com.elnenor.videologlibs.previewedit.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.garmevio.tianutils.ScreenUtils;

import com.elnenor.videologlibs.utils.WHView;
import com.elnenor.videotemplatelibs.template.bean.PictureRatio;

import app.res.ids.DrawableIds;

/**
 * 播放器，控制视图
 */
public class VLogPlayerControlView extends RelativeLayout {
	private View dimView;
	private VLogSeekBar seekBar;
	private RelativeLayout.LayoutParams mLayoutParams;
	private ImageView mPlayIcon;
	private View mBottomBar;
	private VideoAdjustmentMaskView mAdjustMask;

	private GrayBgImageView mPlayButton;

	private View.OnClickListener mPlayButtonListener;
	private VLogSeekBar.SeekBarListener mSeekBarListener;

	private PlayerControlListener mListen;

	/**
	 * Set before the UI runnable is posted in showEditMode, but cleared after posting in
	 * hideEditMode. Touch handling and setPlayButtonVisible read it straight away.
	 */
	private volatile boolean mEditMode;

	/**
	 * Holds the x of the last handled drag event, so each onScroll reports only the movement since
	 * the previous move.
	 */
	private float mTouchX = 0f;
	private boolean mScrolling;
	private int mWidth = 0;

	private volatile boolean mPlaying = false;

	public VLogPlayerControlView(Context context)
	{
		super(context);
		initListeners();
		initViews();
	}

	private void initListeners()
	{
		mPlayButtonListener = new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// The click picks pause or play from the current mPlaying but does not flip it;
				// the icon changes only when setPlayStatus reports back.
				if (v == mPlayButton)
				{
					if (mPlaying)
					{
						if (mListen != null)
						{
							mListen.onPause();
						}
					}
					else
					{
						if (mListen != null)
						{
							mListen.onPlay();
						}
					}
				}
			}
		};
		mSeekBarListener = new VLogSeekBar.SeekBarListener() {

			@Override
			public void onSeekStart()
			{
				if (mListen != null)
					mListen.onSeekStart();
			}

			@Override
			public void onSeekChanged(float percent)
			{
				if (mListen != null)
					mListen.onSeek(percent);
			}

			@Override
			public void onSeekEnd()
			{
				if (mListen != null)
					mListen.onSeekEnd();
			}
		};
	}

	private void initViews()
	{
		dimView = new View(getContext());
		dimView.setVisibility(GONE);
		dimView.setBackgroundColor(0xff28282b);
		// The height is the view-area height minus two fixed scaled margins, and the width follows
		// a 9:16 portrait ratio: a height of 1600 gives a width of 900.
		int h = (int) (WHView.getViewHeight(getContext()) - ScreenUtils.scaleSize(87) - ScreenUtils.scaleSize(456));
		int w = (int) (h / 16f * 9f);
		mLayoutParams = new RelativeLayout.LayoutParams(w, h);
		mLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(dimView, mLayoutParams);

		mBottomBar = new View(getContext());
		mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mLayoutParams.bottomMargin = ScreenUtils.scaleSize(25);
		addView(mBottomBar, mLayoutParams);

		mPlayIcon = new ImageView(getContext());
		mPlayIcon.setImageResource(DrawableIds.ic_preview_edit_play);
		mLayoutParams = new LayoutParams(ScreenUtils.scaleSize(86), ScreenUtils.scaleSize(100));
		mLayoutParams.addRule(CENTER_IN_PARENT);
		addView(mPlayIcon, mLayoutParams);

		int maskHeight = (int) (WHView.getViewHeight(getContext()) - ScreenUtils.scaleSize(87) - ScreenUtils.scaleSize(456));
		mAdjustMask = new VideoAdjustmentMaskView(getContext(), ScreenUtils.screenWidth, maskHeight);
		mAdjustMask.setVisibility(GONE);
		mLayoutParams = new RelativeLayout.LayoutParams(ScreenUtils.screenWidth, maskHeight);
		addView(mAdjustMask, mLayoutParams);

		seekBar = new VLogSeekBar(getContext());
		seekBar.setvLogSeekBarListen(mSeekBarListener);
		mLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.scaleSize(54));
		mLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
		addView(seekBar, mLayoutParams);

		// Added last, so the button is drawn above the other children and is offered touches
		// before them.
		mPlayButton = new GrayBgImageView(getContext());
		mPlayButton.setVisibility(GONE);
		mPlayButton.setOnClickListener(mPlayButtonListener);
		mPlayButton.setScaleType(ImageView.ScaleType.FIT_XY);
		mPlayButton.setImageResource(DrawableIds.ic_preview_edit_play);
		mLayoutParams = new LayoutParams(ScreenUtils.scaleSize(64), ScreenUtils.scaleSize(64));
		mLayoutParams.addRule(CENTER_HORIZONTAL);
		mLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
		mLayoutParams.bottomMargin = ScreenUtils.scaleSize(50);
		addView(mPlayButton, mLayoutParams);
	}

	public synchronized void showEditMode()
	{
		mEditMode = true;
		// The flag is set at once so touches are ignored immediately, while the views switch on
		// the UI thread later.
		post(new Runnable() {

			@Override
			public void run()
			{
				seekBar.setVisibility(GONE);
				mAdjustMask.setVisibility(VISIBLE);
				mPlayIcon.setVisibility(GONE);
				mPlayButton.setVisibility(VISIBLE);
				mPlayButton.setImageResource(mPlaying ? DrawableIds.ic_preview_edit_pause : DrawableIds.ic_preview_edit_play);
			}
		});
	}

	public synchronized void setPlayButtonVisible(boolean visible)
	{
		// Does nothing outside edit mode, so the button cannot appear over the normal layout.
		if (mEditMode)
			mPlayButton.setVisibility(visible ? VISIBLE : GONE);
	}

	public synchronized void hideEditMode()
	{
		post(new Runnable() {

			@Override
			public void run()
			{
				seekBar.setVisibility(VISIBLE);
				mAdjustMask.setVisibility(GONE);
				mPlayIcon.setVisibility(mPlaying ? GONE : VISIBLE);
				mPlayButton.setVisibility(GONE);
			}
		});
		// Cleared after the restore is posted, so touch handling resumes before the views have
		// switched back.
		mEditMode = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mWidth = MeasureSpec.getSize(widthMeasureSpec);
		// Only the width is kept; it scales drag distances into percents.
		MeasureSpec.getSize(heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int what = event.getAction();
		switch (what)
		{
			case MotionEvent.ACTION_DOWN:
			{
				// In edit mode the down event falls through to return false, so this view does not
				// claim the gesture.
				if (!mEditMode)
				{
					mTouchX = event.getX();
					mScrolling = false;
					return true;
				}
			}
			return false;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
			{
				// A release after a drag ends the scroll. Otherwise it is a tap that toggles
				// playback, and a cancel with no drag is handled the same way.
				if (mScrolling)
				{
					if (mListen != null)
						mListen.onScrollEnd();
				}
				else
				{
					if (mPlaying)
					{
						if (mListen != null)
							mListen.onPause();
					}
					else
					{
						if (mListen != null)
							mListen.onPlay();
					}
				}
				return true;
			}
			case MotionEvent.ACTION_MOVE:
			{
				final float percent;
				if (!mScrolling)
				{
					// Scrolling starts only when the finger has moved horizontally past the system
					// touch slop and edit mode is off, so onScrollStart fires at most once per
					// gesture.
					mScrolling = Math.abs(event.getX() - mTouchX) > ViewConfiguration.get(getContext()).getScaledTouchSlop() && !mEditMode;
					if (mListen != null && mScrolling)
						mListen.onScrollStart();
				}
				if (mScrolling)
				{
					// A signed fraction of the width since the last move: with mWidth 1080, a
					// 54-pixel move right gives 0.05 and the same move left gives -0.05.
					percent = (event.getX() - mTouchX) / mWidth;
					mTouchX = event.getX();
					if (mListen != null)
					{
						mListen.onScroll(percent);
					}
				}
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	public void setPictureRatio(PictureRatio ratio)
	{
		if (mAdjustMask != null)
		{
			mAdjustMask.setPictureRatio(ratio);
		}
	}

	public synchronized void setPlayStatus(boolean playing)
	{
		final boolean p = playing;
		post(new Runnable() {
			@Override
			public void run()
			{
				if (dimView != null && dimView.getVisibility() == View.VISIBLE) {
					dimView.setVisibility(View.GONE);
				}

				// In edit mode only the button icon changes. In normal mode, pausing shows the
				// centred icon and tints the bottom bar translucent black.
				if (mEditMode)
				{
					if (p)
					{
						mBottomBar.setBackgroundColor(0x00000000);
						mPlayButton.setImageResource(DrawableIds.ic_preview_edit_pause);
						mPlaying = true;
					}
					else
					{
						mBottomBar.setBackgroundColor(0x00000000);
						mPlayButton.setImageResource(DrawableIds.ic_preview_edit_play);
						mPlaying = false;
					}
				}
				else
				{
					if (p)
					{
						mBottomBar.setBackgroundColor(0x00000000);
						mPlayIcon.setVisibility(GONE);
						mPlaying = true;
					}
					else
					{
						mBottomBar.setBackgroundColor(0x34000000);
						mPlayIcon.setVisibility(VISIBLE);
						mPlaying = false;
					}
				}
			}
		});
	}

	public void setProgress(float progress)
	{
		if (seekBar != null)
		{
			seekBar.setProgress(progress);
		}
	}

	public void setVlogPlayerControlViewListen(PlayerControlListener listen)
	{
		this.mListen = listen;
	}

	/**
	 * Scroll callbacks come from drags on this view, seek callbacks relay the VLogSeekBar, and
	 * play and pause come from taps or the edit-mode button. Each call is skipped while no
	 * listener is set.
	 */
	public interface PlayerControlListener
	{
		/**
		 * 开始滚动
		 */
		void onScrollStart();

		/**
		 * 结束滚动
		 */
		void onScrollEnd();

		/**
		 * 滚动
		 */
		void onScroll(float percent);

		/**
		 * 开始拖动进度
		 */
		void onSeekStart();

		/**
		 * 结束拖动进度
		 */
		void onSeekEnd();

		/**
		 * 拖动进度
		 */
		void onSeek(float percent);

		/**
		 * 暂停
		 */
		void onPause();

		/**
		 * 播放
		 */
		void onPlay();
	}
}
