/*
 * Runs the launch screen: SetData picks either a default splash image or a downloaded ad (GIF,
 * video, single image or multi-frame animation), then asks for a delayed jump once the channel
 * check finishes. An ad sits above a bottom strip 232 scaled pixels tall that holds the logo and a
 * skip countdown. jump chooses the next page from the site params, a login switch and a first-open
 * flag, and canJump makes it run at most once. Ad taps go to the click router; the flags it sets
 * stop the timed jump, and onPageResult or onResume finish the navigation on return. touchListener
 * records down/up coordinates for click statistics.
 */
package cn.garmevio.bootimg;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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
import cn.garmevio.framework.IPage;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.framework2.BaseActivitySite;
import cn.garmevio.framework2.permission.PermissionResultUtils;
import cn.garmevio.home.view.GifImageView;
import cn.garmevio.interphoto2.R;
import cn.garmevio.login.util.LoginHelper;
import cn.garmevio.member.MemberManager;
import cn.garmevio.member.activity_site.PayActivitySite;
import cn.garmevio.resource.SwitchRes;
import cn.garmevio.resource.SwitchResManager;
import cn.garmevio.statistics.Statistics;
import cn.garmevio.system.EventStatHelper;
import cn.garmevio.system.ChannelChangeHelper;
import cn.garmevio.tianutils.AnimationView;
import cn.garmevio.tianutils.DrawableUtils;
import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.utils.BitmapLoader;
import cn.garmevio.utils.FileCheckUtils;

import com.elnenor.admasterlibs.FullScreenView;
import com.elnenor.admasterlibs.install.ApkCmdParser;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *
 * 开机页面
 */
public class BootImgPage extends IPage
{
	protected Bitmap bitmap;
	/**
	 * Welcome logo decoded in SetData and painted by onDraw through bgMatrix; when non-null,
	 * showSplashImage hides its app-name layer.
	 */
	protected Bitmap bgBitmap;
	protected GifImageView gifView;
	protected FullScreenView fullScreenView;
	protected AnimationView animView;
	/**
	 * Set when an ad click opens an in-app web page; it stops the timed jump, and onPageResult
	 * then jumps.
	 */
	protected boolean hasOpenedPage = false;
	protected boolean hasOpenedCommunity = false;
	/**
	 * Set when an ad click opens the external browser; onResume acts on it only while a video ad
	 * is playing.
	 */
	protected boolean hasOpenedUrl = false;
	protected Matrix bgMatrix;
	protected Paint paint = new Paint();// 背景画笔
	protected BootVideoView videoView;
	/**
	 * Once true, the timed jump in scheduleJump is skipped, so the video's completion listener or
	 * the skip button must navigate.
	 */
	protected boolean isVideoPlaying = false;
	/**
	 * Holds {downX, downY, upX, upY}; -999 marks a coordinate not yet recorded. It is sent with
	 * the click statistics.
	 */
	private int[] touchPoints = new int[]{-999,-999,-999,-999};
	private FrameLayout videoLayout, logoContainer;
	private SkipBtn skipBtn;
	/**
	 * Milliseconds before the automatic jump. It stays 800 for the splash and is replaced by the
	 * ad's own time in showAd, which also starts the skip countdown.
	 */
	protected int showTime = 800;

	protected NavigationSite site;

	public BootImgPage(Context context, BaseSite site)
	{
		super(context, site);
		new Matrix();

		this.site = (NavigationSite)site;

		// initClickListener must run before SetData, because the ad views attach clickListener
		// when they are added.
		initWindow();
		initClickListener();


	}

	/**
	 * Scales the video to cover the area above the logo strip, keeping its aspect ratio, and
	 * centres it with margins that may be negative. Example: width 1080, free height 1600, video
	 * 1280x720: tmp=720*1080/1280=607 is below 1600, so height is 1600 and width
	 * 1280*1600/720=2844, giving leftMargin (1080-2844)/2=-882. Non-positive sizes are ignored,
	 * which also avoids dividing by zero.
	 */
	private void fitVideoLayout(int videoWidth, int videoHeight)
	{
		if(videoWidth > 0 && videoHeight > 0)
		{
			int realHeight;//视屏的高
			int realWidth;//视屏的宽
			int h = getHeight();
			// getHeight is 0 before the first layout pass, so the screen height is used instead.
			if(h == 0) h = ScreenUtils.screenH;
			int availHeight = h - ScreenUtils.getRealPixel(232);
			int screenWidth = ScreenUtils.screenW;
			int tmp = videoHeight * screenWidth / videoWidth;
			if(tmp < availHeight)
			{
				realHeight = availHeight;
				realWidth  = videoWidth * availHeight / videoHeight;
			}
			else
			{
				realHeight = tmp;
				realWidth  = screenWidth;
			}
			//用VideoView来设置尺寸
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)videoView.getLayoutParams();
			lp.topMargin = (availHeight - realHeight) / 2;
			lp.leftMargin = (screenWidth - realWidth) / 2;
			videoView.setLayoutParams(lp);
		}
	}

	/**
	 * Static image ad sized to the screen minus the logo strip. The touch listener captures
	 * coordinates and the click listener routes the ad's click target.
	 */
	private void addFullScreenView(Object obj) {
		fullScreenView = new FullScreenView(getContext());
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils.screenH - ScreenUtils.getRealPixel(232));
		fp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		fullScreenView.setImage(obj);
		addView(fullScreenView, fp);
		fullScreenView.setOnTouchListener(touchListener);
		fullScreenView.setOnClickListener(clickListener);
	}

	private void showAd() {

		if(adRes == null){
			return;
		}
		// VIP users of an ad flagged vipHide see the plain splash; showTime stays 800 and no show
		// statistics are sent.
		if(adRes.vipHide == 1 && MemberManager.getInstance(getContext()).isVip()){//会员，则显示启动页照片
			showSplashImage();
			return;
		}

		showTime = adRes.mShowTime;
		// Show statistics are sent only once the ad will actually be displayed.
		BitmapLoader.sendTjs(getContext(), adRes.mShowTjs);

		setBackgroundColor(Color.WHITE);

		boolean showStaticView = true;
		// With exactly one asset, a String is a local file whose MIME type picks GIF, video or
		// still image; any other object goes straight to FullScreenView.
		if(adRes.mAdm.length == 1){
			Object obj = adRes.mAdm[0];
			if(obj instanceof String){//本地图
				String mimeType = FileCheckUtils.getMimeType((String)obj);
				if("image/gif".equals(mimeType)){
					showGif((String)obj);
				}
				else if(mimeType.contains("video/")){

					// The play count is stored per ad key and starts at "1". With mPlayTimes=3,
					// the stored values 1, 2 and 3 play and are bumped to 2, 3 and 4; on the
					// fourth launch 4>3, so the video plays mPlayTimes times in all.
					String key = BootAdManager.buildKey(adRes);
					String playCount = EventStatHelper.getValue(getContext(), key, "1");
					if(Integer.parseInt(playCount) <= adRes.mPlayTimes){
						isVideoPlaying = true;
						playVideo((String)obj);
						EventStatHelper.setValue(getContext(), key, Integer.parseInt(playCount) + 1 + "");
					}
					else{
						// A capped video adds no ad view; the else branch below shows a centred
						// fading splash instead of the logo strip and skip button, while showTime
						// keeps the ad's value.
						showStaticView = false;
					}
				}
				else{
					addFullScreenView(obj);
				}
			}
			else{
				addFullScreenView(obj);
			}
		}
		else if(adRes.mAdm.length > 1){
			animView = new AnimationView(getContext());
			animView.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL);
			// Integer division splits the total time evenly, e.g. 3000 ms over 4 frames gives 750
			// ms each. The animation fills the page, so the logo strip covers its bottom.
			int singleTime = adRes.mShowTime / adRes.mAdm.length;
			ArrayList<AnimationView.Frame> list = new ArrayList<>();
			for(int i=0; i<adRes.mAdm.length; i++){
				list.add(new AnimationView.Frame(adRes.mAdm[i], singleTime, false));
			}
			animView.setFrames(list, null);

			FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			addView(animView, fp);
			animView.start2();
		}

		if(showStaticView) {
			//logo
			logoContainer = new FrameLayout(getContext());
			logoContainer.setBackgroundColor(Color.WHITE);
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getRealPixel(232));
			flp.gravity = Gravity.BOTTOM | Gravity.LEFT;
			addView(logoContainer, flp);

			ImageView logoIv = new ImageView(getContext());
			logoIv.setImageResource(R.drawable.bootimgpage_my_logo);
			flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			flp.gravity = Gravity.CENTER;
			logoIv.setLayoutParams(flp);
			logoContainer.addView(logoIv);

			ImageView adIv = new ImageView(getContext());
			adIv.setImageResource(R.drawable.bootimgpage_ad_tip);
			flp = new FrameLayout.LayoutParams(ScreenUtils.getRealPixelFixed(48), ScreenUtils.getRealPixelFixed(27));
			flp.gravity = Gravity.RIGHT | Gravity.TOP;
			flp.rightMargin = ScreenUtils.getRealPixel(6);
			// A larger top margin is used for the ad tip when ScreenUtils reports full screen.
			if(ScreenUtils.isFullScreen){
				flp.topMargin = ScreenUtils.getRealPixel(50);
			} else{
				flp.topMargin = ScreenUtils.getRealPixel(6);
			}
			addView(adIv, flp);

			skipBtn = new SkipBtn(getContext());
			flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			flp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			flp.rightMargin = ScreenUtils.getRealPixel(6);
			logoContainer.addView(skipBtn, flp);
			skipBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Navigates at once; canJump turns the later timed jump into a no-op.
					jump(false);
				}
			});
			skipBtn.startCountdown(showTime);
		}
		else{
			int w = ScreenUtils.screenW;
			int h = ScreenUtils.realScreenH;
			float appNameTop = ScreenUtils.getRealPixelFixed(480);
			int logoBottom = ScreenUtils.getRealPixel(30);
			ImageView appNameIv = new ImageView(getContext());
			appNameIv.setImageResource(R.drawable.bootimgpage_splash);
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			flp.gravity = Gravity.CENTER;
			addView(appNameIv, flp);

			//淡入动画
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				AlphaAnimation animation = new AlphaAnimation(0, 1);
				animation.setDuration(800);
				appNameIv.startAnimation(animation);
			}

		}
	}

	/**
	 * Default launch content: a centred splash with the app name at the bottom. SetData decodes
	 * bgBitmap before this is called, so the visibility check sees it.
	 */
	private void showSplashImage(){
		//背景图
		ImageView iv = new ImageView(getContext());
		iv.setImageResource(R.drawable.bootimgpage_splash);
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fp.gravity = Gravity.CENTER;
		iv.setLayoutParams(fp);
		addView(iv);

		//应用名称层
		ImageView appName = new ImageView(getContext());
		appName.setImageResource(R.drawable.bootpage_app_name);
		appName.setScaleType(ImageView.ScaleType.CENTER);
		fp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		if(bgBitmap != null){
			appName.setVisibility(View.GONE);
		}
		addView(appName, fp);


	}


	/**
	 * True only if a non-null switch with id "showSplashAd" is unlocked; a null list gives false.
	 */
	private boolean hasSplashAdSwitch(){
		ArrayList<SwitchRes> list = SwitchResManager.getInstance().getSwitchList();
		if(list != null){
			for(SwitchRes switchRes : list){
				if(switchRes != null && "showSplashAd".equals(switchRes.mId) && switchRes.mUnlock){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Resets each existing ad view to the current height minus the logo strip, and refits the
	 * video from the ratio saved in onPrepared.
	 */
	private void relayoutViews(){
		int h = getHeight();
		int availableH = h - ScreenUtils.getRealPixel(232);

		if(gifView != null){
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)gifView.getLayoutParams();
			lp.height = availableH;
			gifView.setLayoutParams(lp);
		}

		if(videoLayout != null){
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)videoLayout.getLayoutParams();
			lp.height = availableH;
			videoLayout.setLayoutParams(lp);

			//调整视频尺寸
			int videoHeight = videoView.getRatioHeight();
			int videoWidth = videoView.getRatioWidth();
			fitVideoLayout(videoWidth, videoHeight);
		}

		if(fullScreenView != null){
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)fullScreenView.getLayoutParams();
			lp.height = availableH;
			fullScreenView.setLayoutParams(lp);
		}
	}

	/**
	 * Requests camera and audio, but only the CAMERA grant decides the result: granted opens the
	 * camera, otherwise the default page opens.
	 */
	private void requestCameraPermission(){
		String[] permissions = new String[]{
				Manifest.permission.CAMERA,
				Manifest.permission.RECORD_AUDIO
		};
		PageNavigator.requestPermissions(getContext(), permissions, new BaseFwActivity.PermissionResultHandler() {
			@Override
			public void checkPermissions(@NonNull Activity act, @NonNull String[] permissions, @NonNull int[] grantResults) {
				if(PermissionResultUtils.isGranted(permissions, grantResults, new String[]{Manifest.permission.CAMERA})) {
					Statistics.track(getContext(), R.integer.拍照);
					site.openCamera(false, getContext());
				}
				else {
					site.openPage(false, getContext(), null);
				}
			}
		});


	}

	/**
	 * Plays the GIF once without looping. Its height comes from realScreenH, while the other ad
	 * views use screenH.
	 */
	private void showGif(String path){
		gifView = new GifImageView(getContext());
		//如果需要留出 logo 区域，修改高度
		gifView.setScaleType(ImageView.ScaleType.FIT_XY);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils.realScreenH - ScreenUtils.getRealPixel(232));
		lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		addView(gifView, lp);

		gifView.setAutoPlay(true);
		gifView.setCanLoop(false);
		gifView.setImageSource(path);
		gifView.setOnTouchListener(touchListener);
		gifView.setOnClickListener(clickListener);
	}

	/**
	 * The video starts only in onPrepared, after fitting to the real video size; completion
	 * triggers jump. The container, not the video view, holds the touch and click listeners.
	 */
	private int playVideo(String videoPath) {
		videoLayout = new FrameLayout(getContext());
		//如果需要留出logo，修改高度
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils.screenH - ScreenUtils.getRealPixel(232));
		fp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		addView(videoLayout, fp);
		videoLayout.setOnTouchListener(touchListener);
		videoLayout.setOnClickListener(clickListener);

		videoView = new BootVideoView(getContext());
		fp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		fp.gravity = Gravity.TOP;
		videoView.setLayoutParams(fp);
		videoLayout.addView(videoView);

		videoView.setVideoPath(videoPath);
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {//准备播放视频时
			@Override
			public void onPrepared(MediaPlayer mp) {
				int videoHeight = mp.getVideoHeight();//获取视频的高
				int videoWidth = mp.getVideoWidth();//获取视频的宽
				fitVideoLayout(videoWidth, videoHeight);
				videoView.setRatio(videoWidth, videoHeight);
				videoView.start();
			}
		});

		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				jump(false);
			}
		});

		return videoView.getDuration();
	}

	@Override
	public void SetData(HashMap<String, Object> params)
	{
		//绘制背景图
		int id = LaunchLogoRes.getWelcomeLogo(getContext());
		if(id != 0) {
			bgBitmap = BitmapLoader.decodeBitmap(getContext(), id, 0, -1, -1, -1);
			if(bgBitmap != null){

				int w = ScreenUtils.screenW;
				float ratio = w/1080f;
				int x = ScreenUtils.screenW / 2;
				int y = ScreenUtils.screenH;
				int h2 = ScreenUtils.screenW * 4/ 3;
				int diff = ScreenUtils.screenH - h2;
				if(diff > 0){
					y = h2 + diff/2;
				}

				bgMatrix = new Matrix();
				bgMatrix.postTranslate(x - bgBitmap.getWidth()/2, y - bgBitmap.getHeight() / 2);
				bgMatrix.postScale(ratio, ratio, x, y);
			}
		}
		// A changed channel forces the splash even when an ad is available.
		boolean showSplash = ChannelChangeHelper.isChannelChanged(getContext());
		boolean hasSplashAd = hasSplashAdSwitch();
		boolean hasAd = false;
		if(params != null){
			adRes = (BootImgRes) params.get("img");
			if(adRes != null && adRes.mAdm != null){//有数据
				hasAd = true;
			}
		}
		if(showSplash){
			showSplashImage();
		}
		else if(hasAd){
			showAd();
		}
		else{
			showSplashImage();
		}
		// The time is captured before the asynchronous channel check, so scheduleJump subtracts
		// the time the check took.
		final long createTime = System.currentTimeMillis();
		//获取配置信息后安排跳转
		ChannelChangeHelper.checkChannelChange(getContext(), () -> scheduleJump(createTime));

	}

	//根据耗费时间来安排跳转
	public void scheduleJump(long createTime){

		// Example: showTime 3000 and a check of 1200 ms give a delay of 1800; a check longer than
		// showTime gives 0.
		long delay = Math.max(0, showTime - (System.currentTimeMillis() - createTime));
		postDelayed(()->{
			// Any of these states means another path (page result, video completion, skip) handles
			// navigation.
			if(!hasOpenedPage && !isVideoPlaying && !hasOpenedCommunity){
				jump(false);
			}
		}, delay);
	}

	protected BootImgRes adRes;
	protected boolean canJump;

	/**
	 * The context must be an Activity because of the cast. setWillNotDraw(false) lets onDraw paint
	 * bgBitmap.
	 */
	protected void initWindow()
	{
		Activity activity = (Activity)getContext();
		ScreenUtils.init(activity);

		//重写,不然不会走onDraw
		setWillNotDraw(false);

		//可以跳转
		canJump = true;

		//数据统计
		cn.garmevio.statistics.Statistics.init(getContext().getApplicationContext());
	}

	protected void initClickListener()
	{
		Activity activity = (Activity)getContext();
		ScreenUtils.init(activity);

		setBackgroundColor(Color.WHITE);

		//透明点击
		clickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try{
					// Taps are ignored after navigation has started (canJump false) or when the ad
					// has no click target.
					if(canJump && adRes != null && adRes.mClick != null && adRes.mClick.length() > 0)
					{
						//绘统计
						BitmapLoader.sendClickTjs(getContext(), adRes.mClickTjs, touchPoints);
						app.intent.ClickRouter.route(getContext(), adRes.mClick, new app.intent.MiniProgramOpener(){
							@Override
							public void onRoute(Context context, int start_type, boolean is_jump_detail, boolean is_share, String... params)
							{
								// Only route types 7 or 0 with exactly one parameter open the
								// community page; its flag stops the timed jump.
								if((start_type == 7 || start_type == 0) && params.length == 1){
									hasOpenedCommunity = true;
									Uri uri = Uri.parse(params[0]);
									HashMap<String, Object> temp = new HashMap<String, Object>();
									temp.put("community_uri", uri);

									site.openPage(false, context, temp);
								}
							}

							@Override
							public void onOpenApp(Context context, ApkCmdParser.OpenApp openApp) {
								// No flag is set here, so the timed jump still fires.
								app.intent.IntentLauncher.launchApp((Activity)context, openApp);
							}

							@Override
							public void onOpenBrowser(Context context, String... params)
							{
								if(params != null && params.length>0){
									String url = params[0];
									if(url != null){
										hasOpenedUrl = true;
										url = BitmapLoader.processUrl(context, url);
										DrawableUtils.openUrl(context, url);
									}
								}
							}

							@Override
							public void onOpenWeb(Context context, String... params) {
								if(params != null && params.length>0){
									String url = params[0];
									if(url != null){
										// Stops the timed jump; onPageResult continues once the
										// web page returns.
										hasOpenedPage = true;
										url = BitmapLoader.processUrl(context, url);
										site.openWebUrl(url, BootImgPage.this.getContext());
									}
								}
							}

							// Opens the pay screen with request code 8; no flag is set, so the
							// timed jump is not stopped.
							public void onOpenPay(Context context, String... params) {
								Intent intent = new Intent();
								BaseActivitySite.setClass(intent, context, PayActivitySite.class);
								((Activity)context).startActivityForResult(intent, 8);
								((Activity)context).overridePendingTransition(R.anim.translation_right_in, R.anim.none_animation);

							}


						});
					}
				}
				catch(Throwable throwable)
				{
					// Any failure while routing is printed and swallowed, so a bad click target
					// cannot crash the launch screen.
					throwable.printStackTrace();
				}
			}
		};
	}

	private OnClickListener clickListener;

	/**
	 * Destination order: default_page "album" opens the album and "camera" starts the permission
	 * flow. Otherwise the login page opens once if the "logincontrol" switch is unlocked, the
	 * first-open flag is set and the user is not logged in; any other case opens the default page.
	 * Setting canJump false makes every later call a no-op.
	 */
	protected void jump(boolean skip){
		if(canJump)
		{
			String defaultPage = null;
			HashMap<String, Object> params = site.params;
			if(params != null){
				defaultPage = (String)params.get("default_page");
			}

			if(defaultPage != null){
				if("album".equals(defaultPage)){
					canJump = false;
					site.openAlbum(skip, getContext());
					return;
				}
				else if("camera".equals(defaultPage)){
					requestCameraPermission();
					canJump = false;
					return;
				}
			}

			boolean openLoginSwitch = false;
			ArrayList<SwitchRes> list = SwitchResManager.getInstance().getSwitchList();
			if(list != null){
				for(SwitchRes switchRes : list){
					if("logincontrol".equals(switchRes.mId) && switchRes.mUnlock){
						openLoginSwitch = true;
						break;
					}
				}
			}

			if(openLoginSwitch && EventStatHelper.getFlag(getContext(), FitstOpenLogin)
					&& !LoginHelper.isLogin(getContext(), null))
			{
				site.openLogin(getContext(), skip);
				// Clearing the flag means the login page is offered only on this first qualifying
				// launch.
				EventStatHelper.clearFlag(getContext(), FitstOpenLogin);
			}
			else
			{
				site.openPage(skip, getContext(), null);
			}
			canJump = false;

		}
	}
	/**
	 * Preference flag key read and cleared by jump.
	 */
	private final String FitstOpenLogin = "FITST_OPEN_LOGIN";

	@Override
	public void onBack()
	{
	}

	@Override
	public void onClose()
	{
		// Releases the bitmap, animation and video playback before the base close; each reference
		// is nulled so a repeat call skips it.
		if(bitmap != null)
		{
			bitmap.recycle();
			bitmap = null;
		}
		if(animView != null){
			animView.stop();
			animView = null;

		}
		if(videoView != null){
			videoView.setVisibility(GONE);
			videoView.stopPlayback();
			videoView = null;
		}

		super.onClose();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bgBitmap != null && !bgBitmap.isRecycled()) {
			// The paint alpha follows the view alpha, so a fade of the page also fades the
			// hand-drawn background.
			paint.setAlpha((int) (getAlpha() * 255));
			canvas.drawBitmap(bgBitmap, bgMatrix, paint);
		}
	}

	protected boolean keyboardHidden = true;
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// Compares the root view's height with this page's. keyboardHidden flips each time the
		// difference crosses 50 px, so relayoutViews runs only on a change, not on every layout
		// pass. Because it starts true, a first layout with a difference under 50 triggers one
		// relayout.
		if(Build.VERSION.SDK_INT > 18){
			View rootView = getRootView();
			int rootViewHeight = rootView.getHeight();

			int viewHeight = getHeight();
			int diff = rootViewHeight - viewHeight;
			if(diff >= 50 && !keyboardHidden){
				keyboardHidden = true;
				//重新布局
				relayoutViews();
			}
			else if(diff < 50 && keyboardHidden){
				keyboardHidden = false;
				relayoutViews();

			}
		}
	}

	View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == event.ACTION_DOWN)
			{
				touchPoints[0] = (int)event.getX();
				touchPoints[1] = (int)event.getY();
			}
			else if(event.getAction() == event.ACTION_UP)
			{
				touchPoints[2] = (int)event.getX();
				touchPoints[3] = (int)event.getY();
			}

			// Returning false leaves the event unconsumed, so the click listener still fires.
			return false;
		}
	};

	@Override
	public void onPageResult(int requestCode, HashMap<String, Object> params) {
		super.onPageResult(requestCode, params);
		// Returning from an in-app web or community page continues to the next screen.
		if(hasOpenedPage || hasOpenedCommunity){
			jump(false);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		//当视频播放的时候，跳到外部链接需要手动跳转
		if(isVideoPlaying && hasOpenedUrl) {
			jump(false);
		}
	}

}
