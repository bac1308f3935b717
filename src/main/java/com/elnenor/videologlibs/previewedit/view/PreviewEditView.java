/*
 * Builds the preview-edit screen entirely in code and relays what happens in its child views to a
 * single PreviewEditListener. The constructor first creates the listener objects and then the
 * children that receive them; calls on the outer listener are guarded by null checks, and many
 * relays first report a click statistic through VlogStatMgr. The main controls are hidden or
 * restored as a group by setPanelVisible when a full-screen edit panel opens or closes, and faded
 * by fadeContent around the save view. The animating flag, the intercept overlay's visibility and
 * musicSuitPending are shared state read by isBusy and onMusicSuitLoaded, and the music list
 * layout is created lazily from the order type and duration held in MusicSuitManager's static
 * fields.
 */
package com.elnenor.videologlibs.previewedit.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.res3.DrawableIds;
import app.res3.StringIds;

import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.ScaleTouchListener;

import com.elnenor.videologlibs.config.VlogConfigHolder;
import com.elnenor.videologlibs.config.VlogStatMgr;
import com.elnenor.videologlibs.previewedit.MusicAdapterHelper;
import com.elnenor.videologlibs.previewedit.VLogPreviewEditActivity;
import com.elnenor.videologlibs.previewedit.base.PairImpl;
import com.elnenor.videologlibs.previewedit.forvlogtool.view.MenuItemView;
import com.elnenor.videologlibs.previewedit.forvlogtool.view.ToolsPanelView;
import com.elnenor.videologlibs.previewedit.music.MusicSuitManager;
import com.elnenor.videologlibs.recyclerview.musicsuit.MusicSuitAdapter;
import com.elnenor.videologlibs.recyclerview.musicsuit.MusicSuitConfig;
import com.elnenor.videologlibs.resource.MusicRes;
import com.elnenor.videologlibs.resource.Type;
import com.elnenor.videologlibs.utils.ScreenSizeView;
import com.elnenor.videologlibs.utils.TimeFormatUtils;
import com.elnenor.videologlibs.widget.BackImageView;
import com.elnenor.videotemplatelibs.rhythm.entity.Image;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;
import com.elnenor.videotemplatelibs.template.bean.OrderType;
import com.elnenor.videotemplatelibs.template.bean.PictureRatio;

import java.util.ArrayList;

/**
 * Only a Context constructor exists, so the view is built in code rather than inflated from XML,
 * and the lint check for the other view constructors is suppressed.
 */
@SuppressLint("ViewConstructor")
public class PreviewEditView extends FrameLayout
{
	/**
	 * Extends the music suit callback, so one object receives both the suit item events and all
	 * the relayed screen events below.
	 */
	public interface PreviewEditListener extends MusicSuitView.ViewCallback
	{
		void onBack();

		void onRatioChanged(PictureRatio ratio_type);

		void onFrameSelected(Image image);

		/**
		 * As the code here calls it, the volume and ratio buttons send (true, true), while the
		 * crop button and every panel close send (false, true).
		 */
		void onEditPanelToggled(boolean show, boolean small_size);

		void onMusicRhythmDataChanged(MusicRhythmData music_rhythm_data);

		void onAdjustIconToggled(boolean show);

		void onShareClick(int index);

		void onSeekTo(float value);

		@Override
		OrderType getOrderType3();

		/**
		 * The crop button sends 4 when the crop panel opens, and the crop state change sends 0
		 * when it closes.
		 */
		void onModeChanged(int type);

		/**
		 * Gets true when the clip helper or the tools panel closes, false when the music list
		 * hides, and the negated cropping flag once the crop panel has closed.
		 */
		void onPanelClosed(boolean is_clean);

		void onAudioVolumeChanged(float value);

		void onBackgroundSet();

		void onSaveViewClosed(boolean animation);

		void onMusicVolumeChanged(float value);

		void onScrubbing(float value);

		void onSeekStart();

		void onSeekEnd();

		void onSave();

		void onSpeedSet();

		void onExport();

		void onTransitionSet();

		void onRotate();

		void onFilterSet();

		void onBackToHome();

		void onToolRatioChanged();

		void onPrevClip();

		void onPause();

		void onPlay();

		void onGoToCreate();

		void onNextClip();

		void onFrameReset();

		/**
		 * Sent when the clip helper, the crop panel, the tools panel or the music list opens.
		 */
		void onStopPreview();

		void onScrubEnd();

		void onFrameDismiss();

		void onScrubStart();
	}

	/**
	 * The single receiver of relayed events; it may be null, and every relay then does nothing for
	 * it.
	 */
	private PreviewEditListener previewListener;
	/**
	 * Holds only the most recent fade-out animator, so a reset in fadeContent can cancel only that
	 * one.
	 */
	private ValueAnimator alphaAnimator;

	private RelativeLayout topBar;
	private BackImageView backButton;
	private SaveButtonView settingsButton;
	private TextView titleText;
	private FrameLayout musicContainer;
	private MusicSuitView musicSuitView;
	/**
	 * These children are public fields, so callers outside this view reach them directly as well
	 * as through the methods here.
	 */
	public ClipSelectView clipSelectView;
	public PlayerControlView playerControlView;
	public VolumeAdjustmentLayout volumeLayout;
	public FrameAdjustView frameAdjustLayout;
	public CropPanelView cropView;
	public PreviewEditView2 saveView;
	private ToolsPanelView toolsView;
	private MenuItemView materialToolButton;
	private RoundClipImageView volumeButton, cropButton, ratioButton;
	private LinearLayout clipHintLayout;
	private ClipHelperView clipHelperView;
	private View interceptView;
	private View divider;
	private TextView musicTimeText, playTimeText;
	/**
	 * Created lazily by prepareMusicLayout and recreated when the order type changes; null until
	 * the music list is first opened and again after release.
	 */
	@Nullable
	private MusicLayout musicLayout;
	@Nullable
	private MusicAdapterHelper musicAdapterHelper;
	/**
	 * Set while a fade or panel animation runs and read by isBusy; volatile because it is written
	 * from animator callbacks and read elsewhere.
	 */
	private volatile boolean animating = false;
	/**
	 * True from the moment a suit item is put into its loading state until onMusicSuitLoaded
	 * clears it, so that method acts only once per load.
	 */
	private boolean musicSuitPending = false;

	private MusicSuitView.ViewCallback musicSuitListener;
	private ClipSelectView.ClipSelectListener clipSelectListener;
	private VolumeAdjustmentLayout.VolumeAdjustmentListener volumeListener;
	private FrameAdjustView.FrameAdjustListener frameListener;
	private ScaleTouchListener touchListener;
	private CropPanelView.CropPanelListener cropListener;
	private PreviewEditView2.SaveViewListener saveListener;
	private PlayerControlView.PlayerControlListener playerControlListener;
	private ClipHelperView.ClipHelperListener clipHelperListener;
	private MusicLayout.MusicListViewCallback musicListListener;
	private ToolsPanelView.ToolsViewListener toolsListener;

	public PreviewEditView(Context context)
	{
		super(context);

		// Listeners must exist before initViews, because initViews hands these fields to the
		// children; with the order reversed the children would be given null.
		initListeners();
		initViews();
	}

	/**
	 * Maps a ratio to its button icon; any ratio outside the five listed cases leaves -1, and a
	 * null ratio throws NullPointerException from the enum switch.
	 */
	private int getRatioIcon(PictureRatio ratioType)
	{
		int rez_id = -1;

		switch(ratioType)
		{
			case RATIO_WH_1_1:
				rez_id = DrawableIds.ic_preview_edit_1_1;
				break;
			case RATIO_WH_9_16:
				rez_id = DrawableIds.ic_preview_edit_9_16;
				break;
			case RATIO_WH_3_4:
				rez_id = DrawableIds.ic_preview_edit_3_4;
				break;
			case RATIO_WH_16_9:
				rez_id = DrawableIds.ic_preview_edit_16_9;
				break;
			case RATIO_WH_235_1:
				rez_id = DrawableIds.ic_preview_edit_2_35_1;
				break;
		}

		return rez_id;
	}

	/**
	 * Reads the total duration from MusicSuitManager's static field, so the value reflects
	 * whatever that class last stored.
	 */
	private long getMaterialDuration()
	{
		return MusicSuitManager.totalDuration;
	}

	/**
	 * Read on each call, so prepareMusicLayout compares against the current static order type.
	 */
	private OrderType getOrderType()
	{
		return MusicSuitManager.orderType;
	}

	private void initListeners()
	{
		// Forwards suit item events, except the music-library action, which this view handles
		// itself.
		musicSuitListener = new MusicSuitView.ViewCallback()
		{
			@Override
			public void onItemSelected(int orderType, int position, MusicSuitAdapter.ItemInfo itemInfo)
			{
				if(previewListener != null)
				{
					previewListener.onItemSelected(orderType, position, itemInfo);
				}
			}

			@Override
			public OrderType getOrderType3()
			{
				// With no outer listener attached, RANDOM is returned so the suit view always gets
				// an order type.
				if(null != previewListener)
				{
					return previewListener.getOrderType3();
				}
				else
				{
					return OrderType.RANDOM;
				}
			}

			@Override
			public void onItemAction(int orderType, int position, MusicSuitAdapter.ItemInfo itemInfo)
			{
				// Action -13 opens the music list here instead of forwarding; suit clicks stay
				// disabled until the list reports a selection or is hidden again.
				if(orderType == -13)
				{
					updateMusicLayout();
					if(musicSuitView != null)
					{
						musicSuitView.setClickEnable(false);
					}

					VlogStatMgr.getInstance().onClick(getContext(), 101);
				}
				else
				{
					// Every other action code is forwarded unchanged once a listener exists; the
					// branches differ only in the code they test.
					if(orderType == -12)
					{
						if(null == previewListener)
						{
							return;
						}
					}
					else if(orderType == 0)
					{
						if(null == previewListener)
						{
							return;
						}
					}
					else
					{
						if(null == previewListener)
						{
							return;
						}
					}

					previewListener.onItemAction(orderType, position, itemInfo);
				}
			}

			// Suit items can be selected only while none of the five panels checked by
			// hasVisiblePanel is shown; the tools panel and music list are not counted.
			@Override
			public boolean isSelectable()
			{
				return !hasVisiblePanel();
			}
		};

		// Each selection reports its own click statistic before forwarding, onRandomSelected to
		// onPrevClip and onOrderSelected to onNextClip.
		clipSelectListener = new ClipSelectView.ClipSelectListener()
		{
			@Override
			public void onRandomSelected()
			{
				VlogStatMgr.getInstance().onClick(getContext(), 98);

				if(previewListener != null)
				{
					previewListener.onPrevClip();
				}
			}

			@Override
			public void onOrderSelected()
			{
				VlogStatMgr.getInstance().onClick(getContext(), 99);

				if(previewListener != null)
				{
					previewListener.onNextClip();
				}
			}
		};

		volumeListener = new VolumeAdjustmentLayout.VolumeAdjustmentListener()
		{
			@Override
			public void onAudioVolumeChanged(float volume)
			{
				if(previewListener != null)
				{
					previewListener.onAudioVolumeChanged(volume);
				}
			}

			@Override
			public void onMusicVolumeChanged(float volume)
			{
				if(previewListener != null)
				{
					previewListener.onMusicVolumeChanged(volume);
				}
			}

			// Closing the volume panel restores the main controls with animation before the
			// listener hears that the edit panel is gone.
			@Override
			public void onClose()
			{
				setPanelVisible(true, true);

				if(previewListener != null)
				{
					previewListener.onEditPanelToggled(false, true);
				}
			}
		};

		frameListener = new FrameAdjustView.FrameAdjustListener()
		{
			@Override
			public void onFrameSelected(Image frame)
			{
				if(previewListener != null)
				{
					previewListener.onFrameSelected(frame);
				}
			}

			// A ratio picked in the frame panel updates the ratio button icon, the outer listener
			// and the player control, in that order.
			@Override
			public void onRatioChanged(PictureRatio ratioType)
			{
				if(ratioButton != null)
				{
					ratioButton.setImageResource(getRatioIcon(ratioType));
				}
				if(previewListener != null)
				{
					previewListener.onRatioChanged(ratioType);
				}
				if(playerControlView != null)
				{
					playerControlView.setPictureRatio(ratioType);
				}
			}

			@Override
			public void onAdjustIconToggled(boolean showPortrait)
			{
				if(previewListener != null)
				{
					previewListener.onAdjustIconToggled(showPortrait);
				}
			}

			@Override
			public void onRotate()
			{
				if(previewListener != null)
				{
					previewListener.onRotate();
				}
			}

			// Switches the player control back to its seek display before the listener is told;
			// playerControlView is used without a null check, as the constructor always creates
			// it.
			@Override
			public void onDismiss()
			{
				playerControlView.showSeekMode();

				if(previewListener != null)
				{
					previewListener.onFrameDismiss();
				}
			}

			// Puts the player control into frame mode before the listener is told of the reset.
			@Override
			public void onReset()
			{
				playerControlView.showFrameMode();

				if(previewListener != null)
				{
					previewListener.onFrameReset();
				}
			}

			@Override
			public void onClose()
			{
				setPanelVisible(true, true);

				if(previewListener != null)
				{
					previewListener.onEditPanelToggled(false, true);
				}
			}
		};

		cropListener = new CropPanelView.CropPanelListener()
		{
			@Override
			public void onMusicDataChanged(MusicRhythmData musicRhythmData)
			{
				if(previewListener != null)
				{
					previewListener.onMusicRhythmDataChanged(musicRhythmData);
				}
			}

			// Undoes what the crop button did: hides the crop panel, restores the main controls,
			// sets mode 0 and shows the player control again.
			@Override
			public void onCropStateChanged(final boolean isCroppingMode)
			{
				cropView.setPanelVisible(false, true);

				setPanelVisible(true, true);

				if(previewListener != null)
				{
					previewListener.onModeChanged(0);
					previewListener.onEditPanelToggled(false, true);
				}

				RelativeLayout play = playerControlView;
				if(play != null)
				{
					play.setVisibility(VISIBLE);
				}

				// The panel-closed callback waits 360 ms, the same length as the slide and margin
				// animations started by setPanelVisible above, and gets the negated cropping flag.
				postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						if(previewListener != null)
						{
							previewListener.onPanelClosed(!isCroppingMode);
						}
					}
				}, 360L);
			}
		};

		// One touch listener serves every button; onClick picks the action by comparing the
		// touched view against each field by identity.
		touchListener = new ScaleTouchListener()
		{
			@Override
			public void onClick(View view)
			{
				if(view == settingsButton)
				{
					VlogStatMgr.getInstance().onClick(getContext(), 105);

					if(previewListener != null)
					{
						previewListener.onSave();
					}
				}
				else if(view == clipHintLayout)
				{
					VlogStatMgr.getInstance().onClick(getContext(), 100);

					clipHelperView.show();
					if(previewListener != null)
					{
						previewListener.onStopPreview();
					}
				}
				else if(view == backButton)
				{
					VlogStatMgr.getInstance().onClick(getContext(), 91);

					if(previewListener != null)
					{
						previewListener.onBack();
					}
				}
				else if(view == volumeButton)
				{
					VlogStatMgr.getInstance().onClick(getContext(), 92);

					// The main controls are hidden before the volume panel loads its data, so the
					// panel opens over an uncluttered screen.
					setPanelVisible(false, true);

					if(previewListener != null)
					{
						previewListener.onEditPanelToggled(true, true);
					}

					volumeLayout.loadParagraph();
				}
				else if(view == cropButton)
				{
					VlogStatMgr.getInstance().onClick(getContext(), 93);

					// Opening the crop panel hides the main controls, switches mode to 4, stops
					// the preview and hides the player control; onCropStateChanged reverses each
					// step.
					setPanelVisible(false, true);

					if(previewListener != null)
					{
						previewListener.onModeChanged(4);
						previewListener.onEditPanelToggled(false, true);
						previewListener.onStopPreview();
					}

					RelativeLayout play = playerControlView;
					if(play != null)
					{
						play.setVisibility(GONE);
					}

					// The crop panel gets the current rhythm data from MusicSuitManager only when
					// a listener is attached.
					cropView.setPanelVisible(true, true);
					if(previewListener != null)
					{
						cropView.setMusicData(MusicSuitManager.getRhythmData());
					}
				}
				else if(view == ratioButton)
				{
					VlogStatMgr.getInstance().onClick(getContext(), 94);

					setPanelVisible(false, true);

					// The frame panel receives fresh rhythm data only when a listener is attached;
					// it is shown either way.
					if(previewListener != null)
					{
						previewListener.onEditPanelToggled(true, true);
						frameAdjustLayout.setMusicRhythmData(MusicSuitManager.getRhythmData());
					}

					frameAdjustLayout.setPanelVisible(true, true);
				}
				else if(view == materialToolButton)
				{
					if(toolsView != null)
					{
						toolsView.show();
					}

					if(previewListener != null)
					{
						previewListener.onStopPreview();
					}
				}
			}
		};

		// Closing the clip helper reports a clean close to the listener.
		clipHelperListener = new ClipHelperView.ClipHelperListener()
		{
			@Override
			public void onClose()
			{
				if(previewListener != null)
				{
					previewListener.onPanelClosed(true);
				}
			}
		};

		saveListener = new PreviewEditView2.SaveViewListener()
		{
			@Override
			public void onGoToCreate()
			{
				if(previewListener != null)
				{
					previewListener.onGoToCreate();
				}
			}

			@Override
			public void onShareClick(int type)
			{
				if(previewListener != null)
				{
					previewListener.onShareClick(type);
				}
			}

			@Override
			public void onBackToHome()
			{
				if(previewListener != null)
				{
					previewListener.onBackToHome();
				}
			}

			// Ends page statistic 5, restores full alpha on the main controls, then reports that
			// the save view closed without animation.
			@Override
			public void onClose()
			{
				VlogStatMgr.getInstance().onPageEnd(getContext(), 5);

				fadeContent(false);

				if(previewListener != null)
				{
					previewListener.onSaveViewClosed(false);
				}
			}
		};

		playerControlListener = new PlayerControlView.PlayerControlListener()
		{
			@Override
			public void onScrubEnd()
			{
				if(previewListener != null)
				{
					previewListener.onScrubEnd();
				}
			}

			@Override
			public void onSeekTo(float progress)
			{
				if(previewListener != null)
				{
					previewListener.onSeekTo(progress);
				}
			}

			// Scrub start and seek start report the same click statistic, 104.
			@Override
			public void onScrubStart()
			{
				VlogStatMgr.getInstance().onClick(getContext(), 104);

				if(previewListener != null)
				{
					previewListener.onScrubStart();
				}
			}

			@Override
			public void onScrubbing(float deviationX)
			{
				if(previewListener != null)
				{
					previewListener.onScrubbing(deviationX);
				}
			}

			@Override
			public void onSeekStart()
			{
				VlogStatMgr.getInstance().onClick(getContext(), 104);

				if(previewListener != null)
				{
					previewListener.onSeekStart();
				}
			}

			@Override
			public void onSeekEnd()
			{
				if(previewListener != null)
				{
					previewListener.onSeekEnd();
				}
			}

			@Override
			public void onPause()
			{
				VlogStatMgr.getInstance().onClick(getContext(), 103);

				if(previewListener != null)
				{
					previewListener.onPause();
				}
			}

			@Override
			public void onPlay()
			{
				VlogStatMgr.getInstance().onClick(getContext(), 102);

				if(previewListener != null)
				{
					previewListener.onPlay();
				}
			}
		};

		// Tool panel events are forwarded unchanged, except a ratio change, which also refreshes
		// this view's ratio displays.
		toolsListener = new ToolsPanelView.ToolsViewListener()
		{
			@Override
			public void onBackgroundSet()
			{
				if(previewListener != null)
				{
					previewListener.onBackgroundSet();
				}
			}

			@Override
			public void onSpeedSet()
			{
				if(previewListener != null)
				{
					previewListener.onSpeedSet();
				}
			}

			@Override
			public void onExport()
			{
				if(previewListener != null)
				{
					previewListener.onExport();
				}
			}

			@Override
			public void onTransitionSet()
			{
				if(previewListener != null)
				{
					previewListener.onTransitionSet();
				}
			}

			@Override
			public void onFilterSet()
			{
				if(previewListener != null)
				{
					previewListener.onFilterSet();
				}
			}

			@Override
			public void onRatioChanged()
			{
				// The new ratio is not passed in; it is read from MusicSuitManager's rhythm data,
				// so the tools panel must store it there before calling.
				PictureRatio r = MusicSuitManager.getRhythmData().getRatio();

				if(ratioButton != null)
				{
					ratioButton.setImageResource(getRatioIcon(r));
				}
				if(previewListener != null)
				{
					previewListener.onRatioChanged(r);
					previewListener.onToolRatioChanged();
				}
				if(playerControlView != null)
				{
					playerControlView.setPictureRatio(r);
				}
			}

			@Override
			public void onClose()
			{
				if(previewListener != null)
				{
					previewListener.onPanelClosed(true);
				}
			}
		};

		// Bridges the music list to the suit view: the list asks for the material duration and
		// reports selections and visibility changes.
		musicListListener = new MusicLayout.MusicListViewCallback(){
			@Override
			public long getDuration()
			{
				return getMaterialDuration();
			}

			// A chosen track re-enables suit clicks, which were disabled when the list opened, and
			// updates the library item with the track and its range.
			@Override
			public void onMusicSelected(MusicRes music, PairImpl<Long, Long> range, boolean isLibraryMusic)
			{
				if(musicSuitView != null)
				{
					musicSuitView.setClickEnable(true);
					musicSuitView.updateLibItem(music, range, true);
				}
			}

			@Override
			public void onVisibilityChanged(boolean isShown)
			{
				// While the list is shown the suit view is disabled for both UI and clicks; hiding
				// the list enables both again.
				if(musicSuitView != null)
				{
					musicSuitView.setUIEnable(!isShown);
					musicSuitView.setClickEnable(!isShown);
				}

				PreviewEditListener listener = previewListener;
				// Showing the list stops the preview; hiding it reports a panel close that is not
				// clean.
				if (isShown)
				{
					if (listener != null)
					{
						previewListener.onStopPreview();
					}
				}
				else
				{
					if (listener != null)
					{
						previewListener.onPanelClosed(false);
					}
				}

				// Showing opens page statistic 4; hiding records click 135 and then ends the same
				// page.
				if(isShown)
				{
					VlogStatMgr.getInstance().onPageStart(getContext(), 4);
				}
				else
				{
					VlogStatMgr.getInstance().onClick(getContext(), 135);
					VlogStatMgr.getInstance().onPageEnd(getContext(), 4);
				}
			}
		};
	}

	/**
	 * Children are added in the order they should stack, since a FrameLayout draws later children
	 * on top: bars and buttons first, then the full-screen panels, and the intercept overlay last.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void initViews()
	{
		// 顶部背景栏
		topBar = new RelativeLayout(getContext());
		topBar.setBackgroundColor(0xff141414);
		// A clickable bar consumes touches on its area, so they do not reach the views beneath it.
		topBar.setClickable(true);
		FrameLayout.LayoutParams tbLp = new LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT,
			ScreenUtils2.dpToPx(87));
		addView(topBar, tbLp);

		// 返回按钮
		backButton = new BackImageView(getContext());
		backButton.setOnTouchListener(touchListener);
		RelativeLayout.LayoutParams bkLp = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.WRAP_CONTENT,
			RelativeLayout.LayoutParams.WRAP_CONTENT);
		bkLp.leftMargin = ScreenUtils2.dpToPx(30);
		bkLp.addRule(RelativeLayout.CENTER_VERTICAL);
		topBar.addView(backButton, bkLp);

		// 标题
		titleText = new TextView(getContext());
		titleText.setText(StringIds.vlog_preview_edit_title);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		titleText.setTextColor(0xffffffff);
		RelativeLayout.LayoutParams tLp = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.WRAP_CONTENT,
			RelativeLayout.LayoutParams.WRAP_CONTENT);
		tLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		topBar.addView(titleText, tLp);

		// 保存按钮
		settingsButton = new SaveButtonView(getContext(), VlogConfigHolder.getAppName());
		settingsButton.setOnTouchListener(touchListener);
		RelativeLayout.LayoutParams sLp = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.WRAP_CONTENT,
			RelativeLayout.LayoutParams.WRAP_CONTENT);
		sLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		sLp.addRule(RelativeLayout.CENTER_VERTICAL);
		sLp.rightMargin = ScreenUtils2.dpToPx(28);
		topBar.addView(settingsButton, sLp);

		// 音乐容器
		musicContainer = new FrameLayout(getContext());
		musicContainer.setBackgroundColor(0xff141414);
		FrameLayout.LayoutParams mcLp = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT,
			FrameLayout.LayoutParams.MATCH_PARENT);
		// The music area starts 456 dp above the bottom of the view's height; for example a height
		// of 2000 px and dpToPx(456) of 1368 give a top margin of 632 px.
		mcLp.topMargin = (int)(ScreenSizeView.getViewHeight(getContext()) - ScreenUtils2.dpToPx(456));
		addView(musicContainer, mcLp);

		// 音乐套装视图
		MusicSuitConfig cfg = new MusicSuitConfig(getContext());
		cfg.apply();
		musicSuitView = new MusicSuitView(getContext(), cfg);
		musicSuitView.setMusicSuitViewCB(musicSuitListener);
		FrameLayout.LayoutParams msLp = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT,
			cfg.height);
		msLp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		msLp.topMargin = ScreenUtils2.dpToPx(64);
		musicContainer.addView(musicSuitView, msLp);

		// 音乐时间
		musicTimeText = new TextView(getContext());
		musicTimeText.setTextColor(0x66ffffff);
		musicTimeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
		FrameLayout.LayoutParams mtLp = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.WRAP_CONTENT,
			FrameLayout.LayoutParams.WRAP_CONTENT);
		// Both time labels sit 11 dp below the top of the music area, using the same height minus
		// 456 dp base as the container.
		mtLp.topMargin = (int)(ScreenSizeView.getViewHeight(getContext()) -
			ScreenUtils2.dpToPx(456) +
			ScreenUtils2.dpToPx(11));
		mtLp.rightMargin = ScreenUtils2.dpToPx(28);
		mtLp.gravity = Gravity.RIGHT;
		addView(musicTimeText, mtLp);

		// 播放时间
		playTimeText = new TextView(getContext());
		playTimeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
		playTimeText.setTextColor(0x66ffffff);
		FrameLayout.LayoutParams ptLp = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.WRAP_CONTENT,
			FrameLayout.LayoutParams.WRAP_CONTENT);
		ptLp.topMargin = (int)(ScreenSizeView.getViewHeight(getContext()) -
			ScreenUtils2.dpToPx(456) +
			ScreenUtils2.dpToPx(11));
		ptLp.gravity = Gravity.CENTER_HORIZONTAL;
		addView(playTimeText, ptLp);

		// 分割线
		divider = new View(getContext());
		divider.setBackgroundColor(0x0affffff);
		FrameLayout.LayoutParams dLp = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT,
			ScreenUtils2.dpToPx(1));
		dLp.gravity = Gravity.BOTTOM;
		// The divider line sits 131 dp above the bottom edge.
		dLp.bottomMargin = ScreenUtils2.dpToPx(131);
		addView(divider, dLp);

		// 片段提示
		clipHintLayout = new LinearLayout(getContext());
		// The whole hint row, text and icon together, is the touch target that opens the clip
		// helper.
		clipHintLayout.setOnTouchListener(touchListener);
		clipHintLayout.setOrientation(LinearLayout.HORIZONTAL);
		FrameLayout.LayoutParams chLp = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.WRAP_CONTENT,
			FrameLayout.LayoutParams.WRAP_CONTENT);
		chLp.gravity = Gravity.BOTTOM;
		chLp.leftMargin = ScreenUtils2.dpToPx(27);
		chLp.bottomMargin = ScreenUtils2.dpToPx(49);
		addView(clipHintLayout, chLp);

		TextView tipT = new TextView(getContext());
		tipT.setText(StringIds.vlog_preview_edit_what_is_clip);
		tipT.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		tipT.setTextColor(0x66ffffff);
		LinearLayout.LayoutParams tipTLp = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
		tipTLp.gravity = Gravity.CENTER_VERTICAL;
		clipHintLayout.addView(tipT, tipTLp);

		ImageView tipI = new ImageView(getContext());
		tipI.setImageResource(DrawableIds.ic_preview_edit_what_is_clip);
		LinearLayout.LayoutParams tipILp = new LinearLayout.LayoutParams(
			ScreenUtils2.dpToPx(28),
			ScreenUtils2.dpToPx(28));
		tipILp.gravity = Gravity.CENTER_VERTICAL;
		tipILp.leftMargin = ScreenUtils2.dpToPx(11);
		clipHintLayout.addView(tipI, tipILp);

		// 片段选择视图
		clipSelectView = new ClipSelectView(getContext());
		clipSelectView.setClipSelectViewListen(clipSelectListener);
		FrameLayout.LayoutParams csLp = new FrameLayout.LayoutParams(
			ScreenUtils2.dpToPx(368),
			ScreenUtils2.dpToPx(70));
		csLp.bottomMargin = ScreenUtils2.dpToPx(32);
		csLp.rightMargin = ScreenUtils2.dpToPx(28);
		csLp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		addView(clipSelectView, csLp);

		// 音量调节布局
		volumeLayout = new VolumeAdjustmentLayout(getContext());
		// The volume panel is added before the player control and the buttons, so those draw above
		// it when both are visible.
		volumeLayout.setVisibility(GONE);
		volumeLayout.setVolumeAdjustmentListen(volumeListener);
		FrameLayout.LayoutParams vlLp = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT,
			FrameLayout.LayoutParams.MATCH_PARENT);
		addView(volumeLayout, vlLp);

		// 播放控制视图
		playerControlView = new PlayerControlView(getContext());
		playerControlView.setVlogPlayerControlViewListen(playerControlListener);
		// The player control fills the gap between the 87 dp top bar and the 456 dp music area
		// plus 25 dp; with a height of 2000 px and dpToPx scaling by 3 this gives 2000 - 261 -
		// 1368 + 75 = 446 px.
		int pcHeight = (int)(ScreenSizeView.getViewHeight(getContext()) -
			ScreenUtils2.dpToPx(87) -
			ScreenUtils2.dpToPx(456)) +
			ScreenUtils2.dpToPx(25);
		FrameLayout.LayoutParams pcLp = new FrameLayout.LayoutParams(
			ScreenUtils2.screenWidth,
			pcHeight);
		pcLp.topMargin = ScreenUtils2.dpToPx(87);
		addView(playerControlView, pcLp);

		// 素材工具按钮
		materialToolButton = new MenuItemView(getContext());
		// The button starts GONE and becomes visible only in dev mode; the fade and panel code
		// below also touch it only in that mode.
		materialToolButton.setVisibility(GONE);
		materialToolButton.setOnTouchListener(touchListener);
		materialToolButton.setText("素材工具专用（所有功能入口）");
		FrameLayout.LayoutParams mtbLp = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.WRAP_CONTENT,
			FrameLayout.LayoutParams.WRAP_CONTENT);
		mtbLp.gravity = Gravity.BOTTOM;
		mtbLp.bottomMargin = ScreenUtils2.dpToPx(150);
		mtbLp.leftMargin = ScreenUtils2.dpToPx(20);
		addView(materialToolButton, mtbLp);
		if(VLogPreviewEditActivity.isDevMode)
		{
			materialToolButton.setVisibility(VISIBLE);
		}

		// 音量按钮
		volumeButton = new RoundClipImageView(getContext());
		volumeButton.setOnTouchListener(touchListener);
		volumeButton.setImageResource(DrawableIds.ic_preview_edit_volume);
		volumeButton.setScaleType(ImageView.ScaleType.FIT_XY);
		FrameLayout.LayoutParams vbLp = new FrameLayout.LayoutParams(
			ScreenUtils2.dpToPx(64),
			ScreenUtils2.dpToPx(64));
		// The three round buttons share one top margin, 10 dp above the music area measured below
		// the top bar; with the same numbers as above, 2000 - 261 - 1368 - 30 = 341 px.
		vbLp.topMargin = (int)(ScreenSizeView.getViewHeight(getContext()) -
			ScreenUtils2.dpToPx(87) -
			ScreenUtils2.dpToPx(456) -
			ScreenUtils2.dpToPx(10));
		vbLp.leftMargin = ScreenUtils2.dpToPx(28);
		addView(volumeButton, vbLp);

		// 裁剪按钮
		cropButton = new RoundClipImageView(getContext());
		cropButton.setOnTouchListener(touchListener);
		cropButton.setScaleType(ImageView.ScaleType.FIT_XY);
		cropButton.setImageResource(DrawableIds.ic_preview_edit_crop);
		FrameLayout.LayoutParams cbLp = new FrameLayout.LayoutParams(
			ScreenUtils2.dpToPx(64),
			ScreenUtils2.dpToPx(64));
		cbLp.topMargin = (int)(ScreenSizeView.getViewHeight(getContext()) -
			ScreenUtils2.dpToPx(87) -
			ScreenUtils2.dpToPx(456) -
			ScreenUtils2.dpToPx(10));
		cbLp.rightMargin = ScreenUtils2.dpToPx(28);
		cbLp.gravity = Gravity.RIGHT;
		addView(cropButton, cbLp);

		// 比例按钮
		ratioButton = new RoundClipImageView(getContext());
		ratioButton.setOnTouchListener(touchListener);
		ratioButton.setScaleType(ImageView.ScaleType.FIT_XY);
		// Shows the 16:9 icon until setFrame or a ratio change replaces it.
		ratioButton.setImageResource(DrawableIds.ic_preview_edit_16_9);
		FrameLayout.LayoutParams rbLp = new FrameLayout.LayoutParams(
			ScreenUtils2.dpToPx(64),
			ScreenUtils2.dpToPx(64));
		rbLp.topMargin = (int)(ScreenSizeView.getViewHeight(getContext()) -
			ScreenUtils2.dpToPx(87) -
			ScreenUtils2.dpToPx(456) -
			ScreenUtils2.dpToPx(10));
		rbLp.rightMargin = ScreenUtils2.dpToPx(120);
		rbLp.gravity = Gravity.RIGHT;
		addView(ratioButton, rbLp);

		// 帧调整布局
		frameAdjustLayout = new FrameAdjustView(getContext());
		// Each full-screen panel starts GONE and stays so until its button or caller shows it;
		// their visibility is what hasVisiblePanel checks.
		frameAdjustLayout.setVisibility(GONE);
		frameAdjustLayout.setFrameAdjustmentListen(frameListener);
		FrameLayout.LayoutParams flLp = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT,
			FrameLayout.LayoutParams.MATCH_PARENT);
		addView(frameAdjustLayout, flLp);

		// 片段帮助视图
		clipHelperView = new ClipHelperView(getContext());
		clipHelperView.setClipHelperViewListen(clipHelperListener);
		clipHelperView.setVisibility(GONE);
		FrameLayout.LayoutParams chParams = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT,
			FrameLayout.LayoutParams.MATCH_PARENT);
		addView(clipHelperView, chParams);

		// 裁剪面板
		cropView = new CropPanelView(getContext());
		cropView.setVisibility(GONE);
		cropView.setCropViewListen(cropListener);
		FrameLayout.LayoutParams cropParams = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT,
			FrameLayout.LayoutParams.MATCH_PARENT);
		addView(cropView, cropParams);

		// 保存视图
		saveView = new PreviewEditView2(getContext());
		saveView.setVisibility(GONE);
		saveView.setSaveViewListen(saveListener);
		FrameLayout.LayoutParams saveParams = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT,
			FrameLayout.LayoutParams.MATCH_PARENT);
		addView(saveView, saveParams);

		// 工具面板
		toolsView = new ToolsPanelView(getContext());
		toolsView.setVisibility(GONE);
		toolsView.setToolsViewListen(toolsListener);
		FrameLayout.LayoutParams toolsParams = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT,
			FrameLayout.LayoutParams.MATCH_PARENT);
		addView(toolsView, toolsParams);

		// 拦截视图
		interceptView = new View(getContext());
		// The overlay is full size and clickable, so while VISIBLE it consumes touches meant for
		// every child added before it; isBusy also treats it as a busy signal.
		interceptView.setVisibility(GONE);
		interceptView.setClickable(true);
		FrameLayout.LayoutParams interParams = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT,
			FrameLayout.LayoutParams.MATCH_PARENT);
		addView(interceptView, interParams);
	}

	/**
	 * 音乐套装已加载后调用
	 */
	public void onMusicSuitLoaded()
	{
		// Posted so it runs after any runnable already queued, such as the one from
		// showMusicSuitLoading, whose pending flag is then set before this check.
		post(new Runnable()
		{
			@Override
			public void run()
			{
				// Without a pending load this does nothing, so a second call for the same load has
				// no effect.
				if(!musicSuitPending)
				{
					return;
				}

				musicSuitView.setClickEnable(true);
				if(musicSuitView.getAdapter() != null)
				{
					// The adapter is cast to MusicSuitAdapter, so any other adapter type throws
					// ClassCastException here.
					AbsAdapter adapter = (MusicSuitAdapter)musicSuitView.getAdapter();
					musicSuitView.setItemLoading(adapter.getSelectedPosition(), false);
				}

				// Releasing the overlay and clearing the flag together ends the busy state that
				// loadMusicSuitAt or showMusicSuitLoading began.
				interceptView.setVisibility(GONE);
				musicSuitPending = false;
			}
		});
	}

	/**
	 * 显示保存位图
	 *
	 * @param bitmap     要保存的位图
	 * @param ratio_type 画面比例类型
	 */
	public void showSaveBitmap(Bitmap bitmap, PictureRatio ratio_type)
	{
		// The main controls start fading before the save view is shown over them.
		fadeContent(true);

		saveView.show3(bitmap, ratio_type);
	}

	/**
	 * 淡出内容
	 * @param fadeOut true为淡出, false为重置
	 */
	public void fadeContent(boolean fadeOut)
	{
		// Only alpha changes here; visibility stays as it was, so the faded views remain laid out.
		if(fadeOut)
		{
			animating = true;
			// Fades from 1 to 0 over 240 ms; unlike setPanelVisible, the top bar is faded too
			// rather than slid.
			alphaAnimator = ObjectAnimator.ofFloat(1f, 0f);
			alphaAnimator.setDuration(240L);
			alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
			{
				@Override
				public void onAnimationUpdate(ValueAnimator animation)
				{
					float alpha = (float)animation.getAnimatedValue();
					topBar.setAlpha(alpha);
					musicContainer.setAlpha(alpha);
					clipSelectView.setAlpha(alpha);
					clipHintLayout.setAlpha(alpha);
					cropButton.setAlpha(alpha);
					volumeButton.setAlpha(alpha);
					ratioButton.setAlpha(alpha);
					playerControlView.setAlpha(alpha);
					if(VLogPreviewEditActivity.isDevMode)
					{
						materialToolButton.setAlpha(alpha);
					}
					divider.setAlpha(alpha);
					musicTimeText.setAlpha(alpha);
					playTimeText.setAlpha(alpha);
				}
			});

			// Both end and cancel clear the flag, so a reset that cancels the animation also ends
			// the busy state.
			alphaAnimator.addListener(new Animator.AnimatorListener()
			{
				@Override
				public void onAnimationStart(Animator animation)
				{}

				@Override
				public void onAnimationEnd(Animator animation)
				{
					animating = false;
				}

				@Override
				public void onAnimationCancel(Animator animation)
				{
					animating = false;
				}

				@Override
				public void onAnimationRepeat(Animator animation)
				{}
			});
			alphaAnimator.start();
		}
		else
		{
			// Cancelling first stops a running fade from writing lower alpha values after the
			// reset below.
			if(alphaAnimator != null)
			{
				alphaAnimator.cancel();
			}

			topBar.setAlpha(1f);
			musicContainer.setAlpha(1f);
			clipSelectView.setAlpha(1f);
			clipHintLayout.setAlpha(1f);
			cropButton.setAlpha(1f);
			volumeButton.setAlpha(1f);
			ratioButton.setAlpha(1f);
			playerControlView.setAlpha(1f);
			if(VLogPreviewEditActivity.isDevMode)
			{
				materialToolButton.setAlpha(1f);
			}
			divider.setAlpha(1f);
			musicTimeText.setAlpha(1f);
			playTimeText.setAlpha(1f);
		}
	}

	/**
	 * 显示隐藏面板
	 *
	 * @param show 是否显示
	 * @param anim 是否动画
	 */
	public void setPanelVisible(boolean show, boolean anim)
	{
		// Shows or hides the main controls as a group: without animation the change is immediate,
		// and with it the top bar slides, the player control's top margin moves and the rest
		// fades.
		if(show)
		{
			if(!anim)
			{
				topBar.setVisibility(VISIBLE);
				musicContainer.setVisibility(VISIBLE);
				clipSelectView.setVisibility(VISIBLE);
				clipHintLayout.setVisibility(VISIBLE);
				cropButton.setVisibility(VISIBLE);
				volumeButton.setVisibility(VISIBLE);
				ratioButton.setVisibility(VISIBLE);
				if(VLogPreviewEditActivity.isDevMode)
				{
					materialToolButton.setVisibility(VISIBLE);
				}
				divider.setVisibility(VISIBLE);
				musicTimeText.setVisibility(VISIBLE);
				playTimeText.setVisibility(VISIBLE);

				// The player control moves back under the 87 dp top bar; its params are changed in
				// place here rather than set again.
				FrameLayout.LayoutParams pp = (FrameLayout.LayoutParams)playerControlView.getLayoutParams();
				pp.topMargin = ScreenUtils2.dpToPx(87);
			}
			else
			{
				animating = true;
				// Slides the top bar down from one full bar height above its place to its resting
				// position.
				final TranslateAnimation tAnim = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF,
					0f,
					Animation.RELATIVE_TO_SELF,
					0f,
					Animation.RELATIVE_TO_SELF,
					-1f,
					Animation.RELATIVE_TO_SELF,
					0f);
				tAnim.setDuration(360L);
				tAnim.setAnimationListener(new Animation.AnimationListener()
				{
					@Override
					public void onAnimationStart(Animation animation)
					{
						topBar.setVisibility(VISIBLE);
					}

					@Override
					public void onAnimationEnd(Animation animation)
					{}

					@Override
					public void onAnimationRepeat(Animation animation)
					{}
				});

				// Moves the player control's top margin from 0 to 87 dp over 360 ms; halfway, with
				// dpToPx(87) of 261, the margin is 130 px.
				ValueAnimator pva = ValueAnimator.ofFloat(0f, 1f);
				pva.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
				{
					@Override
					public void onAnimationUpdate(ValueAnimator animation)
					{
						float v = (float)animation.getAnimatedValue();
						FrameLayout.LayoutParams ppLp = (FrameLayout.LayoutParams)playerControlView.getLayoutParams();
						ppLp.topMargin = (int)(ScreenUtils2.dpToPx(87) * v);
						playerControlView.setLayoutParams(ppLp);
					}
				});
				pva.setDuration(360L);
				pva.start();

				// The fade-in lasts 240 ms, shorter than the 360 ms slide, and only this animator
				// clears the animating flag.
				ValueAnimator va = ValueAnimator.ofFloat(0f, 1f);
				va.setDuration(240L);
				va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
				{
					@Override
					public void onAnimationUpdate(ValueAnimator animation)
					{
						float alpha = (float)animation.getAnimatedValue();
						musicContainer.setAlpha(alpha);
						clipSelectView.setAlpha(alpha);
						clipHintLayout.setAlpha(alpha);
						cropButton.setAlpha(alpha);
						volumeButton.setAlpha(alpha);
						ratioButton.setAlpha(alpha);
						if(VLogPreviewEditActivity.isDevMode)
						{
							materialToolButton.setAlpha(alpha);
						}
						divider.setAlpha(alpha);
						musicTimeText.setAlpha(alpha);
						playTimeText.setAlpha(alpha);
					}
				});

				va.addListener(new Animator.AnimatorListener()
				{
					@Override
					public void onAnimationStart(Animator animation)
					{
						// All controls become visible, and the bar slide starts, when the fade
						// begins, so they are shown at alpha 0 and fade in from there.
						topBar.startAnimation(tAnim);

						topBar.setVisibility(VISIBLE);
						musicContainer.setVisibility(VISIBLE);
						clipSelectView.setVisibility(VISIBLE);
						clipHintLayout.setVisibility(VISIBLE);
						cropButton.setVisibility(VISIBLE);
						volumeButton.setVisibility(VISIBLE);
						ratioButton.setVisibility(VISIBLE);
						if(VLogPreviewEditActivity.isDevMode)
						{
							materialToolButton.setVisibility(VISIBLE);
						}
						divider.setVisibility(VISIBLE);
						musicTimeText.setVisibility(VISIBLE);
						playTimeText.setVisibility(VISIBLE);
					}

					@Override
					public void onAnimationEnd(Animator animation)
					{
						animating = false;
					}

					@Override
					public void onAnimationCancel(Animator animation)
					{
						animating = false;
					}

					@Override
					public void onAnimationRepeat(Animator animation)
					{}
				});

				va.start();
			}
		}
		else
		{
			// Hiding without animation pulls the player control up to the top edge and removes
			// every main control at once.
			if(!anim)
			{
				FrameLayout.LayoutParams pp = (FrameLayout.LayoutParams)playerControlView.getLayoutParams();
				pp.topMargin = 0;

				topBar.setVisibility(GONE);
				musicContainer.setVisibility(GONE);
				clipSelectView.setVisibility(GONE);
				clipHintLayout.setVisibility(GONE);
				cropButton.setVisibility(GONE);
				volumeButton.setVisibility(GONE);
				ratioButton.setVisibility(GONE);
				if(VLogPreviewEditActivity.isDevMode)
				{
					materialToolButton.setVisibility(GONE);
				}
				divider.setVisibility(GONE);
				musicTimeText.setVisibility(GONE);
				playTimeText.setVisibility(GONE);
			}
			else
			{
				animating = true;
				// Slides the top bar from its place to one full bar height above; the bar's own
				// listener sets it GONE when the slide ends.
				final TranslateAnimation tAnim = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF,
					0f,
					Animation.RELATIVE_TO_SELF,
					0f,
					Animation.RELATIVE_TO_SELF,
					0f,
					Animation.RELATIVE_TO_SELF,
					-1f);
				tAnim.setDuration(360L);
				tAnim.setAnimationListener(new Animation.AnimationListener()
				{
					@Override
					public void onAnimationStart(Animation animation)
					{
						topBar.setVisibility(VISIBLE);
					}

					@Override
					public void onAnimationEnd(Animation animation)
					{
						topBar.setVisibility(GONE);
					}

					@Override
					public void onAnimationRepeat(Animation animation)
					{}
				});

				// Moves the player control's top margin from 87 dp back to 0 over 360 ms, the
				// reverse of the show path.
				ValueAnimator pva = ValueAnimator.ofFloat(1f, 0f);
				pva.setDuration(360L);
				pva.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
				{
					@Override
					public void onAnimationUpdate(ValueAnimator animation)
					{
						float v = (float)animation.getAnimatedValue();
						FrameLayout.LayoutParams ppLp = (FrameLayout.LayoutParams)playerControlView.getLayoutParams();
						ppLp.topMargin = (int)(ScreenUtils2.dpToPx(87) * v);
						playerControlView.setLayoutParams(ppLp);
					}
				});
				pva.start();

				// Fades the controls from 1 to 0 over 240 ms; they become GONE only when this fade
				// ends.
				ValueAnimator va = ValueAnimator.ofFloat(1f, 0f);
				va.setDuration(240L);
				va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
				{
					@Override
					public void onAnimationUpdate(ValueAnimator animation)
					{
						float alpha = (float)animation.getAnimatedValue();
						musicContainer.setAlpha(alpha);
						clipSelectView.setAlpha(alpha);
						clipHintLayout.setAlpha(alpha);
						cropButton.setAlpha(alpha);
						volumeButton.setAlpha(alpha);
						ratioButton.setAlpha(alpha);
						if(VLogPreviewEditActivity.isDevMode)
						{
							materialToolButton.setAlpha(alpha);
						}
						divider.setAlpha(alpha);
						musicTimeText.setAlpha(alpha);
						playTimeText.setAlpha(alpha);
					}
				});

				va.addListener(new Animator.AnimatorListener()
				{
					@Override
					public void onAnimationStart(Animator animation)
					{
						topBar.startAnimation(tAnim);
					}

					@Override
					public void onAnimationEnd(Animator animation)
					{
						topBar.setVisibility(GONE);
						musicContainer.setVisibility(GONE);
						clipSelectView.setVisibility(GONE);
						clipHintLayout.setVisibility(GONE);
						cropButton.setVisibility(GONE);
						volumeButton.setVisibility(GONE);
						ratioButton.setVisibility(GONE);
						if(VLogPreviewEditActivity.isDevMode)
						{
							materialToolButton.setVisibility(GONE);
						}
						divider.setVisibility(GONE);
						musicTimeText.setVisibility(GONE);
						playTimeText.setVisibility(GONE);

						animating = false;
					}

					// A cancel only clears the flag and leaves every control in its current
					// visibility.
					@Override
					public void onAnimationCancel(Animator animation)
					{
						animating = false;
					}

					@Override
					public void onAnimationRepeat(Animator animation)
					{}
				});

				va.start();
			}
		}
	}

	/**
	 * 将指定位置的音乐套装设为加载状态, 并拦截触摸
	 * @param nextSuitPos 套装位置
	 */
	public void loadMusicSuitAt(int nextSuitPos)
	{
		// The overlay goes up and suit clicks are disabled at once, so no second selection can
		// start while this one loads.
		interceptView.setVisibility(VISIBLE);
		musicSuitView.setClickEnable(false);
		// The loading indicator is set through the suit view's own queue, so it runs once that
		// view has processed what is already posted.
		musicSuitView.post(() -> musicSuitView.setItemLoading(nextSuitPos, true));

		// Marks the load as pending so the next onMusicSuitLoaded clears the overlay and the
		// loading state.
		musicSuitPending = true;
	}

	/**
	 * True while any of the five full-screen panels is VISIBLE; the suit callback uses this to
	 * block item selection.
	 */
	public boolean hasVisiblePanel()
	{
		return (volumeLayout.getVisibility() == VISIBLE ||
			frameAdjustLayout.getVisibility() == VISIBLE ||
			clipHelperView.getVisibility() == VISIBLE ||
			cropView.getVisibility() == VISIBLE ||
			saveView.getVisibility() == VISIBLE);
	}

	/**
	 * Returns true only when a new music layout was created, which tells updateMusicLayout to
	 * refresh the adapter data and show the loading view.
	 */
	public boolean prepareMusicLayout()
	{
		boolean needRefresh = true;
		if(musicAdapterHelper == null)
		{
			musicAdapterHelper = new MusicAdapterHelper();
		}

		// A layout built for one order type is not reused for another: it is asked to handle a
		// back press, removed and rebuilt; for example a RANDOM layout is replaced once the static
		// order type changes.
		if(musicLayout != null)
		{
			// 如果排序类型变化，强制重新创建
			if(musicLayout.getOrderType() != getOrderType())
			{
				musicLayout.handleBackPress();
				removeView(musicLayout);
				musicLayout = null;
			}
		}
		if(musicLayout == null)
		{
			musicLayout = new MusicLayout(getContext(), musicAdapterHelper);
			musicLayout.setMusicListViewCB(musicListListener);

			musicLayout.setVisibility(GONE);
			// Starting GONE and being added after all other children, it covers the whole view,
			// the intercept overlay included, once shown.
			FrameLayout.LayoutParams mlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			mlp.gravity = Gravity.BOTTOM;
			addView(musicLayout, mlp);
		}
		else
		{
			// Reusing the existing layout means its data are still valid, so no refresh is asked
			// for.
			needRefresh = false;
		}

		// The order type is set on every call, whether the layout is new or reused.
		musicLayout.setOrderType(getOrderType());
		return needRefresh;
	}

	/**
	 * 取消保存视图并恢复内容显示
	 */
	public void cancelSave()
	{
		// Restores the main controls before hiding the save view.
		fadeContent(false);

		saveView.hide();
	}

	/**
	 * 判断是否繁忙
	 * @return 是否繁忙
	 */
	public boolean isBusy()
	{
		// Checked in a fixed order and stops at the first true result, so each later child's back
		// handler runs only when every earlier check returned false.
		if(interceptView.getVisibility() == View.VISIBLE)
		{
			return true;
		}
		if(animating)
		{
			return true;
		}
		// These calls go to the children's back handlers, so isBusy gives each open panel a chance
		// to handle the event, besides answering whether the view is busy.
		if(volumeLayout.handleBackPress())
		{
			return true;
		}
		if(frameAdjustLayout.onBackPressed())
		{
			return true;
		}
		if(clipHelperView.handleBack())
		{
			return true;
		}
		if(cropView.handleBack())
		{
			return true;
		}
		if(saveView.onBackPressed())
		{
			return true;
		}
		// The music layout is consulted only if it has been created.
		if(musicLayout != null && musicLayout.showEmptyView())
		{
			return true;
		}
		if(toolsView.onBackPressed())
		{
			return true;
		}
		return false;
	}

	/**
	 * Forwards to each child that exists; the music layout is the only one that may be absent, as
	 * the rest are created in the constructor.
	 */
	public void pauseChildren()
	{
		if(cropView != null)
		{
			cropView.pausePlayer();
		}
		if(musicLayout != null)
		{
			musicLayout.initMusicState();
		}
		if(frameAdjustLayout != null)
		{
			frameAdjustLayout.onResume();
		}
		if(saveView != null)
		{
			saveView.pausePlayer();
		}
		if(clipHelperView != null)
		{
			clipHelperView.onShown();
		}
		if(volumeLayout != null)
		{
			volumeLayout.refreshVisibility();
		}
		if(toolsView != null)
		{
			toolsView.pausePlayback();
		}
	}

	public void pauseMusicSuit()
	{
		if(musicSuitView != null)
		{
			musicSuitView.updatePlayStatus(Type.PlayStatus.pause);
		}
	}

	@Nullable
	public MusicAdapterHelper getMusicAdapterHelper()
	{
		return musicAdapterHelper;
	}

	/**
	 * Returns the suit view's item list; setMusicSuitAdapterItemInfos below is the counterpart
	 * that writes such a list into the adapter.
	 */
	public ArrayList<MusicSuitAdapter.ItemInfo> getMusicSuitAdapterItemInfos()
	{
		return musicSuitView.getMusicSuitAdapterItemInfos();
	}

	public void startMusicSuit()
	{
		if(musicSuitView != null)
		{
			musicSuitView.updatePlayStatus(Type.PlayStatus.start);
		}
	}

	/**
	 * Releases the suit view, drops the music helper and layout, and forwards to each remaining
	 * child.
	 */
	public void release()
	{
		if(musicSuitView != null)
		{
			musicSuitView.release();
		}
		if(musicAdapterHelper != null)
		{
			musicAdapterHelper.release();
			// With the helper set to null, a later prepareMusicLayout creates a fresh helper and
			// layout.
			musicAdapterHelper = null;
		}
		if(musicLayout != null)
		{
			musicLayout.handleBackPress();
			musicLayout = null;
		}

		if(frameAdjustLayout != null)
		{
			frameAdjustLayout.onPause();
		}
		if(cropView != null)
		{
			cropView.stopPlayer();
		}
		if(saveView != null)
		{
			saveView.resumePlayer();
		}
		if(clipHelperView != null)
		{
			clipHelperView.onHidden();
		}
		if(volumeLayout != null)
		{
			volumeLayout.onDetach();
		}
		if(toolsView != null)
		{
			toolsView.stopPlayback();
		}
	}

	/**
	 * Mirrors pauseChildren, calling each existing child's own counterpart hook.
	 */
	public void resumeChildren()
	{
		if(cropView != null)
		{
			cropView.resumePlayer();
		}
		if(musicLayout != null)
		{
			musicLayout.hideMusicLabelList();
		}
		if(frameAdjustLayout != null)
		{
			frameAdjustLayout.onStop();
		}
		if(saveView != null)
		{
			saveView.replayPlayer();
		}
		if(clipHelperView != null)
		{
			clipHelperView.onResumed();
		}
		if(volumeLayout != null)
		{
			volumeLayout.checkVisibility();
		}
		if(toolsView != null)
		{
			toolsView.resumePlayback();
		}
	}

	/**
	 * Unlike cancelSave, the save view is reset rather than hidden after the controls are
	 * restored.
	 */
	public void finishSave()
	{
		fadeContent(false);

		saveView.reset();
	}

	/**
	 * Posted so the idle status is applied on the UI thread after any pending updates.
	 */
	public void refreshMusicSuit()
	{
		post(new Runnable()
		{
			@Override
			public void run()
			{
				musicSuitView.updatePlayStatus(Type.PlayStatus.idle);
			}
		});
	}

	/**
	 * Same effect as loadMusicSuitAt, but for the adapter's selected position and done entirely
	 * inside a posted runnable; the flag is set only when that runnable runs.
	 */
	public void showMusicSuitLoading()
	{
		post(new Runnable()
		{
			@Override
			public void run()
			{
				interceptView.setVisibility(View.VISIBLE);
				musicSuitView.setClickEnable(false);
				// 设置音乐套装条目加载状态
				if(musicSuitView.getAdapter() != null)
				{
					AbsAdapter adapter = (MusicSuitAdapter)musicSuitView.getAdapter();
					musicSuitView.setItemLoading(adapter.getSelectedPosition(), true);
				}

				musicSuitPending = true;
			}
		});
	}

	/**
	 * A new layout gets fresh adapter data for the current order type and duration plus a loading
	 * view; a reused one is just shown again.
	 */
	public void updateMusicLayout()
	{
		boolean needRefresh = prepareMusicLayout();
		if(needRefresh)
		{
			// prepareMusicLayout always leaves a helper in place, so this null check passes after
			// it.
			if(musicAdapterHelper != null)
			{
				musicAdapterHelper.updateMusicAdapterArr(getOrderType(),
					getMaterialDuration());
			}
		}

		if(needRefresh)
		{
			if(musicLayout != null)
			{
				musicLayout.initLoadingView();
			}
		}
		if(musicLayout != null)
		{
			musicLayout.showLayout(needRefresh);
		}
	}

	public void setClipSelectViewAble(boolean state)
	{
		if(clipSelectView != null)
		{
			clipSelectView.setAlphaAndClickable(state);
		}
	}

	/**
	 * Posted, as View.post queues the work on the UI thread, so the ratio icon, frame panel and
	 * player control are updated there whatever thread calls this.
	 */
	public void setFrame(PictureRatio ratio)
	{
		post(() -> {
			if(ratioButton != null)
			{
				ratioButton.setImageResource(getRatioIcon(ratio));
			}
			if(frameAdjustLayout != null)
			{
				frameAdjustLayout.setFrameOutSide(ratio);
			}
			if(playerControlView != null)
			{
				playerControlView.setPictureRatio(ratio);
			}
		});
	}

	/**
	 * Shows or hides the touch-blocking overlay on the UI thread; while it is visible, isBusy
	 * returns true.
	 */
	public void setIntercept(final boolean intercept)
	{
		post(new Runnable()
		{
			@Override
			public void run()
			{
				interceptView.setVisibility(intercept ? View.VISIBLE : View.GONE);
			}
		});
	}

	/**
	 * Replaces the helper; prepareMusicLayout creates its own only when this field is null.
	 */
	public void setMusicAdapterHelper(MusicAdapterHelper musicAdapterHelper)
	{
		this.musicAdapterHelper = musicAdapterHelper;
	}

	/**
	 * Does nothing if the suit view has no adapter yet.
	 */
	public void setMusicSuitAdapterItemInfos(ArrayList<MusicSuitAdapter.ItemInfo> infos)
	{
		AbsAdapter adapter = musicSuitView.getMusicSuitAdapter();
		if(adapter != null)
		{
			adapter.setData2(infos);
		}
	}

	/**
	 * Selects the item and marks a load as pending, so the next onMusicSuitLoaded clears the
	 * loading state and the overlay.
	 */
	public void setMusicSuitViewSelectAndLoading(int index)
	{
		musicSuitView.selectItem(index, true, true, false, null);

		musicSuitPending = true;
	}

	public void setOrderType(boolean state)
	{
		if(clipSelectView != null)
		{
			clipSelectView.setOrderType(state);
		}
	}

	/**
	 * Formats the time with TimeFormatUtils before showing it in the play-time label.
	 */
	public void setPlayTime(long timeMs)
	{
		playTimeText.setText(TimeFormatUtils.formatClockTenths(timeMs));
	}

	/**
	 * Passing null detaches the listener, and the relays then only update this view.
	 */
	public void setPreviewEditListen(PreviewEditListener previewListener)
	{
		this.previewListener = previewListener;
	}

	public void setProgress(float progress)
	{
		playerControlView.setProgress(progress);
	}

	/**
	 * The formatted duration is inserted into the music-time string resource as its argument.
	 */
	public void setTotalMusicDuration(long totalMusicTimeMs)
	{
		musicTimeText.setText(getContext().getString(
			StringIds.vlog_prreview_edit_music_time,
			TimeFormatUtils.formatClockTenths(totalMusicTimeMs)));
	}
}
