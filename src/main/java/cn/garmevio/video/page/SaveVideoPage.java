/*
 * Exports an edited video while showing its cover and a progress bar, then offers sharing and a
 * grid of community articles. SetData reads the input map, lays out and shrinks the cover, and
 * starts a VideoSaveTask whose callback drives the progress view. When the save finishes, the
 * callback does one of three things: it returns the video to the community, jumps straight to the
 * share page, or, for camera input, plays an enter animation that turns the cover into a small
 * looping preview and slides in the share panel and article list. The RecyclerView scroll listener
 * moves the fixed views along with the list and fades the title, and onBack undoes that scroll
 * before it cancels a save or exits. Flags such as ready, paused, destroyed, saveStarted and the
 * pending login flags are shared between the save callback, network callbacks and lifecycle
 * methods, so where each one is set matters.
 */
package cn.garmevio.video.page;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;
import android.transition.TransitionManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.garmevio.album.utils.ToastUtils;
import cn.garmevio.album.view.ProgressView;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.login.util.LoginHelper;
import cn.garmevio.setting.SettingManager;
import cn.garmevio.setting.UserInfo2;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.system.EventStatHelper;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.utils.FileCheckUtils;
import cn.garmevio.utils.ViewClickListener;
import cn.garmevio.video.adapter.CommunityAdapter;
import cn.garmevio.video.adapter.HeaderAndFooterWrapper;
import cn.garmevio.video.manager.UnreadCounter;
import cn.garmevio.video.manager.VideoCacheManager;
import cn.garmevio.video.save.VideoSaveParams;
import cn.garmevio.video.save.VideoSaveTask;
import cn.garmevio.video.share.VideoShareHelper;
import cn.garmevio.video.site.VideoPageSite;
import cn.garmevio.video.render2.transition2.VideoRenderHelper;
import cn.garmevio.video.utils.StaggeredItemDecoration;
import cn.garmevio.video.utils.VideoFileCache;
import cn.garmevio.video.utils.VideoFileUtils;
import cn.garmevio.video.utils.VideoInfoUtils;
import cn.garmevio.video.videoAlbum.DurationFormatter;
import cn.garmevio.video.view.TouchVideoView;

import com.elnenor.videosupportlibs.SplitTaskManager;
import com.velrivex.common.CommunityImpl.CommunityAction;
import com.velrivex.common.CommunityImpl.CommunityManager;
import com.velrivex.common.network.ApiClient;
import com.velrivex.common.network.RequestBuilder2;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.ctrls.SharedTipsView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * The lint suppression covers the touch listeners registered in buildViews, which route taps
 * through ViewClickListener rather than plain click listeners.
 */
@SuppressLint("ClickableViewAccessibility")
public class SaveVideoPage extends IPage {
	private Context context;
	private VideoPageSite site;
	/**
	 * Title bar height, 88 design units converted by getRealPixel; it is used as a top margin and
	 * also as the length of the title fade band in the scroll listener.
	 */
	private int titleBarHeight;
	private int progressBarHeight;
	/**
	 * Height taken from key_video_height; animateCoverShrink uses it to keep the shrunken cover
	 * centred.
	 */
	private int videoHeight;
	/**
	 * Cover translation at the end of the enter animation (negative, so the cover sits higher);
	 * the scroll listener and resetLayout apply scroll on top of this base.
	 */
	private float coverTranslationStart;
	/**
	 * Equal to the preview size; once the list has scrolled past it, the preview is out of sight
	 * and is paused.
	 */
	private float videoScrollLimit;
	/**
	 * Height of the list header, so list items start below the share panel; the title fade starts
	 * at scrollThreshold - titleBarHeight.
	 */
	private int scrollThreshold;
	/**
	 * Running sum of vertical scroll deltas; resetLayout sets it back to 0.
	 */
	private int scrollOffset;
	/**
	 * Last value given to updateTitleAlpha, kept so that repeated calls with the same value do
	 * nothing.
	 */
	private float lastProgress = 0;
	/**
	 * Compared with 2000 and 300000 before a share to the community is allowed.
	 */
	private long videoDuration;
	/**
	 * Gates onBack and every click; it is false while the enter animation runs and becomes true
	 * when it ends.
	 */
	private boolean ready;
	/**
	 * Set by onPause so that the enter animation, if it ends while paused, stops playback again
	 * right away.
	 */
	private boolean paused;
	/**
	 * Set once the enter animation ends; it decides whether arriving community data is revealed at
	 * once and whether onBack may reset scroll.
	 */
	private boolean animationDone;
	
	/**
	 * Export settings from SetData; its outputPath is replaced with a fresh save path before the
	 * task starts.
	 */
	private VideoSaveParams saveParams;
	private Bitmap coverBitmap;
	/**
	 * Running export, kept so that onBack can cancel it.
	 */
	private VideoSaveTask saveTask;
	
	private VideoShareHelper shareHelper;
	
	/**
	 * Nullable because onClose releases and clears it; the save callback checks for null before
	 * playing.
	 */
	@Nullable
	private SoundPool soundPool;
	/**
	 * Handle returned by load for the save-complete sound, used for play and unload.
	 */
	private int soundId;
	@Nullable
	private Vibrator vibrator;
	
	private FrameLayout titleBar;
	private ImageView backButton;
	private ImageView homeButton;
	private TextView titleText;
	private ImageView coverView;
	private TouchVideoView videoView;
	private FrameLayout contentLayout;
	private LinearLayout recommendLayout;
	@Nullable
	private HeaderAndFooterWrapper communityWrapper;
	/**
	 * Read by the enter animation to decide whether the divider, community title and list are
	 * shown with the share panel.
	 */
	private boolean hasCommunityData;
	private FrameLayout shareLayout;
	private FrameLayout shareIconsLayout;
	private ImageView weixinButton;
	private ImageView friendButton;
	private ImageView sinaButton;
	private ImageView instagramButton;
	private FrameLayout shareButton;
	private TextView communityTitleView;
	private View headerView;
	private FrameLayout footerView;
	private FrameLayout savingLayout;
	private ProgressView progressView;
	private TextView savingHintView;
	private RecyclerView communityRecycler;
	private View divider;
	/**
	 * Offsets from communityTitleView's laid-out position toward the screen's horizontal centre
	 * and up into the title bar, measured once in the first global layout pass.
	 */
	private float titleTranslateX;
	private float titleTranslateY;
	//保存完成后是否直接跳转分享页
	private boolean fromAlbum = true;
	/**
	 * Checked after a login result: with a successful login, the video path is handed back to the
	 * community; otherwise it is cleared and the page resumes.
	 */
	private boolean pendingShare = false;
	//是否来自广场
	private boolean fromCommunity;
	/**
	 * Set first thing in onClose; the save callback, the preview loading thread and the network
	 * callbacks check it so they do not touch released views.
	 */
	private boolean destroyed;
	
	/**
	 * True while the export runs; onBack cancels instead of exiting, and onResume skips its
	 * output-file check while it is set.
	 */
	private boolean saveStarted;
	/**
	 * Together with the two fields below, remembers which action to resume after the login page
	 * returns; onPageResult clears all three.
	 */
	private boolean pendingLogin;
	private boolean pendingCommunityJump;
	private String pendingUserId;
	/**
	 * Status bar height when the screen is full screen, otherwise 0; added to top margins so that
	 * content clears the status bar.
	 */
	private int topOffset;
	
	/**
	 * init builds every view here, so SetData, which positions the cover and starts the save, can
	 * rely on them existing.
	 */
	public SaveVideoPage(Context context, BaseSite site) {
		super(context, site);
		this.context = context;
		this.site = (VideoPageSite)site;
		init();
	}
	
	/**
	 * Receives export events; onFinish picks the next screen from fromCommunity, destroyed and
	 * fromAlbum in that order.
	 */
	private VideoSaveTask.VideoSaveCallback saveCallback = new VideoSaveTask.VideoSaveCallback()
	{
		@Override
		public void onStart()
		{
			savingHintView.setVisibility(VISIBLE);
		}
		
		@Override
		public void onProgress(float progress)
		{
			progressView.setProgress(progress);
		}
		
		@Override
		public void onCancel()
		{
			// Removes the partial output, clears the cache, stops split tasks and leaves the page;
			// onFinish also takes this path when the output is invalid.
			VideoFileUtils.delete(saveParams.outputPath);
			VideoFileCache.clear(4);
			SplitTaskManager.getInstance().cancelAll();
			site.onExit(getContext(), null);
			DurationFormatter.restore(context);
		}
		
		@Override
		public void onFinish()
		{
			VideoFileCache.clear(4);
			
			final String videoPath = saveParams.outputPath;
			// An output that fails the validity check is treated like a cancel after a failure
			// toast, so no broken file is left behind.
			if(!VideoFileUtils.isValid(videoPath))
			{
				ToastUtils.show(context, R.string.save_failed);
				onCancel();
				return;
			}
			progressView.setProgress(100);
			savingHintView.setVisibility(GONE);
			// Only the camera path stays on this page, so only it needs the title and home button
			// shown here.
			if(!fromAlbum)
			{
				titleText.setVisibility(VISIBLE);
				homeButton.setVisibility(VISIBLE);
			}
			
			// onSaveFinished clears saveStarted, so from here on onBack exits instead of
			// cancelling.
			onSaveFinished(videoPath);
			if(soundPool != null) soundPool.play(soundId, 1, 1, 0, 0, 1);
			if(vibrator != null) vibrator.vibrate(300);
			VideoCacheManager.getInstance().setData(null);
			UnreadCounter.getInstance(getContext()).increase();
			
			// If the user came from the community, the path goes back there; a destroyed page
			// stops here; camera input loads the preview and animates; album input opens the share
			// page.
			if(fromCommunity)
			{
				HashMap<String, Object> params = new HashMap();
				params.put("videoPath", videoPath);
				site.onBackToCommunity(getContext(), params);
			}
			else if(destroyed) return;
			else if(!fromAlbum)
			{
				// The view is captured in a local because onClose sets videoView to null; the
				// thread checks destroyed again before loading the path.
				final TouchVideoView view = videoView;
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						if(!destroyed) view.setVideoPath(videoPath);
					}
				}).start();
				playEnterAnimation();
			}
			else
			{
				// The formatter state is stored before leaving; onPageResult and onResume restore
				// it when the page comes back.
				DurationFormatter.store(getContext());
				jumpToShare(videoPath);
			}
		}
	};
	
	private boolean awaitingResult = false;
	/**
	 * Scales the cover by 640 design units × 1.8 over the screen height and lifts it by half the
	 * height it lost, less topOffset. For example, with a ratio of 0.9 and videoHeight 1000,
	 * distance = 0.1 × 1000 / 2 = 50, and the view moves up by 50 - topOffset.
	 */
	private void animateCoverShrink(@NonNull View view)
	{
		float ratio = ScreenUtils.getRealPixel(640) * 1.8f / ScreenUtils.getScreenHeight();
		float scale = ratio;
		int distance = (int)((1 - ratio) * videoHeight) / 2;
		distance -= topOffset;
		AnimatorSet set = new AnimatorSet();
		set.playTogether(
			ObjectAnimator.ofFloat(view, "scaleX", 1f, scale),
			ObjectAnimator.ofFloat(view, "scaleY", 1f, scale),
			ObjectAnimator.ofFloat(view, "translationY", 0f, -distance)
		);
		set.setDuration(500).start();
	}
	
	/**
	 * Fits the bitmap into a square as wide as the screen and centres it, placing it below the
	 * title bar. For example, on a 1080-pixel screen a 1920×1080 bitmap gives viewHeight = 1080 /
	 * 1920 × 1080 + 0.5 = 608 and top = (1080 - 608) / 2 = 236. coverView is attached here and
	 * nowhere else, so this runs once per page.
	 */
	private void setCoverBitmap(@NonNull Bitmap bitmap)
	{
		int width = bitmap.getWidth(), height = bitmap.getHeight();
		int px = ScreenUtils.screenWidth;
		int left = 0, top = 0;
		int viewWidth = px, viewHeight = px;
		if(width > height)
		{
			viewHeight = (int)((float)px / width * height + 0.5f);
			top = (px - viewHeight) / 2;
		}
		else
		{
			viewWidth = (int)((float)px / height * width + 0.5f);
			left = (px - viewWidth) / 2;
		}

		coverView.setImageBitmap(bitmap);
		LayoutParams lps = new LayoutParams(viewWidth, viewHeight);
		lps.leftMargin = left;
		lps.topMargin = top + topOffset + titleBarHeight;
		addView(coverView, lps);
	}
	
	/**
	 * A value of 1 or more restores the share title and shows the community heading below it.
	 * Smaller values hide that heading and show the community title in the bar at alpha 1 - value;
	 * for example, 0.25 gives alpha 0.75.
	 */
	private void updateTitleAlpha(float value)
	{
		if(lastProgress == value) return;
		
		if(value >= 1)
		{
			communityTitleView.setVisibility(VISIBLE);
			titleText.setAlpha(1);
			titleText.setText(R.string.share_video_title);
		}
		else
		{
			communityTitleView.setVisibility(INVISIBLE);
			titleText.setText(R.string.community_selection);
			titleText.setAlpha(1 - value);
		}
		lastProgress = value;
	}
	
	
	/**
	 * Sizes and topOffset are computed before buildViews because the layout reads them.
	 */
	private void init()
	{
		setClickable(true);
		titleBarHeight = ScreenUtils.getRealPixel(88);
		progressBarHeight = ScreenUtils.getRealPixel(80);
		shareHelper = new VideoShareHelper(context);
		if(ScreenUtils.isFullScreen) topOffset = ScreenUtils.statusBarHeight;
		
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		// SoundPool loads the clip asynchronously; soundId is what play and unload use later.
		soundId = soundPool.load(context, R.raw.videosavesound, 1);
		vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
		buildViews();
	}

	/**
	 * Builds the whole layout in code with design-unit sizes. Views go into three parents: the
	 * title bar, contentLayout below it, and the page itself for the cover and the community
	 * title.
	 */
	private void buildViews()
	{
		// =============== 手动布局 ==============
		titleBar = new FrameLayout(context);
		LayoutParams lpt = new LayoutParams(MATCH_PARENT, titleBarHeight);
		lpt.topMargin = topOffset;
		addView(titleBar, lpt);
		
		backButton = new ImageView(context);
		backButton.setOnTouchListener(clickListener);
		backButton.setImageResource(R.drawable.framework_back_btn);
		backButton.setScaleType(ScaleType.CENTER);
		lpt = new LayoutParams(WRAP_CONTENT, MATCH_PARENT);
		titleBar.addView(backButton, lpt);
		
		homeButton = new ImageView(context);
		homeButton.setVisibility(INVISIBLE);
		homeButton.setOnTouchListener(clickListener);
		homeButton.setImageResource(R.drawable.video_save_home);
		homeButton.setScaleType(ScaleType.CENTER);
		lpt = new LayoutParams(WRAP_CONTENT, MATCH_PARENT);
		lpt.gravity = Gravity.END;
		titleBar.addView(homeButton, lpt);
		
		titleText = new TextView(context);
		titleText.setVisibility(INVISIBLE);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		titleText.setTextColor(0xffffffff);
		titleText.setText(R.string.share_video_title);
		lpt = new LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
		lpt.gravity = Gravity.CENTER;
		titleBar.addView(titleText, lpt);
		
		// Not attached here; setCoverBitmap adds it with margins derived from the bitmap's shape.
		coverView = new ImageView(context);
		coverView.setScaleType(ScaleType.CENTER_CROP);
		
		contentLayout = new FrameLayout(context);
		lpt = new LayoutParams(MATCH_PARENT, MATCH_PARENT);
		lpt.topMargin = titleBarHeight + topOffset;
		addView(contentLayout, lpt);
		
		int margin = ScreenUtils.getRealPixel(24);
		// The list fills the content area behind the other views; its header takes up
		// scrollThreshold so the fixed views above appear to scroll with it through the
		// translations set in the scroll listener.
		communityRecycler = new RecyclerView(context);
		communityRecycler.setVisibility(INVISIBLE);
		communityRecycler.addOnScrollListener(scrollListener);
		communityRecycler.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
		communityRecycler.addItemDecoration(new StaggeredItemDecoration(margin, margin, true));
		communityRecycler.setOverScrollMode(OVER_SCROLL_NEVER);
		LayoutParams lpr = new LayoutParams(MATCH_PARENT, MATCH_PARENT);
		lpr.rightMargin = lpr.leftMargin = margin;
		contentLayout.addView(communityRecycler, lpr);
		
		scrollThreshold = ScreenUtils.getRealPixel(814);
		// The preview stays transparent until the enter animation ends, and the cover stands in
		// for it until playback starts.
		videoView = new TouchVideoView(context);
		videoView.setLooping(true);
		videoView.setAlpha(0);
		videoView.setOnPlayListener(new TouchVideoView.OnPlayListener()
		{
			@Override
			public void onStart()
			{
				coverView.setVisibility(GONE);
			}
		});
		int size = ScreenUtils.getRealPixel(248);
		lpr = new LayoutParams(size, size);
		lpr.topMargin = ScreenUtils.getRealPixel(28);
		lpr.gravity = Gravity.CENTER_HORIZONTAL;
		contentLayout.addView(videoView, lpr);
		// The preview's height doubles as the scroll distance after which it is paused.
		videoScrollLimit = size;
		
		// ============= 动态布局 =============
		shareLayout = new FrameLayout(context);
		// The share panel stays invisible until the enter animation's first step makes it visible.
		shareLayout.setVisibility(INVISIBLE);
		lpr = new LayoutParams(MATCH_PARENT, WRAP_CONTENT);
		lpr.topMargin = ScreenUtils.getRealPixel(340);
		contentLayout.addView(shareLayout, lpr);
		
		TextView shareHintText = new TextView(context);
		shareHintText.setText(R.string.advice_share_to_community);
		shareHintText.setTextColor(0x33ffffff);
		shareHintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		shareHintText.setIncludeFontPadding(false);
		shareHintText.setSingleLine();
		shareHintText.setPadding(ScreenUtils.getRealPixel(32), 0, ScreenUtils.getRealPixel(32), 0);
		lpr = new LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
		lpr.gravity = Gravity.CENTER_HORIZONTAL;
		shareLayout.addView(shareHintText, lpr);
		
		shareButton = new FrameLayout(context);
		shareButton.setOnTouchListener(clickListener);
		shareButton.setBackgroundResource(R.drawable.framework_share_bg);
		lpr = new LayoutParams(ScreenUtils.getRealPixel(630), ScreenUtils.getRealPixel(94));
		lpr.gravity = Gravity.CENTER_HORIZONTAL;
		lpr.topMargin = ScreenUtils.getRealPixel(62);
		shareLayout.addView(shareButton, lpr);
		
		LinearLayout tmpRow = new LinearLayout(context);
		tmpRow.setOrientation(LinearLayout.HORIZONTAL);
		lpr = new LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
		lpr.gravity = Gravity.CENTER;
		shareButton.addView(tmpRow, lpr);
		
		ImageView tmpShareIcon = new ImageView(context);
		tmpShareIcon.setImageResource(R.drawable.video_save_share);
		LinearLayout.LayoutParams llpl = new LinearLayout.LayoutParams(
			WRAP_CONTENT, WRAP_CONTENT);
		llpl.gravity = Gravity.CENTER_VERTICAL;
		tmpRow.addView(tmpShareIcon, llpl);
		
		TextView tmpShareText = new TextView(context);
		tmpShareText.setText(R.string.share_video_to_community);
		tmpShareText.setTextColor(0xff000000);
		tmpShareText.setTypeface(null, Typeface.BOLD);
		llpl = new LinearLayout.LayoutParams(
			WRAP_CONTENT, WRAP_CONTENT);
		llpl.gravity = Gravity.CENTER_VERTICAL;
		llpl.leftMargin = ScreenUtils.getRealPixel(19);
		tmpRow.addView(tmpShareText, llpl);
		
		int iconSize = ScreenUtils.getRealPixel(80);
		shareIconsLayout = new FrameLayout(context);
		lpr = new LayoutParams(WRAP_CONTENT, iconSize);
		lpr.topMargin = ScreenUtils.getRealPixel(200);
		shareLayout.addView(shareIconsLayout, lpr);
		
		int space = ScreenUtils.getRealPixel(60);
		// Left margin that centres four icons with three gaps. For example, on a 1080-pixel screen
		// with iconSize 80 and space 60, margin0 = (1080 - 320 - 180) / 2 = 290.
		int margin0 = (ScreenUtils.screenWidth - iconSize * 4 - 3 * space) / 2;
		// Each following icon is placed at margin0 plus one more step of iconSize + space.
		friendButton = new ImageView(context);
		friendButton.setOnTouchListener(clickListener);
		friendButton.setImageResource(R.drawable.share_friend);
		friendButton.setScaleType(ScaleType.CENTER);
		lpr = new LayoutParams(iconSize, iconSize);
		lpr.leftMargin = margin0;
		shareIconsLayout.addView(friendButton, lpr);
		
		weixinButton = new ImageView(context);
		weixinButton.setOnTouchListener(clickListener);
		weixinButton.setImageResource(R.drawable.share_weixin);
		weixinButton.setScaleType(ScaleType.CENTER);
		lpr = new LayoutParams(iconSize, iconSize);
		lpr.leftMargin = margin0 + iconSize + space;
		shareIconsLayout.addView(weixinButton, lpr);
		
		sinaButton = new ImageView(context);
		sinaButton.setOnTouchListener(clickListener);
		sinaButton.setImageResource(R.drawable.share_sina);
		sinaButton.setScaleType(ScaleType.CENTER);
		lpr = new LayoutParams(iconSize, iconSize);
		lpr.leftMargin = margin0 + 2 * (iconSize + space);
		shareIconsLayout.addView(sinaButton, lpr);
		
		instagramButton = new ImageView(context);
		instagramButton.setOnTouchListener(clickListener);
		instagramButton.setImageResource(R.drawable.share_instagram);
		instagramButton.setScaleType(ScaleType.CENTER);
		lpr = new LayoutParams(iconSize, iconSize);
		lpr.leftMargin = margin0 + 3 * (iconSize + space);
		shareIconsLayout.addView(instagramButton, lpr);
		
		divider = new View(context);
		divider.setVisibility(INVISIBLE);
		divider.setBackgroundColor(0x1affffff);
		lpr = new LayoutParams(MATCH_PARENT, 1);
		// contentLayout already starts below the title bar, so the title bar height is subtracted
		// from the 754-unit position.
		lpr.topMargin = ScreenUtils.getRealPixel(754) - titleBarHeight;
		contentLayout.addView(divider, lpr);
		
		// Spacer header for the list; its height is scrollThreshold, the same value the scroll
		// logic uses.
		headerView = new View(context);
		RecyclerView.LayoutParams rps = new RecyclerView.LayoutParams(MATCH_PARENT, scrollThreshold);
		headerView.setLayoutParams(rps);
		
		// Footer holding the recommendation link, shown after the last article.
		footerView = new FrameLayout(context);
		footerView.setPadding(0, ScreenUtils.getRealPixel(56), 0, ScreenUtils.getRealPixel(100));
		recommendLayout = new LinearLayout(context);
		recommendLayout.setOrientation(LinearLayout.HORIZONTAL);
		recommendLayout.setOnTouchListener(clickListener);
		int pad = ScreenUtils.getRealPixel(32);
		recommendLayout.setPadding(pad, pad, pad, pad);
		lpr = new LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
		lpr.gravity = Gravity.CENTER;
		footerView.addView(recommendLayout, lpr);
		
		TextView recommendText = new TextView(context);
		recommendText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		recommendText.setTextColor(0xffffffff);
		recommendText.setIncludeFontPadding(false);
		recommendText.setText(R.string.community_recommend);
		llpl = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
		llpl.gravity = Gravity.CENTER_VERTICAL;
		recommendLayout.addView(recommendText, llpl);
		
		ImageView recommendArrow = new ImageView(context);
		recommendArrow.setImageResource(R.drawable.video_share_arrow);
		llpl = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
		llpl.gravity = Gravity.CENTER_VERTICAL;
		llpl.leftMargin = ScreenUtils.getRealPixel(8);
		recommendLayout.addView(recommendArrow, llpl);
		
		// Progress strip at the bottom; the enter animation moves it down by 80 units, the same as
		// progressBarHeight, which takes it off screen.
		savingLayout = new FrameLayout(context);
		lpr = new LayoutParams(MATCH_PARENT, progressBarHeight);
		lpr.gravity = Gravity.BOTTOM;
		contentLayout.addView(savingLayout, lpr);
		
		progressView = new ProgressView(context);
		progressView.setNormalColor(0x33dcb86e);
		progressView.setProgressColor(ThemeColors.accentColor);
		lpr = new LayoutParams(MATCH_PARENT, MATCH_PARENT);
		savingLayout.addView(progressView, lpr);
		
		TextView savingText = new TextView(context);
		savingText.setText(R.string.video_saving);
		savingText.setTextColor(0xffffffff);
		savingText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		lpr = new LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
		lpr.gravity = Gravity.CENTER;
		savingLayout.addView(savingText, lpr);
		
		savingHintView = new TextView(context);
		savingHintView.setVisibility(GONE);
		savingHintView.setText(getResources().getString(R.string.share_video_hint_save));
		lpr = new LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
		lpr.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		// Puts the hint 350 units below the vertical centre of the screen, measured from the
		// bottom.
		lpr.bottomMargin = ScreenUtils.getScreenHeight() / 2 - ScreenUtils.getRealPixel(350);
		contentLayout.addView(savingHintView, lpr);
		
		// Attached to the page rather than contentLayout, so its top margin includes topOffset but
		// no title bar height.
		communityTitleView = new TextView(context);
		communityTitleView.setVisibility(INVISIBLE);
		communityTitleView.setText(R.string.community_selection);
		communityTitleView.getPaint().setFakeBoldText(true);
		communityTitleView.setIncludeFontPadding(false);
		communityTitleView.setTextColor(0xffffffff);
		communityTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		lpr = new LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
		lpr.leftMargin = ScreenUtils.getRealPixel(32);
		lpr.topMargin = ScreenUtils.getRealPixel(802) + 1 + topOffset;
		addView(communityTitleView, lpr);
		// The listener removes itself on its first call, so the offsets are measured only once,
		// after the title has real bounds.
		communityTitleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			
			@Override
			public void onGlobalLayout()
			{
				communityTitleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				int width = communityTitleView.getWidth();
				int height = communityTitleView.getHeight();
				int left = communityTitleView.getLeft();
				int top = communityTitleView.getTop();
				titleTranslateX = (ScreenUtils.screenWidth - width) / 2 - left + ScreenUtils.getRealPixel(8);
				titleTranslateY = height / 2 + top - ScreenUtils.getRealPixel(48) - topOffset;
			}
		});
	}
	
	/**
	 * Plays the saving strip's slide-out first (200 ms). After it, anim2 shrinks the cover to the
	 * preview size (400 ms), and set1 runs with its own 150 ms start delay to fade and slide the
	 * share group in. Clicks and back are blocked until the whole set ends.
	 */
	private void playEnterAnimation()
	{
		ready = false;
		AnimatorSet set = new AnimatorSet();
		int distance = ScreenUtils.getRealPixel(80);
		
		ObjectAnimator anim1 = ObjectAnimator.ofFloat(savingLayout, "translationY", 0f, distance);
		anim1.setDuration(200);
		
		int radius = ScreenUtils.getRealPixel(248);
		int total = ScreenUtils.screenWidth;
		// Ratio between the preview square and the screen-wide cover square; for example, 248 /
		// 1080 ≈ 0.23.
		float scale = (float)radius / total;
		ValueAnimator anim2 = ValueAnimator.ofFloat(0, 1f);
		// Distance from the cover square's centre to the preview's centre, in integer arithmetic;
		// for example, 540 - 124 - 28 = 388. Its negative becomes coverTranslationStart, the base
		// used by scrolling.
		float translatedY = total / 2 - radius / 2 - ScreenUtils.getRealPixel(28);
		float scaleX = coverView.getScaleX();
		float scaleY = coverView.getScaleX();
		float transY = coverView.getTranslationY();
		coverTranslationStart = -translatedY;
		// Interpolates linearly from the cover's current scale and translation (possibly left by
		// animateCoverShrink) to the preview scale and -translatedY.
		anim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (float)animation.getAnimatedValue();
				coverView.setScaleX(scaleX - (scaleX - scale) * value);
				coverView.setScaleY(scaleY - (scaleY - scale) * value);
				coverView.setTranslationY(transY - (transY + translatedY) * value);
			}
		});
		// Distance from the share panel's top to the page bottom; the group starts offset by this
		// much, so it rises from below the screen.
		final float transX = getHeight() - shareLayout.getTop();
		final float distZ = ScreenUtils.getRealPixel(21);
		anim2.setDuration(400);
		
		ValueAnimator initAnim = ValueAnimator.ofFloat(0, 1f);
		// Offsets are applied before the views become visible, so they do not appear for a frame
		// at their final place.
		initAnim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				shareLayout.setTranslationY(transX);
				divider.setTranslationY(transX);
				communityTitleView.setTranslationY(transX);
				communityRecycler.setTranslationY(transX);
				shareLayout.setVisibility(VISIBLE);
				if(hasCommunityData)
				{
					divider.setVisibility(VISIBLE);
					communityTitleView.setVisibility(VISIBLE);
					communityRecycler.setVisibility(VISIBLE);
				}
			}
		});
		initAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (float)animation.getAnimatedValue();
				shareLayout.setAlpha(value);
				divider.setAlpha(value);
				communityTitleView.setAlpha(value);
				communityRecycler.setAlpha(value);
				// Translation runs from transX down to -distZ, overshooting upward; for example,
				// at 0.5 it is transX × 0.5 - distZ × 0.5. initOffsetAnim then settles it back to
				// 0.
				value = transX * (1 - value) - distZ * value;
				shareLayout.setTranslationY(value);
				divider.setTranslationY(value);
				communityTitleView.setTranslationY(value);
				communityRecycler.setTranslationY(value);
			}
		});
		initAnim.setDuration(250);
		
		ValueAnimator initOffsetAnim = ValueAnimator.ofFloat(-distZ, 0f);
		initOffsetAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (float)animation.getAnimatedValue();
				shareLayout.setTranslationY(value);
				divider.setTranslationY(value);
				communityTitleView.setTranslationY(value);
				communityRecycler.setTranslationY(value);
			}
		});
		initOffsetAnim.setDuration(100);
		
		AnimatorSet set1 = new AnimatorSet();
		set1.play(initAnim).before(initOffsetAnim);
		set1.setStartDelay(150);
		
		// Playback starts only here; a pause that happened during the animation is re-applied
		// immediately.
		set.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				ready = true;
				animationDone = true;
				videoView.setAlpha(1);
				videoView.startPlay();
				if(paused) videoView.pausePlay();
			}
		});
		set.play(anim1).before(anim2).before(set1);
		set.start();
	}
	
	/**
	 * Fetches selected articles with Retrofit, which on Android delivers callbacks on the main
	 * thread, so views are updated directly.
	 */
	private void getCommunityData(){
		Call<BaseModel<ArrayList<ArticleDetailInfo>>> call = ApiClient.getInstance().getApiService().getChoicenessArticles(RequestBuilder2.buildRequestParams(getContext(), new JSONObject()));
		call.enqueue(new Callback<BaseModel<ArrayList<ArticleDetailInfo>>>() {
			@Override
			public void onResponse(@NonNull Call<BaseModel<ArrayList<ArticleDetailInfo>>> call,
								   @NonNull Response<BaseModel<ArrayList<ArticleDetailInfo>>> response) {
				// A response can arrive after onClose; from then on the views must not be touched.
				if(destroyed) return;
				final BaseModel<ArrayList<ArticleDetailInfo>> result = response.body();
				List<ArticleDetailInfo> dataList = null;
				if(result != null && result.getData() != null)dataList = result.getData().getResult();

				// A null body, null data or an empty list all hide the community section and clear
				// hasCommunityData.
				if(dataList != null && !dataList.isEmpty()){
					CommunityAdapter adapter = new CommunityAdapter(dataList);
					adapter.setItemListener(communityItemListener);

					// The header goes first, so real items start below the spacer that keeps room
					// for the share panel.
					communityWrapper = new HeaderAndFooterWrapper(adapter);
					communityWrapper.addHeaderView(headerView);
					communityWrapper.addFootView(footerView);

					communityRecycler.setAdapter(communityWrapper);
					hasCommunityData = true;
					// Before the animation ends, nothing is shown here; the animation's start
					// listener reads hasCommunityData and reveals the section itself.
					if(animationDone)
					{
						if(communityRecycler.getVisibility() != VISIBLE)
						{
							// The delayed transition is used only on SDK versions above 18; older
							// versions switch visibility without it.
							if(Build.VERSION.SDK_INT > 18) TransitionManager.beginDelayedTransition(SaveVideoPage.this);
							divider.setVisibility(VISIBLE);
							communityTitleView.setVisibility(VISIBLE);
							communityRecycler.setVisibility(VISIBLE);
						}
					}
				}
				else
				{
					hasCommunityData = false;
					divider.setVisibility(GONE);
					communityRecycler.setVisibility(GONE);
					communityTitleView.setVisibility(GONE);
				}
			}
			
			@Override
			public void onFailure(@NonNull Call<BaseModel<ArrayList<ArticleDetailInfo>>> call, @NonNull Throwable t) {
				if(destroyed) return;
				hasCommunityData = false;
				divider.setVisibility(GONE);
				communityRecycler.setVisibility(GONE);
				communityTitleView.setVisibility(GONE);
			}
		});
	}
	
	/**
	 * Returns the moving views to the places they have at zero scroll. scrollToPosition reports
	 * onScrolled with zero deltas, which the listener ignores, so scrollOffset stays at the 0 set
	 * here.
	 */
	private void resetLayout()
	{
		if(communityTitleView.getVisibility() != VISIBLE) communityTitleView.setVisibility(View.VISIBLE);
		if(coverView.getVisibility() == VISIBLE) coverView.setTranslationY(coverTranslationStart);
		if(videoView.getVisibility() == VISIBLE) videoView.setTranslationY(0);
		scrollOffset = 0;
		lastProgress = 0;
		titleText.setAlpha(1);
		titleText.setText(R.string.share_video_title);
		divider.setTranslationY(0);
		shareLayout.setTranslationY(0);
		communityTitleView.setTranslationY(0);
		communityRecycler.scrollToPosition(0);
	}
	
	private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener()
	{
		@Override
		public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy)
		{
			// Zero-delta calls come from layout passes rather than real scrolling and would only
			// repeat the same state.
			if(dy == 0) return;
			scrollOffset += dy;
			
			// Pauses the preview once it has scrolled out of view and resumes it when it comes
			// back.
			if(scrollOffset > videoScrollLimit) videoView.pausePlay();
			else videoView.startPlay();

			if(coverView.getVisibility() == VISIBLE) coverView.setTranslationY(-scrollOffset + coverTranslationStart);
			if(videoView.getVisibility() == VISIBLE) videoView.setTranslationY(-scrollOffset);
			divider.setTranslationY(-scrollOffset);
			shareLayout.setTranslationY(-scrollOffset);
			communityTitleView.setTranslationY(-scrollOffset);
			// The fade covers the last titleBarHeight pixels before scrollThreshold. For example,
			// with 814 and 88, an offset of 770 gives (814 - 770) / 88 = 0.5, an offset of 814 or
			// more gives 0, and offsets up to 726 give 1.
			if(scrollOffset > scrollThreshold - titleBarHeight)
			{
				float value = Math.max(scrollThreshold - scrollOffset, 0);
				value = value / titleBarHeight;
				updateTitleAlpha(value);
			}
			else updateTitleAlpha(1);
		}
	};

	/**
	 * 显示分享提示弹出层
	 */
	private void showShareTipsDialog(){
		// The dialog cannot be cancelled. Jumping to the community app sets awaitingResult, so
		// onActivityResult_2 handles what that app returns; staying just dismisses.
		final SharedTipsView view = new SharedTipsView(getContext());
		final Dialog dialog = new Dialog(getContext(), R.style.custom_alter_dialog);
		dialog.setCancelable(false);
		view.setJump2AppClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				awaitingResult = true;
				onPause();
				site.onOpenCommunityApp(context);
				dialog.dismiss();
			}
		});
		view.setStayClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}
	
	/**
	 * Set by the share button so that the next onResume skips the output-file check and the
	 * playback restart; each share icon clears it, and onResume clears it once used.
	 */
	private Boolean skipResume = false;
	/**
	 * Keys missing from the map leave their fields unchanged, but fromAlbum is always recomputed
	 * as not-from-camera when the map is present. The save starts only when save params arrive,
	 * and ready is set before the community request is sent.
	 */
	@Override
	public void SetData(HashMap<String, Object> params)
	{
		if(params != null)
		{
			Object temp = params.get("key_mask_bitmap");
			if(temp instanceof Bitmap) setBackground(new BitmapDrawable(getResources(), (Bitmap)temp));
			temp = params.get("key_cover_bitmap");
			boolean fromCamera = false;
			if(temp instanceof Bitmap) coverBitmap = (Bitmap)temp;
			temp = params.get("key_save_params");
			if(temp instanceof VideoSaveParams) saveParams = (VideoSaveParams)temp;
			temp = params.get("key_video_width");
			if(temp instanceof Integer) temp = (Integer)temp;
			temp = params.get("key_video_height");
			if(temp instanceof Integer) videoHeight = (Integer)temp;
			temp = params.get("key_is_from_camera");
			if(temp instanceof Boolean) fromCamera = (Boolean)temp;
			fromAlbum = !fromCamera;
			temp = params.get("key_is_from_community");
			if(temp instanceof Boolean) fromCommunity = (Boolean)temp;
			temp = params.get("key_video_duration");
			if(temp instanceof Long) videoDuration = (long)temp;
		}
		if(coverBitmap != null)
		{
			setCoverBitmap(coverBitmap);
			animateCoverShrink(coverView);
		}
		if(saveParams != null)
		{
			shareHelper.setSaveParams(saveParams);
			// A new output path is made before the task starts; onCancel deletes it, and the share
			// actions send it.
			saveParams.outputPath = VideoInfoUtils.createSavePath(context);
			setVideoLogo(saveParams);
			saveTask = VideoSaveTask.start(context, saveParams, saveCallback);
			// From now on, back cancels the save instead of leaving the page.
			saveStarted = true;
		}
		ready = true;
		getCommunityData();
	}

	/**
	 * Sends an open-by-link event carrying the context and link, then lets the site react to the
	 * navigation.
	 */
	public void openCommunityLink(Context context, String link) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("PUT_CONTEXT", context);
		params.put("PUT_LINK", link);
		CommunityManager.getInstance().dispatchEvent(new CommunityAction("OPEN_COMMUNITY_BY_LINK", params));
		site.onOpenLink(getContext());
	}

	/**
	 * Handles the result only after this page opened the community app or the share page. With
	 * RESULT_OK and data, a saved flag shows a centred toast; a tab key opens that tab, otherwise
	 * a save goes back. Any other result code goes back. The share helper and the superclass
	 * always get the result as well.
	 */
	@Override
	public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
		if(awaitingResult){
			if(resultCode == Activity.RESULT_OK){
				if(data != null){
					boolean isSave = data.getBooleanExtra("IS_SAVE_KEY", false);

					if(isSave){
						Toast toast = Toast.makeText(getContext(), getResources().getString(R.string.Saved), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}

					int jumpKey = data.getIntExtra("open_tab_key", -1);
					if(jumpKey != -1){
						site.onOpenTab(context, jumpKey);
					}else if(isSave){
						onBack();
					}
				}
			}else{
				onBack();
			}
		}
		if(shareHelper != null) shareHelper.onActivityResult(requestCode, resultCode, data);
		return super.onActivityResult_2(requestCode, resultCode, data);
	}

	/**
	 * While the list is scrolled into the fade band, back first resets the layout. Next, a running
	 * save is cancelled, and onCancel exits. Otherwise back records the stat and exits with the
	 * output path, so the caller receives the saved file.
	 */
	@Override
	public void onBack()
	{
		if(!ready) return;
		if(animationDone && scrollOffset > scrollThreshold - titleBarHeight) resetLayout();
		else if(saveStarted) saveTask.cancel();
		else
		{
			MyBeautyStat.onClickByRes(getContext(), R.string.视保存与分享_退出保存与分享);
			HashMap<String, Object> params = new HashMap();
			params.put("videoPath", saveParams.outputPath);
			site.onExit(context, params);
			DurationFormatter.restore(context);
		}
	}
	
	/**
	 * Ignores taps until ready, so nothing fires during the enter animation.
	 */
	private View.OnTouchListener clickListener = new ViewClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(!ready) return;
			if(v == backButton) onBack();
			else if(v == homeButton) site.onHome(getContext());
			else if(v == shareButton)
			{
				skipResume = true;
				// Sharing to the community needs a duration between 2000 and 300000 inclusive and
				// a logged-in user; without login the page pauses and remembers the share, and
				// onPageResult resumes it.
				if(videoDuration - 2000 < 0)
					Toast.makeText(context, context.getString(R.string.video_too_short), Toast.LENGTH_SHORT).show();
				else if(300000L - videoDuration < 0)
					Toast.makeText(context, context.getString(R.string.community_max_duration_limit), Toast.LENGTH_SHORT).show();
				else if(!LoginHelper.isLogin(getContext(), null))
				{
					onPause();
					pendingLogin= true;
					site.onLogin(getContext());
				}
				else
				{
					DurationFormatter.store(getContext());
					jumpToShare(saveParams.outputPath);
				}
			}
			else if(v == friendButton)
			{
				skipResume = false;
				shareHelper.shareToFriends(saveParams.outputPath);
			}
			else if(v == weixinButton)
			{
				skipResume = false;
				shareHelper.shareToWeixin(saveParams.outputPath);
			}
			else if(v == sinaButton)
			{
				skipResume = false;
				shareHelper.shareToSina(saveParams.outputPath);
			}
			else if(v == instagramButton)
			{
				skipResume = false;
				shareHelper.shareToInstagram(saveParams.outputPath);
			}
			else if(v == recommendLayout)
			{
				site.onCommunityRecommend(context, null);
			}
		}
	};
	
	/**
	 * destroyed is set first so that the threads and callbacks still running see it before the
	 * player and sound resources are released and their fields nulled.
	 */
	@Override
	public void onClose()
	{
		destroyed = true;
		if(videoView != null)
		{
			videoView.releasePlayer();
			videoView = null;
		}
		if(shareHelper != null)
		{
			shareHelper.release();
			shareHelper = null;
		}
		if(soundPool != null)
		{
			soundPool.unload(soundId);
			soundPool.release();
			soundPool = null;
		}
		if(vibrator != null)
		{
			vibrator.cancel();
			vibrator = null;
		}
	}
	
	/**
	 * Request codes 50 and 51 clear awaitingResult and resume; 51 with isSuccess true also shows
	 * the tips dialog. After a login request, a logged-in user gets the remembered share or
	 * profile jump, and otherwise the page resumes. The pending flags are cleared at the end in
	 * every case.
	 */
	@Override
	public void onPageResult(int requestCode, HashMap<String, Object> params)
	{
		DurationFormatter.restore(getContext());
		if(requestCode == 51 || requestCode == 50)
		{
			awaitingResult = false;
			onResume();
		}
		if(requestCode == 51)
		{
			Object obj = params.get("isSuccess");
			if(params.containsKey("isSuccess") && obj instanceof Boolean && (boolean)obj)
				showShareTipsDialog();
		}
		if(LoginHelper.isLoginRequest(requestCode))
		{
			if(LoginHelper.isLogin(getContext(), null))
			{
				if(pendingLogin) jumpToShare(saveParams.outputPath);
				else if(pendingCommunityJump) openUserPage(pendingUserId);
			}
			else
			{
				skipResume = false;
				onResume();
			}

			if(pendingShare){
				if(LoginHelper.isLogin(getContext(), null)){
					HashMap<String, Object> params1 = new HashMap();
					params1.put("videoPath", saveParams.outputPath);
					site.onBackToCommunity(getContext(), params1);
				}else{
					pendingShare = false;
					onResume();
				}
			}
		}
		pendingLogin = false;
		pendingCommunityJump = false;
		pendingUserId = null;
	}
	
	/**
	 * paused is recorded so that an enter animation ending later does not leave the video playing.
	 */
	@Override
	public void onPause()
	{
		paused = true;
		if(videoView != null) videoView.pausePlay();
	}
	
	/**
	 * A pending skip is used once and cleared. Otherwise, if no save is running and the output
	 * file is gone, the page backs out; if it exists, the preview restarts.
	 */
	@Override
	public void onResume()
	{
		paused = false;
		if(skipResume) skipResume = false;
		else
		{
			if(!saveStarted && !FileCheckUtils.isFileExist(saveParams.outputPath))
			{
				onBack();
				return;
			}
			if(videoView != null) videoView.startPlay();
		}
		DurationFormatter.restore(getContext());

	}
	
	/**
	 * Clears any earlier logo path, then refreshes the user id if it is empty while logged in. No
	 * logo is added when the logo index is negative or the params hide it. An existing file path
	 * is used as is; otherwise getLogoResource chooses a built-in drawable.
	 */
	private void setVideoLogo(@NonNull VideoSaveParams saveParams)
	{
		saveParams.logoPath = null;
		UserInfo2 info = SettingManager.getUserInfo(getContext());
		if(TextUtils.isEmpty(info.getUserId()) && LoginHelper.isLogin(context, null)) info.refreshUserId();
		String logo = info.getLogo();
		boolean noLogo = (info.getLogoIndex(0) < 0);
		if(noLogo || saveParams.hideLogo) return;
		if(logo != null)
		{
			File file = new File(logo);
			if(file.exists()) saveParams.logoPath = logo;
		}
		if(saveParams.logoPath == null) saveParams.logoRes = getLogoResource(logo);
	}
	
	/**
	 * Article taps open the article in the community. Tapping an author needs login; without it,
	 * the page pauses and stores the user id for onPageResult.
	 */
	private CommunityAdapter.CommunityItemListener communityItemListener = new CommunityAdapter.CommunityItemListener() {
		@Override
		public void onItemClick(View view, int position, ArticleDetailInfo info) {
			String link = "sns://goto?type=inner_app&pid=1280073&art_id=" + info.art_id;
			openCommunityLink(getContext(), link);
		}

		@Override
		public void onUserClick(View view, int position, ArticleDetailInfo info) {
			if(!LoginHelper.isLogin(getContext(), null)){
				onPause();

				pendingUserId = info.user_id;
				pendingCommunityJump = true;
				site.onLogin(getContext());
			}else{
				openUserPage(info.user_id);
			}
		}
	};
	
	private void openUserPage(String id)
	{
		// A null id is ignored, so the pending profile jump after login does nothing when no
		// author was stored.
		if(id == null) return;
		String link = "sns://goto?type=inner_app&pid=1280175&user_id=" + id;
		openCommunityLink(getContext(), link);
	}
	
	/**
	 * A null logo maps to type 0, and a numeric string maps to its number; for example, "3" gives
	 * the fourth drawable. A string that is not a number, and any number outside 0 to 6, returns
	 * 0.
	 */
	private int getLogoResource(String logo)
	{
		int type = -1;
		if(logo == null) type = 0;
		else
		{
			try {
				type = Integer.valueOf(logo);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		if(type == -1) return 0;
		int res = 0;
		switch (type)
		{
            case 0:
                res = R.drawable.interphpoto_logo_1;
                break;
            case 1:
                res = R.drawable.interphpoto_logo_2;
                break;
            case 2:
                res = R.drawable.interphpoto_logo_3;
                break;
            case 3:
                res = R.drawable.interphpoto_logo_4;
                break;
            case 4:
                res = R.drawable.interphpoto_logo_5;
                break;
            case 5:
                res = R.drawable.interphpoto_logo_6;
                break;
            case 6:
                res = R.drawable.interphpoto_logo_7;
                break;
		}
		return res;
	}

	/**
	 * Records transition usage and the first-save event, and marks the user as having saved. The
	 * filter id defaults to "0000" when no filter is set. ratioType 1, 2, 3 and 5 map to their
	 * sizes, 6 leaves the size null, and any other value counts as 1:1. The reported duration has
	 * both trims removed; for example, 10000 - 1000 - 500 = 8500.
	 */
	private void reportSaveStat(String videoPath)
	{
		if(saveParams == null) return;
		VideoRenderHelper.recordUsage(getContext(), saveParams.transitionInfo);
		String ss1 = "0000";
		String ss2 = "";
		if(saveParams.filterInfo != null) ss1 = saveParams.filterId;
		if(saveParams.musicInfo != null) ss2 = saveParams.musicId;
		long duration = VideoInfoUtils.getDuration(videoPath);
		int ratio = 0;
		if(saveParams.adjustValue > 0) ratio = 1;
		else if(saveParams.adjustValue == 0) ratio = 0;
		else ratio = -1;
		MyBeautyStat.PictureSize ps = null;
		switch (saveParams.ratioType)
		{
			case 1: ps = MyBeautyStat.PictureSize.PictureSize16_9竖; break;
			case 2: ps = MyBeautyStat.PictureSize.PictureSize16_9横; break;
			case 3: ps = MyBeautyStat.PictureSize.PictureSize235_1; break;
			case 5: ps = MyBeautyStat.PictureSize.PictureSize4_3; break;
			case 6: break;
			default: ps = MyBeautyStat.PictureSize.PictureSize1_1; break;
		}
		EventStatHelper.recordEvent(getContext(), "first_save");
		UserInfo2 info = SettingManager.getUserInfo(getContext());
		info.markSaved();
		duration = duration - saveParams.startTrim - saveParams.endTrim;
		saveParams.videoInfos.size();
		boolean f = saveParams.keepOriginalSound;
		// When the video has text, the last flag reports whether the text was changed instead of
		// whether the original sound was kept.
		if(saveParams.hasText) f = saveParams.textChanged;
		MyBeautyStat.onSaveVideo(getContext(), ss1, duration, ps, saveParams.hasText, f);
	}
	
	private void onSaveFinished(String path)
	{
		// Clearing saveStarted first lets onBack and onResume treat the export as done, before the
		// media scan and stats run.
		saveStarted = false;
		VideoInfoUtils.scanFile(getContext(), path);
		reportSaveStat(path);
	}

	/**
	 * Sets awaitingResult so that the share page's result reaches onActivityResult_2, and falls
	 * back to the output path when the given path is null. Playback is paused before the site
	 * navigates away.
	 */
	public void jumpToShare(String path)
	{
		HashMap<String, Object> params = new HashMap<>();
		awaitingResult = true;
		params.put("path", path != null ? path : saveParams.outputPath);
		params.put("type", 2);
		onPause();
		site.onShare(getContext(), params);
	}
}
