/*
 * Displays one image from the intent under a covering copy and a hint, shows it only while a
 * finger stays down, and closes the screen once it has been seen. onCreate loads the bitmap with
 * Glide. The load callback shows the image, builds the cover through ImageProcessJni.fakeGlass and
 * sets mIsLoadSuccess, which gates all touch handling. onTouch starts a one-second hold timer on
 * press; on release after the cover was hidden, it posts a ReadImageDestroyEvent on the default
 * EventBus and finishes. onStop applies the same rule when the screen is left during a hold, and
 * mIsDestroy keeps late Glide callbacks away from views.
 */
package com.elnenor.socialitylib.ImageBrowse;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.imagecore.ImageProcessJni;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.base.BaseActivityV2;
import com.elnenor.socialitylib.bean.chatmodel.ReadImageDestroyEvent;
import com.elnenor.socialitylib.util.ToastUtils;
import com.elnenor.socialitylib.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import org.greenrobot.eventbus.EventBus;

public class BurnAfterReadedActivity extends BaseActivityV2 implements View.OnTouchListener
{

	/**
	 * Intent extra names callers must use: KEY_IMG carries the image source handed to Glide and
	 * Utils.isGif, and KEY_MSGID the message ID kept in msgId.
	 */
	public static final String KEY_IMG = "img";
	public static final String KEY_MSGID = "msg_id";
	RelativeLayout relativeLayout;
	ImageView orginalImg;
	ImageView blurImg;
	TextView holdViewPhoto;
	private ProgressBar mProgressBar;
	private String mImgUrl;
	String msgId;
	/**
	 * Set only in the bitmap callback; until then presses are ignored and a release cannot finish
	 * the screen.
	 */
	boolean mIsLoadSuccess;
	boolean mIsDestroy;
	/**
	 * isDown tracks a finger currently held; mDownCount numbers presses so a delayed reveal can
	 * tell whether it still belongs to the current press.
	 */
	boolean isDown = false;
	private int mDownCount = 0;

	@Override
	public void initPresenter()
	{

	}

	@Override
	public void initView()
	{

	}

	@Override
	public void initListener()
	{

	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_burn_after_readed);
		// FLAG_SECURE keeps the window content out of screenshots and off non-secure displays.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		relativeLayout = (RelativeLayout) findViewById(R.id.burn_after_readed_container);
		relativeLayout.setOnTouchListener(this);

		orginalImg = (ImageView) findViewById(R.id.orginal_img);
		blurImg = (ImageView) findViewById(R.id.blur_img);
		holdViewPhoto = (TextView) findViewById(R.id.hold);
		// The hint stays hidden until the image arrives. Because a hidden hint also means
		// "revealed" in onTouch, only mIsLoadSuccess stops an early release from finishing.
		holdViewPhoto.setVisibility(View.GONE);
		mProgressBar = (ProgressBar) findViewById(R.id.pb_loading);
		if(mProgressBar.getIndeterminateDrawable() != null) mProgressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
		Intent intent = getIntent();
		if(intent != null)
		{
			mImgUrl = intent.getStringExtra(KEY_IMG);
			msgId = intent.getStringExtra(KEY_MSGID);
			// Loaded as a Bitmap so a copy can be processed for the cover; DiskCacheStrategy.ALL
			// also keeps the source data, which the GIF reload on press can read back.
			Glide.with(this).asBitmap().load(mImgUrl).transition(BitmapTransitionOptions.withCrossFade()).diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<Bitmap>()
			{
				@Override
				public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation)
				{
					// Skipped after onDestroy so a slow load does not update the views of a
					// destroyed screen.
					if(!mIsDestroy)
					{
						holdViewPhoto.setVisibility(View.VISIBLE);
						mProgressBar.setVisibility(View.GONE);
						mIsLoadSuccess = true;
						orginalImg.setImageBitmap(resource);
						// fakeGlass gets a mutable ARGB_8888 copy, so the bitmap already set on
						// orginalImg is not the one handed to native code.
						Bitmap temp = resource.copy(Bitmap.Config.ARGB_8888, true);
						Bitmap bitBlur = ImageProcessJni.fakeGlass(temp, 0);
						blurImg.setImageBitmap(bitBlur);
					}
				}

				@Override
				public void onLoadFailed(Drawable drawable)
				{
					super.onLoadFailed(drawable);
					if(!mIsDestroy)
					{
						holdViewPhoto.setVisibility(View.VISIBLE);
						// On failure mIsLoadSuccess stays false, so later touches do nothing and
						// only the failure text remains.
						holdViewPhoto.setText("加载失败");
						mProgressBar.setVisibility(View.GONE);
						ToastUtils.showToast(BurnAfterReadedActivity.this, "加载失败", Toast.LENGTH_SHORT, 0);
					}
				}
			});
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		switch(event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				// Ignores extra downs while already held and any press before the image is ready.
				if(!isDown && mIsLoadSuccess)
				{
					isDown = true;
					// Example: press (count 1), release at 400 ms, press again at 600 ms (count
					// 2). The first runnable fires at 1400 ms, sees 1 ≠ 2 and does nothing; only
					// the second reveals, at 1600 ms.
					final int downCount = ++mDownCount;
					orginalImg.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							if(isDown && downCount == mDownCount)
							{
								// A GIF is reloaded as an animation into orginalImg, and its
								// listener hides the cover once the animation is ready; other
								// images have the hint and cover hidden at once, exposing
								// orginalImg.
								if(Utils.isGif(mImgUrl))
								{
									Glide.with(BurnAfterReadedActivity.this).asGif().load(mImgUrl).diskCacheStrategy(DiskCacheStrategy
											.DATA).listener(mGifRequestListener).into(orginalImg);
								} else
								{
									holdViewPhoto.setVisibility(View.GONE);
									blurImg.setVisibility(View.GONE);
								}
							}
						}
					}, 1000);
				}
				break;
			case MotionEvent.ACTION_UP:
				isDown = false;
				// A hidden hint with a loaded image means the reveal ran, so lifting the finger
				// after seeing the image posts the event before finishing.
				if(holdViewPhoto.getVisibility() == View.GONE && mIsLoadSuccess)
				{
					ReadImageDestroyEvent event1 = new ReadImageDestroyEvent();
					EventBus.getDefault().post(event1);
					finish();
				}
				break;
		}
		// Returning true for every event keeps the container receiving the rest of the gesture,
		// including ACTION_UP.
		return true;
	}

	/**
	 * Listener for the animated reload. Both callbacks return false so Glide still applies its
	 * default handling to orginalImg.
	 */
	private RequestListener mGifRequestListener = new RequestListener()
	{
		@Override
		public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model, Target target, boolean isFirstResource)
		{
			if(isDown) holdViewPhoto.setText("加载失败");
			return false;
		}

		@Override
		public boolean onResourceReady(Object resource, Object model, Target target, com.bumptech.glide.load.DataSource isFromMemoryCache, boolean isFirstResource)
		{
			// The cover is hidden 50 ms after the GIF is ready, and only if the finger is still
			// down; a release before then leaves the hint visible, so ACTION_UP does not finish.
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					if(isDown)
					{
						holdViewPhoto.setVisibility(View.GONE);
						blurImg.setVisibility(View.GONE);
					}
				}
			}, 50);
			return false;
		}
	};

	/**
	 * Ensures the onStop path posts the event and finishes at most once.
	 */
	private boolean isExecute = true;
	@Override
	protected void onStop()
	{
		super.onStop();
		// Leaving before the reveal drops the hold, so a pending reveal runnable sees isDown false
		// and does nothing.
		if(holdViewPhoto.getVisibility() == View.VISIBLE && isDown)
		{
			isDown = false;
		}
		// Leaving while the revealed image is still held counts as read, the same as releasing the
		// finger.
		if(isExecute && holdViewPhoto.getVisibility() == View.GONE && isDown && mIsLoadSuccess)
		{
			isExecute = false;
			ReadImageDestroyEvent event1 = new ReadImageDestroyEvent();
			EventBus.getDefault().post(event1);
			finish();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Checked by both Glide callbacks before they touch any view.
		mIsDestroy = true;
	}
}
