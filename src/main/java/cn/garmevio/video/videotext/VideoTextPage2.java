/*
 * Runs the video caption editing screen inside a VideoEditor. It borrows the editor's caption
 * view, GL view and text manager, and keeps three things in step: the manager's captions, the
 * track layout and the list layout. User actions such as add, copy, delete, select and edit update
 * the manager first and then the two layouts, and most of these paths pause playback. Sub pages
 * (editor, location, theme, caption conversion) are shown one at a time through currentPage, and
 * their results come back through onPageResult. SetData must run before the views are used because
 * it builds the track, the list and the caption button, and onClose undoes the view modes that the
 * constructor set.
 */
package cn.garmevio.video.videotext;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import cn.garmevio.MaterialMgr2.ThemeIntroPage;
import cn.garmevio.MaterialMgr2.callback.MaterialListCallback;
import cn.garmevio.MaterialMgr2.callback.ThemeIntroCallback;
import cn.garmevio.MaterialMgr2.callback.ThemeListCallback;
import cn.garmevio.beautify.BitmapUtils;
import cn.garmevio.beautify.WaitDialog;
import cn.garmevio.character.videotext.TextMaterial;
import cn.garmevio.character.videotext.VideoTextItem;
import cn.garmevio.character.videotext.VideoTextView;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.EventCenter;
import cn.garmevio.framework.FilePathUtils;
import cn.garmevio.framework.IPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.login.util.LoginHelper;
import cn.garmevio.resource.cache.ResCacheHelper;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.statistics.PageStatistics;
import cn.garmevio.statistics.Statistics;
import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.utils.BitmapLoader;
import cn.garmevio.utils.ViewClickListener;
import cn.garmevio.video.VideoConsts;
import cn.garmevio.video.page.VideoEditor;
import cn.garmevio.video.page.VideoPage;
import cn.garmevio.video.render2.view.GLVideoViewV2;
import cn.garmevio.video.sequenceMosaics.VideoInfo;
import cn.garmevio.video.site.VideoTextPageSite;
import cn.garmevio.video.thread.TaskExecutor;
import cn.garmevio.video.videomaterial.TextItemFactory;
import cn.garmevio.video.videomaterial.TextMaterialManager;
import cn.garmevio.video.videotext.callback.LocationCallback;
import cn.garmevio.video.videotext.SaveCallback;
import cn.garmevio.video.videotext.callback.TurnCaptionCallback;
import cn.garmevio.video.videotext.capition.CaptionData;
import cn.garmevio.video.videotext.turnCation.VideoTurnCaptionPage;
import cn.garmevio.video.view.ActionBar;
import cn.garmevio.video.view.ConfirmDialog;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoTextPage2 extends VideoPage implements VideoTextCallback, VideoTextController
{
	private VideoTextListLayout listLayout;
	VideoTextTrackLayout trackLayout;
	private VideoTextView videoTextView;
	private GLVideoViewV2 glView;
	TextMaterialManager textManager;
	
	private TextView captionButton;
	
	/**
	 * Path of the frame snapshot passed to the edit page. getCaptionSnapshotPath fills it on first
	 * use and reuses it afterwards.
	 */
	private String cachedImagePath;
	
	/**
	 * Only the action bar's confirm button sets this. It decides whether exitPage asks the editor
	 * to keep the edits and whether onBack skips the discard prompt.
	 */
	private boolean saveOnExit = false;
	protected boolean fromWatermark = false;
	/**
	 * The caption type this page works with. addCaptionAtCurrent asks before covering a caption of
	 * a different type, and listLayout receives this value only once, in initTrackViews.
	 */
	private int resType = 3;

	/**
	 * Non-cancelable loading dialog that is shown while the audio is exported for the caption
	 * list.
	 */
	private final WaitDialog waitDialog;
	
	/**
	 * Brings work back to the UI thread after a background task on TaskExecutor finishes.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	
	/**
	 * Only the caption button triggers this. Playback pauses, the audio track is exported off the
	 * UI thread, and then each existing caption becomes a CaptionData marked as not new. The
	 * caption list is then opened with the data, the audio path and the fromText flag.
	 */
	private ViewClickListener captionClickListener = new ViewClickListener() {
		@Override
		public void onViewClick(View v) {
			if (v == captionButton) {
				pageSite.pauseVideo();
				waitDialog.show();
				TaskExecutor.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						String audioPath = VideoTextUtils.exportAudio(pageSite);
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								waitDialog.dismiss();
								HashMap<String, Object> params = new HashMap<>();
								ArrayList<CaptionData> datas = new ArrayList<>();
								for (VideoTextInfo info : (ArrayList<VideoTextInfo>)textManager.getAll()) {
									CaptionData data = new CaptionData();
									data.setNew(false);
									data.setStartTime(info.getStartTime());
									data.setEndTime(info.getEndTime());
									data.setTexts(info.getTexts(getContext()));
									data.setType(info.getType());
									datas.add(data);
								}
								params.put("data", datas);
								params.put("audioPath", audioPath);
								params.put("fromText", true);
								site.openCaptionList(getContext(), params);
							}
						});
					}
				});
			}
		}
	};
	
	/**
	 * The page's site cast to its text-specific type. It is used to open the caption list and the
	 * settings pages, and to go back.
	 */
	private VideoTextPageSite site;
	
	/**
	 * Takes over the editor's views. The GL view stops taking clicks, and the caption view becomes
	 * clickable, enters mode 8 and receives this page's control callback.
	 */
	public VideoTextPage2(@NonNull Context context, BaseSite site, VideoEditor pageSite) {
		super(context, site);
		new ThemeListCallback() {
			@Override
			public void onBack(HashMap<String, Object> params, Context context) {
				closeSubPage();
				onPageResult(24, params);
			}
		};
		new MaterialListCallback() {
			@Override
			public void onBack(HashMap<String, Object> params, Context context) {
				closeSubPage();
				onPageResult(22, params);
			}
		};
		this.site = (VideoTextPageSite)site;
		PageStatistics.onPageStart(getContext(), "");
		MyBeautyStat.onPageStartByRes(context, R.string.视频文字);
		this.pageSite = pageSite;
		this.pageSite.pauseVideo();
		videoTextView = this.pageSite.videoTextView;
		glView = this.pageSite.videoView;
		
		textManager = this.pageSite.getTextManager();
		
		// onBack compares this count with the current one. It exits without a prompt only when
		// this count and the current count are both zero.
		initialCaptionCount = textManager.count();
		
		glView.setClickable(false);
		videoTextView.setClickable(true);
		videoTextView.setMode(8);
		
		this.pageSite.videoTextView.setControlCallBack(new VideoTextControlCallback() {
			// Pushes edits made directly on the selected onscreen item back into the manager, so
			// the manager and the view stay in step.
			@Override public void onTextUpdated() {
				VideoTextItem text = videoTextView.getItem(videoTextView.getSelectedIndex());
				if (text != null) {
					textManager.syncItem(text);
				}
			}
			
			// Onscreen items are matched to manager entries by their start time. If an item has no
			// manager entry, only the view item is removed and no confirmation is asked.
			@Override
			public void onDeleteClick(int materialId) {
				VideoTextItem text = videoTextView.getItem(materialId);
				if (text != null) {
					VideoTextInfo info = (VideoTextInfo)textManager.find(text.getStartTime());
					if (info != null) {
						confirmDeleteCaption(info);
					} else {
						videoTextView.removeItem(materialId);
					}
				}
			}
			
			@Override
			public void onSelectChanged(boolean hasSelected) {
				// Selecting an item pauses playback and shows its entry in both layouts.
				// Deselecting clears both layouts without a specific target.
				if (hasSelected) {
					VideoTextPage2.this.pageSite.pauseVideo();
					showSelectedInfo();
				} else {
					hideCaptionInfo(null);
				}
			}
			
			@Override
			public void onEditClick() {
				openCaptionEditor();
			}
		});
		
		// Listens for event 18, which deselects the current caption. onClose removes this listener
		// again.
		EventCenter.addListener(pageResultListener);
		
		// Replays the caption view's current time across one caption's span, over and over.
		// addCaption sets its range, and showing, hiding or folding the selection cancels it.
		timeAnimator = new ValueAnimator();
		timeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int progress = (Integer)animation.getAnimatedValue();
				VideoTextPage2.this.pageSite.videoTextView.setCurTime(progress);
			}
		});
		timeAnimator.setRepeatCount(ValueAnimator.INFINITE);
		timeAnimator.setRepeatMode(ValueAnimator.RESTART);
		
		waitDialog = new WaitDialog(context, R.style.waitDialog);
		waitDialog.setCancelable(false);
		waitDialog.setText(context.getString(R.string.video_text_loading));
	}
	
	/**
	 * Makes page the current sub page, passes it params and adds it full size over this page. Any
	 * earlier sub page is not closed here; it is only replaced in currentPage.
	 */
	private IPage showSubPage(IPage page, HashMap<String, Object> params) {
		currentPage = page;
		page.SetData(params);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -1);
		addView(currentPage, layoutParams);
		return currentPage;
	}
	
	/**
	 * The location page's result is handled as page result 57, which adds the chosen watermark at
	 * the playhead.
	 */
	private LocationCallback locationCallback = new LocationCallback() {
		@Override
		public void onResult(Context context, HashMap<String, Object> params) {
			closeSubPage();
			onPageResult(57, params);
		}
	};
	
	private SaveCallback editCallback = new VideoTextPage2$PageCallback(this);
	
	/**
	 * The single open sub page, or null. While it is set, back, pause, resume and activity results
	 * go to it, and so do most page results.
	 */
	private IPage currentPage;
	
	private final ValueAnimator timeAnimator;
	
	private final int initialCaptionCount;
	
	/**
	 * Closing a theme and applying one both report result 23. onPageResult uses that result to
	 * refresh resources and also forwards it to the list layout.
	 */
	private ThemeIntroCallback themeChooseCallBack = new ThemeIntroCallback() {
		@Override
		public void onBack(HashMap<String, Object> params, Context context) {
			closeSubPage();
			onPageResult(23, params);
		}

		@Override
		public void onApply(HashMap<String, Object> params, Context context) {
			closeSubPage();
			onPageResult(23, params);
		}
	};

	private EventCenter.EventListener pageResultListener = new EventCenter.EventListener() {
		@Override
		public void onEvent(int eventID, Object[] datas) {
			if (eventID == 18) {
				editSelectedCaption();
			}
		}
	};
	
	/**
	 * Applies the caption conversion page's result. A cancel clears every caption. Otherwise only
	 * the existing (not new) entries in deleteData are removed, matched by their start and end.
	 * The data list is then applied in two passes: the first pass spaces new captions, and the
	 * second adds the new ones and rewrites edited ones whose text changed.
	 */
	private TurnCaptionCallback turnCaptionCallback = new TurnCaptionCallback() {
		@Override
		public void onResult(HashMap<String, Object> params, boolean cancel) {
			VideoTextInfo curInfo = null;
			if (cancel) {
				textManager.clear();
				trackLayout.removeAll();
				listLayout.unselect(null);
			} else {
				ArrayList<CaptionData> removeDatas = (ArrayList<CaptionData>)params.get("deleteData");
				if (removeDatas != null) {
					VideoTextInfo info;
					for (CaptionData data : removeDatas) {
						if (data.isNew()) {
							continue;
						}
						info = (VideoTextInfo)textManager.removeByTime(data.getStartTime(), data.getEndTime());
						if (info != null) {
							trackLayout.remove(info);
							listLayout.remove(info);
						}
					}
				}
			}
			ArrayList<CaptionData> datas = (ArrayList<CaptionData>)params.get("data");
			if (datas != null) {
				CaptionData lastData = null;
				// lastData follows every entry, new or not, so a new caption is spaced from
				// whichever caption comes before it in the list. Only the start moves. For
				// example, if the previous caption ends at E and the new one starts before E plus
				// the minimum, the new start becomes exactly E plus the minimum and its end stays
				// as it was.
				for (CaptionData data : datas) {
					if (lastData != null) {
						if (data.isNew()) {
							// keep a minimum gap after the previous caption
							if (data.getStartTime() - lastData.getEndTime() < VideoConsts.MIN_TEXT_DURATION) {
								data.setStartTime(lastData.getEndTime() + VideoConsts.MIN_TEXT_DURATION);
							}
						}
					}
					lastData = data;
				}
				// Groups the resource cache writes for all additions; endBatch closes the group
				// after the loop.
				ResCacheHelper.getInstance(getContext()).beginBatch();
				// One resource id is created even when no entry is new, and every new caption
				// shares it.
				int newType = textManager.createResId(getContext());
				for (CaptionData data : datas) {
					if (data.isNew()) {
						// A new caption keeps only its first text.
						VideoTextInfo info = textManager.addText(newType, data.getStartTime(), data.getEndTime(), (String)data.getTexts().get(0));
						trackLayout.add(info);
						// The first new caption becomes the selection once the loop ends.
						if (curInfo == null) {
							curInfo = info;
						}
					} else if (data.isEdited() && data.isTextChanged()) {
						// Existing captions are looked up by their start time, which the spacing
						// pass never changes for entries that are not new.
						VideoTextInfo info = (VideoTextInfo)textManager.find(data.getStartTime());
						if (info != null) {
							if (data.getTexts() != null) {
								info.mTextList.clear();
								info.mTextList.addAll(data.getTexts());
								textManager.update(info);
							}
						}
					}
				}
				ResCacheHelper.getInstance(getContext()).endBatch();
				if (curInfo != null) {
					trackLayout.select(curInfo);
					listLayout.select(curInfo);
				}
				trackLayout.refresh();
				videoTextView.refresh();
			}
			// Whether the result was applied or cancelled, the sub page closes, the action bar is
			// rebuilt and the caption button reflects the new count.
			onBack(getContext());
			refreshCaptionButton();
		}
		
		@Override
		public void onBack(Context context) {
			initActionBar();
			closeSubPage();
		}
	};
	
	/**
	 * Captures the current video frame, turns it into a screen-sized background and saves it to a
	 * temp file. Only a successful save is cached, so a failed capture or save returns null and is
	 * tried again on the next call.
	 */
	protected String getCaptionSnapshotPath() {
		if (cachedImagePath == null) {
			Bitmap amBitmap = pageSite.videoView.captureFrame((Bitmap)null);
			Bitmap image = BitmapUtils.createBackground(amBitmap, ScreenUtils.screenWidth, ScreenUtils.screenHeight, 0x90000000, 0x28000000);
			if (image != null) {
				String path = FilePathUtils.getTempImagePath(getContext());
				if (BitmapLoader.saveBitmap(image, path)) {
					cachedImagePath = path;
				}
			}
		}
		return cachedImagePath;
	}
	
	/**
	 * Adds a caption built from info at the playhead. Type 3 first drops every caption that
	 * already uses materialId, and type 4 marks the result as keeping its text. With oldInfo (the
	 * caption just replaced), the new item takes oldInfo's start and end. When type 3 replaces a
	 * type 3 caption with kept text, the old texts carry over and keep-text is set.
	 */
	private void addCaption(int materialId, int type, TextMaterial info, VideoTextInfo oldInfo) {
		ResCacheHelper.getInstance(getContext()).beginBatch();
		if (type == 3) {
			textManager.removeByRes(materialId);
		}
		boolean isAddedNew = (type == 4);
		// The manager's free span at the playhead is used for the item's times only when there is
		// no oldInfo.
		long[] range = textManager.getFreeRange(trackLayout.getCurTime());
		VideoTextItem text;
		if (oldInfo != null) {
			if (type == 3 && type == oldInfo.getType() && oldInfo.isKeepText()) {
				TextItemFactory.applyTexts(info, oldInfo.mTextList);
				isAddedNew = true;
			}
			text = TextItemFactory.createItem(info, range[0], range[1], videoTextView);
			text.setStartTime(oldInfo.getStartTime());
			text.setEndTime(oldInfo.getEndTime());
		} else {
			text = TextItemFactory.createItem(info, range[0], range[1], videoTextView);
		}
		VideoTextInfo newOne = TextItemFactory.createInfo(materialId, text);
		// Nothing is added when the factory returns no info.
		if (newOne == null) return;
		newOne.setKeepText(isAddedNew);
		textManager.add(newOne);
		trackLayout.add(newOne);
		refreshCaptionButton();
		// A replacement is selected in place and its animation stopped, while a fresh caption goes
		// through selectCaption. In both cases the animator restarts below.
		if (oldInfo != null) {
			int pos = pageSite.videoTextView.indexOf(newOne.mStartTime);
			pageSite.videoTextView.selectItem(pos);
			listLayout.select(newOne);
			trackLayout.select(newOne);
			timeAnimator.cancel();
		} else {
			selectCaption(newOne);
		}
		// The animator runs in source-video time, in milliseconds. For example, a caption at 1000
		// to 3000 on a clip with start offset 500 loops from 1500 to 3500 over 2000 ms.
		long videoStart = pageSite.getPlayingVideo().getStartOffset();
		int startTime = (int)(text.getStartTime() + videoStart);
		int endTime = (int)(text.getEndTime() + videoStart);
		timeAnimator.cancel();
		timeAnimator.setIntValues(startTime, endTime);
		timeAnimator.setDuration(text.getEndTime() - text.getStartTime());
		timeAnimator.start();
			
		ResCacheHelper.getInstance(getContext()).endBatch();
		
	}
	
	/**
	 * With no captions, the button loses its listener and its text is dimmed. Otherwise it gets
	 * captionClickListener and brighter text. It is called where the caption count changes and
	 * from loadCaptionsAt.
	 */
	private void refreshCaptionButton() {
		BitmapDrawable icon;
		if (textManager.count() == 0) {
			icon = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.video_text_caption_none));
			captionButton.setOnTouchListener(null);
			captionButton.setTextColor(0x24FFFFFF);
		} else {
			icon = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.video_text_caption));
			captionButton.setOnTouchListener(captionClickListener);
			captionButton.setTextColor(0x80FFFFFF);
		}
		captionButton.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
		
	}
	
	/**
	 * Menu item 0 leaves without saving, and item 1 sets saveOnExit first. Both go through onBack,
	 * so a sub page that is open at that moment receives the back instead. Tapping the title
	 * pauses the player and opens the text settings.
	 */
	@Override
	public void initActionBar() {
		pageSite.actionBar.reset();
		pageSite.actionBar.setUpLeftImageBtn(R.drawable.framework_back_btn);
		pageSite.actionBar.setUpRightImageBtn(R.drawable.framework_ok_btn);
		pageSite.actionBar.setUpActionbarTitle(getContext().getString(R.string.videoText), -1, 16.0f);
		pageSite.actionBar.setOnActionbarMenuItemClick(new ActionBar.OnMenuItemClickListener() {
			@Override
			public void onItemClick(int id) {
				super.onItemClick(id);
				if (id == 0) {
					onBack();
				} else if (id == 1) {
					saveOnExit = true;
					onBack();
				}
			}
		});
		pageSite.actionBar.setActionbarTitleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pageSite.pausePlayer();
				site.openTextSetting(getContext(), null);
			}
		});
	}
	
	private void showCaptionInfo(VideoTextInfo info) {
		listLayout.select(info);
		trackLayout.select(info);
		if (VideoTextUtils.shouldFoldList()) {
			listLayout.setFoldState(true, true);
		}
		timeAnimator.cancel();
	}
	
	/**
	 * Strips and stops the animator so no further updates reach the caption view. It then tells
	 * the editor whether to keep the edits, records which exit was taken, removes the caption
	 * button from the shared top bar and returns through the site.
	 */
	private void exitPage() {
		timeAnimator.removeAllListeners();
		timeAnimator.removeAllUpdateListeners();
		timeAnimator.cancel();
		pageSite.exitTextPage(saveOnExit);
		if (saveOnExit) {
			MyBeautyStat.onClickByRes(getContext(), R.string.视频文字_保存文字);
		} else {
			MyBeautyStat.onClickByRes(getContext(), R.string.视频文字_退出视频文字);
		}
		pageSite.topBar.removeView(captionButton);
		site.onBack(getContext());
	}
	
	private void hideCaptionInfo(VideoTextInfo oldSelected) {
		trackLayout.unselect(oldSelected);
		listLayout.unselect(oldSelected);
		timeAnimator.cancel();
	}
	
	/**
	 * Puts the caption button in the editor's top bar. The track layout goes below the action bar,
	 * video and frame list, with a top margin equal to their heights summed, and a full-size list
	 * layout goes on top. This must run before anything touches captionButton, trackLayout or
	 * listLayout.
	 */
	private void initTrackViews() {
		captionButton = new TextView(getContext());
		captionButton.setCompoundDrawablePadding(ScreenUtils.dpToPx(5));
		captionButton.setGravity(Gravity.CENTER);
		captionButton.setTextColor(0xff999999);
		captionButton.setText(R.string.video_text_caption_list);
		captionButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
		layoutParams.rightMargin = ScreenUtils.dpToPx(18);
		layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		ViewGroup topButtonsContainer = pageSite.topBar;
		topButtonsContainer.addView(captionButton, layoutParams);
		
		trackLayout = new VideoTextTrackLayout(getContext(), pageSite, this);
		layoutParams = new FrameLayout.LayoutParams(-1, -1);
		layoutParams.topMargin = pageSite.actionBarHeight + pageSite.videoHeight + pageSite.frameListHeight;
		addView(trackLayout, layoutParams);

		listLayout = new VideoTextListLayout(getContext(), this, pageSite.getResHelper());
		listLayout.setResType(resType);
		layoutParams = new FrameLayout.LayoutParams(-1, -1);
		addView(listLayout, layoutParams);

		if (VideoTextUtils.shouldFoldList()) {
			listLayout.setFoldState(false, false);
		}
		
		pageSite.getTimeline().setScrollStep(10L);
		
		refreshCaptionButton();
	}
	
	/**
	 * Removes the sub page only if it is still a child of this page, always calls its onClose and
	 * then clears currentPage. Returns false when no sub page was open.
	 */
	final boolean closeSubPage() {
		if (currentPage != null) {
			if (currentPage.getParent() == this) {
				removeView(currentPage);
			}
			currentPage.onClose();
			currentPage = null;
			return true;
		}
		return false;
	}
	
	private void showSelectedInfo() {
		VideoTextItem text = (VideoTextItem)pageSite.videoTextView.getSelectedItem();
		if (text != null) {
			VideoTextInfo info = (VideoTextInfo)textManager.find(text.getStartTime());
			showCaptionInfo(info);
		}
	}
	
	/**
	 * Clears the current selection by passing the selected item's entry to removeCaption; no
	 * caption is deleted.
	 */
	private void editSelectedCaption() {
		VideoTextItem text = (VideoTextItem)pageSite.videoTextView.getSelectedItem();
		if (text != null) {
			VideoTextInfo info = (VideoTextInfo)textManager.find(text.getStartTime());
			removeCaption(info);
		}
	}
	
	/**
	 * Type 2 captions never open an editor. A location watermark opens the location page with its
	 * material and resource id, plus the coordinates of the video at the caption's start when that
	 * video info exists. Any other caption opens the edit page with the snapshot and its manager
	 * entry, sliding the page up from below the screen over 250 ms.
	 */
	@Override
	public void openCaptionEditor() {
		pageSite.pauseVideo();
		VideoTextItem text = (VideoTextItem)videoTextView.getSelectedItem();
		if (text != null) {
			VideoTextInfo info = (VideoTextInfo)textManager.find(text.getStartTime());
			if (info != null && info.getType() != 2) {
				HashMap<String, Object> params = new HashMap<>();
				if (VideoTextUtils.isLocationWatermark(text.getMaterial())) {
					VideoInfo videoInfo = pageSite.getVideoInfo(text.getStartTime());
					params.put("waterMarkInfo", text.getMaterial());
					params.put("uri", info.getResId());
					if (videoInfo != null) {
						params.put("latLonPoint", new LatLonPoint(videoInfo.mLatitude, videoInfo.mLongitude));
					}
					openLocationPage(params);
				} else {
					Statistics.onEvent(getContext(), R.integer.修改);
					videoTextView.hideControls();
					params.put("img", getCaptionSnapshotPath());
					params.put("videoText", textManager.find(text.getStartTime()));
					pageSite.pauseVideo();
					showSubPage(new VideoTextEditPage2(getContext(), editCallback), params);
					currentPage.setClickable(true);
					currentPage.setTranslationY(ScreenUtils.fullScreenHeight);
					// animating is false while the slide runs and true once it ends. onBack
					// ignores presses while it is false.
					currentPage.animate().translationY(0).setDuration(250).setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							animating = true;
						}

						@Override
						public void onAnimationStart(Animator animation) {
							animating = false;
						}
					}).start();
				}
			}
		}
	}
	
	@Override
	public void foldListAndStop() {
		if (VideoTextUtils.shouldFoldList()) {
			listLayout.setFoldState(true, true);
		}
		timeAnimator.cancel();
	}
	
	/**
	 * params may be null. watermark_id marks entry from a watermark. After the views are built,
	 * the action bar is set up and that watermark is added and selected, or a toast reports the
	 * failure.
	 */
	@Override
	public void SetData(HashMap<String, Object> params) {
		int resId = -1;
		if (params != null) {
			if (params.containsKey("watermark_type")) {
				int showMode = (int) params.get("watermark_type");
			}
			if (params.containsKey("watermark_id")) {
				fromWatermark = true;
				resId = (int) params.get("watermark_id");
			}
		}
		initTrackViews();
		if (fromWatermark) {
			initActionBar();
			VideoTextInfo info = textManager.addById(resId);
			if (info != null) {
				trackLayout.add(info);
				selectCaption(info);
				refreshCaptionButton();
			} else {
				Toast.makeText(getContext(), R.string.video_text_add_error, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Returns true when the playhead has a valid free range or already sits on a caption.
	 * Otherwise it shows a no-space notice, whose two buttons both just close it, and returns
	 * false.
	 */
	@Override
	public boolean checkSpaceAvailable() {
		boolean can = hasCaptionAt(trackLayout.getCurTime());
		if (!can) {
			can = textManager.find(trackLayout.getCurTime()) != null;
			if (!can) {
				final ConfirmDialog dialog = new ConfirmDialog((Activity)getContext());
				dialog.setStyle(0);
				dialog.setButtonTextColor(0xffe72e33, 0xff999999);
				dialog.setMessage(R.string.video_text_no_space);
				dialog.setListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface di, int which) {
						if (which == 0) {
							dialog.close();
						} else if (which == 1) {
							dialog.close();
						}
					}
				});
				dialog.show();
			}
		}
		return can;
	}

	/**
	 * Does nothing while animating is false. An open sub page gets the back. Without save, the
	 * page leaves at once only when there were no captions on entry and there are none now; any
	 * other case, even an unchanged nonzero count, asks first, and button 0 exits. With save, it
	 * exits directly.
	 */
	@Override
	public void onBack() {
		if (!animating) {
			return;
		}
		if (currentPage != null) {
			currentPage.onBack();
		} else {
			if (!saveOnExit) {
				if (initialCaptionCount == textManager.count() && textManager.count() == 0) {
					exitPage();
				} else {
					pageSite.pauseVideo();
					final ConfirmDialog dialog = new ConfirmDialog((Activity)getContext());
					dialog.setMessage(R.string.video_text_exit_tip);
					dialog.setListener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface di, int which) {
							if (which == 0) {
								exitPage();
								dialog.dismiss();
							} else if (which == 1) {
								dialog.dismiss();
							}
						}
					});
					dialog.show();
				}
			} else {
				exitPage();
			}
		}
	}
	
	@Override
	public void refreshList() {
		listLayout.refresh();
	}
	
	/**
	 * Replaces whatever caption is at the playhead. If that caption's type differs from resType,
	 * the user must press button 0 before it is removed; a caption of the same type is replaced
	 * without asking. The removed entry is passed on, so the new caption takes over its time span.
	 */
	@Override
	public void addCaptionAtCurrent(final int materialId, final int type, final TextMaterial info) {
		pageSite.pauseVideo();
		final VideoTextInfo curInfo = (VideoTextInfo)textManager.find(trackLayout.getCurTime());
		if (curInfo != null && curInfo.getType() != resType) {
			final ConfirmDialog dialog = new ConfirmDialog((Activity)getContext());
			dialog.setButtonTextColor(0xffe72e33, 0xff999999);
			dialog.setMessage(R.string.video_text_cover_tip);
			dialog.setListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface di, int which) {
					if (which == 0) {
						dialog.close();
						textManager.remove(curInfo);
						trackLayout.remove(curInfo);
						addCaption(materialId, type, info, curInfo);
					} else if (which == 1) {
						dialog.close();
					}
				}
			});
			dialog.show();
		} else {
			if (curInfo != null) {
				textManager.remove(curInfo);
				trackLayout.remove(curInfo);
			}
			addCaption(materialId, type, info, curInfo);
		}
	}
	
	@Override
	public void updateCaptionTime(VideoTextInfo info, long start, long end) {
		textManager.setTime(info, start, end);
	}
	
	@Override
	public void openCaptionSetting(HashMap<String, Object> params) {
		pageSite.pauseVideo();
		site.openCaptionSetting(getContext(), params);
	}
	
	@Override
	public boolean hasCaptionAt(long time) {
		long[] range = textManager.getFreeRange(time);
		return textManager.isValidRange(range);
	}
	
	@Override
	public long[] getCaptionTimeRange(VideoTextInfo info) {
		return textManager.getTimeRange(info);
	}
	
	/**
	 * Opens the editor for the currently selected item, then stops the time animation.
	 */
	@Override
	public void editCaption(VideoTextInfo info) {
		openCaptionEditor();
		timeAnimator.cancel();
	}
	
	@Override
	public void openOtherSetting(HashMap<String, Object> params) {
		pageSite.pauseVideo();
		site.openOtherSetting(getContext(), params);
	}
	
	/**
	 * Refused while a sub page is open. Returns whether the volume view was updated.
	 */
	@Override
	public boolean setVolume(float value) {
		if (currentPage != null) {
			return false;
		} else {
			pageSite.volumeView.setVolumeProgress(value);
			return true;
		}
	}
	
	/**
	 * Deselects the current caption and pauses playback before opening the conversion page. Its
	 * results come back through turnCaptionCallback, and while it is open it also receives every
	 * page result.
	 */
	@Override
	public void openTurnCaption() {
		editSelectedCaption();
		pageSite.pauseVideo();
		showSubPage(new VideoTurnCaptionPage(getContext(), turnCaptionCallback, pageSite), null);
	}
	
	@Override
	public void selectCaption(VideoTextInfo info) {
		// The view item is found by the caption's start time, and the selection is then mirrored
		// in both layouts.
		int pos = pageSite.videoTextView.indexOf(info.mStartTime);
		pageSite.videoTextView.selectItem(pos);
		showCaptionInfo(info);
	}
	
	@Override
	public void openLocationPage(HashMap<String, Object> params) {
		pageSite.pauseVideo();
		showSubPage(new VideoTextLocationPage(getContext(), locationCallback), params);
	}
	
	@Override
	public void expandList() {
		listLayout.setFoldState(false, true);
	}
	
	@Override
	public void copyCaption(VideoTextInfo info) {
		// The copy is placed in the free range at the playhead and then selected.
		VideoTextInfo newInfo = textManager.copy(info, textManager.getFreeRange(trackLayout.getCurTime()));
		trackLayout.add(newInfo);
		selectCaption(newInfo);
	}
	
	@Override
	public void openThemePage(HashMap<String, Object> params) {
		pageSite.pauseVideo();
		showSubPage(new ThemeIntroPage(getContext(), themeChooseCallBack), params);
	}
	
	/**
	 * Button 0 removes the caption from the manager, the track and the list, and updates the
	 * caption button. Button 1 only closes the dialog.
	 */
	@Override
	public void confirmDeleteCaption(final VideoTextInfo info) {
		final ConfirmDialog dialog = new ConfirmDialog((Activity)getContext());
		dialog.setMessage(R.string.whetherDelete);
		dialog.setListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface di, int which) {
				if (which == 0) {
					di.dismiss();
					textManager.remove(info);
					trackLayout.remove(info);
					listLayout.remove(info);
					refreshCaptionButton();
					dialog.dismiss();
				} else if (which == 1) {
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}
	
	/**
	 * Only clears the selection in the view and in both layouts; the caption stays in the manager.
	 */
	@Override
	public void removeCaption(VideoTextInfo info) {
		pageSite.videoTextView.selectItem(-1);
		hideCaptionInfo(info);
	}

	@Override
	public int getBottomPartHeight() {
		return ScreenUtils.dpToPx(300);
	}
	
	@Override
	public VideoInfo getCurVideoInfo() {
		return pageSite.getVideoInfo(trackLayout.getCurTime());
	}
	
	/**
	 * 载入当前时间对应的文字
	 */
	@Override
	public void loadCaptionsAt(int time) {
		List<VideoTextInfo> availables = textManager.getTextsAt(time);
		// The track shows only the captions covering time, while the caption button is checked
		// against the manager's full count.
		trackLayout.setTexts(availables, time);
		refreshCaptionButton();
	}

	@Override
	public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
		if (currentPage != null) {
			return currentPage.onActivityResult_2(requestCode, resultCode, data);
		} 
		return false;
	}
		
	/**
	 * An open sub page handles the pause itself. In every case the time animation is cancelled,
	 * and onResume does not restart it.
	 */
	@Override
	public void onPause() {
		if (currentPage != null) {
			currentPage.onPause();
		} else {
			PageStatistics.onPagePause(getContext(), "");
			pageSite.pausePlayer();
		}
		timeAnimator.cancel();
	}

	@Override
	public void onResume() {
		if (currentPage != null) {
			currentPage.onResume();
		} else {
			PageStatistics.onPageResume(getContext(), "");
			pageSite.resumePlayer();
		}
	}

	@Override
	public void setResType2(int resType) {
		this.resType = resType;
	}
	
	/**
	 * Undoes the constructor's setup. The event 18 listener is removed, and the caption view gets
	 * an empty control callback, mode 2, no clicks and no selection. The GL view takes clicks
	 * again, and the seek bar gets the editor's own listener back.
	 */
	@Override
	public void onClose() {
		EventCenter.removeListener(pageResultListener);
		VideoTextUtils.clear();
		trackLayout.release();
		listLayout.release();
		videoTextView.setControlCallBack(new VideoTextControlCallback());
		videoTextView.setMode(2);
		videoTextView.setClickable(false);
		videoTextView.selectItem(-1);
		glView.setClickable(true);
		
		pageSite.seekBar.setOnSeekBarChangeListener(pageSite.seekBarListener);
		PageStatistics.onPageEnd(getContext(), "");
		MyBeautyStat.onPageEndByRes(getContext(), R.string.视频文字);
	}
	
	/**
	 * Results that change resources (24, 48, 23, 59 and login results) post a resource refresh to
	 * run later. The conversion page, when open, then takes every result. Otherwise, 71 applies
	 * converted captions, 39 resyncs the caption view's time with the track, and 57 adds a
	 * location watermark as type 4 using uri as its material id. Results 22 to 24 go to the list
	 * layout, and the rest reach the open sub page unless it is the edit page.
	 */
	@Override
	public void onPageResult(int type, HashMap<String, Object> params) {
		if (type == 24 || type == 48 || LoginHelper.isLoginResult(type) || type == 23 || type == 24 || type == 59) {
			post(new Runnable() {
				@Override
				public void run() {
					pageSite.refreshRes(pageSite.getCurrentRes(), true, true);
				}
			});
		}
		if (currentPage instanceof VideoTurnCaptionPage) {
			currentPage.onPageResult(type, params);
			return;
		}
		if (type == 71) {
			if (params != null) {
				turnCaptionCallback.onResult(params, false);
			}
		} else if (type == 39) {
			trackLayout.updateCurTime();
			videoTextView.setCurTime(trackLayout.getCurTime());
		} else if (type == 57) {
			if (params != null) {
				Object data = params.get("waterMarkInfo");
				if (data != null) {
					TextMaterial info = (TextMaterial)data;
					data = params.get("uri");
					if (data != null) {
						addCaptionAtCurrent((int)data, 4, info);
					}
				}
			}
		} else if (type == 23 || type == 24 || type == 22) {
			listLayout.onPageResult(type, params);
		} else {
			if (currentPage != null && !(currentPage instanceof VideoTextEditPage2)) {
				currentPage.onPageResult(type, params);
			}
		}
	}

	/**
	 * The hosting editor. Its views, player and text manager are shared with this page.
	 */
	private VideoEditor pageSite;

}
