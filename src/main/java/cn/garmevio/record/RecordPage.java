/*
 * Drives a video-recording camera page. It builds the preview, control bars, panels and overlays
 * in code, then turns taps, swipes, pinches and hardware keys into recording, filter, beauty, zoom
 * and framing changes. In segmented mode each recording start appends a Snippet, the RecordTimer
 * tracks the time budget and reports progress, and the recorder's finish callback fills in the
 * snippet's path and decides whether to continue, show a result panel or hand off to editing.
 * Before leaving, session state (snippets, rotations, remaining times, camera id, flip, flash) is
 * written into site.extras, and restoreFromSite reads it back on return; the same state is also
 * saved as a draft through RecordDraftsInfo. A start proceeds only when both the camera's
 * record-state callback and the recorder's onPrepared have fired, which the shared lock
 * coordinates.
 */
package cn.garmevio.record;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.math.MathUtils;

import app.album.MediaRepository;

import cn.garmevio.album.utils.FileUtils;
import cn.garmevio.album.utils.ToastUtils2;
import cn.garmevio.camera2.CameraConfig2;
import cn.garmevio.camera2.PermissionDialog;
import cn.garmevio.camera2.filterbar.FilterLoadTask;
import cn.garmevio.camera2.filterbar.FilterPanel;
import cn.garmevio.camera2.ui.AnimUtils;
import cn.garmevio.camera2.ui.BitmapUtils;
import cn.garmevio.camera2.view.CameraSurfaceView2;
import cn.garmevio.draglistview.DragListItemInfo;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.record.render.GlRecorder;
import cn.garmevio.record.model.Snippet;
import cn.garmevio.record.site.CommunityRecordSite;
import cn.garmevio.record.site.RecordSite;
import cn.garmevio.record.view.BeautyPanelView;
import cn.garmevio.record.view.CameraLayout;
import cn.garmevio.record.view.FirstUseGuideView;
import cn.garmevio.record.view.HighlightOverlayView;
import cn.garmevio.record.view.OriginalHintView;
import cn.garmevio.record.view.RecordCameraView;
import cn.garmevio.record.view.RecordCompleteView;
import cn.garmevio.record.view.RecordControlView;
import cn.garmevio.record.view.RecordFinishView;
import cn.garmevio.record.view.RecordFrameView;
import cn.garmevio.record.view.RecordOptionsView;
import cn.garmevio.record.view.RecordTimerView;
import cn.garmevio.record.view.RecordTipView;
import cn.garmevio.record.view.ShutterRingView;
import cn.garmevio.record.view.SnippetProgressView;
import cn.garmevio.record.view.TopControlView;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.FilterRes;
import cn.garmevio.resource.ResType;
import cn.garmevio.setting.SettingManager;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.statistics.PageStat;
import cn.garmevio.statistics.Statistics;
import cn.garmevio.system.PermissionRequester;
import cn.garmevio.system.SettingsStorage;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.ui.filter.FilterAdapter;
import cn.garmevio.utils.LongPressTouchDefaultB;
import cn.garmevio.video.VideoExitHelper;
import cn.garmevio.video.RecordDraftsInfo;
import cn.garmevio.video.media.VideoFileInfo;
import cn.garmevio.video.filter.FilterSource;
import cn.garmevio.video.sizing.VideoSizeUtils;
import cn.garmevio.video.utils.VideoFileCache;
import cn.garmevio.video.utils.VideoFileUtils;
import cn.garmevio.video.utils.VideoUtils;

import com.elnenor.camerasupportlibs.CaptureParams;
import com.elnenor.camerasupportlibs.CameraListener;
import com.velrivex.ctrls.CustomNoLevelDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements many listener interfaces so that child views, the recorder, the timer, the filter
 * loader and the panels all call back into this one object; most callbacks therefore read and
 * write the same page fields rather than passing state between them.
 */
@SuppressLint("ClickableViewAccessibility")
public class RecordPage extends KeyHandlingPage
	implements CameraSurfaceView2.FrameListener, TopControlView.ControlListener, RecordControlView.RecordControlListener, RecordFrameView.FrameSelectListener,
	GlRecorder.RecordListener, RecordTimer.ProgressListener, FilterPanel.OnFilterListener, FilterLoadTask.LoadCallback, BeautyPanelView.BeautyListener, View.OnTouchListener, RecordOptionsView.RecordOptionListener, RecordCompleteView.RecordCompleteListener, RecordFinishView.RecordFinishListener
{
	/**
	 * Posted rather than run directly, so onFrameClickInternal runs from this view's message queue
	 * instead of inside whichever readiness callback completed the pair.
	 */
	private Runnable startRunnable = () -> onFrameClickInternal();
	/**
	 * The site is cast to RecordSite, so any other BaseSite type fails here with a
	 * ClassCastException. Stats start first, then immersive mode, then initState builds the whole
	 * layout.
	 */
	public RecordPage(Context context, BaseSite site)
	{
		super(context, site);
		this.context = context;
		this.site = (RecordSite) site;
		MyBeautyStat.onPageStartByRes(context, R.string.录像页);
		PageStat.onPageStart(this.context, "录像");
		hideSystemUi();
		initState();
	}

	/**
	 * Reads back what openDraftPage, finishToEdit or restoreDraft put into site.extras, and does
	 * nothing unless the "restore" key is present. Setting restoring makes the next SetData return
	 * at once instead of starting a fresh session. The first_rotation, last_left_time and
	 * total_left_time entries are unboxed with plain casts, so they must be present as Integers
	 * whenever "restore" is set.
	 */
	private void restoreFromSite()
	{
		if(!site.extras.containsKey("restore")) return;

		restoring = true;

		if(site.params != null)
		{
			// Same external-call setup as in SetData. A minimum duration is only taken when above
			// 1000 ms: 3000 sets both minDurationMs and the timer minimum, while 800 leaves the
			// 1000 default in place.
			Object isOtherAppCall = site.params.get("isOtherAppCall");
			if(isOtherAppCall instanceof Boolean && (boolean) isOtherAppCall)
			{
				fromOtherApp = true;
				skipNextPause = true;
				bottomBar.hideAlbum();
				glRecordView.setSaveFilter(true);
				progressDialog = new ProgressDialog(context);
				progressDialog.setCancelable(false);
				String msg = getResources().getString(R.string.saving) + "...";
				progressDialog.setMessage(msg);
				Object oMinDuration = site.params.get("minDuration");
				if(oMinDuration instanceof Integer)
				{
					int minDuration = (int) oMinDuration;
					if(minDuration > 1000)
					{
						minDurationMs = minDuration;
						recorder.setMinTime(minDuration);
					}
				}
				Object oSaveUri = site.params.get("saveUri");
				if(oSaveUri instanceof Uri)
				{
					saveUri = (Uri) oSaveUri;
				}
			}

		}
		// The camera is toggled only when the saved id differs from the current one, and zoomLevel
		// goes back to 0 first, as onSwitchClick also does.
		Object oCameraId = site.extras.get("last_camera_id");
		if(oCameraId instanceof Integer && ((int) oCameraId != cameraLayout.getCameraId()))
		{
			zoomLevel = 0;
			cameraLayout.toggleCamera();
			topBar.setFlashEnable(!cameraLayout.isFrontCamera());
		}
		Object oFlipEnabled = site.extras.get("last_flip_enabled");
		if(oFlipEnabled instanceof Boolean)
		{
			flipEnabled = (boolean) oFlipEnabled;
		}
		Object oFlashOn = site.extras.get("flash_status");
		if(oFlashOn instanceof Boolean)
		{
			flashOn = (boolean) oFlashOn;
		}
		// The saved list is appended rather than replacing the current one, and snippetIndex is
		// set to the last position so removeLastSnippet and onProgress act on the newest entry.
		// With a missing or empty list snippetIndex keeps its current value.
		List<Snippet> snippets = (List<Snippet>) site.extras.get("snippet_list");
		firstRotation = (int) site.extras.get("first_rotation");
		updateGuideHints();
		if(snippets != null && snippets.size() > 0)
		{
			this.snippets.addAll(snippets);
			snippetIndex = this.snippets.size() - 1;
			bottomBar.resetControls();
			if(recordButton.getVisibility() == View.VISIBLE)
			{
				recordButton.setVisibility(View.GONE);
			}
		}
		// The timer values below are applied after applyCameraSettings has set the duration preset
		// and record mode; segmentBar receives the restored list even when it is null.
		applyCameraSettings();
		segmentBar.setSnippets(snippets);
		recorder.setLeftTime((int) site.extras.get("last_left_time"));
		recorder.setRemainTime((int) site.extras.get("total_left_time"));
		// If the restored budget is already used up, canRecord stays false so requestStart ignores
		// every start request.
		if(recorder.isTimeUp())
		{
			canRecord = false;
		}
		// The draft is rewritten with the merged list, then the extras are cleared so a second
		// call finds no "restore" key and returns straight away.
		RecordDraftsInfo.getInstance().saveCaptureRecord(this.snippets, frameMode, recorder.getLeftTime(), durationMode, firstRotation, recorder.getRemainTime());
		site.extras.clear();
	}

	/**
	 * While true, resumeCamera returns without reopening the camera and onActivityKeyDown hands
	 * every key to the superclass.
	 */
	private boolean popupShowing = false;

	private boolean flashOn = false;
	/**
	 * Set when storage permission is granted in quick mode; the next preview frame consumes it and
	 * calls startSegment, so the start waits until the resumed preview delivers a frame.
	 */
	private boolean pendingStart = false;

	/**
	 * The check runs inside a posted runnable, so pendingStart is read and cleared on the view's
	 * queue; later frames find it false and do nothing.
	 */
	CaptureParams previewCallback = new CaptureParams()
	{

		@Override
		public void onPreviewFrame(int format, byte[] data, int width, int height)
		{
			post(() ->
			{
				if(pendingStart)
				{
					pendingStart = false;
					startSegment();
				}
			});
		}
	};
	/**
	 * Guards the cameraReady/cameraPrepared pair so that whichever of onRecordStateChanged and
	 * onPrepared arrives second sees both flags true and posts the start.
	 */
	private final Object lock = new Object();

	/**
	 * Counterpart of pauseCamera: it regains audio focus, reopens the camera, requests a GL frame
	 * so onFrame can fade out the cover pauseCamera put up, keeps the screen on and reattaches the
	 * touch listener pauseCamera removed.
	 */
	private void resumeCamera()
	{
		if(popupShowing) return;
		requestAudioFocus();
		cameraLayout.resumeCamera();
		glRecordView.requestFrame();
		setScreenAlwaysOn(true);
		setUiEnable(true);
		cameraLayout.setOnTouchListener(this);
	}

	/**
	 * Used only for external calls. The progress dialog created in SetData or restoreFromSite is
	 * shown for the merge; a null path means the merge failed, and a toast replaces the hand-off
	 * to site.prepareVideos.
	 */
	private SnippetMergeTask.MergeListener saveListener = new SnippetMergeTask.MergeListener()
	{
		@Override
		public void onStart()
		{
			progressDialog.show();
		}

		@Override
		public void onResult(String path)
		{
			progressDialog.dismiss();
			if(path != null)
			{
				showCoverView();
				HashMap<String, Object> params = new HashMap<>();
				params.put("data", path);
				updateSystemUi();
				site.prepareVideos(context, params);
			}
			else
			{
				ToastUtils2.showToast(context, "保存视频出错");
			}
		}
	};

	/**
	 * All snippets are merged in list order into saveUri; saveListener receives the start and the
	 * resulting path.
	 */
	private void exportSnippets()
	{
		new SnippetMergeTask(context, saveUri, saveListener).execute(snippets.toArray(new Snippet[0]));
	}

	/**
	 * A tap on the tip button toggles the options panel: if it is attached it fades out and is
	 * removed, otherwise its rotation animation is cancelled and it is added back with a fade-in.
	 */
	private View.OnTouchListener recordTouchListener = new LongPressTouchDefaultB()
	{
		@Override
		public void onClick(View v)
		{
			if(v == recordButton)
			{
				if(isRatioPanelShown())
				{
					MyBeautyStat.onPageStartByRes(getContext(), R.string.录像镜头设置);
					AnimUtils.fadeOutAndRemove(RecordPage.this, ratioPanel, 200, 0);
				}
				else
				{
					ratioPanel.cancelRotation();
					MyBeautyStat.onPageEndByRes(getContext(), R.string.录像镜头设置);
					AnimUtils.addFadeIn(RecordPage.this, ratioPanel, 200);
				}
			}
		}
	};

	/**
	 * Runs when the first-use guide closes. If no filter was chosen yet (filterUri 0), it applies
	 * the first unlocked NORMAL item whose uri is neither -4 nor -6; if no item qualifies, nothing
	 * changes.
	 */
	private void selectFirstNormalFilter()
	{
		if(filterUri != 0) return;
		DragListItemInfo info = null;
		for(int i = 0; i < filterItems.size(); i++)
		{
			DragListItemInfo itemInfo = filterItems.get(i);
			int uri = itemInfo.uri;
			if(uri != -4 && uri != -6 && !itemInfo.isLocked && itemInfo.style == DragListItemInfo.Style.NORMAL)
			{
				filterIndex = i;
				filterUri = uri;
				info = itemInfo;
				break;
			}
		}
		if(info != null)
		{
			applyFilterItem(info);
		}
	}

	//处理Camera的监听
	private CameraListener cameraListener = new CameraListener()
	{
		// The dialog's button 0 opens a help page through the site, and button 1 leaves the record
		// page.
		@Override
		public void onCameraDisabled()
		{
			showCameraErrorDialog();
		}

		// Any unknown error code ends the page right after the toast.
		@Override
		public void onUnknownError(int code)
		{
			ToastUtils2.showToast(context, "发生未知错误: " + code, Toast.LENGTH_SHORT);
			site.exitRecord(context);
		}

		// While recording, applyRotation is skipped so the aspect geometry and output size keep
		// the orientation the clip started with, while the controls still turn with the device.
		// The null checks cover callbacks that arrive while buildLayout is still creating the
		// views after cameraLayout.
		@Override
		public void onOrientationChanged(int orientation, int rawRotation, float rotation, float degree)
		{
			if(!recording)
			{
				applyRotation(degree);//设置拍摄时的初始旋转角度
			}
			if(topBar != null) topBar.setRotate(degree);
			if(bottomBar != null) bottomBar.setRotate(degree);
			if(frameHintView != null) frameHintView.setRotate(degree);
			if(ratioPanel != null) ratioPanel.setRotate(degree);
			if(recordButton != null) recordButton.setRotate(degree);
			if(glRecordView != null) glRecordView.setDegree(degree);
		}

		@Override
		public void onOpenFailed()
		{
			ToastUtils2.showToast(context, "打开镜头失败", Toast.LENGTH_SHORT);
		}

		// Only state 1 is acted on. It marks the camera side ready under the lock, and
		// tryStartRecording continues only if onPrepared has already marked the recorder side.
		@Override
		public void onRecordStateChanged(int state)
		{
			if(state == 1)
			{
				synchronized(lock)
				{
					cameraReady = true;
					tryStartRecording();
				}
			}
		}
	};

	/**
	 * Button index 0 opens a web page through site.openWebView, index 1 exits the record page, and
	 * any other index only dismisses the dialog.
	 */
	private void showCameraErrorDialog()
	{
		PermissionDialog permissionDialog = new PermissionDialog(getContext());
		permissionDialog.setClickListener(new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialogInterface, int i)
			{
				if(i == 0)
				{
					if(site != null)
					{
						HashMap<String, Object> params = new HashMap<>();
						String url = "http://help.example/android/index.php";
						params.put("url", url);
						site.openWebView(RecordPage.this.context, params);
					}
				}
				else if(i == 1)
				{
					site.exitRecord(context);
				}
				dialogInterface.dismiss();
			}
		});
		permissionDialog.show();
	}

	/**
	 * Acts as a toggle. When idle it begins a recording; while recording it stops only once the
	 * timer reports the minimum reached, otherwise the request is ignored. All panels and hints
	 * are closed first in both cases.
	 */
	private void startSegment()
	{
		hideFilterPanel();
		hideBeautyPanel();
		hideRatioPanel();
		hideFrameHint();
		if(!recording)
		{
			// The orientation is captured at start; for the first snippet (index -1) it also
			// becomes firstRotation, which later decides ratio codes and is saved in drafts.
			int startRotation = recordRotation = rotation;
			if(snippetIndex == -1)
			{
				firstRotation = startRotation;
			}
			// Both readiness flags are cleared before cameraLayout.startRecord, so the camera and
			// recorder must each report again before onFrameClickInternal runs. canRecord false
			// and the disabled UI block a second start in the meantime.
			canRecord = false;
			cameraReady = false;
			cameraPrepared = false;
			setUiEnable(false);
			recording = true;
			starting = true;
			stopping = false;
			cameraLayout.startRecord();
			// The recorder configuration is built from recordRotation, so the output keeps the
			// orientation at start even if the device turns afterwards.
			glRecordView.applyRecordData(recorder.buildConfig(getContext(), recordRotation));
			topBar.hideButtons();
			if(!quickMode)
			{
				AnimUtils.fadeOut(segmentBar, 250);
				AnimUtils.fadeOut(recordButton, 250);
			}
			bottomBar.hideControls();
		}
		else
		{
			if(recorder.isMinReached())
			{
				stopRecording(true);
			}
		}
	}

	/**
	 * Called from both readiness callbacks inside the lock; the first to arrive finds the other
	 * flag still false and does nothing.
	 */
	private void tryStartRecording()
	{
		if(cameraReady && cameraPrepared)
		{
			post(startRunnable);
		}
	}

	/**
	 * Second half of a start. Only in segmented mode is a snippet appended, carrying the current
	 * filter, its strength and the time left before it. If the page was paused between the request
	 * and this point, the recording is finished at once.
	 */
	private void onFrameClickInternal()
	{
		starting = false;
		canRecord = true;
		if(!quickMode)
		{
			Snippet snippet = new Snippet();
			snippet.mDateToken = System.currentTimeMillis();
			snippet.filterUri = filterUri;
			snippet.alpha = filterAlpha;
			snippet.lastLeftTime = recorder.getLeftTime();
			snippets.add(snippet);
			snippetIndex++;
		}
		recorder.start();
		glRecordView.init();
		timeView.showTimer(0);
		// finishRecording stops and removes the snippet just created, so a pause during the start
		// leaves no incomplete snippet.
		if(paused)
		{
			finishRecording();
		}
	}

	/**
	 * Stops without the cover animation and, in segmented mode, removes the newest snippet, whose
	 * time removeLastSnippet gives back to the timer through recorder.addSnippet.
	 */
	private void finishRecording()
	{
		stopRecording(false);
		if(!quickMode) removeLastSnippet(false);
	}

	//退出录像页
	private void exitRecordPage()
	{
		// With at least one snippet, leaving asks for confirmation in a dialog; with none, the
		// page exits straight away. Both paths restore the normal system UI before calling
		// site.exitRecord.
		MyBeautyStat.onClick(getContext(), R.string.录像页_退出录像页);
		if(snippetIndex >= 0)
		{
			CustomNoLevelDialog dialog = new CustomNoLevelDialog(getContext());
			dialog.setMessage(getResources().getString(R.string.camera_back_message));
			dialog.setNegativeButton(getResources().getString(R.string.Cancel), new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dialog.dismiss();
				}
			});
			dialog.setPositiveButton(getResources().getString(R.string.ok), ThemeColors.mainColor, new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					exiting = true;
					dialog.dismiss();
					updateSystemUi();
					site.exitRecord(context);
				}
			});
			dialog.show();
		}
		else
		{
			updateSystemUi();
			site.exitRecord(context);
		}
	}

	/**
	 * Uri of the current filter; 0 means none chosen yet, which selectFirstNormalFilter and
	 * initFilterPanel check.
	 */
	private int filterUri;
	private int filterIndex = 0;
	/**
	 * -1 means filterIndex indexes filterItems; any other value selects a group in filterGroups,
	 * and filterIndex then indexes that group's m_uris.
	 */
	private int filterGroupIndex = -1;
	/**
	 * Moves one step and clamps to the list bounds, so at either end it returns the same index:
	 * index 0 stepping back stays 0, and index 9 of 10 stepping forward stays 9. stepFilterItem
	 * relies on that equality to stop.
	 */
	private int offsetFilterIndex(int index, boolean previous)
	{
		if(previous)
		{
			index--;
		}
		else
		{
			index++;
		}

		int size = filterItems.size();
		if(index >= size)
		{
			index = size - 1;
		}
		else if(index < 0)
		{
			index = 0;
		}
		return index;
	}

	/**
	 * A null item selects the original look: uri -6, no effect, full strength and the original
	 * name. Otherwise the effect is built from the item's FilterRes, and the GL view only receives
	 * an effect when creation returns one, with alpha falling back to 1 when it does not. The uri
	 * is stored in CameraConfig2 in both cases.
	 */
	private void applyFilterItem(DragListItemInfo itemInfo)
	{
		if(itemInfo == null)
		{
			filterUri = -6;
			selectedFilter = null;
			setFilterName(getResources().getString(R.string.camera_filter_original));
			filterEffect = null;
			filterAlpha = 1;
		}
		else
		{
			filterPanel.setMasterSelUri(filterUri);
			selectedFilter = (FilterRes) itemInfo.data;
			setFilterName(selectedFilter.m_name);
			filterPanel.setCurFilterRes(selectedFilter);
			filterEffect = FilterSource.create(context, selectedFilter);
			if(filterEffect != null)
			{
				filterAlpha = filterEffect.alpha;
				glRecordView.setEffect(filterEffect);
			}
			else
			{
				filterAlpha = 1;
			}
		}
		CameraConfig2.setFilterUri(filterUri);
	}

	/**
	 * Finger distance at the last zoom step; pinch moves are measured against it.
	 */
	private int pinchStartDistance;
	private float touchDownX;
	private float touchDownY;
	/**
	 * -1 while the gesture is undecided; ACTION_UP turns it into 0 for a filter swipe or 1 for a
	 * tap, ACTION_POINTER_DOWN sets 2 for a pinch, and handler message 2 resets it to -1.
	 */
	private int touchMode = -1;
	private boolean recording = false;

	/**
	 * Result of cameraLayout.hitFocus on a new touch in mode 1: 1 makes moves call onTouchMove, 2
	 * makes them call onTouchUp, and 0 lets a tap place a new focus point.
	 */
	private int touchAction = 0;
	/**
	 * True while a tap's focus view is on screen; message 2 clears it when the view is hidden.
	 */
	private boolean longPressing = false;
	//触摸点是否在预览区域内
	private boolean isInPreviewArea(float x, float y)
	{
		// For frames 3 and 6 on a sideways device, previewBounds holds horizontal limits and the
		// vertical range is the band between the top bar and the bottom bar. In every other case
		// previewBounds holds vertical limits and any x counts as inside.
		if((frameMode == 3 || frameMode == 6) && rotation % 180 != 0)
		{
			return x > previewBounds[0] && x < previewBounds[1] &&
				y > topBarHeight && y < previewHeight - bottomBarHeight;
		}
		return y > previewBounds[0] && y < previewBounds[1];
	}

	/**
	 * Recorded and imported segments in order; snippetIndex is the position of the last one, -1
	 * when the list is empty.
	 */
	private List<Snippet> snippets = new ArrayList<>();
	private int snippetIndex = -1;
	/**
	 * Set by restoreFromSite so the next SetData returns immediately instead of reading its
	 * params.
	 */
	private boolean restoring;
	private int zoomLevel = 0;
	/**
	 * Pixels the pinch distance must change before the zoom moves one level.
	 */
	private float zoomStep = 50;
	private ProgressDialog progressDialog;
	private boolean fromOtherApp = false;
	private Uri saveUri;
	/**
	 * Minimum clip length in ms; an external call may only raise it above 1000.
	 */
	private int minDurationMs = 1000;
	/**
	 * Pair of pixel limits from cameraLayout.computeRatioOffsets, used for hit tests and for
	 * centring the filter name.
	 */
	private int[] previewBounds;
	private FilterRes selectedFilter;
	private FilterSource filterEffect;
	private int durationMode = 8;
	private int segmentMode = 0;
	/**
	 * Turns a saved draft into the same extras keys openDraftPage writes and runs restoreFromSite
	 * on them, then applies the draft's duration and frame. It returns false only when the draft
	 * holds no snippet list; onDurationChanged ignores the duration while in quick mode.
	 */
	private boolean restoreDraft(RecordDraftsInfo info)
	{
		if(info.mSnippets != null)
		{
			site.extras.put("restore", true);
			site.extras.put("snippet_list", info.mSnippets);
			site.extras.put("first_rotation", info.mFirstRotation);
			site.extras.put("last_left_time", info.mLastLeftDuration);
			site.extras.put("total_left_time", info.mTotalRecordLeftTime);

			restoreFromSite();

			onDurationChanged(info.mDurationMode);
			setPreviewFrame(info.mFrameMode);
			return true;
		}
		return false;
	}

	/**
	 * Maps a frame mode to a height-over-width ratio and a stat code, asks cameraLayout for the
	 * preview bounds, centres the filter name in them, sets the GL preview rectangle and updates
	 * the output size. Modes 3, 4 and 6 also turn the preview when the device is sideways and pass
	 * the opposite flag to setTimed. Any unlisted mode, such as 1, keeps the 16:9 defaults.
	 */
	private void applyAspectRatio(int mode, boolean saveConfig)
	{
		cameraLayout.setRotation(false);
		glRecordView.setRotation(false);
		int code = R.integer.录像_画幅_9_16;
		// Ratio is height over width: the default 16/9 is about 1.78, mode 2 gives 9/16 = 0.5625,
		// and mode 5 gives 1.
		float ratio = 16f / 9;
		boolean rotated;
		switch (mode)
		{
			case 2:
				code = R.integer.录像_画幅_16_9;
				ratio = 9f / 16;
				break;
			case 3:
				code = R.integer.录像_画幅_235_1;
				ratio = 0.42553192f;
				rotated = rotation % 180 != 0;
				cameraLayout.setRotation(rotated);
				glRecordView.setRotation(rotated);
				recorder.setTimed(!rotated);
				break;
			case 4:
				ratio = 4f / 3;
				rotated = rotation % 180 != 0;
				cameraLayout.setRotation(rotated);
				glRecordView.setRotation(rotated);
				recorder.setTimed(!rotated);
				break;
			case 5:
				code = R.integer.录像_画幅_1_1;
				ratio = 1;
				break;
			case 6:
				ratio = 3f / 7;
				rotated = rotation % 180 != 0;
				cameraLayout.setRotation(rotated);
				glRecordView.setRotation(rotated);
				recorder.setTimed(!rotated);
				break;
		}
		Statistics.track(context, code);

		if(cameraLayout != null)
		{
			int[] previewBounds = cameraLayout.computeRatioOffsets(mode, ratio);
			if(previewBounds != null)
			{
				if(this.previewBounds == null)
				{
					this.previewBounds = new int[2];
				}
				this.previewBounds[0] = previewBounds[0];
				this.previewBounds[1] = previewBounds[1];
				// Before the name view is laid out its height is 0, so the centring waits for a
				// posted runnable. With bounds 200 and 1400 the centre is 800; half the view
				// height is subtracted and the top margin added.
				if(filterNameView.getHeight() == 0)
				{
					filterNameView.post(new Runnable()
					{
						@Override
						public void run()
						{
							float y = (RecordPage.this.previewBounds[1] + RecordPage.this.previewBounds[0]) / 2f;
							filterNameView.setTranslationY(y - filterNameView.getHeight() / 2f + previewTopMargin);
						}
					});
				}
				else
				{
					float y = (this.previewBounds[1] + this.previewBounds[0]) / 2f;
					filterNameView.setTranslationY(y - filterNameView.getHeight() / 2f + previewTopMargin);
				}
				// All four values go to the preview rectangle, and elements 1 and 3 also set the
				// vertical bounds.
				int[] areaBounds = cameraLayout.getBlackBounds();
				glRecordView.setPreviewRect(areaBounds[0], areaBounds[1], areaBounds[2], areaBounds[3]);
				glRecordView.setVerticalBounds(areaBounds[1], areaBounds[3]);
				applyPreviewRatio(ratio);
			}
		}
		// Rotation-driven calls pass false, so a temporary sideways layout does not overwrite the
		// stored frame mode.
		if(saveConfig)
		{
			CameraConfig2.setVideoFrame(mode);
		}
	}

	//屏幕转换后需要折变frameMode，需要改变视图
	private boolean pendingPortrait;
	/**
	 * flipEnabled keeps the user's preference, but mirroring is applied only on the front camera.
	 * onSwitchClick reapplies it after a switch.
	 */
	@Override
	public void onFlipClick()
	{
		// Turning mirroring off clears it whichever camera is active; turning it on applies it
		// only when the front camera is in use.
		boolean enabled = flipEnabled = !flipEnabled;
		CameraSurfaceView2 target;
		if(enabled)
		{
			MyBeautyStat.onClick(getContext(), R.string.录像镜头设置_打开录像镜像);
			target = glRecordView;
			enabled = cameraLayout.isFrontCamera();
		}
		else
		{
			MyBeautyStat.onClick(getContext(), R.string.录像镜头设置_关闭录像镜像);
			target = glRecordView;
			enabled = false;
		}
		target.setFlipHEnable(enabled);
	}

	/**
	 * Device rotation in degrees, normalised to 0-359.
	 */
	private int rotation = 0;
	/**
	 * Rotation captured when the current segment started; the recorder configuration is built from
	 * it.
	 */
	private int recordRotation = 0;
	/**
	 * 屏幕旋转角度
	 */
	private void applyRotation(float degree)
	{
		// Adding 360 before the modulo keeps negative input positive: -90 gives 270, and 450 gives
		// 90.
		this.rotation = ((int) degree + 360) % 360;
		// Modes 3, 4 and 6 recompute their geometry on every turn. For mode 2, turning sideways
		// applies mode-1 geometry and sets pendingPortrait while frameMode stays 2; turning
		// upright again restores mode 2 and clears the flag.
		switch (frameMode)
		{
			case 3:
			case 6:
			case 4:
				applyAspectRatio(frameMode, false);
				break;
			default:
				if(this.rotation % 180 != 0)
				{
					if(frameMode == 2)
					{
						applyAspectRatio(1, false);
						pendingPortrait = true;
					}
				}
				else if(pendingPortrait)
				{
					frameMode = 2;
					applyAspectRatio(2, false);
					pendingPortrait = false;
				}
				break;
		}
	}

	/**
	 * Focus is only released when requestAudioFocus found music playing and took it.
	 */
	private void abandonAudioFocus()
	{
		if(musicActive)
		{
			audioManager.abandonAudioFocus(audioFocusListener);
		}
	}

	/**
	 * Builds the recording stat from the current filter, frame, duration and segment settings;
	 * when params is given, the ratio code is also put into it for the next page. Strength is
	 * alpha times 12, so 0.5 reports 6, and with no filter the name "0000" and strength 0 are
	 * sent.
	 */
	private void reportRecordStat(@Nullable HashMap<String, Object> params)
	{
		BaseRes res = selectedFilter;
		String filterName;
		int filterStrength;
		if(res != null)
		{
			filterName = String.valueOf(res.m_tjId);
			filterStrength = (int) (filterAlpha * 12);
		}
		else
		{
			filterName = "0000";
			filterStrength = 0;
		}
		// The default code is 2 when the first snippet was sideways and 1 otherwise; frame modes 2
		// to 5 replace both code and size, while other modes keep the defaults.
		int ratio = firstRotation % 180 != 0 ? 2 : 1;
		MyBeautyStat.PictureSize size = MyBeautyStat.PictureSize.PictureSize16_9竖;
		switch (frameMode)
		{
			case 2:
				size = MyBeautyStat.PictureSize.PictureSize16_9横;
				ratio = 2;
				break;
			case 3:
				size = MyBeautyStat.PictureSize.PictureSize235_1;
				ratio = 3;
				break;
			case 4:
				size = MyBeautyStat.PictureSize.PictureSize4_3;
				ratio = 5;
				break;
			case 5:
				size = MyBeautyStat.PictureSize.PictureSize1_1;
				ratio = 4;
				break;
		}
		if(params != null) params.put("ratio", ratio);

		// Quick mode always reports Time180; otherwise the duration mode picks the bucket, and any
		// mode not listed reports Time10.
		MyBeautyStat.Time time;
		if(quickMode)
		{
			time = MyBeautyStat.Time.Time180;
		}
		else
		{
			time = MyBeautyStat.Time.Time10;
			switch (durationMode)
			{
				case 2:
					time = MyBeautyStat.Time.Time30;
					break;
				case 3:
					time = MyBeautyStat.Time.Time60;
					break;
				case 4:
					time = MyBeautyStat.Time.Time180;
					break;
				case 5:
					time = MyBeautyStat.Time.Time120;
					break;
				case 6:
					time = MyBeautyStat.Time.Time15;
					break;
				case 7:
					time = MyBeautyStat.Time.Time3;
					break;
				case 8:
					time = MyBeautyStat.Time.Time5;
					break;
			}
		}

		// Quick mode reports no segment and type "oneshot"; segmented mode reports "section", with
		// Segmentfree for any segment mode not listed.
		MyBeautyStat.Segment segment;
		String type;
		if(quickMode)
		{
			segment = null;
			type = "oneshot";
		}
		else
		{
			segment = MyBeautyStat.Segment.Segmentfree;
			type = "section";
			switch (segmentMode)
			{
				case 2:
					segment = MyBeautyStat.Segment.Segment2;
					break;
				case 3:
					segment = MyBeautyStat.Segment.Segment3;
					break;
				case 4:
					segment = MyBeautyStat.Segment.Segment4;
					break;
				case 5:
					segment = MyBeautyStat.Segment.Segment5;
					break;
				case 6:
					segment = MyBeautyStat.Segment.Segment6;
					break;
			}
		}

		MyBeautyStat.onRecordVideo(getContext(), filterName, filterStrength, size, segment, time, type);
	}

	/**
	 * starting covers the span from startSegment to onFrameClickInternal and stopping the span
	 * from stopRecording to onRecordFinished; requestStart refuses while either is set. Both are
	 * volatile because recorder and camera callbacks read them.
	 */
	private volatile boolean starting = false;
	private volatile boolean stopping = false;
	private volatile boolean cameraReady = false;
	private volatile boolean cameraPrepared = false;
	/**
	 * False while a start is in progress or once the time budget is used up.
	 */
	private boolean canRecord = true;
	/**
	 * Saves the full session into extras, including camera id, flip and flash, so restoreFromSite
	 * can rebuild it on return, and passes the timer's elapsed value as usable_time to the next
	 * page.
	 */
	private void openDraftPage()
	{
		updateSystemUi();
		site.extras.put("restore", true);
		site.extras.put("snippet_list", snippets);
		site.extras.put("first_rotation", firstRotation);
		site.extras.put("last_left_time", recorder.getLeftTime());
		site.extras.put("total_left_time", recorder.getRemainTime());
		site.extras.put("last_camera_id", cameraLayout.getCameraId());
		site.extras.put("last_flip_enabled", flipEnabled);
		site.extras.put("flash_status", flashOn);
		int maxTime = recorder.getElapsedTime();
		HashMap<String, Object> params = new HashMap<>();
		params.put("usable_time", maxTime);
		params.put("singleVideo", true);
		params.put("from_record", true);
		int ratio;
		ratio = ratioToCode(frameMode);
		// A sideways first snippet turns the default code 1 into 2: first rotation 90 with frame 1
		// gives ratio 2, while frame 5 still gives 4.
		if(snippetIndex >= 0 && firstRotation % 180 != 0 && ratio == 1)
		{
			ratio = 2;
		}
		params.put("ratio", ratio);
		params.put("hide_draft", true);
		site.openRecord(context, params);
	}
	/**
	 * Frame modes 2 to 6 map to codes 2, 3, 5, 4 and 6; any other mode, including 1, gives 1.
	 */
	private int ratioToCode(int mode)
	{
		int ratio = 1;
		switch (mode)
		{
			case 2:
				ratio = 2;
				break;
			case 3:
				ratio = 3;
				break;
			case 4:
				ratio = 5;
				break;
			case 5:
				ratio = 4;
				break;
			case 6:
				ratio = 6;
				break;
		}
		return ratio;
	}

	/**
	 * Puts the opaque cover over the preview, adding it only if it is not already a child, and
	 * sets coverShown so the next onFrame fades it away.
	 */
	private void showCoverView()
	{
		coverView.setAlpha(1);
		if(cameraLayout.indexOfChild(coverView) < 0)
		{
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			cameraLayout.addView(coverView, params);
		}
		coverShown = true;
	}

	private View decorView;
	/**
	 * While true, regaining window focus does not re-enter immersive mode.
	 */
	private boolean exiting = false;
	/**
	 * The sticky immersive flags need API 19, so older versions keep their system bars.
	 */
	private void hideSystemUi()
	{
		if(decorView == null)
		{
			decorView = ((Activity) context).getWindow().getDecorView();
		}
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}

	/**
	 * Undoes immersive mode before leaving: with a translucent status bar it keeps the fullscreen
	 * layout with low-profile bars, otherwise it clears every flag.
	 */
	private void updateSystemUi()
	{
		if(decorView == null)
		{
			decorView = ((Activity) context).getWindow().getDecorView();
		}
		decorView.setSystemUiVisibility(ScreenUtils2.translucentStatus ? View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LOW_PROFILE : 0);
	}

	/**
	 * Slides the panel down by its height plus the bottom margin while the bottom bar fades back
	 * in. The shared animating flag blocks other panel animations until onAnimationEnd clears it.
	 * In segmented mode the tip button returns only if no snippet exists yet.
	 */
	private void hideBeautyPanel()
	{
		if(beautyPanelShown && !animating)
		{
			beautyPanel.setUiEnable(false);
			animating = true;
			AnimatorSet set = new AnimatorSet();
			ObjectAnimator filterAni = ObjectAnimator.ofFloat(beautyPanel, "translationY", 0, beautyPanelHeight + previewBottomMargin);
			set.addListener(new AnimatorListenerAdapter()
			{
				@Override
				public void onAnimationEnd(Animator animator)
				{
					if(!quickMode && !recording)
					{
						if(snippetIndex < 0)
						{
							AnimUtils.fadeIn(recordButton, 200);
						}
						AnimUtils.fadeIn(segmentBar, 200);
					}
					bottomBar.setRecordButtonVisible(true);
					overlayView.setShow(false);
					removeView(beautyPanel);
					beautyPanelShown = false;
					animating = false;
				}

				@Override
				public void onAnimationStart(Animator animator)
				{
					bottomBar.setVisibility(View.VISIBLE);
				}
			});
			ObjectAnimator alphaAni = ObjectAnimator.ofFloat(bottomBar, "alpha", 0, 1);
			set.playTogether(filterAni, overlayView.createShowAnimator(true, beautyPanelOffset), alphaAni);
			set.setDuration(350);
			set.start();
		}
	}

	/**
	 * Same sequence as hideBeautyPanel, using the filter panel's height and overlay offset, and
	 * ending with filterPanel.onHidden.
	 */
	private void hideFilterPanel()
	{
		if(filterShown && !animating)
		{
			filterPanel.setUiEnable(false);
			animating = true;
			AnimatorSet set = new AnimatorSet();
			ObjectAnimator filterAni = ObjectAnimator.ofFloat(filterPanel, "translationY", 0, filterPanelHeight + previewBottomMargin);
			set.addListener(new AnimatorListenerAdapter()
			{
				@Override
				public void onAnimationEnd(Animator animator)
				{
					if(!quickMode && !recording)
					{
						if(snippetIndex < 0)
						{
							AnimUtils.fadeIn(recordButton, 200);
						}
						AnimUtils.fadeIn(segmentBar, 200);
					}
					bottomBar.setRecordButtonVisible(true);
					overlayView.setShow(false);
					removeView(filterPanel);
					filterShown = false;
					animating = false;
					if(filterPanel != null) filterPanel.onHidden();
				}

				@Override
				public void onAnimationStart(Animator animator)
				{
					bottomBar.setVisibility(View.VISIBLE);
				}
			});
			ObjectAnimator alphaAni = ObjectAnimator.ofFloat(bottomBar, "alpha", 0, 1);
			set.playTogether(filterAni, overlayView.createShowAnimator(true, filterOverlayOffset), alphaAni);
			set.setDuration(350);
			set.start();
		}
	}

	/**
	 * The hint counts as shown only while it is attached, so removing it is what hides it.
	 */
	private void hideFrameHint()
	{
		if(isFrameHintShown())
		{
			AnimUtils.fadeOutAndRemove(this, frameHintView, 200, 0);
		}
	}
	//filterGroupIndex==-1单独的滤镜
	private void switchFilterStep(boolean previous)
	{
		// A swipe steps through the flat list or through the groups depending on filterGroupIndex,
		// then closes any open panel or hint.
		if(filterGroupIndex == -1)
		{
			stepFilterItem(previous);
		}
		else
		{
			stepFilterGroup(previous);
		}
		hideFilterPanel();
		hideBeautyPanel();
		hideFrameHint();
		hideRatioPanel();
	}

	/**
	 * Walks in one direction, skipping locked and non-NORMAL items, until it finds a usable item
	 * or reaches the end, where offsetFilterIndex returns the same index and the walk returns
	 * without selecting anything.
	 */
	private void stepFilterItem(boolean previous)
	{
		if(filterItems.isEmpty()) return;
		// Swiping between filters is turned off for that business type.
		if("sony".equals(businessType)) return;
		DragListItemInfo info;
		do
		{
			int index = offsetFilterIndex(filterIndex, previous);
			if(index == filterIndex)
			{
				return;
			}
			filterIndex = index;
			info = filterItems.get(index);
		}
		while (info.isLocked || info.style != DragListItemInfo.Style.NORMAL);
		if(filterPanel != null)
		{
			filterPanel.selectItem(null, info, filterIndex, true);
		}
	}

	/**
	 * Index 0 of a group's m_uris is never chosen by this walk: stepping back to 0 moves to the
	 * previous group's last uri, and stepping past the end moves to the next group's uri 1. In a
	 * group of 5 uris at index 4, a forward step lands on index 1 of the next group.
	 */
	private void stepFilterGroup(boolean previous)
	{
		if(!filterGroups.isEmpty() && filterGroupIndex >= 0 && filterGroupIndex < filterGroups.size())
		{
			FilterAdapter.ItemInfo info;
			do
			{
				// Stepping back is refused whenever the current group is the first, and stepping
				// forward is refused at the last uri of the last group; both return without
				// selecting.
				if(previous && filterGroupIndex == 0)
				{
					return;
				}

				info = filterGroups.get(filterGroupIndex);
				if(!previous && filterGroupIndex == filterGroups.size() - 1)
				{
					if(filterIndex == info.m_uris.length - 1)
					{
						return;
					}
				}

				if(previous)
				{
					filterIndex--;
				}
				else
				{
					filterIndex++;
				}
				// The clamps keep the group index in range, so at the first or last group the walk
				// wraps within that same group.
				if(filterIndex <= 0)
				{
					filterGroupIndex = Math.max(filterGroupIndex - 1, 0);
					info = filterGroups.get(filterGroupIndex);
					filterIndex = info.m_uris.length - 1;
				}
				else if(filterIndex >= info.m_uris.length)
				{
					filterGroupIndex = Math.min(filterGroupIndex + 1, filterGroups.size() - 1);
					info = filterGroups.get(filterGroupIndex);
					filterIndex = 1;
				}
			}
			while (info.m_style != FilterAdapter.ItemInfo.Style.NORMAL);
			if(filterPanel != null)
			{
				filterPanel.selectUri(info.m_uris[filterIndex]);
			}
		}
	}

	private int screenWidth;
	private int previewHeight;
	private int topBarHeight;
	private int bottomBarHeight;
	private int filterPanelHeight;
	private int filterOverlayOffset;
	private int beautyPanelHeight;
	private int beautyPanelOffset;
	/**
	 * previewHeight is the screen width times 16/9, so a 1080 px screen gives 1920. Filters load
	 * asynchronously, and filterPanel stays null until onItemsLoaded, hence the null checks
	 * elsewhere.
	 */
	private void initState()
	{
		setBackgroundColor(0xFF000000);

		// Config is loaded before anything below reads CameraConfig2.
		CameraConfig2.loadConfig(context);

		screenWidth = ScreenUtils2.screenWidth;
		previewHeight = (int) (screenWidth * 1.7777778f);
		// Sizes are design values converted for the current screen by ScreenUtils2.scale.
		topBarHeight = ScreenUtils2.scale(100);
		bottomBarHeight = ScreenUtils2.scale(248);
		filterPanelHeight = ScreenUtils2.scale(270);
		filterOverlayOffset = ScreenUtils2.scale(321);
		beautyPanelHeight = ScreenUtils2.scale(400);
		beautyPanelOffset = ScreenUtils2.scale(488);
		zoomStep = 50;

		// The timer reports progress, minimum reached and finish back to this page through the
		// listener.
		recorder = new RecordTimer();
		recorder.setListener(this);

		filterItems = new ArrayList<>();
		filterGroups = new ArrayList<>();
		// Filters load asynchronously; onItemsLoaded fills the two lists and creates filterPanel,
		// which stays null until then.
		filterLoadTask = new FilterLoadTask(this);
		filterLoadTask.execute();
		handler = new RecordHandler();
		// The segment guide is marked shown as soon as it is read, so later page opens treat it as
		// already seen.
		firstSegmentGuide = SettingsStorage.isFirstTime(context, (Object) "record_first_segment");
		if(firstSegmentGuide)
		{
			SettingsStorage.markShown(context, "record_first_segment");
		}
		// High definition needs both the quality setting and device support for full HD.
		highDefinition = SettingManager.getInstance(getContext()).isHighVideoQuality() && VideoSizeUtils.supportsFullHd();
		// buildLayout uses the sizes and the guide flag set above, so it must come after them.
		buildLayout();
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audioFocusListener = new AudioFocusListener();
		// Music playing at this point loses focus to the page for the session.
		requestAudioFocus();
	}

	/**
	 * Brings the controls and the recorder in line with the stored config: frame mode (unless a
	 * business type disabled frame updates), flash, duration, segment mode, beauty and its levels.
	 * It ends by resuming the preview and starting a thumbnail load for the album button.
	 * restoreFromSite and onDraftLoaded call it.
	 */
	private void applyCameraSettings()
	{
		// Quick mode and external calls set the save-filter flag; an external call also makes the
		// timer keep audio.
		if(!quickMode && !fromOtherApp)
		{
			glRecordView.setSaveFilter(false);
		}
		else
		{
			glRecordView.setSaveFilter(true);
			if(fromOtherApp)
			{
				recorder.setKeepAudio(true);
			}
		}
		MyBeautyStat.onPageStartByRes(getContext(), quickMode ? R.string.快速拍摄页 : R.string.分段拍摄页);
		if(allowFrameUpdate)
		{
			frameMode = CameraConfig2.getVideoFrame();
			bottomBar.setFrameMode(frameMode);
			frameHintView.selectFrame(frameMode);
			ratioPanel.selectFrame(frameMode);
			recordButton.setFrame(frameMode);
			setPreviewFrame(frameMode);
		}

		cameraLayout.setFlashMode(CameraConfig2.booleanToMode(flashOn));
		topBar.setFlashMode(flashOn);
		topBar.setFlashEnable(!cameraLayout.isFrontCamera());
		topBar.setFlipEnable(cameraLayout.isFrontCamera());
		topBar.setSwitchEnable(cameraLayout.getCameraNumber() > 1);

		durationMode = CameraConfig2.getVideoDuration();
		recordButton.setDuration(durationMode);
		ratioPanel.selectDuration(durationMode);
		// Quick mode always uses preset 4 and record mode 0, whatever the stored values are.
		recorder.setDurationPreset(quickMode ? 4 : durationMode);

		segmentMode = CameraConfig2.getVideoSegment();
		if(!quickMode)
		{
			recorder.setRecordMode(segmentMode);
		}
		else
		{
			recorder.setRecordMode(0);
		}
		recordButton.setSegment(segmentMode);
		ratioPanel.selectSegment(segmentMode);
		segmentBar.setSegmentMode(segmentMode);

		cameraLayout.hideFocusView();
		cameraLayout.setOnTouchListener(this);

		beautyOpen = CameraConfig2.isOpenBeauty();
		glRecordView.setMirror(beautyOpen);
		bottomBar.setOpenBeauty(beautyOpen);

		smoothLevel = CameraConfig2.getSmoothProgress();
		whiteLevel = CameraConfig2.getWhiteProgress();
		// Levels are divided by 12, so a level of 6 gives an offset of 0.5.
		glRecordView.setOffset(smoothLevel / 12f, whiteLevel / 12f);

		setScreenAlwaysOn(true);

		zoomLevel = 0;
		cameraLayout.resumePreview();

		emptyHook();

		// Each call starts a new VideoThumbTask and stores it in thumbTask for onClose to cancel.
		thumbTask = new VideoThumbTask(this);
		thumbTask.execute();
	}

	/**
	 * Drops the newest snippet, saves the shorter draft unless the business type is the special
	 * one, and returns the snippet's time to the timer through addSnippet. When the list becomes
	 * empty the tools and tip button come back. finishRecording passes false because an aborted
	 * snippet was never added to the progress bar.
	 */
	private void removeLastSnippet(boolean animation)
	{
		if(snippetIndex >= 0 && snippetIndex < snippets.size())
		{
			// Removing a snippet frees time, so recording is allowed again.
			canRecord = true;
			Snippet snippet = snippets.remove(snippetIndex);
			if(!"sony".equals(businessType))
			{
				RecordDraftsInfo.getInstance().saveCaptureRecord(snippets, frameMode, recorder.getLeftTime(), durationMode, firstRotation, recorder.getRemainTime());
			}
			snippetIndex--;
			if(snippetIndex < 0)
			{
				bottomBar.fadeInTools();
				AnimUtils.fadeIn(recordButton, 250);
			}
			else
			{
				bottomBar.fadeOutTools();
			}
			if(animation)
			{
				segmentBar.removeLastSnippet();
			}
			recorder.addSnippet(snippet);
		}
	}

	private FilterLoadTask filterLoadTask;
	private List<FilterAdapter.ItemInfo> filterGroups;
	private List<DragListItemInfo> filterItems;
	/**
	 * Cleared when a business type is given, so applyCameraSettings leaves the frame mode to
	 * updateGuideHints.
	 */
	private boolean allowFrameUpdate = true;
	private String businessType;
	private boolean flipEnabled = false;
	private RecordHandler handler;
	/**
	 * Focus changes are ignored; the listener serves as the key for the request and abandon calls.
	 */
	private static class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener
	{

		@Override
		public void onAudioFocusChange(int focusChange)
		{
		}
	}

	private AudioFocusListener audioFocusListener;
	/**
	 * Whether music was playing at the last requestAudioFocus, deciding whether abandonAudioFocus
	 * releases focus.
	 */
	private boolean musicActive;

	private void emptyHook()
	{

	}

	/**
	 * Final step of SetData: video cache entry 1 is cleared only for a fresh local session, then
	 * settings and guide hints are applied.
	 */
	private void onDraftLoaded(boolean restored)
	{
		if(!fromOtherApp && !restored) VideoFileCache.clear(1);
		applyCameraSettings();
		updateGuideHints();
	}

	/**
	 * For the special business type the page is fixed to frame 6 and segmented mode with a reduced
	 * control set, and a pending guide is marked done and hidden; otherwise a pending segment
	 * guide is shown.
	 */
	private void updateGuideHints()
	{
		if("sony".equals(businessType))
		{
			recordButton.setVisibility(View.VISIBLE);
			recordButton.setFrameViewVisibility(View.GONE);
			bottomBar.setFilterViewVisibility(View.GONE);
			bottomBar.setAddViewVisibility(View.GONE);
			bottomBar.setFrameVisible(false);
			ratioPanel.setPanelVisibility(View.GONE);
			frameMode = 6;
			bottomBar.setFrameMode(6);
			frameHintView.selectFrame(frameMode);
			ratioPanel.selectFrame(frameMode);
			recordButton.setFrame(frameMode);
			bottomBar.setQuickRecord(false);
			bottomBar.resetModeSwitch();
			applyAspectRatio(frameMode, false);
			skipNextPause = false;
			if(firstSegmentGuide)
			{
				SettingsStorage.markDone(getContext(), "record_first_quick");
				guideView.hide();
			}
		}
		else if(firstSegmentGuide)
		{
			guideView.setVisibility(View.VISIBLE);
			guideView.show();
		}
	}

	/**
	 * keepScreenOn mirrors the window flag, so repeated calls never add or clear it twice.
	 */
	private void setScreenAlwaysOn(boolean on)
	{
		if(on && !keepScreenOn)
		{
			((Activity) getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			keepScreenOn = true;
		}
		else if(!on && keepScreenOn)
		{
			((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			keepScreenOn = false;
		}
	}

	/**
	 * Runs once the filters have loaded. A saved uri of 0 leaves nothing selected; a non-master
	 * saved filter is selected through the panel by uri, while a master one is looked up in
	 * filterItems and applied, with -6 or an unfound uri applying the original look.
	 */
	private void initFilterPanel()
	{
		filterPanel = new FilterPanel(context, filterItems, filterGroups);
		filterPanel.setOnFilterListener(this);

		if("sony".equals(businessType))
		{
			filterUri = 0;
		}
		else
		{
			//滤镜id
			filterUri = CameraConfig2.getFilterUri();
		}
		if(filterUri == 0) return;
		if(!CameraConfig2.isMasterFilter())
		{
			selectFilterUri(filterUri);
		}
		else
		{
			DragListItemInfo itemInfo = null;
			if(filterUri != -6)
			{
				for(int i = 0; i < filterItems.size(); i++)
				{
					DragListItemInfo item = filterItems.get(i);
					if(item.uri == filterUri)
					{
						filterIndex = i;
						itemInfo = item;
						break;
					}
				}
			}
			applyFilterItem(itemInfo);
		}
	}
	private float filterAlpha;

	/**
	 * Adds an external video as a finished snippet. Its share of the bar is its duration over the
	 * timer's maximum, e.g. 5000 ms of 60000 gives about 0.083; the left time becomes the elapsed
	 * time minus that duration and the remaining time drops by it, then onRecordFinished fills in
	 * the path.
	 */
	private void addImportedSnippet(String path)
	{
		if(!VideoFileUtils.isValidFile(path)) return;
		VideoFileInfo info = VideoFileInfo.fromPath(path);
		if(info == null) return;
		if(snippetIndex < 0)
		{
			bottomBar.resetControls();
			recordButton.setVisibility(View.GONE);
		}
		Snippet snippet = new Snippet();
		snippet.mDateToken = System.currentTimeMillis();
		// Imported snippets carry filter uri -1 and strength 0.
		snippet.filterUri = -1;
		snippet.alpha = 0;
		snippet.lastLeftTime = recorder.getLeftTime();
		snippet.ratio = (float) info.duration / recorder.getMaxTime();
		recorder.setLeftTime((int) (recorder.getElapsedTime() - info.duration));
		recorder.setRemainTime((int) (recorder.getRemainTime() - info.duration));
		snippets.add(snippet);
		snippetIndex++;
		onRecordFinished(path);
		if(!"sony".equals(businessType))
		{
			RecordDraftsInfo.getInstance().saveCaptureRecord(snippets, frameMode, recorder.getLeftTime(), durationMode, firstRotation, recorder.getRemainTime());
		}
	}

	/**
	 * Gate for every start or stop request from taps, the shutter overlay and hardware keys. It
	 * refuses while a start or stop is in flight, while canRecord is false, while the quick guide
	 * is up, or while the result panel is visible. In quick mode without storage permission it
	 * asks first and defers the start to the next preview frame through pendingStart.
	 */
	private void requestStart(boolean byUser)
	{
		if(recorder != null && !starting && !stopping && canRecord && !firstQuickGuide && countdownView.getVisibility() != View.VISIBLE)
		{
			if(!MediaRepository.hasStoragePermission(getContext()) && quickMode)
			{
				PermissionRequester.requestPermission(getContext(), true, new PermissionRequester.PermissionCallback()
				{
					@Override
					public void onGranted()
					{
						cameraLayout.resumePreview();
						pendingStart = true;
					}

					@Override
					public void onDenied()
					{
					}
				});
			}
			else
			{
				startSegment();
			}
		}
	}

	/**
	 * Lays out a 16:9 preview at full screen width; any height left below it becomes bottomMargin,
	 * and if that exceeds the top bar height the preview moves down by the bar height. With a 2340
	 * px screen, a 1920 px preview and a 100 px bar, the 420 px spare becomes a 100 px top margin
	 * and a 320 px bottom margin. Views are added in drawing order, so later ones sit above the
	 * preview.
	 */
	private void buildLayout()
	{
		int bottomMargin = 0;
		int topMargin = 0;
		int screenHeight = ScreenUtils2.screenHeight;
		if(screenHeight > previewHeight)
		{
			bottomMargin = screenHeight - previewHeight;
		}
		if(ScreenUtils2.translucentStatus)
		{
			topBarHeight += ScreenUtils2.statusBarHeight;
		}
		if(bottomMargin > topBarHeight)
		{
			topMargin = topBarHeight;
			bottomMargin -= topBarHeight;
		}
		previewTopMargin = topMargin;
		previewBottomMargin = bottomMargin;
		cameraLayout = new CameraLayout(context);
		cameraLayout.setOnCameraListener(cameraListener);
		cameraLayout.setOnPreviewCallback(previewCallback);
		cameraLayout.setPreviewInsets(topBarHeight, bottomBarHeight);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth, previewHeight);
		params.topMargin = topMargin;
		addView(cameraLayout, params);
		this.cameraLayout.setPreviewSize(screenWidth, previewHeight);
		// The GL view belongs to cameraLayout; this page listens to its frames and recording
		// events.
		glRecordView = cameraLayout.getGLRecordView();
		glRecordView.setOnFrameListener(this);
		glRecordView.setOnRecordListener(this);

		// The review and countdown views cover the preview area and stay hidden until a result is
		// shown.
		reviewView = new RecordCompleteView(context);
		params = new FrameLayout.LayoutParams(screenWidth, previewHeight);
		params.topMargin = topMargin;
		addView(reviewView, params);
		reviewView.setVisibility(View.GONE);
		reviewView.setListener(this);

		countdownView = new RecordFinishView(context);
		params = new FrameLayout.LayoutParams(screenWidth, previewHeight);
		params.topMargin = topMargin;
		addView(countdownView, params);
		countdownView.setVisibility(View.GONE);
		countdownView.setListener(this);

		topBar = new TopControlView(context);
		if(topMargin > 0 || ScreenUtils2.translucentStatus)
		{
			topBar.setBackgroundColor(0xFF000000);
			if(ScreenUtils2.translucentStatus)
			{
				topBar.setPadding(0, ScreenUtils2.statusBarHeight, 0, 0);
			}
		}
		topBar.setListener(this);
		params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, topBarHeight);
		addView(topBar, params);

		bottomBar = new RecordControlView(context);
		bottomBar.setListener(this);
		params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, bottomBarHeight);
		params.gravity = Gravity.BOTTOM;
		params.bottomMargin = bottomMargin;
		addView(bottomBar, params);

		timeView = new RecordTimerView(context);
		params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		params.bottomMargin = ScreenUtils2.scale(306) + bottomMargin;
		addView(timeView, params);

		overlayView = new ShutterRingView(context);
		params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.BOTTOM;
		params.bottomMargin = bottomMargin;
		addView(overlayView, params);
		// A tap on the overlay starts recording only when idle; stopping goes through the other
		// start paths.
		overlayView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(!recording)
				{
					onRecordClick();
				}
			}
		});

		recordButton = new RecordTipView(context);
		params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, ScreenUtils2.scale(64));
		params.gravity = Gravity.BOTTOM | Gravity.END;
		params.rightMargin = ScreenUtils2.scale(30);
		params.bottomMargin = ScreenUtils2.scale(312) + bottomMargin;
		addView(recordButton, params);
		recordButton.setOnTouchListener(recordTouchListener);
		// With the guide pending, the tip button stays invisible until the highlight is shown, and
		// its width is passed to the guide after the first layout; removing the listener makes
		// that happen only once.
		if(firstSegmentGuide)
		{
			recordButton.setVisibility(View.INVISIBLE);
			recordButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
			{
				@Override
				public void onGlobalLayout()
				{
					recordButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					guideView.setSettingRectWidth(recordButton.getWidth());
				}
			});
		}

		// The options panel and frame hint get layout params but are not added here; they count as
		// shown only while attached to this page.
		ratioPanel = new RecordOptionsView(context);
		params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.BOTTOM;
		params.leftMargin = params.rightMargin = ScreenUtils2.scale(30);
		params.bottomMargin = ScreenUtils2.scale(396) + bottomMargin;
		ratioPanel.setLayoutParams(params);
		ratioPanel.setListener(this);

		segmentBar = new SnippetProgressView(context);
		params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils2.scale(30));
		params.gravity = Gravity.BOTTOM;
		params.bottomMargin = ScreenUtils2.scale(265) + bottomMargin;
		addView(segmentBar, params);

		filterNameView = new OriginalHintView(context);
		params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = ScreenUtils2.scale(40);
		addView(filterNameView, params);

		beautyPanel = new BeautyPanelView(context);
		beautyPanel.setListener(this);

		frameHintView = new RecordFrameView(context);
		frameHintView.setListener(this);
		params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils2.scale(122));
		params.gravity = Gravity.BOTTOM;
		params.leftMargin = params.rightMargin = ScreenUtils2.scale(30);
		params.bottomMargin = ScreenUtils2.scale(312) + bottomMargin;
		frameHintView.setLayoutParams(params);

		// Fills the spare space below the bottom bar with black.
		if(bottomMargin > 0)
		{
			View view = new View(context);
			view.setBackgroundColor(0xFF000000);
			FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, bottomMargin);
			bottomParams.gravity = Gravity.BOTTOM;
			addView(view, bottomParams);
		}

		// The UI stays disabled while the guide is active; its hide callback re-enables it and
		// picks a first filter.
		if(firstSegmentGuide)
		{
			setUiEnable(false);
			this.guideView = new HighlightOverlayView(context);
			this.guideView.setVisibility(View.GONE);
			params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			params.bottomMargin = bottomMargin;
			addView(this.guideView, params);
			this.guideView.setOnHideListener(new HighlightOverlayView.HighlightListener()
			{
				@Override
				public void onHide()
				{
					AnimUtils.removeFadeOut(RecordPage.this, RecordPage.this.guideView, 0);
					firstSegmentGuide = false;
					setUiEnable(true);
					selectFirstNormalFilter();
				}

				@Override
				public void onHighlightShown()
				{
					AnimUtils.fadeIn(recordButton, 250);
				}
			});
		}
		else
		{
			setUiEnable(true);
		}

		// Clickable, so touches on the covered preview are swallowed while it is up.
		coverView = new View(context);
		coverView.setBackgroundColor(0xFF000000);
		coverView.setClickable(true);
		// The preview starts covered in black. onFrame fades the cover out once the GL view
		// draws.
		showCoverView();
		glRecordView.requestFrame();
	}

	/**
	 * Skipped while the review view is visible. Before the view is first laid out, the text and
	 * centring wait for a posted runnable that also checks previewBounds has been set.
	 */
	private void setFilterName(final String name)
	{
		if(reviewView != null && reviewView.getVisibility() == View.VISIBLE)
		{
			return;
		}
		if(filterNameView.getHeight() == 0)
		{
			filterNameView.post(new Runnable()
			{
				@Override
				public void run()
				{
					if(RecordPage.this.previewBounds != null)
					{
						float y = (RecordPage.this.previewBounds[1] + RecordPage.this.previewBounds[0]) / 2f;
						filterNameView.setTranslationY(y - filterNameView.getHeight() / 2f + previewTopMargin);
					}
					filterNameView.setText(name);
				}
			});
		}
		else
		{
			filterNameView.setText(name);
		}
	}

	/**
	 * Flashes the cover from clear to black and back over 500 ms, attaching it at the start and
	 * detaching it at the end; it does nothing while the cover is already attached.
	 */
	private void animateCoverOut()
	{
		if(cameraLayout.indexOfChild(coverView) >= 0)
		{
			return;
		}
		ObjectAnimator animator = ObjectAnimator.ofFloat(coverView, "alpha", 0, 1, 0);
		animator.setInterpolator(new LinearInterpolator());
		animator.setDuration(500);
		animator.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animator)
			{
				cameraLayout.removeView(coverView);
				coverView.setAlpha(1);
			}

			@Override
			public void onAnimationStart(Animator animator)
			{
				coverView.setAlpha(0);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				cameraLayout.addView(coverView, params);
			}
		});
		animator.start();
	}

	/**
	 * Reverses startSegment by restoring the controls and stopping the GL recorder, camera and
	 * timer. stopping stays true until onRecordFinished clears it, which blocks new starts in
	 * between.
	 */
	private void stopRecording(boolean showCover)
	{
		if(showCover)
		{
			animateCoverOut();
		}
		setUiEnable(true);
		recording = false;
		starting = false;
		stopping = true;
		glRecordView.stopRecording();
		cameraLayout.stopRecord();
		topBar.showButtons();
		bottomBar.showControls();
		recorder.stop();
		timeView.hideTimer();
		if(!quickMode)
		{
			AnimUtils.fadeIn(segmentBar, 250);
			if(snippets.isEmpty())
			{
				AnimUtils.fadeIn(recordButton, 250);
			}
		}
		// Catches up on rotation events that applyRotation skipped during recording, using the top
		// bar's current angle.
		applyRotation(topBar.getRotate());
	}

	private boolean isFrameHintShown()
	{
		return indexOfChild(frameHintView) >= 0;
	}

	private void setPreviewFrame(int mode)
	{
		bottomBar.setFrameMode(mode);
		applyAspectRatio(mode, true);
	}

	/**
	 * uiEnabled also gates filter selection, filter editing, back handling and hardware keys.
	 */
	private void setUiEnable(boolean uiEnabled)
	{
		this.uiEnabled = uiEnabled;
		topBar.setUiEnable(uiEnabled);
		bottomBar.setUiEnable(uiEnabled);
	}

	@Override
	public void onRecordClick()
	{
		requestStart(true);
	}

	/**
	 * Called when a clip file is written and by addImportedSnippet. In segmented mode it completes
	 * the current snippet and decides what follows; in quick mode it saves the clip to the
	 * external caller's Uri or copies it to a new video path with a thumbnail. UI work is posted
	 * to the handler.
	 */
	@Override
	public void onRecordFinished(String videoPath)
	{
		try
		{
			stopping = false;
			// While paused the result is ignored; onPause has already stopped the recording and,
			// in segmented mode, dropped the snippet.
			if(paused) return;
			if(!VideoFileUtils.isValidFile(videoPath))
			{
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						Toast.makeText(context, R.string.camera_record_fail, Toast.LENGTH_SHORT).show();
					}
				});
				return;
			}
			if(!quickMode)
			{
				// Without a current snippet there is nothing to attach the path to.
				if(snippetIndex < 0) return;
				Snippet snippet = snippets.get(snippetIndex);
				snippet.path = videoPath;
				VideoUtils.getContentUri(getContext(), snippet.path);
				snippet.finish = true;
				this.segmentBar.addSnippet(snippet);
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						RecordPage.this.bottomBar.fadeOutTools();
					}
				});

				// Segment mode 0 has no fixed count: editing opens 350 ms after the time is used
				// up.
				if(segmentMode == 0)
				{
					if(recorder.isTimeUp())
					{
						canRecord = false;
						setUiEnable(false);
						handler.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								finishToEdit();
							}
						}, 350);
					}
				}
				else if(snippets.size() >= recorder.getDivisor())
				{
					if(!recorder.isTimeUp())
					{
						handler.post(new Runnable()
						{
							@Override
							public void run()
							{
								AnimUtils.fadeOut(RecordPage.this.bottomBar, 250);
								AnimUtils.fadeOut(RecordPage.this.segmentBar, 250);
								topBar.fadeOut();
								countdownView.showRecordResult(recorder.getDivisor(), recorder.getMaxTime() / 1000);
								AnimUtils.fadeIn(countdownView, 250);
							}
						});
					}
					else
					{
						canRecord = false;
						setUiEnable(false);
						handler.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								finishToEdit();
							}
						}, 350);
					}
				}
				if(!"sony".equals(businessType))
				{
					RecordDraftsInfo.getInstance().saveCaptureRecord(snippets, frameMode, recorder.getLeftTime(), durationMode, firstRotation, recorder.getRemainTime());
				}
			}
			else
			{
				// An external call gets the file saved to its Uri and returned through
				// prepareVideos, with no copy or stat.
				if(fromOtherApp)
				{
					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							showCoverView();
							String newPath = SnippetMergeTask.saveToUri(context, videoPath, saveUri);
							HashMap<String, Object> params = new HashMap<>();
							params.put("data", newPath);
							site.prepareVideos(context, params);
						}
					});
					return;
				}
				// A local quick clip is copied to a new video path and its first frame becomes the
				// album thumbnail.
				recorder.setRecordMode(0);
				String newPath = VideoUtils.createVideoPath(context);
				FileUtils.copyFile(videoPath, newPath);
				VideoUtils.getContentUri(context, newPath);

				MediaMetadataRetriever retriever = null;
				try
				{
					retriever = new MediaMetadataRetriever();
					retriever.setDataSource(videoPath);

					final Bitmap bitmap = retriever.getFrameAtTime();
					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							bottomBar.setVideoThumb(bitmap);
						}
					});
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					if(retriever != null)
					{
						retriever.release();
					}
				}
				// Quick mode reports the stat here, segmented mode in finishToEdit.
				reportRecordStat(null);
			}
		}
		catch (Throwable t)
		{
			throw sneakyThrow(t);
		}
	}

	/**
	 * Marks the page as exiting. An external caller gets the merged file through exportSnippets;
	 * otherwise the session is stored in extras so a return can restore it, and the snippet list
	 * goes to the editing step.
	 */
	private void finishToEdit()
	{
		updateSystemUi();
		exiting = true;
		if(fromOtherApp)
		{
			exportSnippets();
			return;
		}
		site.extras.put("restore", true);
		site.extras.put("snippet_list", snippets);
		site.extras.put("first_rotation", firstRotation);
		site.extras.put("last_left_time", recorder.getLeftTime());
		site.extras.put("total_left_time", recorder.getRemainTime());
		site.extras.put("last_camera_id", cameraLayout.getCameraId());
		site.extras.put("last_flip_enabled", flipEnabled);
		HashMap<String, Object> params = new HashMap<>();
		params.put("snippet_list", snippets);
		params.put("from_camera", true);
		MyBeautyStat.onClick(getContext(), R.string.录像页_确认并进入剪辑);
		reportRecordStat(params);
		// Once finished is set, pauseCamera keeps the audio focus on the way out.
		finished = true;
		site.prepareVideos(context, params);
	}

	private boolean finished;
	//退出录像页
	@Override
	public void onBackClick()
	{
		// exiting is set before the dialog appears, so focus changes while it is open do not
		// re-hide the system bars.
		exiting = true;
		exitRecordPage();
	}
	//一个视频改变时间
	@Override
	public void onProgress(float percent, long duration)
	{
		// The snippet's share is duration over the timer's maximum: 15000 ms of 60000 gives 0.25.
		bottomBar.setProgress(percent);
		timeView.setTime(duration);
		if(!quickMode && !snippets.isEmpty() && snippetIndex < snippets.size())
		{
			snippets.get(snippetIndex).ratio = duration / (float) recorder.getMaxTime();
		}
	}

	/**
	 * Clears every pending handler message, including focus hides and delayed finishToEdit calls,
	 * and puts the cover back so a resume starts hidden.
	 */
	private void pauseCamera()
	{
		cameraLayout.pauseCamera();
		if(handler != null) handler.removeCallbacksAndMessages(null);
		setScreenAlwaysOn(false);
		cameraLayout.setOnTouchListener(null);
		if(!finished)
		{
			abandonAudioFocus();
		}
		showCoverView();
	}

	/**
	 * Takes transient focus only if music is playing, and records that in musicActive for
	 * abandonAudioFocus.
	 */
	private void requestAudioFocus()
	{
		if(musicActive = audioManager.isMusicActive())
		{
			audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		}
	}

	/**
	 * Needs filterPanel, so it is only reached from initFilterPanel after the panel is created.
	 */
	private void selectFilterUri(int uri)
	{
		filterPanel.selectUri(uri);
	}

	/**
	 * Flags quick mode in extras; onBackResult for request 36 sees the key and switches to quick
	 * mode.
	 */
	private void openQuickEdit()
	{
		updateSystemUi();
		site.extras.put("isQuickMode", true);
		HashMap<String, Object> params = new HashMap<>();
		params.put("interphoto_mode", true);
		if(site instanceof CommunityRecordSite)
		{
			params.put("from_community", true);
		}
		site.openVideoEdit(context, params);
	}

	private void resetPreview()
	{
		showCoverView();
		glRecordView.requestFrame();
		if(cameraLayout != null)
		{
			zoomLevel = 0;
			cameraLayout.resumePreview();
		}
	}

	private View coverView;
	private boolean coverShown;
	/**
	 * Never assigned, so the cover fade always receives 0.
	 */
	private long lastTimestamp = 0;

	/**
	 * The output size starts at 1080x1920, or 720x1280 without HD, and one side is recomputed from
	 * the ratio with rounding. Ratio 4/3 gives height 1440 with width 1080; ratio 0.5625 gives
	 * width 1080 with height 1920. The flag passed to setTimed ends true for ratio 1 or more only
	 * in mode 4 sideways, and for ratios below 1 except modes 3 and 6 sideways.
	 */
	public void applyPreviewRatio(float ratio)
	{
		if(recorder != null)
		{
			int width = 1080;
			int height = 1920;
			if(!highDefinition)
			{
				width = 720;
				height = 1280;
			}
			boolean flip = true;
			if(ratio >= 1)
			{
				height = (int) (ratio * width + 0.5f);
				if(frameMode != 4 || rotation % 180 == 0)
				{
					flip = false;
				}
			}
			else
			{
				width = (int) (ratio * height + 0.5f);
				if((frameMode == 3 || frameMode == 6) && rotation % 180 != 0)
				{
					flip = false;
				}
			}
			recorder.setTimed(flip);
			recorder.setSize(width, height);
		}
	}

	private int firstRotation = 0;
	private boolean firstSegmentGuide;
	private boolean firstQuickGuide;

	/**
	 * The new strength is passed to glRecordView.setZoom and tracked only when it differs from the
	 * current value.
	 */
	@Override
	public void onFilterAlphaChanged(float progress)
	{
		if(filterAlpha != progress)
		{
			filterAlpha = progress;
			glRecordView.setZoom(progress);
			Statistics.track(context, R.integer.相机_滤镜微调);
		}
	}

	/**
	 * Accepted while the UI is enabled or while the guide is active, so a guide-driven selection
	 * works with the UI disabled. Group index -1 marks a flat-list choice, which is also stored as
	 * a master filter.
	 */
	@Override
	public void onFilterSelected(FilterRes filter, int uri, int groupIndex, int index)
	{
		if(uiEnabled || firstSegmentGuide)
		{
			selectedFilter = filter;
			filterGroupIndex = groupIndex;
			filterEffect = FilterSource.create(context, filter);
			filterIndex = index;
			filterAlpha = filterEffect != null ? filterEffect.alpha : 1;
			filterUri = uri;
			if(filterGroupIndex == -1)
			{
				filterPanel.setMasterSelUri(uri);
			}
			CameraConfig2.setFilterUri(filterUri);
			CameraConfig2.setMasterFilter(filterGroupIndex == -1);
			glRecordView.setEffect(filterEffect);
			if(filter != null)
			{
				filterNameView.setText(filter.m_name);
			}
			else
			{
				filterNameView.setText(getResources().getString(R.string.camera_filter_original));
			}
		}
	}

	/**
	 * The incoming lists are appended, then the panel is created from them.
	 */
	@Override
	public void onItemsLoaded(ArrayList<DragListItemInfo> filterItems, ArrayList<FilterAdapter.ItemInfo> filterGroups)
	{
		if(filterItems != null)
		{
			this.filterItems.addAll(filterItems);
		}
		if(filterGroups != null)
		{
			this.filterGroups.addAll(filterGroups);
		}
		initFilterPanel();
	}

	/**
	 * The camera is paused before the material page opens.
	 */
	@Override
	public void onFilterEdit(boolean master)
	{
		if(uiEnabled)
		{
			cameraLayout.pauseCamera();
			HashMap<String, Object> params = new HashMap<>();
			params.put("type", master ? ResType.FILTER_MASTER : ResType.FILTER_INTERPLUS);
			params.put("showType", ResType.FILTER);
			params.put("typeOnly", true);
			params.put("hideManageBtn", true);
			site.openMaterial(context, params);
		}
	}

	/**
	 * Only a real change pauses or resumes the camera, so repeated calls with the same value do
	 * nothing.
	 */
	@Override
	public void setPopupPage(boolean popupShowing)
	{
		if(this.popupShowing != popupShowing)
		{
			this.popupShowing = popupShowing;
			if(popupShowing)
			{
				pauseCamera();
			}
			else
			{
				resumeCamera();
			}
		}
	}
	/**
	 * The next, finish and confirm actions all lead to finishToEdit.
	 */
	@Override
	public void onNextClick()
	{
		finishToEdit();
	}

	@Override
	public void onFinishClick()
	{
		finishToEdit();
	}

	@Override
	public void onConfirm()
	{
		finishToEdit();
	}

	/**
	 * Adding a video is only offered in segmented mode while time remains, and needs storage
	 * permission first.
	 */
	@Override
	public void onAddClick()
	{
		if(!quickMode && !recorder.isTimeUp())
		{
			if(!MediaRepository.hasStoragePermission(getContext()))
			{
				PermissionRequester.requestPermission(getContext(), true, new PermissionRequester.PermissionCallback()
				{
					@Override
					public void onGranted()
					{
						openDraftPage();
					}

					@Override
					public void onDenied()
					{
					}
				});
			}
			else
			{
				openDraftPage();
			}
		}
	}

	/**
	 * Deletes the newest snippet and removes it from the progress bar.
	 */
	@Override
	public void onDeleteClick2()
	{
		removeLastSnippet(true);
	}

	/**
	 * Hides the review view, brings back the bars it replaced, and deletes the newest snippet.
	 */
	@Override
	public void onDeleteClick()
	{
		AnimUtils.fadeOut(reviewView, 250);
		topBar.fadeIn();
		AnimUtils.fadeIn(segmentBar, 250);
		AnimUtils.fadeIn(bottomBar, 250);
		removeLastSnippet(true);
	}

	/**
	 * The first frame drawn after the cover was shown fades it out; clearing coverShown limits
	 * this to once per showCoverView.
	 */
	@Override
	public void onFrame()
	{
		if(coverShown)
		{
			coverShown = false;
			AnimUtils.removeFadeOut(cameraLayout, coverView, lastTimestamp);
		}
	}

	/**
	 * Switches to free segment mode so recording can go on past the fixed count, and saves that
	 * choice.
	 */
	@Override
	public void onContinueRecord()
	{
		AnimUtils.fadeOut(countdownView, 250);
		AnimUtils.fadeIn(segmentBar, 250);
		AnimUtils.fadeIn(bottomBar, 250);
		topBar.fadeIn();
		segmentMode = 0;
		recorder.enterUnlimitedMode();
		recordButton.setSegment(segmentMode);
		ratioPanel.selectSegment(segmentMode);
		segmentBar.setSegmentMode(segmentMode);
		CameraConfig2.setVideoSegment(segmentMode);
	}

	private boolean highDefinition;
	private RecordSite site;
	private Context context;
	private CameraLayout cameraLayout;
	private RecordCameraView glRecordView;
	private RecordControlView bottomBar;
	private RecordTimerView timeView;
	private ShutterRingView overlayView;
	private RecordTipView recordButton;
	private TopControlView topBar;
	private SnippetProgressView segmentBar;
	private boolean quickMode = false;//快速模式（不分段拍摄）简单采用3分钟
	private boolean keepScreenOn;
	private FilterPanel filterPanel;
	private boolean filterShown;
	private boolean beautyOpen;
	private BeautyPanelView beautyPanel;
	private boolean beautyPanelShown;
	private boolean uiEnabled;
	private boolean animating = false;
	private int smoothLevel;
	private int whiteLevel;
	private int previewTopMargin;
	private int previewBottomMargin;
	private OriginalHintView filterNameView;
	private RecordTimer recorder;
	private RecordFrameView frameHintView;
	private RecordOptionsView ratioPanel;
	private RecordCompleteView reviewView;
	/**
	 * Mirroring is reapplied after the switch only if the user enabled it, and only the front
	 * camera gets flip and the back camera flash.
	 */
	@Override
	public void onSwitchClick()
	{
		zoomLevel = 0;
		cameraLayout.toggleCamera();
		topBar.setFlashEnable(!cameraLayout.isFrontCamera());
		if(flipEnabled)
		{
			glRecordView.setFlipHEnable(cameraLayout.isFrontCamera());
		}
		topBar.setFlipEnable(cameraLayout.isFrontCamera());
		MyBeautyStat.onClick(getContext(), R.string.录像页_切换至前置);
	}

	private RecordFinishView countdownView;
	/**
	 * Opening the album needs storage permission; a denial does nothing.
	 */
	@Override
	public void onAlbumClick()
	{
		if(!MediaRepository.hasStoragePermission(getContext()))
		{
			PermissionRequester.requestPermission(getContext(), true, new PermissionRequester.PermissionCallback()
			{
				@Override
				public void onGranted()
				{
					openQuickEdit();
				}

				@Override
				public void onDenied()
				{
				}
			});
		}
		else
		{
			openQuickEdit();
		}
	}

	/**
	 * Page stats switch only on an actual mode change. Quick mode shows its guide the first time
	 * and keeps the UI disabled until it is hidden.
	 */
	@Override
	public void onModeChanged(boolean quickMode)
	{
		hideRatioPanel();
		hideFrameHint();
		if(this.quickMode != quickMode)
		{
			if(this.quickMode)
			{
				MyBeautyStat.onPageEndByRes(getContext(), R.string.快速拍摄页);
				MyBeautyStat.onPageStartByRes(getContext(), R.string.分段拍摄页);
			}
			else
			{
				MyBeautyStat.onPageEndByRes(getContext(), R.string.分段拍摄页);
				MyBeautyStat.onPageStartByRes(getContext(), R.string.快速拍摄页);
			}
		}
		this.quickMode = quickMode;
		if(quickMode)
		{
			MyBeautyStat.onClick(getContext(), R.string.录像镜头设置_切换快速拍摄);
			AnimUtils.fadeOut(recordButton, 250);
			AnimUtils.fadeOut(segmentBar, 250);
			recorder.setDurationPreset(4);
			recorder.setRecordMode(0);
			glRecordView.setSaveFilter(true);
			firstQuickGuide = SettingsStorage.isFirstTime(context, (Object) "record_first_quick");
			if(firstQuickGuide)
			{
				SettingsStorage.markShown(context, "record_first_quick");
			}
			if(firstQuickGuide)
			{
				setUiEnable(false);
				quickGuideView = new FirstUseGuideView(context);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				params.bottomMargin = previewBottomMargin;
				addView(quickGuideView, params);
				quickGuideView.setOnHideListener(new FirstUseGuideView.HideListener()
				{
					@Override
					public void onHide()
					{
						AnimUtils.removeFadeOut(RecordPage.this, quickGuideView, 0);
						firstQuickGuide = false;
						setUiEnable(true);
					}
				});
				quickGuideView.show(bottomBar.getBeautyDrawable(), bottomBar.getFrameDrawable(), bottomBar.getAlbumDrawable(), fromOtherApp);
			}
		}
		else
		{
			MyBeautyStat.onClick(getContext(), R.string.录像镜头设置_切换分段拍摄);
			AnimUtils.fadeIn(recordButton, 250);
			AnimUtils.fadeIn(segmentBar, 250);
			recorder.setDurationPreset(durationMode);
			recorder.setRecordMode(segmentMode);
			if(!fromOtherApp)
			{
				glRecordView.setSaveFilter(false);
				recorder.setKeepAudio(false);
			}
		}
	}

	/**
	 * Entry point when the page is shown. A pending restore suppresses everything else.
	 * External-call params set up save mode, a draft in params is restored, and a business type
	 * turns off frame updates. For a fresh local session VideoExitHelper may show a dialog, and
	 * onDraftLoaded then runs from its callbacks, or directly when no dialog was shown.
	 */
	@Override
	public void SetData(HashMap<String, Object> params)
	{
		boolean restored = false;
		exiting = false;
		hideSystemUi();
		if(restoring)
		{
			restoring = false;
			return;
		}
		if(params != null)
		{
			Object isOtherAppCall = params.get("isOtherAppCall");
			if(isOtherAppCall instanceof Boolean && (boolean) isOtherAppCall)
			{
				fromOtherApp = true;
				skipNextPause = true;
				glRecordView.setSaveFilter(true);
				bottomBar.hideAlbum();
				progressDialog = new ProgressDialog(context);
				progressDialog.setCancelable(false);
				String msg = getResources().getString(R.string.saving) + "...";
				progressDialog.setMessage(msg);
				Object oMinDuration = params.get("minDuration");
				if(oMinDuration instanceof Integer)
				{
					int minDuration = (int) oMinDuration;
					if(minDuration > 1000)
					{
						minDurationMs = minDuration;
						recorder.setMinTime(minDuration);
					}
				}
				Object oSaveUri = params.get("saveUri");
				if(oSaveUri instanceof Uri)
				{
					saveUri = (Uri) oSaveUri;
				}
			}
			Object draftInfo = params.get("draft_info");
			restored = draftInfo != null ? restoreDraft((RecordDraftsInfo) draftInfo) : false;
			Object business = params.get("BUSINESS");
			if(business instanceof String)
			{
				businessType = (String) business;
				allowFrameUpdate = false;
			}
		}
		if(!restored && !fromOtherApp)
		{
			boolean shown = VideoExitHelper.showCollapseExitDialog(getPageContext(), new VideoExitHelper.DraftCallback()
			{
				@Override
				public void onDraftReady(HashMap<String, Object> draftParams)
				{
					RecordDraftsInfo info = (RecordDraftsInfo) draftParams.get("draft_info");
					boolean draftRestored = restoreDraft(info);
					onDraftLoaded(draftRestored);
				}

				@Override
				public void onCollapseDraftReady(HashMap<String, Object> draftParams)
				{
					site.openDrafts(getContext(), draftParams);
				}

				@Override
				public void onCancel()
				{
					onDraftLoaded(false);
				}
			});
			if(!shown)
			{
				// shown is false here, so the session starts without a restored draft.
				onDraftLoaded(shown);
			}
		}
		else
		{
			onDraftLoaded(restored);
		}
	}

	/**
	 * Code 9 shows the camera error dialog; 23 and 24 reset the preview, with 24 also forwarded to
	 * the filter panel; 59 and 63 to 66 re-hide the system bars and are forwarded to the panel.
	 */
	@Override
	public void onPageResult(int what, HashMap<String, Object> params)
	{
		if(what == 9)
		{
			showCameraErrorDialog();
		}
		else if(what != 24 && what != 23)
		{
			if(what == 64 || what == 63 || what == 66 || what == 65 || what == 59)
			{
				hideSystemUi();
				if(filterPanel != null)
				{
					filterPanel.onPageResult(what, params);
				}
			}
		}
		else
		{
			resetPreview();
			if(what == 24)
			{
				if(filterPanel != null)
				{
					filterPanel.onPageResult(24, params);
				}
			}
		}
	}

	private FirstUseGuideView quickGuideView;
	private HighlightOverlayView guideView;

	/**
	 * Slides the beauty panel up over the bottom bar, which fades out and becomes GONE when done.
	 * The animating flag blocks other panel animations until the end.
	 */
	@Override
	public void onBeautyClick()
	{
		if(!beautyPanelShown && !animating)
		{
			animating = true;
			hideRatioPanel();
			hideFrameHint();
			if(!quickMode)
			{
				AnimUtils.fadeOut(recordButton, 200);
				AnimUtils.fadeOut(segmentBar, 200);
			}
			beautyPanelShown = true;
			beautyPanel.setOpenBeauty(beautyOpen);
			beautyPanel.setSmoothProgress(smoothLevel);
			beautyPanel.setWhiteProgress(whiteLevel);
			overlayView.setShow(true);
			AnimatorSet set = new AnimatorSet();
			ObjectAnimator filterAni = ObjectAnimator.ofFloat(beautyPanel, "translationY", beautyPanelHeight + previewBottomMargin, 0);
			set.addListener(new AnimatorListenerAdapter()
			{
				@Override
				public void onAnimationEnd(Animator animator)
				{
					bottomBar.setVisibility(View.GONE);
					beautyPanel.setUiEnable(true);
					animating = false;
				}

				@Override
				public void onAnimationStart(Animator animator)
				{
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, beautyPanelHeight);
					params.gravity = Gravity.BOTTOM;
					params.bottomMargin = previewBottomMargin;
					// Inserted just below whichever child is currently last, so that view stays on
					// top of the panel.
					addView(beautyPanel, getChildCount() - 1, params);
					bottomBar.setRecordButtonVisible(false);
				}
			});
			ObjectAnimator alphaAni = ObjectAnimator.ofFloat(bottomBar, "alpha", 1, 0);
			set.playTogether(filterAni, overlayView.createShowAnimator(false, beautyPanelOffset), alphaAni);
			set.setDuration(350);
			set.start();
			MyBeautyStat.onClick(getContext(), R.string.录像页_打开美颜入口);
		}
	}

	/**
	 * Requires the filter panel, so it does nothing until the filters have loaded.
	 */
	@Override
	public void onFilterClick()
	{
		if(!filterShown && filterPanel != null && !animating)
		{
			animating = true;
			hideRatioPanel();
			hideFrameHint();
			if(!quickMode)
			{
				AnimUtils.fadeOut(segmentBar, 200);
				AnimUtils.fadeOut(recordButton, 200);
			}
			filterShown = true;
			overlayView.setShow(true);
			AnimatorSet set = new AnimatorSet();
			ObjectAnimator filterAni = ObjectAnimator.ofFloat(filterPanel, "translationY", filterPanelHeight + previewBottomMargin, 0);
			set.addListener(new AnimatorListenerAdapter()
			{
				@Override
				public void onAnimationEnd(Animator animator)
				{
					bottomBar.setVisibility(View.GONE);
					filterPanel.setUiEnable(true);
					animating = false;
				}

				@Override
				public void onAnimationStart(Animator animator)
				{
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
					params.bottomMargin = previewBottomMargin;
					params.gravity = Gravity.BOTTOM;
					addView(filterPanel, getChildCount() - 1, params);
					bottomBar.setRecordButtonVisible(false);
				}
			});
			ObjectAnimator alphaAni = ObjectAnimator.ofFloat(bottomBar, "alpha", 1, 0);
			set.playTogether(filterAni, overlayView.createShowAnimator(false, filterOverlayOffset), alphaAni);
			set.setDuration(350);
			set.start();
			MyBeautyStat.onClick(getContext(), R.string.录像页_打开滤镜列表);
			Statistics.track(context, R.integer.相机_滤镜);
		}
	}

	/**
	 * Only the smooth level changes; the white level is reused from the field, and both are
	 * divided by 12.
	 */
	@Override
	public void onSmoothChanged(int level)
	{
		smoothLevel = level;
		glRecordView.setOffset(level / 12f, whiteLevel / 12f);
		CameraConfig2.setSmoothProgress(level);
	}

	@Override
	public void onWhiteChanged(int level)
	{
		whiteLevel = level;
		glRecordView.setOffset(smoothLevel / 12f, level / 12f);
		CameraConfig2.setWhiteProgress(level);
	}

	/**
	 * The switch state is stored and passed to the control bar and glRecordView.setMirror.
	 */
	@Override
	public void onOpenChanged(boolean enable)
	{
		beautyOpen = enable;
		bottomBar.setOpenBeauty(enable);
		glRecordView.setMirror(enable);
		CameraConfig2.setOpenBeauty(enable);
	}

	@Override
	public void onFlashChanged(boolean on)
	{
		flashOn = on;
		cameraLayout.setFlashMode(CameraConfig2.booleanToMode(on));
	}

	@Override
	public Context getPageContext()
	{
		return context;
	}
	/**
	 * Same rule as onFrameChanged, but only for quick mode.
	 */
	@Override
	public void onFrameSelected(int mode)
	{
		// Sideways, mode 2 is applied as mode 1 with pendingPortrait set, so applyRotation
		// switches to mode 2 once upright; the controls still show the chosen mode.
		if(quickMode)
		{
			CameraConfig2.setVideoFrame(mode);
			int newMode = mode;
			if(rotation % 180 != 0)
			{
				if(mode == 1)
				{
					pendingPortrait = false;
				}
				else if(mode == 2)
				{
					pendingPortrait = true;
					newMode = 1;
				}
			}
			frameMode = newMode;
			bottomBar.setFrameMode(mode);
			ratioPanel.selectFrame(mode);
			recordButton.setFrame(mode);
			applyAspectRatio(newMode, true);
		}
	}

	/**
	 * Ignored while a panel animates; otherwise toggles the frame hint by attaching or removing
	 * it.
	 */
	@Override
	public void onFrameClick()
	{
		if(animating) return;
		if(!isFrameHintShown())
		{
			AnimUtils.addFadeIn(this, frameHintView, 200);
		}
		else
		{
			AnimUtils.fadeOutAndRemove(this, frameHintView, 200, 0);
		}
	}

	/**
	 * Volume and camera keys act as the shutter, and zoom keys step the zoom; these keys are
	 * consumed even when nothing happens.
	 */
	@Override
	public boolean onActivityKeyDown(int keyCode, KeyEvent event)
	{
		if(popupShowing) return super.onActivityKeyDown(keyCode, event);
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_VOLUME_UP:
			case KeyEvent.KEYCODE_VOLUME_DOWN:
			case KeyEvent.KEYCODE_CAMERA:
				if(recording || uiEnabled)
				{
					requestStart(false);
				}
				return true;
			case KeyEvent.KEYCODE_FOCUS:
				return true;
			case KeyEvent.KEYCODE_ZOOM_IN:
				// Clamped to 0-10, so zoom-in at level 10 stays at 10.
				++zoomLevel;
				zoomLevel = MathUtils.clamp(zoomLevel, 0, 10);
				cameraLayout.setCameraZoom(zoomLevel);
				return true;
			case KeyEvent.KEYCODE_ZOOM_OUT:
				--zoomLevel;
				zoomLevel = MathUtils.clamp(zoomLevel, 0, 10);
				cameraLayout.setCameraZoom(zoomLevel);
				return true;
		}
		return super.onActivityKeyDown(keyCode, event);
	}

	@Override
	public boolean onActivityResult_2(int requestCode, int resultCode, Intent data)
	{
		if(filterPanel != null)
		{
			filterPanel.onActivityResult(requestCode, resultCode, data);
		}
		return super.onActivityResult_2(requestCode, resultCode, data);
	}

	/**
	 * Back first dismisses a guide, then the options panel, frame hint, beauty panel, the filter
	 * panel's own back handling and the filter panel, and only then leaves the page. Nothing
	 * happens while the UI is disabled.
	 */
	@Override
	public void onBack()
	{
		if(firstSegmentGuide)
		{
			guideView.toggleHighlight();
		}
		else if(firstQuickGuide)
		{
			quickGuideView.dismiss();
		}
		else if(uiEnabled)
		{
			if(isRatioPanelShown())
			{
				hideRatioPanel();
			}
			else if(isFrameHintShown())
			{
				hideFrameHint();
			}
			else if(beautyPanelShown)
			{
				hideBeautyPanel();
			}
			else
			{
				if(filterPanel != null && filterPanel.handleBack()) return;
				if(filterShown)
				{
					hideFilterPanel();
				}
				else
				{
					exitRecordPage();
				}
			}
		}
	}

	/**
	 * Request 54 restores the session and imports the returned video. Request 36 switches to quick
	 * mode if flagged, otherwise restores unless is_restore is false. Request 37 applies a
	 * business type and restores on is_restore true, otherwise discards the extras.
	 */
	@Override
	public void onBackResult(int requestCode, HashMap<String, Object> params)
	{
		if(requestCode == 54)
		{
			restoreFromSite();
			Object tempPath = params.get("videoPath");
			if(tempPath instanceof String)
			{
				addImportedSnippet((String) tempPath);
			}
		}
		else if(requestCode == 36)
		{
			if(site.extras.containsKey("isQuickMode"))
			{
				site.extras.clear();
				onModeChanged(true);
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						bottomBar.setQuickRecord(true);
					}
				});
				return;
			}
			boolean restored = true;
			if(params != null)
			{//允许回到录制页不恢复
				Object oRestore = params.get("is_restore");
				// The value is cast directly, so is_restore must be a Boolean when present.
				if(oRestore != null) restored = (boolean) oRestore;
			}
			if(restored) restoreFromSite();
		}
		else if(requestCode == 37)
		{
			if(params == null) return;
			Object business = params.get("BUSINESS");
			if(business instanceof String)
			{
				businessType = (String) business;
				allowFrameUpdate = false;
			}
			Object oRestore = params.get("is_restore");
			if(oRestore instanceof Boolean && (boolean) oRestore)
			{
				restoreFromSite();
				// With the count reached, or with free mode and no time left, recording is blocked
				// and the review view replaces the bars.
				if(snippets.size() >= recorder.getDivisor() || segmentMode == 0 && recorder.isTimeUp())
				{
					canRecord = false;
					AnimUtils.fadeOut(bottomBar, 250);
					AnimUtils.fadeOut(segmentBar, 250);
					topBar.fadeOut();
					AnimUtils.fadeIn(reviewView, 250);
				}
			}
			else
			{
				site.extras.clear();
			}
		}
	}

	/**
	 * Teardown: stops the camera, cancels background tasks, releases views and ends stats.
	 */
	@Override
	public void onClose()
	{
		exiting = true;
		if(isRatioPanelShown())
		{
			MyBeautyStat.onPageEndByRes(getContext(), R.string.录像镜头设置);
		}
		pauseCamera();
		if(filterLoadTask != null && !filterLoadTask.isCancelled())
		{
			filterLoadTask.cancel(true);
			filterLoadTask = null;
		}
		if(thumbTask != null && !thumbTask.isCancelled())
		{
			thumbTask.cancel(true);
			thumbTask = null;
		}
		if(filterPanel != null) filterPanel.release();
		cameraLayout.release();
		topBar.cancelRotation();
		bottomBar.cancelAnimation();
		filterNameView.cancelAnimations();
		timeView.hideTimer();
		frameHintView.release();
		ratioPanel.cancelRotation();
		recordButton.release();
		MyBeautyStat.onPageEndByRes(getContext(), R.string.录像页);
		PageStat.onPageEnd(context, "录像");
		// The draft is cleared unless the page was paused, so a paused session keeps it.
		if(!paused) RecordDraftsInfo.getInstance().clear();
		MyBeautyStat.onPageEndByRes(getContext(), quickMode ? R.string.快速拍摄页 : R.string.分段拍摄页);
		VideoFileCache.release(1);
	}

	/**
	 * A recorder error stops the camera recording only if the camera had reported ready.
	 */
	@Override
	public void onError()
	{
		if(cameraReady)
		{
			cameraReady = false;
			cameraLayout.stopRecord();
		}
	}
	private VideoThumbTask thumbTask;
	private boolean paused;
	private boolean skipNextPause;
	/**
	 * External calls set skipNextPause, so the first pause after them is ignored.
	 */
	@Override
	public void onPause()
	{
		if(skipNextPause)
		{
			skipNextPause = false;
			return;
		}
		paused = true;

		// A start still in progress is not finished here; onFrameClickInternal sees paused and
		// finishes it.
		if(recording && !starting)
		{
			finishRecording();
		}
		pauseCamera();
		PageStat.onPagePause(context, "录像");
		// The draft is written when pausing, so the saved state survives the pause.
		RecordDraftsInfo.getInstance().writeDraftsInfo();
	}

	/**
	 * Recorder side of the readiness pair, taken under the same lock as the camera side.
	 */
	@Override
	public void onPrepared()
	{
		synchronized (lock)
		{
			cameraPrepared = true;
			tryStartRecording();
		}
	}

	/**
	 * Only resumes after a real pause that was not skipped.
	 */
	@Override
	public void onResume()
	{
		if(!skipNextPause && paused)
		{
			paused = false;
			if(filterPanel != null) filterPanel.resume();
			resumeCamera();
			if(bottomBar != null)
			{
				bottomBar.resetRecordButton();
			}
			PageStat.onPageResume(context, "录像");
		}
	}

	/**
	 * Classifies each gesture on release. A move of at least scale(50) with at most scale(200)
	 * vertical travel is a swipe, anything else a tap; a second finger makes it a pinch. Every
	 * event is consumed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				handler.removeMessages(1);
				if(touchMode == 1)
				{
					touchAction = cameraLayout.hitFocus(x, y);
					if(touchAction == 1 && cameraLayout.isFrontCamera())
					{
						touchAction = 0;
					}
					if(touchAction != 0)
					{
						handler.removeMessages(2);
					}
					else
					{
						touchMode = -1;
					}
				}
				touchDownX = x;
				touchDownY = y;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				if(longPressing) break;
				touchMode = 2;
				pinchStartDistance = (int) BitmapUtils.distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
				break;
			case MotionEvent.ACTION_UP:
				if(touchMode == -1)
				{
					// With a scale factor of 1, an 80 px horizontal move with 10 px vertical
					// travel counts as a swipe, while a 30 px move counts as a tap.
					if(BitmapUtils.distance(touchDownX, touchDownY, x, y) >= ScreenUtils2.scale(50) && Math.abs(y - touchDownY) <= ScreenUtils2.scale(200))
					{
						touchMode = 0;
					}
					else
					{
						touchMode = 1;
					}
				}
				if(touchMode == 0)
				{
					int dir;
					int touchSlop = ScreenUtils2.scale(20);
					// Upright, the swipe direction comes from x; sideways it comes from y. Travel
					// under scale(20) turns the swipe into a tap.
					if(rotation % 180 != 0) dir = 1;
					else dir = 0;
					if(dir == 0 && Math.abs(event.getX() - touchDownX) > touchSlop)
					{
						boolean b = event.getX() - touchDownX > 0;
						switchFilterStep(b);
					}
					else if(dir != 0 && Math.abs(event.getY() - touchDownY) > touchSlop)
					{
						boolean b = event.getY() - touchDownY > 0;
						switchFilterStep(b);
					}
					else touchMode = 1;
				}

				if(touchMode == 1)
				{
					// Taps outside the preview are ignored, and a tap first closes an open filter
					// or beauty panel instead of focusing.
					if(!isInPreviewArea(x, y)) return true;
					if(filterShown && !animating)
					{
						hideFilterPanel();
						return true;
					}
					if(beautyPanelShown && !animating)
					{
						hideBeautyPanel();
						return true;
					}
					hideFrameHint();
					hideRatioPanel();
					if(touchAction == 0)
					{
						cameraLayout.onTouchDown(x, y);
					}
					if(longPressing)
					{
						handler.removeMessages(2);
					}
					else
					{
						longPressing = true;
					}
					// Message 1 updates the focus meter and schedules message 2, which hides the
					// focus view after 2000 ms.
					handler.sendEmptyMessage(1);
					return true;
				}
				if(touchMode != 2)
				{
					return true;
				}
				touchMode = -1;
				pinchStartDistance = 0;
				break;
			case MotionEvent.ACTION_CANCEL:
				touchMode = -1;
				pinchStartDistance = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				if(touchMode == 1)
				{
					if(!isInPreviewArea(x, y)) return true;
					handler.removeMessages(2);
					if(touchAction == 1)
					{
						cameraLayout.onTouchMove(x, y);
					}
					else if(touchAction == 2)
					{
						cameraLayout.onTouchUp(x, y);
					}
					return true;
				}
				else if(touchMode == 2 && event.getPointerCount() > 1)
				{//变焦
					int distance = (int) BitmapUtils.distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
					int deltaDistance = distance - pinchStartDistance;
					// With zoomStep 50, moving the fingers 60 px further apart steps up one level
					// and resets the baseline to the new distance.
					if(Math.abs(deltaDistance) > zoomStep)
					{
						pinchStartDistance = distance;
						zoomLevel += deltaDistance > 0 ? 1 : -1;
						zoomLevel = MathUtils.clamp(zoomLevel, 0, 10);
						cameraLayout.setCameraZoom(zoomLevel);
					}
				}
				break;
		}
		return true;
	}

	/**
	 * Immersive mode is reapplied on regaining focus unless the page is leaving.
	 */
	@Override
	public void onWindowFocusChanged(boolean newFocus)
	{
		super.onWindowFocusChanged(newFocus);
		if(newFocus && !exiting) hideSystemUi();
	}

	/**
	 * Ignored in quick mode, which keeps its own fixed preset.
	 */
	@Override
	public void onDurationChanged(int mode)
	{
		if(quickMode) return;
		durationMode = mode;
		recordButton.setDuration(mode);
		recorder.setDurationPreset(mode);
		CameraConfig2.setVideoDuration(mode);
	}
	private int frameMode = 1;
	/**
	 * Ignored in quick mode. Sideways, mode 2 is applied as mode 1 with pendingPortrait set; the
	 * stored config and the controls keep the chosen mode.
	 */
	@Override
	public void onFrameChanged(int mode)
	{
		if(quickMode) return;
		CameraConfig2.setVideoFrame(mode);
		int newMode = mode;
		if(rotation % 180 != 0)
		{
			if(mode == 1)
			{
				pendingPortrait = false;
			}
			else if(mode == 2)
			{
				pendingPortrait = true;
				newMode = 1;
			}
		}
		frameMode = newMode;
		recordButton.setFrame(mode);
		bottomBar.setFrameMode(mode);
		frameHintView.selectFrame(mode);
		applyAspectRatio(newMode, true);
	}

	/**
	 * The stop control is only enabled once the timer's minimum is reached.
	 */
	@Override
	public void onMinReached(boolean enable)
	{
		bottomBar.setStopEnable(enable);
	}

	/**
	 * When the timer runs out, recording stops with the cover animation.
	 */
	@Override
	public void onFinished()
	{
		stopRecording(true);
	}

	private AudioManager audioManager;
	/**
	 * The panel counts as shown only while attached to this page.
	 */
	private boolean isRatioPanelShown()
	{
		return indexOfChild(ratioPanel) >= 0;
	}
	private void hideRatioPanel()
	{
		if(isRatioPanelShown())
		{
			AnimUtils.fadeOutAndRemove(this, ratioPanel, 200, 0);
		}
	}

	// 1: 显示对焦框并延时隐藏；2: 隐藏对焦框
	private class RecordHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Message 1 comes from a tap and message 2 from its delayed follow-up or a new touch.
			switch (msg.what)
			{
				case 1:
					if(cameraLayout != null)
					{
						cameraLayout.updateFocusMeter();
						// A newer tap removes the pending message 2 before sending its own, so the
						// hide always follows the latest tap.
						handler.sendEmptyMessageDelayed(2, 2000);
					}
					break;
				case 2:
					if(longPressing)
					{
						if(cameraLayout != null)
						{
							cameraLayout.hideFocusView();
						}
						longPressing = false;
						touchMode = -1;
					}
					break;
			}
		}
	}

	/**
	 * Ignored in quick mode; otherwise the new segment mode goes to the timer, controls and stored
	 * config.
	 */
	@Override
	public void onSegmentChanged(int mode)
	{
		if(quickMode) return;
		segmentMode = mode;
		recorder.setRecordMode(mode);
		recordButton.setSegment(mode);
		segmentBar.setSegmentMode(mode);
		CameraConfig2.setVideoSegment(mode);
	}

	//不包装地重新抛出异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// The unchecked cast is erased at run time, so any Throwable, checked or not, leaves
		// unwrapped; callers write throw sneakyThrow(t) only to satisfy the compiler.
		throw (T) thrown;
	}

	/**
	 * Loads the first frame of the newest gallery video for the album button. The page is held
	 * weakly, so a closed page can be collected, and a missing page yields no thumbnail.
	 */
	private static class VideoThumbTask extends AsyncTask<Void, Void, Bitmap>
	{
		private WeakReference<RecordPage> pageRef;

		public VideoThumbTask(RecordPage page)
		{
			pageRef = new WeakReference<>(page);
		}

		@Override
		protected Bitmap doInBackground(Void... voids)
		{
			try
			{
				RecordPage page = pageRef.get();
				Bitmap bitmap = null;
				MediaMetadataRetriever retriever = null;
				if(page == null)
				{
					return null;
				}
				// With no video in the gallery there is no thumbnail.
				String path = MediaRepository.getLatestVideoPath(page.context);
				if(path == null)
				{
					return null;
				}
				try
				{
					retriever = new MediaMetadataRetriever();
					retriever.setDataSource(path);
					bitmap = retriever.getFrameAtTime();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					if(retriever != null)
					{
						retriever.release();
					}
				}
				return bitmap;
			}
			catch (Throwable t)
			{
				throw sneakyThrow(t);
			}
		}

		/**
		 * A null bitmap, or a page that is already gone, leaves the album button unchanged.
		 */
		@Override
		protected void onPostExecute(Bitmap bitmap)
		{
			if(bitmap != null)
			{
				RecordPage page = pageRef.get();
				if(page != null)
				{
					page.bottomBar.setVideoThumb(bitmap);
				}
			}
		}
	}
}
