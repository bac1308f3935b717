/*
 * Runs the photo-video preview screen for a music rhythm template, putting a PluginPlayerViewV2
 * player and a PreviewLayout control panel in one black frame. Panel events arrive through
 * previewLayoutCallback, and player events arrive through three listeners. The player listeners
 * move playState between Prepare, Start and Pause. A template change is staged in pendingTemplate.
 * refresh applies it at once when the player is paused or preparing; when it is playing, the
 * change is deferred until onPause. The listeners built in initState are installed in initView, so
 * initState must run first. Static fields keep the captured transition ids across instances, and
 * exportVideo renders the result on a background thread.
 */
package com.elnenor.musictemplate.previewEdit.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.garmevio.tianutils.ScreenUtils2;

import com.elnenor.musictemplate.album.AlbumActivity;
import com.elnenor.musictemplate.previewEdit.base.BaseActivity;
import com.elnenor.musictemplate.previewEdit.view.preview.PreviewCache;
import com.elnenor.musictemplate.previewEdit.view.preview.PreviewLayout;
import com.elnenor.musictemplate.previewEdit.view.transition.TransitionUtils;
import com.elnenor.musictemplate.setvideocover.SetVideoCoverActivity;
import com.elnenor.resource.inter.InterRes;
import com.elnenor.resource.inter.InterResManager;
import com.elnenor.videotemplatelibs.rhythm.FrameSource;
import com.elnenor.videotemplatelibs.rhythm.RhythmExportTask;
import com.elnenor.videotemplatelibs.rhythm.player.PluginPlayerViewV2;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;
import com.elnenor.videotemplatelibs.template.bean.PictureRatio;
import com.elnenor.videotemplatelibs.template.bean.info.Scene;
import com.elnenor.videotemplatelibs.utils.MainHandler;

import app.analytics2.AnalyticsReporter;
import app.res4.AnimRes;
import lib.common.res.StringRes;
import app.effect.EffectInfo;
import app.effect.EffectManager;
import app.media2.AudioFocusHelper;
import app.media2.VideoPaths;
import app.layout.ScaleUtils;
import app.gl.render.Slot;
import text.frames.TextFrameSource;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <p>  @Description: 照片视频预览界面</p>
 * <p>  @Name: PreViewActivity.java</p>
 */
public class PreViewActivity extends BaseActivity
{
	/**
	 * When true, a finished export marks the exporter idle, shows a success toast and opens
	 * SetVideoCoverActivity after 500 ms. When false, it returns the path to the caller and
	 * finishes.
	 */
	public static boolean coverMode = false;
	/**
	 * Extra key under which a successful export puts the file path into the result intent sent
	 * with code 10111.
	 */
	public static String videoPathKey = "music_video_path";
	//输入数据
	private MusicRhythmData pendingTemplate;
	/**
	 * Template the player is rendering. refresh, or onPause after a deferred switch, replaces it
	 * with pendingTemplate.
	 */
	private MusicRhythmData currentTemplate;
	private RhythmExportTask videoExporter;
	/**
	 * Static, so it survives across instances. True means the scenes hold the saved ids, so the
	 * next toggleTransitions call applies random ones.
	 */
	private static boolean transitionsSwapped = true;
	/**
	 * Scene i's transition id sits at index i. Restoring reads one entry per scene, so the list
	 * must be at least as long as the current scene list.
	 */
	private static ArrayList<Integer> savedTransitionIds = new ArrayList<>();
	/**
	 * Set in onToolbarHide. While it is true, onToolbarShow cancels the export and resets the
	 * views instead of opening the save dialog.
	 */
	private boolean adjusting = false;
	private int templateIndex = 0;
	/**
	 * Volatile because export callbacks such as onCancelled may write it off the main thread.
	 * canPlay reads it, so playback is refused while an export runs.
	 */
	private volatile boolean exportIdle = true;

	/**
	 * Alternates between random and saved transitions and does nothing while the player is
	 * preparing. With 4 scenes, the first call gives each scene a random id and clears the flag;
	 * the next call puts back the 4 saved ids.
	 */
	private void toggleTransitions()
	{
		if (playState == PreViewActivity.player.Prepare) return;
		List<Integer> ids;
		if (transitionsSwapped) {
			ids = TransitionUtils.randomTransitions(currentTemplate.templateData.sceneList.size());
			for (int i = 0; i < currentTemplate.templateData.sceneList.size(); i++)
				currentTemplate.templateData.sceneList.get(i).transitionId = ids.get(i);
			transitionsSwapped = false;
		} else {
			for (int i = 0; i < currentTemplate.templateData.sceneList.size(); i++)
				currentTemplate.templateData.sceneList.get(i).transitionId = savedTransitionIds.get(i);
			transitionsSwapped = true;
		}
		// The same object is re-staged so refresh reloads it with the changed ids.
		pendingTemplate = currentTemplate;
		refresh(false);
	}

	/**
	 * Lets the next saveTransitionIds call capture afresh and empties the static id list and the
	 * preview cache. It runs before the screen is left through exitEdit or a non-cover export.
	 */
	private void resetTransitions()
	{
		transitionSaved = true;
		savedTransitionIds.clear();
		PreviewCache.INSTANCE.clear();
	}

	/**
	 * Redraws the effect view, then stops and releases the player only if it was created. Callers
	 * run this after finish().
	 */
	private void releasePlayer() {
		controlPanel.specialEffectView.redrawEffect();
		if(playerView != null) {
			playerView.stopPlayer();
			playerView.release();
		}
	}
	public ArrayList<InterRes> getInterResList()
	{
		return InterResManager.getInstance().getInterResList(this);
	}

	public ArrayList<EffectInfo> getEffectList()
	{
		return EffectManager.getEffectList();
	}

	/**
	 * Enlarges the preview, puts the player in adjust mode and reloads the current template with
	 * forced play. The play controls and effect view reappear when the adjust panel's show
	 * animation starts, reversing what seekToCurrentImage hides.
	 */
	public void showControls()
	{
		fitPreviewAnimated();
		if (playerView != null) {
			playerView.enterAdjustMode();
			pendingTemplate = currentTemplate;
			refresh(true);
		}
		controlPanel.bottomLayout.showAdjust(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{
				controlPanel.playControlView.setVisibility(View.VISIBLE);
				controlPanel.specialEffectView.setVisibility(true);
			}
		});
	}

	/**
	 * Resets the static transition state so a new session captures ids again, then returns result
	 * code 10111 with no data.
	 */
	public void exitEdit()
	{
		AnalyticsReporter.closeScreen(this, StringRes.照片视频编辑_退出照片视频编辑);
		resetTransitions();
		setResult(10111, null);
		finish();
		releasePlayer();
	}

	public boolean isPrepareState() {
		return playState == player.Prepare;
	}
	/**
	 * Available height is the screen height minus the 98-unit top offset and the 536-unit panel.
	 * Only when that is below the screen width does the player become a width-sized square,
	 * animated on Y from available/width to 1 about the top-left corner. Example: width 1080 and
	 * available 810 start at scale 0.75 and grow to full over 360 ms.
	 */
	public void fitPreviewAnimated()
	{
		int available = ScreenUtils2.screenHeight - ScaleUtils.scaleToWidth720(98) - ScreenUtils2.scaleSize(536);
		if (available < ScreenUtils2.screenWidth) {
			// The view stays GONE until the animation's start callback, so the resized view is not
			// drawn before scaling begins.
			playerView.setVisibility(View.GONE);
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) playerView.getLayoutParams();
			lp.height = lp.width = ScreenUtils2.screenWidth;
			lp.topMargin = ScaleUtils.scaleToWidth720(98);
			playerView.setLayoutParams(lp);
			playerView.clearAnimation();
			ScaleAnimation sa = new ScaleAnimation(1.0f, 1.0f, (float) available / ScreenUtils2.screenWidth, 1.0f, 0, 0);
			sa.setAnimationListener(new Animation.AnimationListener()
			{
				@Override
				public void onAnimationStart(Animation animation)
				{
					playerView.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationEnd(Animation animation)
				{
				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}
			});
			sa.setDuration(360);
			playerView.startAnimation(sa);
		}
	}

	/**
	 * Reached from onSeekBegin when the user starts dragging the seek bar.
	 */
	public void pausePlayer()
	{
		playerView.startAnimation();
	}

	/**
	 * Removes the one-shot layout listener added in onReady, so its initialization runs once.
	 */
	public void refreshLayoutListenerRemoval()
	{
		//布局回调结束
		controlPanel.bottomLayout.musicView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
	}

	/**
	 * Values for playState. SOURCE retention means the annotation exists only at compile time; the
	 * constants are plain ints.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface player
	{
		int Pause = 1;
		int Start = 2;
		int Prepare = 3;
	}

	/**
	 * Starts at 0, which matches none of the three constants until a player callback sets it.
	 */
	public int playState;// 默认播放状态
	/**
	 * Saved by pauseIfPlaying and restored by restorePlayState.
	 */
	private int lastPlayState;
	public PictureRatio ratio;
	/**
	 * Set by isExporting and cleared by isMenuOpen. While it is set, a normal pause in onPause
	 * calls seekToCurrentImage.
	 */
	private boolean returnPending;
	/**
	 * Stamped when the toolbar hides. Back presses within 500 ms of it are swallowed.
	 */
	private long lastBackPressTime = 0L;
	/**
	 * Set by refresh while playing. The next onPause then adopts pendingTemplate and reloads
	 * instead of showing the paused state.
	 */
	private boolean seekPending = false;
	/**
	 * Makes pauseIfNeeded act once per playing stretch. onPrepare, onPause and onStop2 clear it.
	 */
	private boolean pausedByUser = false;
	/**
	 * Static. True means saveTransitionIds will capture the next template's ids.
	 */
	private static boolean transitionSaved = true;
	/**
	 * Guard set by refresh and cleared only in onPrepare. While it is set, refresh and
	 * onMusicSelected return at once.
	 */
	private boolean refreshing = false;

	//控件
	private FrameLayout rootLayout;
	public PluginPlayerViewV2 playerView;
	private FrameLayout.LayoutParams layoutParams;
	public boolean fullScreen = false;
	private PreviewLayout controlPanel;
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

	/**
	 * Takes the template from the activity's own intent but the index from the passed intent. It
	 * captures the template's transition ids before handing it to the panel under "musicTemplate".
	 */
	@Override
	public void loadData(Intent data)
	{
		currentTemplate = (MusicRhythmData) getIntent().getSerializableExtra("musicTemplate");
		templateIndex = data.getIntExtra("musicTemplateIndex", 0);
		ratio = currentTemplate.getRatio();
		//保存转场ID
		saveTransitionIds(currentTemplate);
		HashMap<String, Object> hashMap = new HashMap<>();
		hashMap.put("musicTemplate", currentTemplate);
		controlPanel.setData(hashMap);

	}

	/**
	 * Works only while transitionSaved is true. It copies each scene's id in order, marks the ids
	 * as restored so the next toggle randomizes, and clears the flag so later calls keep this
	 * capture.
	 */
	private void saveTransitionIds(MusicRhythmData data)
	{
		if (transitionSaved)
		{
			transitionsSwapped = true;
			savedTransitionIds.clear();
			for (Scene s : data.templateData.sceneList)
				savedTransitionIds.add(s.transitionId);
			transitionSaved = false;
		}
	}

	@Override
	public void initState()
	{
		previewLayoutCallback = new PreviewLayout.PreviewLayoutCallback()
		{
			@Override
			public void onPlayStateChanged(boolean isPlaying)
			{
				setFullScreen(isPlaying);
			}

			@Override
			public boolean canPlay()
			{
				return exportIdle;
			}

			// Updates the player's frame size, the template and the field together. setFullScreen
			// and onMusicSelected later read the field.
			@Override
			public void onRatioChanged(PictureRatio ratio)
			{
				//保存当前的比例到数据中
				playerView.setFrameSizeType(ratio);
				currentTemplate.setRatio(ratio);
				PreViewActivity.this.ratio = ratio;
			}

			@Override
			public void onSelectTab(int position)
			{
				if (playerView != null)
				{
					playerView.setImageIndexInAdjustMode(position);
				}
			}

			// Starts the music loading animation. The following toggleTransitions reloads the
			// template; right after a fresh capture, it applies random transitions.
			@Override
			public void onReady()
			{
				controlPanel.bottomLayout.musicView.startLoadingAnimation();
				//初始化显示界面
				controlPanel.setVideoPlaying(false);
				toggleTransitions();

			}

			@Override
			public void onPlayStart()
			{
				//更新控制条状态
				applyPlayState();
			}

			// Saves the effect data, then hands the template, its index and a from-music flag to
			// AlbumActivity with the result forwarded. It finishes this screen and releases the
			// player afterwards.
			@Override
			public void onMusicEdit()
			{
				//音乐编辑
				controlPanel.specialEffectView.saveEffectData();
				Intent intent = new Intent(PreViewActivity.this, AlbumActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
				intent.putExtra("musicTemplate",currentTemplate);
				intent.putExtra("musicTemplateIndex",templateIndex); //音乐的下标
				intent.putExtra("music_from", true); //从音乐过来
				startActivity(intent);
				finish();
				overridePendingTransition(AnimRes.translation_right_in, AnimRes.translation_left_out);
				releasePlayer();
			}

			// Position 0 resets the swept angle and uses scale type 1 for full ratio, otherwise 2.
			// Position 1 applies the progress. Position 2 pauses adjustment and zeroes progress.
			// Other positions are ignored.
			@Override
			public void onTabToggle(int position, boolean isFullRatio, float progress)
			{                  //选择Tab按钮的逻辑设置
				if (playerView != null)
				{
					boolean fit = isFullRatio;
					int scaleType = fit ? 1 : 2;

					switch (position)
					{
						// 适应按钮默认
						case 0:
							playerView.setSweptAngle(0);
							playerView.setScaleType(scaleType);
							playerView.stopAnimation();
							break;
						case 1:
							playerView.setProgress(progress);
							break;
						case 2:
							playerView.pauseAdjust();
							playerView.setProgress(0);
							break;
					}

				}
			}

			@Override
			public void onTabScale(int position, float sweptAngle, float progress)
			{
				if (playerView != null)
				{
					switch (position)
					{
						// 适应按钮
						case 0:
							//通过拖动的旋转角度决定适应的其他
							playerView.setSweptAngle(sweptAngle);
							// Unlike onTabToggle, a drag always uses scale type 1, with the
							// dragged angle.
							playerView.setScaleType(1);
							playerView.stopAnimation();
							break;
						case 1:
							playerView.setProgress(progress);
							break;
						case 2:
							playerView.pauseAdjust();
							playerView.setProgress(0);
							break;
					}
				}
			}

			@Override
			public void onPlayStop()
			{
				pauseIfNeeded();
			}

			@Override
			public void onSeek(float percent)
			{
				//调整拖动条设置播放元素时
				seekToFraction(percent);
			}

			// The new template inherits the current images and ratio. transitionSaved is forced
			// true so its own transition ids are captured. Images are trimmed to its scene count
			// before the adjust view and player load it.
			@Override
			public void onMusicSelected(MusicRhythmData musicRhythmData, Integer position)
			{
				//选中音乐
				if (refreshing) return;
				templateIndex = position;
				musicRhythmData.images = currentTemplate.images;
				musicRhythmData.setRatio(ratio);
				//每次选择新模板重设
				transitionSaved = true;
				//保存当前的转场ID
				saveTransitionIds(musicRhythmData);
				clampImages(musicRhythmData);
				controlPanel.bottomLayout.adjustView.setData(musicRhythmData);
				// Loaded with forced play once any running refresh has finished.
				pendingTemplate = musicRhythmData;
				refresh(true);
			}

			// Passes the current template to TransitionActivity with the result forwarded, then
			// finishes and releases the player.
			@Override
			public void onBottomAction()
			{
				Intent intent = new Intent(PreViewActivity.this,TransitionActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
				intent.putExtra("musicTemplate", currentTemplate);
				startActivity(intent);
				finish();
				releasePlayer();
			}

			// Always returns false. It first marks a return as pending and tries to enter adjust
			// mode through seekToCurrentImage.
			@Override
			public boolean isExporting()
			{
				returnPending = true;
				seekToCurrentImage();
				return false;
			}

			// Always returns true, after cancelling any pending return and showing the controls.
			@Override
			public boolean isMenuOpen()
			{
				returnPending = false;
				showControls();
				return true;
			}

			@Override
			public void onFinishEdit()
			{
				pendingTemplate = currentTemplate;
				refresh(true);
			}

			@Override
			public void onSeekBegin()
			{
				controlPanel.setVideoPlaying(true);
				pausePlayer();
			}

			// Acts only while the bottom panel is hidden; the back key also calls it.
			@Override
			public void onToolbarShow()
			{
				if (!controlPanel.isBottomVisible()){
					if(adjusting){
						//控制区点击取消生成按钮
						if(videoExporter != null)
							videoExporter.cancel();
						playerView.clearBlackMask();
						controlPanel.resetViews();
						adjusting = false;
					}else
						controlPanel.showSaveDialog();
				}
			}

			// The timestamp makes the back key ignore presses for the next 500 ms.
			@Override
			public void onToolbarHide()
			{
				lastBackPressTime = System.currentTimeMillis();
				adjusting = true;
				startPlayback();
			}
		};

		// Player callbacks that drive playState and the control bar.
		playerStatusListener = new PluginPlayerViewV2.PlayerStatusListener()
		{
			// Loading is done, so the state becomes Start, controls are re-enabled and refreshing
			// is cleared so the next refresh can run.
			@Override
			public void onPrepare()
			{
				playerView.onAllComplete();
				playState = PreViewActivity.player.Start;
				controlPanel.stopVideo();
				//设置默认音乐选中
				controlPanel.bottomLayout.musicView.stopLoadingAnimation();
				controlPanel.playControlView.setControlAble(true);
				pausedByUser = false;
				refreshing = false;

			}

			// With a switch deferred by refresh, it adopts pendingTemplate, enters Prepare and
			// loads it. Otherwise it is a plain pause, which continues a pending return into
			// adjust mode.
			@Override
			public void onPause()
			{//暂停
				if (seekPending)
				{
					currentTemplate = pendingTemplate;
					playState = PreViewActivity.player.Prepare;
					playerView.setRhythmData(currentTemplate);
					seekPending = false;
				} else
				{
					playState = PreViewActivity.player.Pause;
					controlPanel.playControlView.showPlayButton();
					if (returnPending)
						seekToCurrentImage();
				}
				pausedByUser = false;

			}

			@Override
			public void onSeek(long currentTime)
			{
				playState = PreViewActivity.player.Start;
				controlPanel.playControlView.hidePlayButton();
				controlPanel.setCurTime(currentTime);
				// Progress is time over duration. Example: 3000 of 12000 gives 0.25.
				controlPanel.playControlView.setProgress((float) currentTime / currentTemplate.templateData.duration);

			}

			// Enters Prepare and disables controls. applyPlayState then reloads currentTemplate,
			// because the state is Prepare.
			@Override
			public void onStop2()
			{
				playState = PreViewActivity.player.Prepare;
				controlPanel.playControlView.setControlAble(false);
				controlPanel.setVideoPlaying(true);
				pausedByUser = false;
				applyPlayState();
			}
		};
		// Mirrors the player's zoom gesture into the adjust view's full-ratio type and button.
		adjustGestureListener = new PluginPlayerViewV2.AdjustGestureListener()
		{
			@Override
			public void onAdjustGesture(boolean isZoomed)
			{
				controlPanel.bottomLayout.adjustView.setFullRatioType(isZoomed);
				controlPanel.bottomLayout.adjustView.setFullRatioBtn(isZoomed);
			}
		};
		// Re-enables the control bar that seekToFraction disabled, and shows the play button
		// unless the state is Start.
		seekListener = new PluginPlayerViewV2.SeekListener()
		{
			@Override
			public void onSeekComplete()
			{//seek完成后

				controlPanel.stopVideo();

				if (playState == player.Start) {
					playerView.onAllComplete();
					controlPanel.playControlView.hidePlayButton();
				}else {
					controlPanel.playControlView.showPlayButton();
				}
				controlPanel.playControlView.setControlAble(true);

			}
		};

	}

	/**
	 * Keeps only the first sceneCount images when there are more. Example: 7 images and 5 scenes
	 * keep images 0 to 4. Equal or fewer counts leave the list as it is. The old list object
	 * itself is not modified.
	 */
	public void clampImages(MusicRhythmData data)
	{
		int imageCount = data.images.size();
		int sceneCount = data.templateData.sceneList.size();
		if (imageCount > sceneCount)
		{
			ArrayList clipped = new ArrayList<>();
			for (int i = 0; i < sceneCount; i++)
				clipped.add(data.images.get(i));
			data.images = clipped;
		}
	}

	/**
	 * Prepare reloads the template, and Pause calls onAllComplete. In Start, only the play button
	 * is hidden.
	 */
	public void applyPlayState() {
		controlPanel.playControlView.hidePlayButton();
		if (playState == PreViewActivity.player.Prepare) {
			playerView.setRhythmData(currentTemplate);
		} else if (playState == PreViewActivity.player.Pause) {
			playerView.onAllComplete();
		}

	}

	/**
	 * Keeps the screen on until onDestroy clears the flag. It also initializes MainHandler, which
	 * the export's finished callback posts through.
	 */
	@Override
	public void parseIntent(Intent intent)
	{
		//不锁屏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		//进入照片编辑页
		AnalyticsReporter.reloadScreen(this, StringRes.照片视频编辑页);
		//设置状态栏透明度
		ScreenUtils2.setTranslucentStatusBar(this, false);
		MainHandler.init();
	}

	/**
	 * While playing, speed is 0 for 1:1, 3:4 and 9:16 and 90 for other ratios. The player then
	 * fills the real screen minus the status bar, centred. Otherwise it pauses and returns to a
	 * width-sized square below the 98-unit top offset.
	 */
	public void setFullScreen(boolean isPlaying)
	{
		fullScreen = isPlaying;
		FrameLayout.LayoutParams layoutParams;
		if (fullScreen)
		{
			if (ratio == PictureRatio.RATIO_WH_1_1 || ratio == PictureRatio.RATIO_WH_3_4 || ratio == PictureRatio.RATIO_WH_9_16)
			{
				playerView.setSpeed(0);
			} else
			{
				playerView.setSpeed(90);
			}
			layoutParams = (FrameLayout.LayoutParams) playerView.getLayoutParams();
			layoutParams.height = ScreenUtils2.realScreenHeight - ScreenUtils2.getStatusBarHeight(this);
			layoutParams.width = ScreenUtils2.realScreenWidth;
			layoutParams.topMargin = 0;
			layoutParams.gravity = Gravity.CENTER;
		} else
		{
			playerView.pause();
			layoutParams = (FrameLayout.LayoutParams) playerView.getLayoutParams();
			layoutParams.height = layoutParams.width = ScreenUtils2.realScreenWidth;
			layoutParams.topMargin = ScaleUtils.scaleToWidth720(98);
			layoutParams.gravity = 0;
		}
		playerView.setLayoutParams(layoutParams);
	}

	/**
	 * The root is pushed below the status bar when it is translucent. The panel is added after the
	 * player, so it draws over it at full size.
	 */
	@Override
	public void initView()
	{
		rootLayout = new FrameLayout(this);
		rootLayout.setBackgroundColor(Color.BLACK);
		layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		if (ScreenUtils2.isTranslucentStatus)
			layoutParams.topMargin = ScreenUtils2.getStatusBarHeight(this);
		setContentView(rootLayout, layoutParams);

		playerView = new PluginPlayerViewV2(this);
		playerView.setupPlayers();
		playerView.setPlayerStatusListener(playerStatusListener);
		playerView.setOnAdjustGestureScaleListener(adjustGestureListener);
		playerView.setOnSeekListener(seekListener);
		layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils2.realScreenWidth);
		layoutParams.topMargin = ScaleUtils.scaleToWidth720(98);
		rootLayout.addView(playerView, layoutParams);

		controlPanel = new PreviewLayout(this, this);
		controlPanel.setPreViewLayoutCallback(previewLayoutCallback);
		layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		rootLayout.addView(controlPanel, layoutParams);

	}

	/**
	 * Inverse of fitPreviewAnimated: the height shrinks to the available space, and the Y scale
	 * starts at width/available. Example: 1080 and 810 start at about 1.33, so it looks square,
	 * then shrink to 810 tall.
	 */
	public void fitPreviewAnimatedAlt()
	{
		int available = ScreenUtils2.screenHeight - ScaleUtils.scaleToWidth720(98) - ScreenUtils2.scaleSize(536);
		if (available < ScreenUtils2.screenWidth) {
			playerView.setVisibility(View.GONE);
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) playerView.getLayoutParams();
			lp.width = ScreenUtils2.screenWidth;
			lp.height = available;
			lp.topMargin = ScaleUtils.scaleToWidth720(98);
			playerView.setLayoutParams(lp);
			playerView.clearAnimation();
			ScaleAnimation sa = new ScaleAnimation(1.0f, 1.0f, (float) ScreenUtils2.screenWidth / available, 1.0f, 0, 0);
			sa.setAnimationListener(new Animation.AnimationListener()
			{
				@Override
				public void onAnimationStart(Animation animation)
				{
					playerView.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationEnd(Animation animation)
				{
				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}
			});
			sa.setDuration(360);
			playerView.startAnimation(sa);
		}
	}

	/**
	 * Builds the ratio label for analytics. Ratios not listed map to an empty label.
	 */
	private String ratioLabel(PictureRatio ratio)
	{
		switch (ratio) {
			case RATIO_WH_9_16: return "16_9_竖";
			case RATIO_WH_3_4: return "4_3";
			case RATIO_WH_1_1: return "1_1";
			case RATIO_WH_235_1: return "2.35_1";
			case RATIO_WH_16_9: return "16_9_横";
			default: return "";
		}
	}

	public void onStopHook() {}

	/**
	 * Reports the chosen music, effect and ratio, then sets a save path. The panel's text is
	 * wrapped as a FrameSource that returns text slots for each time at the template's size.
	 * RhythmExportTask runs on a new thread.
	 */
	public void exportVideo()
	{
		AnalyticsReporter.reportPageView(
				controlPanel.bottomLayout.musicView.getCurMusicTitle(),
				controlPanel.specialEffectView.getCurTitle(),
				ratioLabel(currentTemplate.getRatio()));
		currentTemplate.savePath = VideoPaths.getVideoPath(PreViewActivity.this);
		final int targetHeight = currentTemplate.getHeight();
		final int targetWidth = currentTemplate.getWidth();

		final TextFrameSource textFrames = new TextFrameSource(
				PreViewActivity.this,
				controlPanel.specialEffectView.getSpecialEffectView().getAllText(),
				controlPanel.specialEffectView.getSpecialEffectView().originState);
		textFrames.buildViewLater(targetWidth, targetHeight, false);
		final FrameSource frameSource = new FrameSource()
		{
			@Override
			public ArrayList<Slot> getFrames(long time)
			{
				return (ArrayList<Slot>) textFrames.getFrames(targetWidth, targetHeight, time);
			}
		};
		videoExporter = new RhythmExportTask(PreViewActivity.this, currentTemplate, frameSource);

		videoExporter.setCallback(new RhythmExportTask.ExportCallback()
		{
			@Override
			public void onCancelled()
			{
				exportIdle = true;
			}

			// The scanner broadcast lets media apps index the new file. Panel and navigation work
			// is posted to the main thread, then delayed a further 500 ms before leaving.
			@Override
			public void onFinished(final String path)
			{
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
				MainHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						controlPanel.hideLoading();
						if (coverMode) {
							exportIdle = true;
							Toast.makeText(PreViewActivity.this, getString(StringRes.preview_save_success), Toast.LENGTH_SHORT).show();
						}
						if (coverMode) {
							new Handler().postDelayed(new Runnable()
							{
								@Override
								public void run()
								{
									Intent intent = new Intent(PreViewActivity.this, SetVideoCoverActivity.class);
									intent.putExtra("video_path", path);
									intent.putExtra("video_data", currentTemplate);
									PreViewActivity.this.startActivity(intent);
								}
							}, 500);
						} else {
							new Handler().postDelayed(new Runnable()
							{
								public void run()
								{
									// Only this non-cover path resets the static transition state
									// before returning the path with code 10111.
									resetTransitions();
									Intent data = new Intent();
									data.putExtra(videoPathKey, path);
									setResult(10111, data);
									PreViewActivity.this.finish();
									releasePlayer();
								}
							}, 500);
						}
					}
				});
			}

			// UI reset, toast and release are posted to the main looper, while finish() is called
			// directly from the callback.
			@Override
			public void onFailed()
			{
				new Handler(getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						controlPanel.resetViews();
						Toast.makeText(PreViewActivity.this, "生成失败！！", Toast.LENGTH_LONG).show();
						releasePlayer();
					}
				});
				PreViewActivity.this.finish();
			}
		});
		// Cleared before the thread starts, so canPlay refuses playback from the first moment of
		// the export.
		exportIdle = false;
		new Thread(videoExporter).start();
	}

	/**
	 * The panel's preview is sized by the template duration.
	 */
	public void startPlayback()
	{
		playerView.resumeAnimation();
		playerView.resume();
		controlPanel.showPreview(currentTemplate.templateData.duration);
	}

	/**
	 * Records the state so restorePlayState can bring it back.
	 */
	public void pauseIfPlaying()
	{
		lastPlayState = playState;
		if (playState == player.Start)
			playerView.resumeAnimation();
	}

	/**
	 * Acts only in Start and only once until a player callback clears pausedByUser. It returns
	 * true when it acted.
	 */
	public boolean pauseIfNeeded()
	{
		if (playState == player.Start && !pausedByUser)
		{
			playerView.resumeAnimation();
			pausedByUser = true;
			return true;
		}
		return false;
	}

	/**
	 * When pauseIfNeeded acts, this returns early. With returnPending set, onPause calls it again
	 * once paused. It is skipped while preparing. Otherwise it shrinks the preview, enters adjust
	 * mode on the image now shown and syncs the adjust view to that index.
	 */
	public void seekToCurrentImage()
	{
		if (pauseIfNeeded())
			return;
		if (playState == player.Prepare)
			return;
		fitPreviewAnimatedAlt();
		int imageIndex = playerView.getCurrentImageIndex();
		playerView.startAdjustMode(imageIndex);
		playerView.onAllComplete();
		controlPanel.bottomLayout.adjustView.setCurrentPosition(imageIndex);
		controlPanel.bottomLayout.hideAdjust(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				controlPanel.playControlView.setVisibility(View.GONE);
				controlPanel.specialEffectView.setVisibility(false);
			}
		});
	}

	/**
	 * A saved Start calls onAllComplete before the state is restored.
	 */
	public void restorePlayState()
	{
		if (lastPlayState == player.Start)
			playerView.onAllComplete();
		playState = lastPlayState;
	}

	/**
	 * Example: duration 12000 and percent 0.5 seek to 6000. Controls stay disabled until
	 * onSeekComplete.
	 */
	public void seekToFraction(float percent)
	{
		controlPanel.playControlView.setControlAble(false);
		long seekTo = (long) (currentTemplate.templateData.duration * percent);
		controlPanel.setCurTime(seekTo);
		playerView.seekAudio(seekTo);
	}

	/**
	 * In Prepare or Pause, the pending template is adopted and loaded at once. In Start, the
	 * switch waits for onPause through seekPending. refreshing stays set until onPrepare, so
	 * repeat calls in between are dropped.
	 */
	public void refresh(boolean forcePlay)
	{
		if (refreshing) return;
		refreshing = true;
		controlPanel.setVideoPlaying(forcePlay);
		controlPanel.playControlView.hidePlayButton();
		if (playState == player.Prepare || playState == player.Pause)
		{
			currentTemplate = pendingTemplate;
			playerView.setRhythmData(currentTemplate);
		} else if (playState == player.Start)
		{
			playerView.resumeAnimation();
			seekPending = true;
		}
	}

	public void onAdjustDone()
	{
	}

	/**
	 * Loads the current template. A one-shot layout listener on the music view then loads effect
	 * data, selects the music at templateIndex and removes itself.
	 */
	@Override
	public void onReady()
	{
		controlPanel.setVideoPlaying(true);
		playerView.setRhythmData(currentTemplate);
		layoutListener = new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				//音效盒初始化
				controlPanel.specialEffectView.loadEffectData();
				//选中当前音乐
				controlPanel.bottomLayout.musicView.setCurMusic(templateIndex);
				//布局回调结束
				refreshLayoutListenerRemoval();
			}
		};
		controlPanel.bottomLayout.musicView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
	}

	/**
	 * Clears the keep-screen-on flag set in parseIntent.
	 */
	@Override
	protected void onDestroy()
	{
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
		AnalyticsReporter.openScreen(this, StringRes.照片视频编辑页);
	}

	/**
	 * Back is always consumed. It is ignored within 500 ms of hiding the toolbar or while loading
	 * is shown, leaves full screen if active, and otherwise goes through onToolbarShow.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			long now = System.currentTimeMillis();
			long backGap = now - lastBackPressTime;
			if (backGap < 500)
				return true;
			//取消视频状态的显示
			if (controlPanel.videoView.isLoadingShown())
				return true;
			//是否是全屏显示状态的判断
			if (fullScreen)
			{
				controlPanel.playControlView.exitFullScreen();
				return true;
			}
			previewLayoutCallback.onToolbarShow();
			return true;
		} else
		{
			return super.onKeyDown(keyCode, event);
		}

	}

	/**
	 * Calls previousImage on the player after the platform pause.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		playerView.previousImage();

	}

	/**
	 * Requests audio focus and calls nextImage on the player.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		//获取音频焦点
		AudioFocusHelper.getInstance(this).requestFocus();
		playerView.nextImage();
	}

	/*设置全局参数*/
	private PreviewLayout.PreviewLayoutCallback previewLayoutCallback;
	/**
	 * These listener fields are assigned in initState and installed on the views in initView.
	 */
	private PluginPlayerViewV2.PlayerStatusListener playerStatusListener;
	private PluginPlayerViewV2.AdjustGestureListener adjustGestureListener;
	private PluginPlayerViewV2.SeekListener seekListener;

}
