/*
 * Builds the launch page. It shows either the bundled splash, a splash ad fetched through
 * SplashAdHelper, or a local boot ad passed in as "img": an image, GIF, video or frame animation
 * with a white logo strip and a skip button. It then moves on to the next page. SetData chooses
 * the path from the channel-change check, BootAdManager's total probability, the carousel flag and
 * whether the resource has ad content, and startJump schedules the move after showTime. Ad clicks
 * set flags that stop the timed move; onResume and onPageResult read those flags to continue.
 * gotoNextPage acts only while canNavigate is true and clears it, so later calls from timers,
 * callbacks or the skip button do nothing.
 */
package cn.garmevio.bootimg;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.garmevio.adMaster.BootAdManager;
import cn.garmevio.adMaster.BootImgRes;
import cn.garmevio.bootimg.site.NavigationSite;
import cn.garmevio.framework.BaseFwActivity;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.framework.StatsPage;
import cn.garmevio.framework2.permission.PermissionManager;
import cn.garmevio.home.view.GifImageView;
import cn.garmevio.interphoto2.R;
import cn.garmevio.resource.SwitchRes;
import cn.garmevio.resource.SwitchResManager;
import cn.garmevio.statistics.Statistics;
import cn.garmevio.system.ChannelChangeHelper;
import cn.garmevio.system.SettingsStorage;
import cn.garmevio.tianutils.AnimationView;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.BitmapUtils2;
import cn.garmevio.utils.FileUtils2;

import com.elnenor.admasterlibs.FullScreenView;
import com.elnenor.admasterlibs.install.ApkCmdParser;

import app.intent.ClickRouter;
import app.intent.IntentLauncher;
import app.intent.MiniProgramOpener;
import app.util.UserSession;
import app.vip.VipManager;

import java.util.ArrayList;
import java.util.HashMap;

public class BootPageView extends KeyHandlingPage
{
	/**
	 * Set from the "img" entry in SetData; a non-null mAdm is what counts as having a local ad.
	 */
	protected BootImgRes bootImgRes;
	protected GifImageView gifView;
	protected BootVideoView videoView;
	protected AnimationView animationView;
	protected FullScreenView fullScreenView;
	protected Bitmap background;
	/**
	 * Set before a web page opens from an ad click; it blocks startJump's timer, and onPageResult
	 * then continues navigation.
	 */
	protected boolean returnedFromWeb = false;		//用于判断是否从广告链接返回
	/**
	 * Set before a community page opens; it plays the same role as returnedFromWeb in startJump
	 * and onPageResult.
	 */
	protected boolean jumpedToCommunity = false;	//用于判断是否跳转至社区
	/**
	 * Read only in onResume, together with videoPlayed, to continue after returning from the
	 * browser.
	 */
	protected boolean openedBrowser = false;		//用于判断是否从广告链接返回
	/**
	 * Set true in initWindow and cleared by gotoNextPage; it guards both navigation and ad click
	 * handling.
	 */
	protected boolean canNavigate;
	/**
	 * Set when showAd starts a video, so startJump's timer does not cut it short; the video's
	 * completion listener navigates instead.
	 */
	protected boolean videoPlayed = false;

	/**
	 * 开屏广告显示时间
	 */
	protected int showTime = 800;
	/**
	 * The owning site, cast from the constructor argument; every page change goes through it.
	 */
	protected NavigationSite site;
		
	/**
	 * Built in initClickListener and attached to the GIF, video and full-screen ad views.
	 */
	protected View.OnClickListener clickListener;

	private FrameLayout videoContainer;
	private FrameLayout logoLayout;

	/**
	 * Channel welcome logo painted by onDraw; set to null when a fetched ad presents so it stops
	 * being drawn.
	 */
	protected Bitmap splashBitmap;
	/**
	 * Maps splashBitmap into place; rebuilt in SetData once the bitmap's size is known.
	 */
	protected Matrix bitmapMatrix = new Matrix();
	protected Paint paint = new Paint();

	private SkipBtn skipBtn;

	/**
	 * Created only by showSplash and null on other paths, hence the null checks in onClose,
	 * onPause and onResume.
	 */
	private SplashAdHelper loadingHelper;

	/**
	 * initWindow runs first so screen sizes are prepared before SetData reads ScreenUtils2;
	 * keyboardVisible starts true so the first layout with a small height gap resets it without a
	 * resize.
	 */
	public BootPageView(Context context, BaseSite site)
	{
		super(context, site);
		this.site = (NavigationSite)site;
		this.keyboardVisible = true;
		this.initWindow();
		this.initClickListener();
	}

	/**
	 * Reads the ad resource, then positions the channel logo, then picks one of the display paths;
	 * every path except showSplash also calls startJump.
	 */
	@Override
	public void SetData(HashMap<String, Object> params)
	{
		boolean hasAd = false;
		boolean canGoPrivacy = isPrivacyBlocked();
		boolean haveProbability = false;
		boolean channelChanged = ChannelChangeHelper.isChannelChanged(getContext());
		if(params != null)
		{
			bootImgRes = (BootImgRes)params.get("img");
			if(bootImgRes != null) {
				if (bootImgRes.mAdm != null) {
					hasAd = true;
				}
			}
		}
		// A total of 100 or more, together with a local ad, sends the page straight to showAd
		// below.
		int probability = BootAdManager.getInstance(StatsPage.create().getAppContext()).getTotalProbability();
		if (probability >= 100) {
			haveProbability = true;
		}

		int logoResId = LaunchLogoRes.getWelcomeLogo(getContext());
		if (logoResId != 0) {
			this.splashBitmap = BitmapUtils2.loadBitmap(getContext(), logoResId, 0, -1.0f, -1, -1);
			if (this.splashBitmap != null) {
				float contentWidth = ScreenUtils2.screenWidth;
				// The logo is designed for a 1080-pixel-wide screen: a 720-wide screen gives a
				// scale of 0.667.
				float scale = contentWidth / 1080;
				int offsetX = ScreenUtils2.screenWidth / 2;
				int offsetY1 = ScreenUtils2.screenHeight;

				// The logo is centred in the band below a 3:4 area. With 1080x2340, intentY is
				// 1440 and the band is 900, so the centre is y=1890. When the screen is no taller
				// than 4:3, the centre stays on the bottom edge.
				int intentY = ScreenUtils2.screenWidth * 4 / 3;
				int blindHeight = ScreenUtils2.screenHeight - intentY;
				if (blindHeight > 0) {
					offsetY1 = intentY + blindHeight / 2;
				}
				bitmapMatrix = new Matrix();
				// Translating first puts the bitmap's centre on (offsetX, offsetY1); scaling about
				// that same point then keeps it centred.
				bitmapMatrix.postTranslate(offsetX - this.splashBitmap.getWidth() / 2, offsetY1 - this.splashBitmap.getHeight() / 2);
				bitmapMatrix.postScale(scale, scale, offsetX, offsetY1);
			}
		}

		// After a channel change no ad is shown, only the bundled splash.
		if (channelChanged) {
			showSplashOnly();
			startJump();
		} else {
			// This branch runs when the probability is under 100 or there is no local ad.
			if (!haveProbability || !hasAd) {
				if (canGoPrivacy) {
					// With a local ad and the carousel flag on, the local ad is shown; otherwise a
					// splash ad is fetched.
					if (!hasAd || !BootAdCarousel.isCarouselOn()) {
						showSplash(new SplashAdHelper.AdStateListener() {
							@Override
							public void onFinish() {
								// Navigation waits for the channel check, and post runs
								// gotoNextPage on this view's message queue.
								ChannelChangeHelper.checkChannelChange(getContext(), ()->post(()->gotoNextPage(false)));
							}

							@Override
							public void onPresent() {
								// Drops the logo once the fetched ad appears; postInvalidate
								// triggers a redraw so onDraw stops painting it.
								if (splashBitmap != null) {
									splashBitmap = null;
									postInvalidate();
								}
							}
						});
					} else {
						showAd();
						startJump();
					}
				} else {
					if (!hasAd) {
						showSplashOnly();
					} else {
						showAd();
					}
					startJump();
				}
			} else {
				showAd();
				startJump();
			}
		}
	}

	/**
	 * Subtracts the time spent in the channel check from showTime, so the total wait stays near
	 * showTime. With showTime 800 and a 300 ms check, it waits 500 ms more; a check longer than
	 * showTime gives 0.
	 */
	private void startJump() {
		long startTime = System.currentTimeMillis();
		ChannelChangeHelper.checkChannelChange(getContext(), () -> {
			long delta = System.currentTimeMillis() - startTime;
			long actualDelay = Math.max(0, showTime - delta);
			postDelayed(()->{
				// Skipped when an ad click opened a web or community page or a video is playing;
				// those cases navigate from onPageResult or video completion.
				if(!returnedFromWeb && !videoPlayed && !jumpedToCommunity)
				{
					gotoNextPage(false);
				}
			}, actualDelay);
		});
	}

	/**
	 * Centres the bundled splash and places the app-name image at the bottom, hidden when a
	 * channel logo bitmap exists because onDraw paints that near the bottom.
	 */
	private void showSplashOnly() {
		ImageView splashImage = new ImageView(getContext());
		splashImage.setImageResource(R.drawable.bootimgpage_splash);
		FrameLayout.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		imageLayoutParams.gravity = Gravity.CENTER;
		splashImage.setLayoutParams(imageLayoutParams);
		addView(splashImage);

		ImageView appName = new ImageView(getContext());
		appName.setImageResource(R.drawable.bootpage_app_name);
		appName.setScaleType(ImageView.ScaleType.CENTER);
		FrameLayout.LayoutParams appLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		appLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
		if (splashBitmap != null) {
			appName.setVisibility(GONE);
		}
		addView(appName, appLayoutParams);
	}

	private boolean isPrivacyBlocked() {
		return false;
	}

	/**
	 * Lays out placeholders (splash and app name), an ad container ending 232dp above the bottom,
	 * and a white 232dp watermark strip with the logo that starts hidden. All of these are handed
	 * to SplashAdHelper, whose listener reports presentation and finish.
	 */
	private void showSplash(SplashAdHelper.AdStateListener listener) {
		ImageView splashImage = new ImageView(getContext());
		splashImage.setImageResource(R.drawable.bootimgpage_splash);
		int contentHeight = ScreenUtils2.contentHeight;
		int imageHeight = ScreenUtils2.dpH(480);
		int bottomHeight = ScreenUtils2.dp(30);
		FrameLayout.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		imageLayoutParams.gravity = Gravity.CENTER;
		splashImage.setLayoutParams(imageLayoutParams);
		addView(splashImage);

		ImageView appName = new ImageView(getContext());
		appName.setImageResource(R.drawable.bootpage_app_name);
		appName.setScaleType(ImageView.ScaleType.CENTER);
		FrameLayout.LayoutParams appLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		appLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
		if (splashBitmap != null) {
			appName.setVisibility(GONE);
		}
		addView(appName, appLayoutParams);

		FrameLayout adContainer = new FrameLayout(getContext());
		adContainer.setVisibility(View.VISIBLE);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.TOP | Gravity.CENTER;
		// The 232dp bottom margin matches the watermark strip's height, so the ad sits above it.
		params.bottomMargin = ScreenUtils2.dp(232);
		addView(adContainer, params);

		FrameLayout waterMarkContainer = new FrameLayout(getContext());
		waterMarkContainer.setVisibility(View.GONE);
		waterMarkContainer.setBackgroundColor(0xffffffff);
		FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils2.dp(232));
		params1.gravity = Gravity.START | Gravity.BOTTOM;
		addView(waterMarkContainer, params1);

		ImageView logo = new ImageView(getContext());
		logo.setImageResource(R.drawable.bootimgpage_my_logo);
		logo.setScaleType(ImageView.ScaleType.CENTER);
		FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params2.gravity = Gravity.CENTER;
		waterMarkContainer.addView(logo, params2);

		loadingHelper = new SplashAdHelper();
		// The page's context is cast to Activity here, so it must be one.
		loadingHelper.setup((Activity) getContext(), adContainer, splashImage, appName, waterMarkContainer, null, listener);
		loadingHelper.fetchAd();
	}

	/**
	 * Returns at once without a resource; VIP members get the plain splash when the ad has vipHide
	 * set to 1.
	 */
	private void showAd() {
		if (bootImgRes == null) {
			return;
		}
		//VIP用户隐藏开屏广告
		if (bootImgRes.vipHide == 1 && VipManager.getInstance(getContext()).isMember()) {
			showSplashOnly();
			return;
		}

		boolean videoTimesOver = false;

		// From here showTime follows the ad, so startJump's delay, which reads it later, and the
		// skip countdown both use the ad's length.
		showTime = bootImgRes.mShowTime;

		//统计TJS
		BitmapUtils2.reportTjs(getContext(), bootImgRes.mShowTjs);
		this.setBackgroundColor(0xffffffff);
		//展示广告
		if(bootImgRes.mAdm.length == 1)
		{
			if(bootImgRes.mAdm[0] instanceof String)
			{
				String path = (String)bootImgRes.mAdm[0];
				String mime = FileUtils2.getMimeType(path);
				if("image/gif".equals(mime))
				{
					showGif(path);
				}
				else if(mime.contains("video/"))
				{
					// The per-ad play count is stored as a string under a key from BootAdManager,
					// with "1" meaning the first play. With mPlayTimes 3, launches with counts 1,
					// 2 and 3 play the video, and the fourth gets the fading splash instead.
					String key = BootAdManager.buildKey(bootImgRes);
					int playTimes = Integer.parseInt(SettingsStorage.getInstance().getString(getContext(), key, "1"));
					if(playTimes <= bootImgRes.mPlayTimes)
					{
						// Set before playback so startJump's timer will not navigate over the
						// video.
						videoPlayed = true;
						playVideo(path);
						videoTimesOver = false;
						SettingsStorage.getInstance().putString(getContext(), key, "" + (playTimes + 1));
					}
					else
					{
						videoTimesOver = true;
					}
				}
				else
				{
					showFullScreenAd(path);
				}
			}
			else
			{
				showFullScreenAd(bootImgRes.mAdm[0]);
			}
		}
		else if(bootImgRes.mAdm.length > 1)
		{
			animationView = new AnimationView(getContext());
			animationView.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL);
			int interval = bootImgRes.mShowTime / bootImgRes.mAdm.length;
			int count = bootImgRes.mAdm.length;
			ArrayList<AnimationView.Frame> frames = new ArrayList<>();
			for(int i=0; i<count; i++)
			{
				String image = bootImgRes.mAdm[i];
				frames.add(new AnimationView.Frame(image, interval, false));
			}
			animationView.setFrames(frames, null);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			addView(animationView, params);
			animationView.start2();
		}

		// Normal ad chrome: a white 232dp strip with the logo and skip button, plus an ad tip
		// badge at the top right, moved down to 50dp on notched screens.
		if (!videoTimesOver) {
			logoLayout = new FrameLayout(getContext());
			logoLayout.setBackgroundColor(0xffffffff);
			FrameLayout.LayoutParams logoLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils2.dp(232));
			logoLayoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
			addView(logoLayout, logoLayoutParams);

			ImageView logo = new ImageView(getContext());
			logo.setImageResource(R.drawable.bootimgpage_my_logo);
			FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			params2.gravity = Gravity.CENTER;
			logo.setLayoutParams(params2);
			logoLayout.addView(logo);

			ImageView adTip = new ImageView(getContext());
			adTip.setImageResource(R.drawable.bootimgpage_ad_tip);
			FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(ScreenUtils2.dpH(48), ScreenUtils2.dpH(27));
			params3.gravity = Gravity.RIGHT | Gravity.TOP;
			params3.rightMargin = ScreenUtils2.dp(6);
			params3.topMargin = ScreenUtils2.hasNotch ? ScreenUtils2.dp(50) : ScreenUtils2.dp(6);
			addView(adTip, params3);

			skipBtn = new SkipBtn(getContext());
			FrameLayout.LayoutParams params4 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			params4.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			params4.rightMargin = ScreenUtils2.dp(6);
			logoLayout.addView(skipBtn, params4);
			skipBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoNextPage(false);
				}
			});
			// The skip button counts down from the ad's showTime; its click goes through
			// gotoNextPage, so it cannot navigate twice.
			skipBtn.startCountdown(showTime);
		} else {
			int w = ScreenUtils2.screenWidth;
			int h = ScreenUtils2.contentHeight;
			int imageHeight  = ScreenUtils2.dpH(480);
			int bottomHeight   = ScreenUtils2.dp(30);

			ImageView splashImage = new ImageView(getContext());
			splashImage.setImageResource(R.drawable.bootimgpage_splash);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.CENTER;
			addView(splashImage, layoutParams);
			if (android.os.Build.VERSION.SDK_INT >= 17)
			{
				AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
				alphaAnimation.setDuration(800);
				splashImage.startAnimation(alphaAnimation);
			}
		}
	}

	/**
	 * Records touch coordinates for the click report and returns false, so the click listener
	 * still fires.
	 */
	View.OnTouchListener touchListener = this::recordTouchPoint;
	/**
	 * Holds down x, down y, up x and up y; the -999 values remain until a touch is recorded.
	 */
	private int[] touchPoints = new int[]{-999, -999, -999, -999};

	private boolean recordTouchPoint(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			this.touchPoints[0] = (int)event.getX();
			this.touchPoints[1] = (int)event.getY();
		}
		else if(event.getAction() == MotionEvent.ACTION_UP)
		{
			this.touchPoints[2] = (int)event.getX();
			this.touchPoints[3] = (int)event.getY();
		}
		return false;
	}

	/**
	 * Fills the area above the 232dp strip with the video. onPrepared sizes it to the real video
	 * dimensions and starts it, and completion navigates away.
	 */
	private int playVideo(String path)
	{
		videoContainer = new FrameLayout(getContext());
		FrameLayout.LayoutParams containerLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils2.screenHeight - ScreenUtils2.dp(232));
		containerLayoutParams.gravity = Gravity.TOP | Gravity.CENTER;
		addView(videoContainer, containerLayoutParams);

		this.videoView = new BootVideoView(getContext());
		this.videoView.setOnTouchListener(this.touchListener);
		this.videoView.setOnClickListener(this.clickListener);
		FrameLayout.LayoutParams videoContainerParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		videoContainerParams.gravity = Gravity.TOP;
		this.videoView.setLayoutParams(videoContainerParams);
		videoContainer.addView(videoView);
		this.videoView.setVideoPath(path);
		this.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{
			@Override
			public void onPrepared(MediaPlayer mp)
			{
				int h = mp.getVideoHeight();
				int w = mp.getVideoWidth();
				layoutVideo(w, h);
				videoView.setRatio(w, h);
				videoView.start();
			}
		});
		this.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				gotoNextPage(false);
			}
		});
		return this.videoView.getDuration();
	}

	/**
	 * Scales the video to cover the area above the strip and centres it with margins, cropping the
	 * overflow. With a 1080-wide screen, a 1500 layout height and a 1920x1080 video: h=607<1500,
	 * so h=1500 and w=2666, giving leftMargin -793. Zero or negative sizes are ignored.
	 */
	private void layoutVideo(int videoWidth, int videoHeight)
	{
		int w = videoWidth;
		int h = videoHeight;
		if(w > 0 && h > 0)
		{
			int maskHeight = getHeight();
			// Before the first layout getHeight() is 0, so the screen height is used instead.
			if (maskHeight == 0)
			{
				maskHeight = ScreenUtils2.screenHeight;
			}
			int layoutHeight = maskHeight - ScreenUtils2.dp(232);
			w = ScreenUtils2.screenWidth;
			h = h * w / videoWidth;
			if(h < layoutHeight)
			{
				h = layoutHeight;
				w = videoWidth * h / videoHeight;
			}
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)this.videoView.getLayoutParams();
			params.topMargin = (layoutHeight - h) / 2;
			params.leftMargin = (ScreenUtils2.screenWidth - w) / 2;
			this.videoView.setLayoutParams(params);
		}
	}

	/**
	 * Plays the GIF once, stretched to fill the content height minus the 232dp strip.
	 */
	private void showGif(String path)
	{
		this.gifView = new GifImageView(getContext());
		this.gifView.setScaleType(ImageView.ScaleType.FIT_XY);
		FrameLayout.LayoutParams gifViewParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils2.contentHeight - ScreenUtils2.dp(232));
		gifViewParams.gravity = Gravity.TOP | Gravity.CENTER;
		this.addView(this.gifView, gifViewParams);
		this.gifView.setAutoPlay(true);
		this.gifView.setCanLoop(false);
		this.gifView.setImageSource(path);
		this.gifView.setOnTouchListener(this.touchListener);
		this.gifView.setOnClickListener(this.clickListener);
	}

	/**
	 * Hands the entry to FullScreenView, which gets the same touch and click listeners as the GIF
	 * and video views.
	 */
	private void showFullScreenAd(Object obj)
	{
		//展示图与广告添加FullScreenView
		fullScreenView = new FullScreenView(getContext());
		FrameLayout.LayoutParams fullScreenViewParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils2.screenHeight - ScreenUtils2.dp(232));
		fullScreenViewParams.gravity = Gravity.TOP | Gravity.CENTER;
		fullScreenView.setImage(obj);

		this.addView(fullScreenView, fullScreenViewParams);

		fullScreenView.setOnTouchListener(this.touchListener);
		fullScreenView.setOnClickListener(this.clickListener);
	}

	protected void initWindow()
	{
		// setWillNotDraw(false) lets onDraw run so the channel logo can be painted on this
		// container.
		ScreenUtils2.initScreen((Activity)getContext());
		this.setWillNotDraw(false);
		this.canNavigate = true;
	}

	protected boolean keyboardVisible;
	/**
	 * Compares root and page heights: a gap of 50 or more counts as visible and less as hidden. It
	 * resizes only when the state flips; for example, root 2340 and page 1500 give a gap of 840.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2)
		{
			int h = this.getRootView().getHeight();
			int pageHeight = this.getHeight();
			int distance = h - pageHeight;

			if (distance >= 50 && !this.keyboardVisible)
			{
				this.keyboardVisible = true;
				this.resizeViews();
			}
			else if (distance < 50 && this.keyboardVisible)
			{
				this.keyboardVisible = false;
				this.resizeViews();
			}
		}
	}

	/**
	 * Recomputes the ad area as page height minus the 232dp strip and applies it to whichever ad
	 * view exists, reapplying layoutVideo with the stored video ratio.
	 */
	private void resizeViews()
	{
		int maskHeight = this.getHeight() - ScreenUtils2.dp(232);
		if(this.gifView != null)
		{
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)this.gifView.getLayoutParams();
			params.height = maskHeight;
			this.gifView.setLayoutParams(params);
		}
		if(this.videoContainer != null)
		{
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)this.videoContainer.getLayoutParams();
			params.height = maskHeight;
			this.videoContainer.setLayoutParams(params);
			int videoHeight = this.videoView.getRatioHeight();
			int videoWidth = this.videoView.getRatioWidth();
			this.layoutVideo(videoWidth, videoHeight);
		}
		if(this.fullScreenView != null)
		{
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)this.fullScreenView.getLayoutParams();
			params.height = maskHeight;
			this.fullScreenView.setLayoutParams(params);
		}
	}

	/**
	 * Clicks act only while navigation is still allowed and the ad has a click target. They report
	 * the click with the recorded touch points, then route it. Any Throwable is caught and
	 * printed, so a failed route leaves the page running.
	 */
	protected void initClickListener()
	{
		this.setBackgroundColor(0xffffffff);
		this.clickListener = new OnClickListener() {
			public void onClick(View v)
			{
				try
				{
					if (canNavigate && bootImgRes != null) {
						if(bootImgRes.mClick != null && bootImgRes.mClick.length() > 0)
						{
							//统计TJS
							BitmapUtils2.reportClickTjs(getContext(), bootImgRes.mClickTjs, touchPoints);
							ClickRouter.route(getContext(), bootImgRes.mClick, new MiniProgramOpener() {
								@Override
								public void onLaunchApp(Context ctx, ApkCmdParser.OpenApp param) {
									IntentLauncher.launchApp((Activity) ctx, param);
								}

								 //跳转网页url回调
								@Override
								public void onOpenWeb(Context ctx, String... url) {
									if (url != null && url.length > 0) {
										String res = url[0];
										if (res != null) {
											// Set before opening, so the pending timer does not
											// navigate and onPageResult continues on return.
											returnedFromWeb = true;
											String path = BitmapUtils2.resolvePath(ctx, res);
											site.openWebUrl(path, getContext());
										}
									}
								}

								@Override
								public void onOpenBrowser(Context ctx, String... url) {
									if (url != null && url.length > 0) {
										String res = url[0];
										if (res != null) {
											openedBrowser = true;
											String path = BitmapUtils2.resolvePath(ctx, res);
											cn.garmevio.tianutils.FileUtils2.openUrl(ctx, path);
										}
									}
								}

								@Override
								public void onRoute(Context ctx, int type, boolean needClose, boolean force, String... args) {
									// Type 7 or 0 with exactly one argument is treated as a
									// community URI and passed on under "community_uri".
									if ((type == 7 || type == 0) && args.length == 1) {
										//跳转至社区
										jumpedToCommunity = true;
										Uri uri = Uri.parse(args[0]);
										HashMap<String, Object> params = new HashMap<>();
										params.put("community_uri", uri);
										site.openPage(false, ctx, params);
									}
								}
								@Override
								public void onCancelLaunch(Context context, String... args) {
								}
							});
						}
					}
				}
				catch(Throwable t)
				{
					t.printStackTrace();
				}
			}
		};
	}

	/**
	 * "album" and "camera" in the site params take priority. Otherwise, with the logincontrol
	 * switch unlocked and the first-login flag absent, a failed token refresh opens login once and
	 * records the flag. canNavigate is cleared in every branch.
	 */
	protected void gotoNextPage(boolean anim)
	{
		if (canNavigate) {
			HashMap<String, Object> params = this.site.params;
			String defaultPage = null;
			if (params != null) {
				defaultPage = (String) params.get("default_page");
			}

			if (defaultPage != null) {
				if ("album".equals(defaultPage)) {
					canNavigate = false;
					site.openAlbum(anim, getContext());
					return;
				} else if ("camera".equals(defaultPage)) {
					// canNavigate is cleared right after the request; the permission callback
					// opens the next page itself.
					requestCameraPermission();
					canNavigate = false;
					return;
				}
			}

			boolean openLogincontrol = false;
			ArrayList<SwitchRes> resList = SwitchResManager.getInstance().getList();
			if (resList != null) {
				for (SwitchRes res : resList) {
					if ("logincontrol".equals(res.mId) && res.mUnlock) {
						openLogincontrol = true;
						break;
					}
				}
			}
			if (openLogincontrol && SettingsStorage.isAbsent(getContext(), "FITST_OPEN_LOGIN")) {
				if(!UserSession.refreshToken(getContext(), (UserSession.RefreshCallback) null)) {
					site.openLogin(getContext(), anim);
					SettingsStorage.setFlag(getContext(), "FITST_OPEN_LOGIN");
				} else {
					site.openPage(anim, getContext(), null);
				}
			} else {
				site.openPage(anim, getContext(), null);
			}
			canNavigate = false;
		}
	}

	/**
	 * Asks for camera and audio, but only camera must be granted. With it, the camera opens and a
	 * stat is recorded; without it, the default page opens.
	 */
	private void requestCameraPermission() {
		String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
		SiteLauncher.requestPermissions(getContext(), permissions, new BaseFwActivity.PermissionResultHandler() {
			@Override
			public void checkPermissions(@NonNull Activity activity, @NonNull String[] permissions, @NonNull int[] grantResults) {
				String[] required = new String[]{Manifest.permission.CAMERA};
				if(PermissionManager.allGranted(permissions, grantResults, required))
				{
					Statistics.record(getContext(), R.integer.拍照);
					site.openCamera(false, getContext());
				}
				else
				{
					site.openPage(false, getContext(), null);
				}
			}
		});
	}

	/**
	 * Left empty, so this page takes no action of its own on back.
	 */
	@Override
	public void onBack()
	{
	}

	/**
	 * Stops the animation and video and releases the splash helper before the base class closes.
	 */
	@Override
	public void onClose()
	{
		if(this.background != null)
		{
			this.background.recycle();
			this.background = null;
		}
		if(this.animationView != null)
		{
			this.animationView.stop();
			this.animationView = null;
		}
		if(this.videoView != null)
		{
			this.videoView.setVisibility(GONE);
			this.videoView.stopPlayback();
			this.videoView = null;
		}
		if (loadingHelper != null) {
			loadingHelper.release();
		}
		super.onClose();
	}

	/**
	 * Paints the logo with the view's current alpha, so view fades also apply to it.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (splashBitmap != null && !splashBitmap.isRecycled()) {
			paint.setAlpha((int) (getAlpha() * 255));
			canvas.drawBitmap(splashBitmap, bitmapMatrix, paint);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (loadingHelper != null) {
			loadingHelper.reset();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (loadingHelper != null) {
			loadingHelper.onPause();
		}
		// After a video ad click that opened the browser, returning to the app continues to the
		// next page.
		if (videoPlayed && openedBrowser) {
			gotoNextPage(false);
		}
	}

	/**
	 * Returning from the ad's web page or the community page continues to the next page.
	 */
	@Override
	public void onPageResult(int siteId, HashMap<String, Object> params) {
		super.onPageResult(siteId, params);
		if (returnedFromWeb || jumpedToCommunity) {
			gotoNextPage(false);
		}
	}
}
