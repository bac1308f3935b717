/*
 * Runs the photo camera screen. It stacks overlay views on a preview area, drives a CameraCompat
 * and keeps every user choice in CameraConfig. The camera opens from SetData, onResume and
 * onPageResume, and closes on onPause, onPagePause and onClose; cameraOpened stops repeated opens.
 * A shot runs shutter or tap, then startCapture with an optional countdown, then takePicture.
 * onPictureTaken then writes the JPEG and posts onPictureSaved to the main looper, which opens the
 * preview popup. onPageResult sends a confirmed path on to beautify.
 */
package cn.garmevio.camera2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.garmevio.camera2.filter.FilterBar;
import cn.garmevio.camera2.site.CameraSite;
import cn.garmevio.camera2.view.CameraControlBarView;
import cn.garmevio.camera2.view.CameraOptionsView;
import cn.garmevio.camera2.view.CompositionSettingControlView;
import cn.garmevio.camera2.view.FocusAndMeterView;
import cn.garmevio.camera2.view.GridOverlayView;
import cn.garmevio.camera2.view.TeachOverlayView;
import cn.garmevio.camera2.view.TopControlView;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.BitmapUtils2;

import com.elnenor.camerasupportlibs.CameraCompat;
import com.elnenor.camerasupportlibs.CameraSurface;
import com.elnenor.camerasupportlibs.ICamera;

import java.io.FileOutputStream;
import java.util.HashMap;

/**
 * The photo camera: preview area with the grid and the focus ring, the top bar (back, switch,
 * settings, tips), the settings panels (touch capture, frame ratio, flash, timer; grid), the filter tabs
 * and the bottom bar (filter, beauty, shutter, album). A shot is written as a JPEG and shown in the
 * preview popup (CameraPageSite); a confirmed shot goes on through CameraSite.openBeautify.
 */
public class CameraPage extends KeyHandlingPage
{
	/**
	 * The constructor's cast throws ClassCastException unless the site is a CameraSite.
	 */
	private final CameraSite site;
	/**
	 * Countdown ticks and saved-picture results run on this handler; closeCamera drops everything
	 * still queued on it.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private CameraCompat camera;
	private CameraSurface cameraSurface;
	/**
	 * Set as soon as opening is requested. noPermission and openCameraFail clear it, so the next
	 * resume tries to open again.
	 */
	private boolean cameraOpened;
	/**
	 * Together with countdown, this blocks a second capture until onPictureSaved, onError or
	 * closeCamera clears it.
	 */
	private boolean takingPicture;
	/**
	 * Flipped by each switchCamera; it starts on the back camera.
	 */
	private int facing = ICamera.BACK_CAMERA;

	private View previewView;
	private GridOverlayView gridView;
	private FocusAndMeterView focusView;
	private TopControlView topBar;
	private CameraOptionsView optionsView;
	private CompositionSettingControlView compositionView;
	private FilterBar filterBar;
	private CameraControlBarView controlBar;
	private TeachOverlayView teachView;

	/**
	 * The grid is on by default, and SetData applies it again each time the page is shown.
	 */
	private boolean gridShown = true;
	/**
	 * Seconds left on the self-timer; 0 when no countdown runs.
	 */
	private int countdown;
	/**
	 * The params of the last non-null SetData. They are never null and are merged into the params
	 * for openBeautify.
	 */
	private HashMap<String, Object> params = new HashMap<>();

	public CameraPage(Context context, BaseSite site)
	{
		super(context, site);
		this.site = (CameraSite)site;
		// CameraConfig is set up before initViews, because the views read their initial selections
		// from it.
		CameraConfig.initConfig(context);
		initViews(context);
		initCamera(context);
	}

	private void initViews(Context context)
	{
		setBackgroundColor(0xff000000);

		// The frames of the camera are drawn by the GL preview; this area stands for it and takes
		// the taps that focus.
		previewView = new View(context);
		previewView.setBackgroundColor(0xff101010);
		// Returning true for every event consumes ACTION_DOWN, which Android requires before it
		// delivers the ACTION_UP that focuses.
		previewView.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if(event.getAction() == MotionEvent.ACTION_UP)
				{
					onPreviewTap(event.getX(), event.getY());
				}
				return true;
			}
		});
		addView(previewView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		gridView = new GridOverlayView(context);
		addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		focusView = new FocusAndMeterView(context);
		addView(focusView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		topBar = new TopControlView(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils2.toPx(120));
		lp.gravity = Gravity.TOP;
		addView(topBar, lp);
		topBar.setListener(new TopControlView.ActionListener()
		{
			@Override
			public void onBackClick()
			{
				onBack();
			}

			@Override
			public void onSwitchClick()
			{
				switchCamera();
			}

			@Override
			public void onSettingClick()
			{
				// Both settings panels are toggled together, based on whether optionsView is
				// showing.
				int visibility = optionsView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
				optionsView.setVisibility(visibility);
				compositionView.setVisibility(visibility);
			}

			@Override
			public void onTeachClick()
			{
				teachView.show();
			}
		});

		optionsView = new CameraOptionsView(context);
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.TOP;
		// This uses the same toPx(120) as the top bar's height, so the options start right below
		// it.
		lp.topMargin = ScreenUtils2.toPx(120);
		addView(optionsView, lp);
		optionsView.setVisibility(View.GONE);
		optionsView.selectCaptureMode(CameraConfig.isTouchCapture());
		optionsView.selectRatio(CameraConfig.getImageFrame());
		optionsView.selectFlash(CameraConfig.getImageFlash());
		optionsView.selectTimer(CameraConfig.getTimer());
		optionsView.setListener(new CameraOptionsView.OptionListener()
		{
			@Override
			public void onCaptureModeSelected(boolean enable)
			{
				optionsView.selectCaptureMode(enable);
				CameraConfig.setTouchCapture(enable);
			}

			@Override
			public void onRatioSelected(int ratio)
			{
				optionsView.selectRatio(ratio);
				CameraConfig.setImageFrame(ratio);
				updateFrame();
			}

			@Override
			public void onFlashSelected(int flag)
			{
				optionsView.selectFlash(flag);
				CameraConfig.setImageFlash(flag);
				// The flash applies to the running camera at once; camera is never null here
				// because the constructor ran initCamera.
				camera.setFlashMode(CameraConfig.getFlashMode(flag));
			}

			@Override
			public void onTimerSelected(int flag)
			{
				optionsView.selectTimer(flag);
				CameraConfig.setTimer(flag);
			}
		});

		filterBar = new FilterBar(context, CameraConfig.isMasterFilter());
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils2.toPx(90));
		lp.gravity = Gravity.BOTTOM;
		// Lifted by the control bar's height of toPx(240), so the filter tabs sit just above it.
		lp.bottomMargin = ScreenUtils2.toPx(240);
		addView(filterBar, lp);
		filterBar.setVisibility(View.GONE);
		filterBar.setOnFilterBarListener(new FilterBar.FilterBarListener()
		{
			@Override
			public void onTabSelected(boolean isMaster, boolean fromClick)
			{
				CameraConfig.setIsMasterFilter(isMaster);
			}

			@Override
			public void onShopClick()
			{
				site.openMaterial(getContext(), new HashMap<String, Object>());
			}

			@Override
			public void onManagementClick()
			{
			}
		});
		// The camera has no filter management page: only the shop stays.
		filterBar.hideManagementButton();

		compositionView = new CompositionSettingControlView(context);
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.TOP;
		addView(compositionView, lp);
		compositionView.setVisibility(View.GONE);
		compositionView.setGridEnabled(gridShown, false);
		compositionView.setOnSettingListener(new CompositionSettingControlView.CompositionSettingListener()
		{
			@Override
			public void onSettingChanged(boolean on, boolean notify)
			{
				gridShown = on;
				gridView.setVisibility(on ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onArrowClick()
			{
				compositionView.setVisibility(View.GONE);
			}
		});

		controlBar = new CameraControlBarView(context);
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils2.toPx(240));
		lp.gravity = Gravity.BOTTOM;
		addView(controlBar, lp);
		controlBar.setOpenBeauty(CameraConfig.isOpenBeauty());
		controlBar.setListener(new CameraControlBarView.CameraControlListener()
		{
			@Override
			public void onFilterClick()
			{
				filterBar.setVisibility(filterBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}

			@Override
			public void onAlbumClick()
			{
				site.openAlbum(getContext(), new HashMap<String, Object>());
			}

			@Override
			public void onShutterClick()
			{
				startCapture();
			}

			@Override
			public void onBeautyClick()
			{
				// Beauty is a toggle kept in CameraConfig; the bar only mirrors the stored value.
				boolean open = !CameraConfig.isOpenBeauty();
				CameraConfig.setOpenBeauty(open);
				controlBar.setOpenBeauty(open);
			}
		});
		controlBar.setUiEnable(true);

		teachView = new TeachOverlayView(context);
		addView(teachView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		teachView.setVisibility(View.GONE);
	}

	private void initCamera(Context context)
	{
		camera = new CameraCompat(context);
		// Camera1 first; CameraCompat falls back on its own when a camera cannot be opened.
		camera.init(true, false);
		camera.setOnCameraListener(new CameraCompat.OnCameraListener()
		{
			@Override
			public void noPermission()
			{
				// Cleared so that a later open tries again after permission is granted.
				cameraOpened = false;
				new PermissionDialog(getContext()).show();
			}

			@Override
			public void onError(int err)
			{
				// A camera error ends the shot in progress, so the shutter works again.
				takingPicture = false;
				controlBar.setIsTakingPicture(false);
			}

			@Override
			public void openCameraFail()
			{
				cameraOpened = false;
				Toast.makeText(getContext(), R.string.cameraNotCanOpenTips, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onScreenOrientationChanged(int orientation, int degree, float oldDegree, float diff)
			{
				// Both bars turn by the change in angle that the camera reports.
				topBar.setRotate(diff);
				controlBar.setRotate(diff);
			}

			@Override
			public void onPictureTaken(final byte[] data)
			{
				// Reported on the camera thread: the file is written here, the page goes on in
				// the main thread.
				final String path = data != null ? savePicture(data) : null;
				// The file is written inside this callback; the page state and views are only
				// touched in the runnable posted to the main looper.
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						onPictureSaved(path);
					}
				});
			}
		});
		int width = ScreenUtils2.getScreenWidth();
		int height = ScreenUtils2.getScreenHeight();
		// Uses the screen size when known, else a 1080 x 1920 target.
		camera.setTargetSize(width > 0 ? width : 1080, height > 0 ? height : 1920);
	}

	private void openCamera()
	{
		if(!cameraOpened)
		{
			if(cameraSurface == null)
			{
				cameraSurface = new CameraSurface();
			}
			// A single CameraSurface is kept across close and reopen; the flash mode is reapplied
			// on every open.
			camera.setSurface(cameraSurface);
			camera.setShutterSoundOn(true);
			camera.setFlashMode(CameraConfig.getFlashMode(CameraConfig.getImageFlash()));
			camera.openCamera();
			cameraOpened = true;
		}
	}

	private void closeCamera()
	{
		// This drops pending countdown ticks and posted results, so a shot in flight never reaches
		// onPictureSaved. That is why the flags and the bar are reset here by hand.
		handler.removeCallbacksAndMessages(null);
		countdown = 0;
		takingPicture = false;
		controlBar.setIsTakingPicture(false);
		controlBar.setLoading(false);
		if(cameraOpened)
		{
			camera.releaseCamera();
			cameraOpened = false;
		}
	}

	private void switchCamera()
	{
		facing = facing == ICamera.BACK_CAMERA ? ICamera.FRONT_CAMERA : ICamera.BACK_CAMERA;
		camera.switchCamera();
	}

	/**
	 * A tap focuses and meters there; with touch capture on it also takes the picture.
	 */
	private void onPreviewTap(float x, float y)
	{
		// Skipped before layout; this also avoids dividing by a zero size below.
		if(previewView.getWidth() <= 0 || previewView.getHeight() <= 0) return;
		focusView.showAt(x, y);
		// Maps view coordinates to screen coordinates. For a full-screen preview the factors are
		// 1; for a preview 540 wide on a 1080-wide screen, x = 100 becomes 200.
		float tx = x * ScreenUtils2.getScreenWidth() / previewView.getWidth();
		float ty = y * ScreenUtils2.getScreenHeight() / previewView.getHeight();
		// The same point is passed as both the focus point and the metering point.
		camera.setFocusAndMeteringArea(tx, ty, tx, ty);
		if(CameraConfig.isTouchCapture())
		{
			startCapture();
		}
	}

	/**
	 * The shutter: at once, or after the timer's 3 or 10 seconds.
	 */
	private void startCapture()
	{
		// A tap or shutter press is ignored while a shot or a countdown is running.
		if(takingPicture || countdown > 0) return;
		int timer = CameraConfig.getTimer();
		// Any timer value other than TIMER_3S or TIMER_10S shoots at once.
		int seconds = timer == CameraConfig.TIMER_3S ? 3 : (timer == CameraConfig.TIMER_10S ? 10 : 0);
		if(seconds == 0)
		{
			takePicture();
			return;
		}
		// Trace for 3 s: ticks at 1 s and 2 s leave 2 and then 1, and the tick at 3 s reaches 0
		// and takes the picture.
		countdown = seconds;
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				countdown--;
				if(countdown > 0)
				{
					handler.postDelayed(this, 1000);
				}
				else
				{
					takePicture();
				}
			}
		}, 1000);
	}

	private void takePicture()
	{
		// A capture while the camera is closed does nothing and leaves the flags untouched.
		if(!cameraOpened) return;
		takingPicture = true;
		controlBar.setIsTakingPicture(true);
		controlBar.setLoading(true);
		camera.takePicture();
	}

	/**
	 * Writes the JPEG of the shot to a new file of the pictures folder; null when that fails.
	 */
	private String savePicture(byte[] data)
	{
		String path = BitmapUtils2.createSavePath(getContext());
		FileOutputStream out = null;
		try
		{
			out = new FileOutputStream(path);
			out.write(data);
			// The return value is fixed here, and the finally block still closes the stream; a
			// failed close is ignored.
			return path;
		}
		catch(Throwable e)
		{
			e.printStackTrace();
			return null;
		}
		finally
		{
			if(out != null)
			{
				try
				{
					out.close();
				}
				catch(Throwable ignored)
				{
				}
			}
		}
	}

	private void onPictureSaved(String path)
	{
		// The flags clear whether or not the write worked; a null path keeps the user on the
		// camera with no message.
		takingPicture = false;
		controlBar.setIsTakingPicture(false);
		controlBar.setLoading(false);
		if(path == null)
		{
			return;
		}
		// The new file is scanned, then the preview popup gets it under "path".
		BitmapUtils2.scanFile(getContext(), path);
		HashMap<String, Object> map = new HashMap<>();
		map.put("path", path);
		site.openCameraPage(getContext(), map);
	}

	/**
	 * The grid covers the frame of the chosen ratio, centred on the screen.
	 */
	private void updateFrame()
	{
		int width = getWidth();
		int height = getHeight();
		if(width <= 0 || height <= 0) return;
		float ratio;
		// Frame height over width: 1 for 1:1, 4/3 for 3:4, and the view's own ratio otherwise,
		// which means no inset.
		switch(CameraConfig.getImageFrame())
		{
			case CameraConfig.FRAME_1_1:
				ratio = 1f;
				break;
			case CameraConfig.FRAME_3_4:
				ratio = 4f / 3f;
				break;
			default:
				ratio = (float)height / width;
				break;
		}
		// Example: a 1080 x 1920 view at 3:4 gives a frameHeight of 1440, so the grid is inset 240
		// at the top and at the bottom; the cap at height keeps the inset from going negative.
		int frameHeight = Math.min(height, (int)(width * ratio));
		int inset = (height - frameHeight) / 2;
		gridView.animateTo(0, inset, 0, inset);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// updateFrame needs a laid-out size, so it runs again whenever the size changes.
		updateFrame();
	}

	@Override
	public void SetData(HashMap<String, Object> params)
	{
		if(params != null)
		{
			// Null keeps the previous params.
			this.params = params;
		}
		gridView.setVisibility(gridShown ? View.VISIBLE : View.GONE);
		openCamera();
	}

	/**
	 * The preview popup closes with the confirmed shot under "path", or with nothing to shoot
	 * again.
	 */
	@Override
	public void onPageResult(int siteId, HashMap<String, Object> params)
	{
		if(params != null && params.get("path") instanceof String)
		{
			// The page's own params are copied and the popup's result is laid over them, so the
			// popup's "path" wins.
			HashMap<String, Object> map = new HashMap<>(this.params);
			map.putAll(params);
			site.openBeautify(getContext(), map);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		openCamera();
	}

	@Override
	public void onPageResume()
	{
		super.onPageResume();
		openCamera();
	}

	@Override
	public void onPause()
	{
		// The camera is closed before the framework's pause runs; the same order applies in
		// onPagePause.
		closeCamera();
		super.onPause();
	}

	@Override
	public void onPagePause()
	{
		closeCamera();
		super.onPagePause();
	}

	@Override
	public void onBack()
	{
		// Back closes the teach overlay first, then the settings panels, and only then leaves the
		// page.
		if(teachView.getVisibility() == View.VISIBLE)
		{
			teachView.dismiss();
			return;
		}
		if(optionsView.getVisibility() == View.VISIBLE)
		{
			optionsView.setVisibility(View.GONE);
			compositionView.setVisibility(View.GONE);
			return;
		}
		site.openDefault(getContext());
	}

	@Override
	public void onClose()
	{
		closeCamera();
		// Releasing after closeCamera ends the CameraCompat; nothing in this page creates it
		// again.
		camera.release();
		super.onClose();
	}
}
