/*
 * Builds the preview editing panel: a full-screen container holding a dark backdrop, the music
 * selector and a bottom row of three buttons, with a text edit view and a picture adjust view
 * stacked above it. Button taps, music events and text edit results are all forwarded to one
 * BottomLayoutCallback. The container is hidden while the text or adjust panel is open and shown
 * again when it closes, each time reported through onPanelChanged. Around each text panel change,
 * refresh of the host's special effect view is switched off and switched back on 360 ms later.
 * onBackPressed closes these panels in a fixed order.
 */
package com.elnenor.musictemplate.previewEdit.view.preview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import app.analytics2.AnalyticsReporter;
import app.common.res.DrawableRes;
import app.common.res.StringRes;
import app.layout.ScaleUtils;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.ScaleTouchListener;

import com.elnenor.musictemplate.previewEdit.activity.PreViewActivity;
import com.elnenor.musictemplate.previewEdit.view.adjustPicture.AdjustConfig;
import com.elnenor.musictemplate.previewEdit.view.adjustPicture.AdjustPictureLayout;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Built only in code with its host PreviewLayout, so the lint check for the standard view
 * constructors is suppressed.
 */
@SuppressLint("ViewConstructor")
public class PreviewEditLayout extends FrameLayout
{
	/**
	 * Supplies the activity (playback pause and restore, resource list) and the special effect
	 * view that the text panel opens and closes around.
	 */
	private PreviewLayout host;
	/**
	 * Starts GONE and is added last, so it draws above the container and the text edit view.
	 */
	public AdjustPictureLayout adjustView;

	private FrameLayout.LayoutParams frameParams;
	private RelativeLayout.LayoutParams relativeParams;

	public MusicSelectView musicView;
	public PreviewTextEditView editView;

	private RelativeLayout container;
	private IconTextItemView changePicButton;
	private IconTextItemView reviseButton;
	private IconTextItemView textButton;

	/**
	 * Null until setBottomLayoutCallBack runs; every forward checks it, so events before then are
	 * dropped, though analytics screens are still reported.
	 */
	private BottomLayoutCallback bottomCallback;
	private ScaleTouchListener touchListener;
	private MusicSelectView.RandomSelectListener musicCallback;
	private PreviewTextEditView.PreviewEditListener editTextCallback;


	public PreviewEditLayout(@NonNull Context context, PreviewLayout host)
	{
		super(context);

		this.host = host;

		// Must run before initViews, which hands touchListener, musicCallback and editTextCallback
		// to the child views; in the other order they would receive null.
		initListeners();

		initViews();
	}

	private void initListeners()
	{
		// One listener is shared by the three bottom buttons; onClick tells them apart by
		// comparing view identity.
		touchListener = new ScaleTouchListener()
		{
			@Override
			public void onClick(View v)
			{
				// 替换
				if(v == changePicButton)
				{
					AnalyticsReporter.openScreen(getContext(), StringRes.照片视频编辑_替换照片);
					if(bottomCallback != null)
					{
						bottomCallback.onChangePicClick(PreviewEditLayout.this);
					}
				}
				// 调整
				else if(v == reviseButton)
				{
					AnalyticsReporter.openScreen(getContext(), StringRes.照片视频编辑_调整照片);
					if(bottomCallback != null)
					{
						bottomCallback.onReviseClick(PreviewEditLayout.this);
					}
				}
				// 文字
				else if(v == textButton)
				{
					AnalyticsReporter.openScreen(getContext(), StringRes.照片视频编辑_添加标题);
					// Opening the text panel pauses playback, hides the bottom container, stops
					// effect refresh, saves the effect state and enables the effect view; refresh
					// is turned back on after 360 ms.
					host.activity.pauseIfPlaying();
					container.setVisibility(GONE);
					host.specialEffectView.setReflash(false);
					if(bottomCallback != null)
					{
						bottomCallback.onPanelChanged(false, true);
					}
					editView.refreshSelection();
					editView.setPanelVisible(true, true);
					// Pairs with loadEffectData in onBackPressed, which runs when the text panel
					// is closed with back instead of finish.
					host.specialEffectView.saveEffectData();
					host.setSpecialEffectViewEnable(true);
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							host.specialEffectView.setReflash(true);
						}
					}, 360);
				}
			}
		};

		this.editTextCallback = new PreviewTextEditView.PreviewEditListener()
		{
			@Override
			public void onTextConfirmed(ArrayList<String> texts)
			{
				if(bottomCallback != null)
				{
					bottomCallback.onTextConfirmed(PreviewEditLayout.this, texts);
				}
			}

			@Override
			public void onFinish()
			{
				// Runs only while the panel is visible, so a repeated finish does nothing. Unlike
				// onBackPressed, it neither restores play state nor reloads effect data.
				if(editView.getVisibility() == View.VISIBLE)
				{
					host.specialEffectView.setReflash(false);
					editView.setPanelVisible(false, true);
					if(bottomCallback != null)
					{
						bottomCallback.onTextEditFinished();
					}
					container.setVisibility(VISIBLE);
					host.setSpecialEffectViewEnable(false);
					if(bottomCallback != null)
					{
						bottomCallback.onPanelChanged(true, true);
					}
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							host.specialEffectView.setReflash(true);
						}
					}, 360);
				}
			}
		};

		// Pure pass-through of music events to bottomCallback.
		musicCallback = new MusicSelectView.RandomSelectListener()
		{
			@Override
			public void onRandomClick()
			{
				if(bottomCallback != null)
				{
					bottomCallback.onRandomClick();
				}
			}

			@Override
			public void onMusicSelected(MusicRhythmData musicData, Integer rhythmIndex)
			{
				if(bottomCallback != null)
				{
					bottomCallback.onMusicSelected(musicData, rhythmIndex);
				}
			}
		};
	}

	private void initViews()
	{
		// Everything hidden while a panel is open lives in this container; editView and adjustView
		// are added to this FrameLayout after it so they cover it.
		container = new RelativeLayout(getContext());
		frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		addView(container, frameParams);

		View backgroundView = new View(getContext());
		backgroundView.setBackgroundColor(0xff1a1a1a);
		relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Sizes are scaled from a 1280-high and 720-wide design. The backdrop starts below a
		// 98-unit header band plus the top inset.
		relativeParams.topMargin = ScaleUtils.scaleToHeight1280(98) + ScreenUtils2.topInset;
		container.addView(backgroundView, relativeParams);

		musicView = new MusicSelectView(getContext(), host.activity.getInterResList(), host);
		musicView.setMusicSelectAndRandomViewCallBack(musicCallback);
		relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Starts 84 units above the backdrop: with 1:1 scaling and a zero inset, the backdrop top
		// is 98 and the music view top is 98 - 84 = 14.
		relativeParams.topMargin = ScaleUtils.scaleToHeight1280(98) + ScreenUtils2.topInset - ScaleUtils.scaleToHeight1280(84);
		container.addView(musicView, relativeParams);

		// Button row sits 56 units above the bottom: change picture 80 units from the left, adjust
		// centred, text 80 units from the right.
		RelativeLayout bottomContainer = new RelativeLayout(getContext());
		relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		relativeParams.bottomMargin = ScaleUtils.scaleToHeight1280(56);
		container.addView(bottomContainer, relativeParams);

		changePicButton = new IconTextItemView(getContext(), DrawableRes.ic_preview_change, StringRes.preview_change_pic);
		relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		changePicButton.setOnTouchListener(touchListener);
		relativeParams.leftMargin = ScaleUtils.scaleToWidth720(80);
		bottomContainer.addView(changePicButton, relativeParams);

		reviseButton = new IconTextItemView(getContext(), DrawableRes.ic_preview_revice, StringRes.preview_revice_pic);
		relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		reviseButton.setOnTouchListener(touchListener);
		bottomContainer.addView(reviseButton, relativeParams);

		textButton = new IconTextItemView(getContext(), DrawableRes.ic_preview_text, StringRes.preview_edit_text);
		relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		relativeParams.rightMargin = ScaleUtils.scaleToWidth720(80);
		textButton.setOnTouchListener(touchListener);
		bottomContainer.addView(textButton, relativeParams);

		// The static flag is read once at construction; the extra button sits 146 units above the
		// bottom, over the button row at 56, and forwards onSkipClick.
		if(PreViewActivity.coverMode)
		{
			Button skipBtn = new Button(getContext());
			skipBtn.setText("过场");
			relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			relativeParams.bottomMargin = ScaleUtils.scaleToHeight1280(146);
			container.addView(skipBtn, relativeParams);
			skipBtn.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if(bottomCallback != null)
					{
						bottomCallback.onSkipClick();
					}
				}
			});
		}

		// Shown and hidden through setPanelVisible; its finish and confirm events arrive through
		// editTextCallback.
		editView = new PreviewTextEditView(getContext(), host);
		editView.setEditTextLayoutCallback(this.editTextCallback);
		frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		addView(editView, frameParams);

		adjustView = new AdjustPictureLayout(getContext());
		adjustView.setVisibility(GONE);
		frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		addView(adjustView, frameParams);
	}

	/**
	 * Hides adjustView and shows the container as that animation starts, so the button row appears
	 * while the adjust view animates away. Only onAnimationStart is passed to animListener; if
	 * adjustView is null, nothing runs and the listener never fires.
	 */
	public void showAdjust(final Animator.AnimatorListener animListener)
	{
		if(adjustView != null)
		{
			adjustView.hide(new AnimatorListenerAdapter()
			{
				@Override
				public void onAnimationEnd(Animator animation)
				{
				}

				@Override
				public void onAnimationStart(Animator animation)
				{
					container.setVisibility(VISIBLE);
					if(bottomCallback != null)
					{
						bottomCallback.onPanelChanged(true, true);
					}
					if(animListener != null)
					{
						animListener.onAnimationStart(animation);
					}
				}
			});
		}
	}

	/**
	 * Checks in order: open text input, then the text panel, then the adjust panel. Returns false
	 * only when none is open, leaving back handling to the caller.
	 */
	public boolean onBackPressed()
	{
		if(editView.hideEditIfShown())
		{
			return true;
		}
		if(editView.getVisibility() == View.VISIBLE)
		{
			host.specialEffectView.setReflash(false);
			editView.setPanelVisible(false, true);
			// Undoes the pause and effect save made when the text button opened the panel;
			// finishing through onFinish skips this step.
			host.activity.restorePlayState();
			host.specialEffectView.loadEffectData();
			container.setVisibility(VISIBLE);
			if(bottomCallback != null)
			{
				bottomCallback.onPanelChanged(true, true);
			}
			host.setSpecialEffectViewEnable(false);
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					host.specialEffectView.setReflash(true);
				}
			}, 360);
			return true;
		}
		if(adjustView.getVisibility() == View.VISIBLE)
		{
			// While the picture is rotating, back is consumed and ignored; otherwise closing is
			// left to the onAdjustBack receiver.
			if(adjustView.isRotating())
			{
				return true;
			}
			if(bottomCallback != null)
			{
				bottomCallback.onAdjustBack();
			}
			return true;
		}
		return false;
	}

	/**
	 * Shows adjustView and hides the container only when that animation ends, so the button row
	 * stays visible until the adjust view is fully in. Only onAnimationEnd is passed on.
	 */
	public void hideAdjust(final Animator.AnimatorListener animListener)
	{
		if(adjustView != null)
		{
			adjustView.show(new AnimatorListenerAdapter()
			{
				@Override
				public void onAnimationEnd(Animator animation)
				{
					container.setVisibility(GONE);
					if(bottomCallback != null)
					{
						bottomCallback.onPanelChanged(false, true);
					}
					if(animListener != null)
					{
						animListener.onAnimationEnd(animation);
					}
				}
			});
		}
	}

	/**
	 * Also hands the listener to adjustView, so its events reach the same receiver; adjustView is
	 * already built by the constructor.
	 */
	public void setBottomLayoutCallBack(BottomLayoutCallback listener)
	{
		this.bottomCallback = listener;
		this.adjustView.setBottomLayoutCallBack(listener);
	}

	public void setData(HashMap<String, Object> params)
	{
		if(adjustView != null)
		{
			adjustView.bindParams(params);
		}
	}

	/**
	 * onPanelChanged's toShow is true when the bottom container becomes visible again and false
	 * when a panel covers it.
	 */
	public interface BottomLayoutCallback
	{
		void onRandomClick();

		void onItemChanged(int itemPos);

		void onChangePicClick(PreviewEditLayout layout);

		void onReviseClick(PreviewEditLayout layout);

		void onTextConfirmed(PreviewEditLayout layout, ArrayList<String> texts);

		void onTextEditFinished();

		void onPanelChanged(boolean toShow, boolean animate);

		void onMusicSelected(MusicRhythmData musicData, Integer rhythmIndex);

		void onAdjustBack();

		void onAdjustAnimating(@AdjustConfig.AnimState int animState, float value, float max);

		void onAdjustAnimStart(@AdjustConfig.AnimState int animState, boolean playAgain, float value);

		void onSkipClick();
	}
}
