/*
 * Hosts a video trimming screen built from a GL preview, an action bar, a volume bar and a clip
 * container that holds a range selector and a row of three feature buttons. A button opens a
 * frame-adjust, filter or skin sub-page over the preview. The open sub-page is kept in
 * currentPage, and back, volume, pause, resume and result events go to it instead of this page.
 * The shared SnippetState carries the selected range, play state, process mode, render config and
 * skin parameters between this page, the sub-pages and the export task. SetData is expected to
 * supply videoInfo before the first layout pass and before the range handles move, because those
 * callbacks read it. On confirm, ExportTask cuts the range into a temp file, renders it with the
 * filter, matrices and skin parameters, then posts its callbacks to the UI thread before
 * navigating with the rendered path.
 */
package cn.garmevio.video.snippet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.garmevio.beautify.WaitDialog;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.interphoto2.R;
import cn.garmevio.record.play.GLSingleVideoView;
import cn.garmevio.record.play.VideoRenderTask;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.ui.filter.FilterResLoader;
import cn.garmevio.utils.ColorUtils2;
import cn.garmevio.utils.ViewClickListener;
import cn.garmevio.video.process.EncodeCallback;
import cn.garmevio.video.process.RemuxTask;
import cn.garmevio.video.render.filter.FilterSources;
import cn.garmevio.video.render.filter.VideoFilterFactory;
import cn.garmevio.video.site.FilterListener;
import cn.garmevio.video.site.FrameAdjustListener;
import cn.garmevio.video.site.SkinListener;
import cn.garmevio.video.site.SnippetSite;
import cn.garmevio.video.page.VideoPage;
import cn.garmevio.video.render2.view.VideoPlayInfo;
import cn.garmevio.video.sequenceMosaics.VideoInfo;
import cn.garmevio.video.utils.VideoFileCache;
import cn.garmevio.video.utils.VideoFileUtils;
import cn.garmevio.video.videoFeature.cell.FeatureCell;
import cn.garmevio.video.view.ActionBar;
import cn.garmevio.video.view.VolumeProgressView;

import com.elnenor.videosupportlibs.ProcessMode;
import com.elnenor.videosupportlibs.SplitTaskManager;
import com.elnenor.videosupportlibs.videoclip.widget.VideoClipView;
import com.elnenor.videosupportlibs.videoclip.widget.VideoSelectView;
import com.velrivex.ctrls.CustomNoLevelDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SnippetBeautifyPage extends VideoPage
{
	/**
	 * The constructor casts the given site to SnippetSite, so any other site type fails there; it
	 * is used to finish the page and to navigate after export.
	 */
	private SnippetSite site;
	private SnippetState editState;

	protected GLSingleVideoView videoView;
	protected FrameLayout clipContainer;
	protected ActionBar actionBar;
	private VideoClipView clipView;
	private FabVisibilityAnimator clipAdapter;
	protected ImageView playIcon;
	private WaitDialog progressDialog;
	private VolumeProgressView volumeView;
	/**
	 * The sub-page shown over the trimming view, or null while the trimming view itself is active.
	 */
	private VideoPage currentPage;
	public SnippetBeautifyPage(Context context, BaseSite site)
	{
		super(context, site);
		this.site = (SnippetSite) site;
		// Created before initViews, which reads its viewHeight and viewTop to size and place the
		// preview and the action bar.
		editState = new SnippetState();

		progressDialog = new WaitDialog(getContext(), R.style.waitDialog);
		progressDialog.setMessage(getResources().getString(R.string.processing));
		initViews();
		initState();
	}

	/**
	 * Longest span that may be exported, in the units of videoInfo.getDuration(); 0 means unset,
	 * and SetData then replaces it with the full duration.
	 */
	private long usableTime = 0L;

	private void initState()
	{
	}


	/**
	 * Exits at once when nothing was edited; otherwise pauses and asks first, with Cancel resuming
	 * playback and OK finishing the page.
	 */
	private void confirmExit()
	{
		SnippetState state = editState;
		if(state.edited)
		{
			state.pausePlayback();
			final CustomNoLevelDialog dialog = new CustomNoLevelDialog(getContext());
			dialog.setMessage(getResources().getString(R.string.video_edit_back_message));
			dialog.addButton(getResources().getString(R.string.Cancel), new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dialog.dismissDialog();
					editState.resumePlayback();
				}
			});
			dialog.addColoredButton(getResources().getString(R.string.ok), ThemeColors.confirmColor, new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dialog.dismissDialog();
					site.finishPage(getContext());
				}
			});
			dialog.showDialog();
		}
		else
		{
			site.finishPage(getContext());
		}
	}

	/**
	 * Turns the 0..1 handle positions into times and cuts the end to usableTime; e.g. duration
	 * 10000, progress 0.1 to 0.9 gives 1000 to 9000, and usableTime 5000 makes the end 6000.
	 */
	private void exportVideo()
	{
		// 计算开始时间
		long start = (long) (editState.startProgress * videoInfo.getDuration());
		long end = (long) (editState.endProgress * videoInfo.getDuration());
		long duration = end - start;
		// 计算结束时间
		long videoEnd;
		if(duration > usableTime)
			videoEnd = start + usableTime;
		else
			videoEnd = end;


		// None of the callbacks below resume playback, so the preview stays paused after export
		// ends or fails.
		editState.pausePlayback();
		/**
		 * 导出视频分为两步
		 * 1. 用于导出指定范围的视频
		 * 2. 用于对视频帧进行后期处理
		 */
		ExportTask exportTask = new ExportTask(start, videoEnd, new EncodeCallback()
		{
			@Override
			public void onStart()
			{
				progressDialog.show();
			}

			@Override
			public void onError(String error)
			{
				progressDialog.dismiss();
				Toast.makeText(getContext(), R.string.video_modify_failed, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish()
			{
				progressDialog.dismiss();
				final HashMap<String, Object> params = new HashMap<>();
				// ExportTask sets mClipPath to the rendered file before it posts onFinish, so the
				// next page gets that file.
				params.put("videoPath", videoInfo.mClipPath);
				site.navigate(getContext(),params);
			}
		});
		SplitTaskManager.getInstance().addTask(exportTask);
	}

	private VideoInfo videoInfo;

	/**
	 * Hands the views to the state so it can drive the player, play icon, volume bar and range; it
	 * runs at the end of initViews, once every view exists.
	 */
	private void bindEditState()
	{
		editState.volumeView = volumeView;
		editState.actionBar = actionBar;
		editState.videoView = videoView;
		editState.playIcon = playIcon;
		editState.clipView = clipView;
		videoView.setOnPlayListener(editState.playListener);
	}

	/**
	 * true hides the clip container and runs the sub-page's enter animation; false shows the clip
	 * container again, refreshes the range, and removes the closing sub-page when its exit
	 * animation ends.
	 */
	private void animateToPage(boolean show)
	{
		if(show)
		{
			hideBottomView(actionBar, clipContainer, new AnimatorListenerAdapter(){
				@Override
				public void onAnimationEnd(Animator animation)
				{
					clipContainer.setVisibility(GONE);
				}
			});

			currentPage.enterPage(actionBar,currentPage,true,null);
		}
		else
		{
			showBottomView(actionBar, clipContainer, new AnimatorListenerAdapter(){
				@Override
				public void onAnimationStart(Animator animation)
				{
					clipContainer.setVisibility(VISIBLE);
					editState.updateRange();
				}
			});

			// The page is captured because currentPage may already hold a newly opened sub-page
			// when this exit animation ends.
			final VideoPage closingPage = currentPage;
			currentPage.exitPage(actionBar,currentPage,true,new AnimatorListenerAdapter(){
				@Override
				public void onAnimationEnd(Animator animation)
				{
					closingPage.onClose();
					ViewParent parent = closingPage.getParent();
					if(parent != null)
					{
						ViewGroup p = (ViewGroup) parent;
						p.removeView(closingPage);
					}
					// Only when no other sub-page has replaced it is the mode set back to Normal
					// and currentPage cleared.
					if(currentPage == closingPage)
					{
						editState.setProcessMode(ProcessMode.Normal);
						currentPage = null;
					}
				}
			});
		}
	}

	/**
	 * 设置选中的特征
	 * @param feature
	 */
	private void setActiveFeature(int feature)
	{
		// Feature 0 opens frame adjust, 1 the filter, 2 skin; each choice builds a new full-size
		// sub-page and sets the matching process mode.
		actionBar.resetViews();
		// feature 0 画幅
		// 1 滤镜
		// 2 皮肤
		int templateType = -1;
		android.widget.FrameLayout.LayoutParams pageParams = null;
		if(feature == 0)
		{
			templateType = 0;
			currentPage = new SnippetFrameAdjustPage(getContext(), frameAdjustListener, editState);
			pageParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			editState.setProcessMode(ProcessMode.CANVASADJUST);
		}
		else if(feature == 1)
		{
			currentPage = new SnippetFilterPage(getContext(),filterListener,editState);
			pageParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			editState.setProcessMode(ProcessMode.Fileter);
			templateType = 1;
		}
		else if(feature == 2)
		{
			templateType = 2;
			currentPage = new SnippetSkinPage(getContext(),skinListener,editState);
			pageParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			editState.setProcessMode(ProcessMode.BEAUTY);
		}


		// A view may have only one parent, so the page is detached from any old parent before it
		// is added here.
		currentPage.setLayoutParams(pageParams);
		ViewParent parent = currentPage.getParent();
		if(parent instanceof ViewGroup)
		{
			((ViewGroup) parent).removeView(currentPage);
		}
		addView(currentPage);
		if(templateType != -1)
		{
			HashMap<String,Object> params = new HashMap<>();
			params.put("videos",videoInfo);
			currentPage.SetData(params);
		}

		// The page starts fully transparent before animateToPage(true) runs its enter animation.
		currentPage.setAlpha(0);
		animateToPage(true);
	}

	@Override
	public void SetData(final HashMap<String, Object> params)
	{
		// Reads "video", "ratio" (default 4) and "usable_time"; a null map does nothing, and a
		// missing video leaves through onBack.
		if(params != null)
		{
			VideoInfo videoInfo = null;
			int ratio = 4;
			Object data = params.get("video");
			if(data != null)
			{
				videoInfo = (VideoInfo) data;
			}

			data = params.get("ratio");
			if(data != null)
			{
				// The cast needs a boxed Integer here and for "usable_time"; any other type throws
				// ClassCastException.
				ratio = (int) data;
			}

			data = params.get("usable_time");
			if(data != null)
			{
				usableTime = (int) data;
			}

			if(videoInfo != null)
			{
				editState.setVideo(videoInfo, ratio);

				// 判断可用的最大时长
				if(usableTime <= 0)
					usableTime =  videoInfo.getDuration();

				// 裁剪的时候，如果视频时长大于可用最大值，那么就要进行裁剪使窗口大小为可用最大值
				if(videoInfo.getDuration() > usableTime)
					videoInfo.setClipRange(-1L, usableTime);

				// For example, duration 60000 with usable_time 15000 sets the clip range end to
				// 15000 and caps the selector at 15000; without usable_time, usableTime becomes
				// 60000 and no range is set.
				clipAdapter.maxDuration = usableTime;

				// The page reads whatever object setVideo stored in the state, so both work on the
				// same video info.
				this.videoInfo = editState.videoInfo;

				List<String> list = new ArrayList<>();
				list.add(this.videoInfo.getVideoPath());
				clipView.setVideoList(list);
			}
			else
			{
				// onBack acts only while editState.interactive and backEnabled are true.
				onBack();
			}
		}
	}

	@Override
	public void setupActionBar()
	{
		actionBar.resetViews();
		actionBar.setUpLeftImageBtn(R.drawable.framework_back_btn);
		actionBar.setUpRightImageBtn(R.drawable.framework_ok_btn);
		actionBar.setRightImageBtnVisibility(VISIBLE);
		actionBar.setLeftImageBtnVisibility(VISIBLE);
		actionBar.setUpActionbarTitle("");
		actionBar.setOnActionbarMenuItemClick(new ActionBar.ActionBarItemListener()
		{
			@Override
			public void onItemClick(int itemIndex)
			{
				super.onItemClick(itemIndex);
				// Item 1 is the right confirm button and item 0 the left back button.
				if(itemIndex == 1)
					exportVideo();
				else if(itemIndex == 0)
					onBack();
			}
		});
	}

	/**
	 * Registered as each cell's touch listener; it maps the touched cell to its feature index.
	 */
	private ViewClickListener featureClickListener = new ViewClickListener()
	{
		@Override
		public void onViewClick(View v)
		{
			if(v == canvasAdjustCell)
			{
				setActiveFeature(0);
			}
			else if(v == filterCell)
			{
				setActiveFeature(1);
			}
			else if(v == skinCell)
			{
				setActiveFeature(2);
			}
		}
	};

	@Override
	public boolean onVolumeChanged(float progress)
	{
		// An open sub-page handles the volume change itself; otherwise the volume bar shows it and
		// the event counts as consumed.
		if(currentPage != null)
			return currentPage.onVolumeChanged(progress);
		volumeView.setVolumeProgress(progress);
		return true;
	}

	/**
	 * Each of the three done listeners marks the edit as changed, so that leaving asks for
	 * confirmation, and returns to the trimming view.
	 */
	private FrameAdjustListener frameAdjustListener = new FrameAdjustListener()
	{
		@Override
		public void onDone(Context context)
		{
			editState.edited = true;
			animateToPage(false);
		}
	};

	private FilterListener filterListener = new FilterListener()
	{
		@Override
		public void onDone(Context context)
		{
			editState.edited = true;
			animateToPage(false);
		}
	};

	private SkinListener skinListener = new SkinListener()
	{
		@Override
		public void onDone(Context context)
		{
			editState.edited = true;
			animateToPage(false);
		}
	};

	protected void initViews()
	{
		// Children are added in drawing order: preview, action bar, volume bar, the full-size clip
		// container, and last the play icon, which is drawn above the rest.
		setBackgroundColor(0xFF0D0D0D);
		videoView = new GLSingleVideoView(getContext());
		videoView.setViewSize(ScreenUtils.screenWidth, editState.viewHeight);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ScreenUtils.screenWidth, editState.viewHeight);
		lp.topMargin = editState.viewTop;
		addView(videoView, lp);

		// A tap on the preview toggles between pause and play through the shared state.
		videoView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(editState.isPlaying())
				{
					editState.pausePlayback();
				}
				else
				{
					editState.resumePlayback();
				}
			}
		});

		actionBar = new ActionBar(getContext());
		// 设置标题，右侧按钮等信息
		setupActionBar();

		if(ScreenUtils.hasStatusPadding)
		{
			actionBar.setPadding(0, ScreenUtils.statusBarHeight, 0, 0);
		}
		lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, editState.viewTop);
		addView(actionBar, lp);

		volumeView = new VolumeProgressView(getContext());
		volumeView.setAlpha(0.0f);
		lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dp(6));
		lp.topMargin = ScreenUtils.dp(18);
		lp.leftMargin = ScreenUtils.dp(45);
		lp.rightMargin = ScreenUtils.dp(45);
		// With status padding, the status bar height replaces the 18dp top margin.
		if(ScreenUtils.hasStatusPadding)
		{
			lp.topMargin = ScreenUtils.statusBarHeight;
		}
		addView(volumeView, lp);


		// 裁剪控制区
		clipContainer = new FrameLayout(getContext());
		lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		addView(clipContainer, lp);

		clipAdapter = new FabVisibilityAnimator(getContext());
		clipView = new VideoClipView(getContext(), clipAdapter);
		lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
		// The clip selector sits 368dp above the bottom, and the feature row below it sits 120dp
		// above the bottom.
		lp.bottomMargin = ScreenUtils.dp(368);
		clipView.setLayoutParams(lp);
		clipContainer.addView(clipView);

		// 默认裁剪模式
		editState.startProgress = clipView.getLeftProgress();
		// These default handle positions are replaced after the first layout pass by the video's
		// own clip range.
		editState.endProgress = clipView.getRightProgress();
		clipView.setProgressChangeListener(new VideoSelectView.ProgressChangeListener()
		{
			@Override
			public String onRightProgressChanged(float leftProgress, float rightProgress, boolean isIntercept)
			{
				// Dragging a handle pauses and seeks to the edge being dragged; e.g. the right
				// handle at 0.75 of a 20000 video seeks to 15000, the left handle to its own edge.
				editState.pausePlayback();
				editState.startProgress = leftProgress;
				editState.endProgress = rightProgress;

				// seek到当前帧
				int start = (int) (rightProgress * videoInfo.getDuration());
				editState.pausePlayback();
				editState.seekTo(start);
				return null;
			}

			@Override
			public String onLeftProgressChanged(float leftProgress, float rightProgress, boolean leftChanged, boolean isIntercept)
			{
				editState.pausePlayback();
				editState.startProgress = leftProgress;
				editState.endProgress = rightProgress;

				// seek到当前帧
				int start = (int) (leftProgress * videoInfo.getDuration());
				editState.pausePlayback();
				editState.seekTo(start);
				return null;
			}

			@Override
			public void onTouchStart(boolean isUpdate, boolean isIntercept)
			{

			}

			@Override
			public void onProgressChangeEnd(float leftProgress, float rightProgress, boolean leftChanged)
			{
				// On release the final range is stored and pushed to playback through updateRange.
				editState.startProgress = leftProgress;
				editState.endProgress = rightProgress;
				// 设置播放进度
				editState.updateRange();
			}

			@Override
			public void onTouchEnd(boolean isUpdate, boolean isIntercept)
			{
			}
		});

		// 底层（画幅调整，滤镜，皮肤）按钮
		featureLayout = new LinearLayout(getContext());
		featureLayout.setOrientation(LinearLayout.HORIZONTAL);
		featureLayout.setGravity(Gravity.CENTER);
		lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.BOTTOM;
		lp.bottomMargin = ScreenUtils.dp(120);
		clipContainer.addView(featureLayout, lp);

		// 特征(画幅调整，滤镜，皮肤)
		int nameNormalColor = ColorUtils2.withAlpha(0xFFFFFFFF, 0.6f);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llp.weight = 1;
		canvasAdjustCell = new FeatureCell(getContext());
		canvasAdjustCell.setOnTouchListener(featureClickListener);
		canvasAdjustCell.setIconRes(R.drawable.video_advance_frame, R.drawable.video_advance_frame);
		canvasAdjustCell.setTextColor(nameNormalColor, nameNormalColor);
		canvasAdjustCell.setFeatureName(getResources().getString(R.string.canvasAdjust));
		featureLayout.addView(canvasAdjustCell, llp);

		llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llp.weight = 1;
		filterCell = new FeatureCell(getContext());
		filterCell.setIconRes(R.drawable.video_filter_icon, R.drawable.video_filter_icon);
		filterCell.setTextColor(nameNormalColor, nameNormalColor);
		filterCell.setOnTouchListener(featureClickListener);
		filterCell.setFeatureName(getResources().getString(R.string.filter));
		featureLayout.addView(filterCell, llp);

		llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llp.weight = 1;
		skinCell = new FeatureCell(getContext());
		skinCell.setIconRes(R.drawable.snippet_skin,R.drawable.snippet_skin);
		skinCell.setTextColor(nameNormalColor, nameNormalColor);
		skinCell.setFeatureName(getResources().getString(R.string.snippt_beautify_skin));
		skinCell.setOnTouchListener(featureClickListener);
		featureLayout.addView(skinCell, llp);

		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				// Removed first so it runs only once; the clip bounds, relative to the base time,
				// become handle positions, and the normalised progress read back sets the range
				// and initialStart.
				getViewTreeObserver().removeOnGlobalLayoutListener(this);
				long videoStartPosition = videoInfo.getClipStart() - videoInfo.getBaseTime();
				long videoEndPosition = videoInfo.getClipEnd() - videoInfo.getBaseTime();
				clipView.setHandlePosition(videoStartPosition, videoEndPosition, false);
				editState.startProgress = clipView.getLeftProgress();
				editState.endProgress = clipView.getRightProgress();
				editState.initialStart = editState.startProgress;
			}
		});

		// 视频播放按钮
		playIcon = new ImageView(getContext());
		playIcon.setImageResource(R.drawable.video_play);
		lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.CENTER);
		// Lifts the centred icon to the preview's centre when the page is as tall as the screen;
		// e.g. height 2000, top 200, preview 1000 gives 1000 − 200 − 500 = 300.
		lp.bottomMargin = ScreenUtils.screenHeight / 2 - editState.viewTop - editState.viewHeight / 2;
		addView(playIcon, lp);
		playIcon.setVisibility(INVISIBLE);

		bindEditState();
	}

	private FeatureCell canvasAdjustCell; // 画幅调节
	private FeatureCell filterCell; // 滤镜
	private FeatureCell skinCell; // 皮肤
	private LinearLayout featureLayout;

	@Override
	public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
		// Activity results go to the open sub-page; otherwise to the base page.
		if(currentPage != null) {
			return currentPage.onActivityResult_2(requestCode, resultCode, data);
		}
		return super.onActivityResult_2(requestCode, resultCode, data);
	}

	@Override
	public void onBack()
	{
		// Back does nothing while the state is not interactive or back is disabled; an open
		// sub-page handles back before the exit prompt.
		if (editState.interactive && backEnabled)
		{
			if (currentPage != null)
			{
				currentPage.onBack();
			}
			else
			{
				confirmExit();
			}
		}
	}

	@Override
	public void onClose()
	{
		// Releases the state and the player and clears temp group 4, which holds the cut file; the
		// rendered file is in group 1 and is kept.
		super.onClose();
		editState.release();
		videoView.release();
		editState.videoView.setOnPlayListener(null);
		VideoFileCache.clearTemp(4);
	}


	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// While not interactive, every touch is intercepted here, so no child view receives it.
		if(editState.interactive)
		{
			return super.onInterceptTouchEvent(ev);
		}
		else
		{
			return true;
		}
	}

	@Override
	public void onPageResult(int type, HashMap<String, Object> params)
	{
		if(currentPage != null)
		{
			currentPage.onPageResult(type,params);
		}
	}

	@Override
	public void onPause()
	{
		// An open sub-page handles pause; otherwise the preview itself is paused, and onResume
		// mirrors this.
		if(currentPage != null)
		{
			currentPage.onPause();
		}
		else
		{
			editState.pausePreview();
		}
	}

	@Override
	public void onResume()
	{
		if(currentPage != null)
		{
			currentPage.onResume();
		}
		else
		{
			editState.resumePreview();
		}
	}

	/**
	 * Runs the two export steps one after the other on the thread that calls run, and posts each
	 * callback to the UI thread through View.post.
	 */
	class ExportTask implements Runnable
	{
		long startTime;
		long endTime;
		private EncodeCallback callback;

		public ExportTask(long startTime, long endTime,EncodeCallback callback)
		{
			this.startTime = startTime;
			this.endTime = endTime;
			this.callback = callback;
		}

		@Override
		public void run()
		{
			post(new Runnable()
			{
				@Override
				public void run()
				{
					callback.onStart();
				}
			});

			String remuxPath = VideoFileCache.getTempFile(4, ".mp4");
			// The cut runs synchronously; success is judged only by whether the output file
			// exists.
			new RemuxTask(getContext(), videoInfo.mPath, remuxPath, startTime, endTime).run();

			if(!VideoFileUtils.exists(remuxPath))
			{
				post(new Runnable()
				{
					@Override
					public void run()
					{
						callback.onError("");
					}
				});
				return;
			}

			String renderPath = VideoFileCache.getTempFile(1, ".mp4");
			VideoRenderTask.RenderParams renderParams = new VideoRenderTask.RenderParams(getContext(), remuxPath, renderPath, editState.renderConfig);

			// A value above 0 means a filter was chosen; its strength is mFilterAlpha divided by
			// 12, so 6 gives 0.5.
			int filter = videoInfo.mFilterUri;
			if (filter > 0)
			{
				VideoFilterFactory factory = VideoFilterFactory.create(getContext(), FilterResLoader.load(getContext(), filter));
				factory.alpha = videoInfo.mFilterAlpha * 1f / 12;
				renderParams.filterSource = new FilterSources.FactorySource(factory);
				renderParams.filterTexture = factory.texture;
			}

			// With no stored frame info, the current frame info is read from the preview.
			VideoPlayInfo.FrameInfo frameInfo = videoInfo.mFrameInfo;
			if(frameInfo == null){
				frameInfo = new VideoPlayInfo.FrameInfo();
				videoView.readFrameInfo(frameInfo);
			}

			renderParams.saveMatrix =videoView.getSaveMatrix();
			renderParams.texMatrix = frameInfo.texMatrix;

			// The three skin parameters are copied from the shared state into the render.
			renderParams.paramA =editState.paramA;
			renderParams.paramB =editState.paramB;
			renderParams.paramC =editState.paramC;

			new VideoRenderTask(renderParams).run();

			if (!VideoFileUtils.exists(renderPath))
			{
				post(new Runnable()
				{
					@Override
					public void run()
					{
						callback.onError("");
					}
				});
				return;
			}

			// Stored before onFinish is posted, because onFinish passes mClipPath to the next
			// page.
			videoInfo.mClipPath =renderPath ;

			post(new Runnable()
			{
				@Override
				public void run()
				{
					callback.onFinish();
				}
			});
		}
	}
}
