/*
 * A full-screen overlay page that invites the user to share an app link to WeChat Moments, a
 * WeChat friend or Weibo. The constructor builds the whole view tree once. SetData then sets the
 * backdrop from an optional "bg" bitmap, picks the statistics label from "user_open" and starts
 * the enter animation. The ready flag is cleared while an animation runs and set when it ends, and
 * it gates all four buttons and the back key, so taps made during a transition are ignored. Back
 * or the close button fades the page out and then calls open on the home site; activity results go
 * to the share helper, which is released on close.
 */
package cn.garmevio.home;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.share.ShareHelper;
import app.share.SharePanel2;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.home.site.HomeSite;
import cn.garmevio.interphoto2.R;
import cn.garmevio.setting.SettingFragment;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.utils.LongPressTouchDefaultB;

import java.util.HashMap;

/**
 * 分享应用
 */
public class ShareAppPage extends KeyHandlingPage
{
	/**
	 * The base-class site cast once to HomeSite so the exit animation can call open on it; passing
	 * a site of another type makes the constructor throw ClassCastException.
	 */
	private HomeSite site;
	/**
	 * Full-screen backdrop behind the card; SetData gives it the passed bitmap or opaque black,
	 * and the enter animation fades it in.
	 */
	private View maskView;
	private LinearLayout contentLayout;

	private LinearLayout friendButton;
	private LinearLayout weChatButton;
	private LinearLayout sinaButton;
	/**
	 * Checked before a Weibo share; nothing in this class sets it to false.
	 */
	private boolean weiboEnabled = true;
	private ImageView closeButton;
	/**
	 * Sent as the link in both WeChat shares and appended to the title text in the Weibo share.
	 */
	private String shareUrl = "http://www.app-share.example"; //分享内容连接
	
	/**
	 * Starts false by default, so clicks before SetData runs do nothing; it becomes true only when
	 * an enter or exit animation ends.
	 */
	protected boolean ready;
	protected ShareHelper shareHelper;
	/**
	 * Statistics label sent with every share; SetData switches it to the auto-popup label only
	 * when "user_open" is false.
	 */
	private String statType = "侧边栏";

	public ShareAppPage(Context context, BaseSite site)
	{
		super(context, site);
		this.site = (HomeSite) site;
		shareHelper = new ShareHelper(getContext());
		initViews(context);
	}

	private void initViews(Context context)
	{
		// The empty listener makes the page itself clickable, so taps outside the card are
		// consumed here instead of reaching views beneath the overlay.
		setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

			}
		});

		maskView = new View(context);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(maskView, lp);

		contentLayout = new LinearLayout(getContext());
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setBackgroundResource(R.drawable.share_app_bg);
		// The card has a fixed scaled height of 1266 and a wrapped width, centred horizontally 243
		// scaled units from the top.
		lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenUtils.scaleToScreen(1266));
		lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		lp.topMargin = ScreenUtils.scaleToScreen(243);
		addView(contentLayout, lp);

		TextView titleView = new TextView(context);
		titleView.setText(R.string.share_app_title);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		titleView.getPaint().setFakeBoldText(true);
		titleView.setMaxWidth(ScreenUtils.scaleToScreen(800));
		titleView.setSingleLine();
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setTextColor(0xFFFFFFFF);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = ScreenUtils.scaleToScreen(92);
		layoutParams.topMargin = ScreenUtils.scaleToScreen(570);
		contentLayout.addView(titleView, layoutParams);

		TextView contentView = new TextView(context);
		contentView.setText(R.string.share_app_content);
		contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		contentView.setTextColor(0x99FFFFFF);
		contentView.setMaxLines(4);
		contentView.setMaxWidth(ScreenUtils.scaleToScreen(885));
		contentView.setLineSpacing(ScreenUtils.scaleToScreen(9), 1);
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = ScreenUtils.scaleToScreen(75);
		layoutParams.leftMargin = ScreenUtils.scaleToScreen(92);
		layoutParams.rightMargin = ScreenUtils.scaleToScreen(92);
		contentLayout.addView(contentView, layoutParams);

		LinearLayout shareToLayout = new LinearLayout(context);
		shareToLayout.setOrientation(LinearLayout.HORIZONTAL);
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = ScreenUtils.scaleToScreen(92);
		layoutParams.topMargin = ScreenUtils.scaleToScreen(142);
		contentLayout.addView(shareToLayout, layoutParams);

		TextView shareToView = new TextView(context);
		shareToView.setText(R.string.share_app_shareTo);
		shareToView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		shareToView.setTextColor(0x66FFFFFF);
		shareToView.setSingleLine();
		shareToView.setEllipsize(TextUtils.TruncateAt.END);
		shareToView.setMaxWidth(ScreenUtils.scaleToScreen(162));
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp1.gravity = Gravity.CENTER_VERTICAL;
		shareToLayout.addView(shareToView, lp1);

		// All three share items and the close button share one touch listener, which tells them
		// apart by comparing view identity.
		friendButton = createShareItem(R.drawable.share_app_friend, R.string.share_app_friend);
		friendButton.setOnTouchListener(clickListener);
		lp1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp1.gravity = Gravity.CENTER_VERTICAL;
		lp1.leftMargin = ScreenUtils.scaleToScreen(108);
		shareToLayout.addView(friendButton, lp1);

		weChatButton = createShareItem(R.drawable.share_app_weichat, R.string.share_app_weichat);
		weChatButton.setOnTouchListener(clickListener);
		lp1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp1.gravity = Gravity.CENTER_VERTICAL;
		lp1.leftMargin = ScreenUtils.scaleToScreen(113);
		shareToLayout.addView(weChatButton, lp1);

		sinaButton = createShareItem(R.drawable.share_app_sina, R.string.share_app_sina);
		sinaButton.setOnTouchListener(clickListener);
		lp1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp1.gravity = Gravity.CENTER_VERTICAL;
		lp1.leftMargin = ScreenUtils.scaleToScreen(96);
		shareToLayout.addView(sinaButton, lp1);

		// The close button is added to the page frame rather than to the card, so the card's
		// upward slide does not move it, though it still fades in with the card.
		closeButton = new ImageView(context);
		closeButton.setImageResource(R.drawable.share_app_close_btn);
		closeButton.setOnTouchListener(clickListener);
		lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		lp.topMargin = ScreenUtils.scaleToScreen(1644);
		addView(closeButton, lp);

	}

	/**
	 * Dispatches by comparing the touched view against the four button fields; nothing happens
	 * until ready is true.
	 */
	private LongPressTouchDefaultB clickListener = new LongPressTouchDefaultB()
	{
		@Override
		public void onClick(View v)
		{
			if(ready)
			{
				if(v == friendButton)
				{
					shareToMoments();
				}
				else if(v == weChatButton)
				{
					shareToWeChat();
				}
				else if(v == sinaButton)
				{
					if(weiboEnabled)
					{
						shareToWeibo();
					}
				}
				else if(v == closeButton)
				{
					onBack();
				}
			}
		}
	};


	/**
	 * Differs from shareToWeChat only in the boolean argument, false here and true there, and in
	 * the statistics type recorded.
	 */
	private void shareToMoments()
	{
		
		MyBeautyStat.statShareType(MyBeautyStat.BlogType.朋友圈, statType);
		shareHelper.shareLinkToWechat(R.drawable.login_default_head,shareUrl, getResources().getString(R.string.share_title), " ",false, new ShareHelper.ShareCallback()
		{
			@Override
			public void onResult(int errorCode)
			{
				// Only error code 0 shows the success message; any other result is silent.
				if(errorCode == 0)
				{
					ShareHelper.showShareSuccess(getContext());
				}
			}
		});
	}

	private void shareToWeibo()
	{
		// With a stored Weibo token the share starts at once; otherwise shareHelper.finish runs
		// first and the share is attempted only from its success callback.
		if(SettingFragment.hasAccountToken(getContext()))
		{
			MyBeautyStat.statShareType(MyBeautyStat.BlogType.微博, statType);
			shareHelper.shareImageToWeibo(R.drawable.setting_share_icon, getResources().getString(R.string.share_title_weibo) + shareUrl, new ShareHelper.ShareCallback()
			{
				@Override
				public void onResult(int errorCode)
				{
					if(errorCode == 0)
					{
						ShareHelper.showShareSuccess(getContext());
					}
				}
			});
		}
		else
		{
			// onFailure is empty, so a failed binding shows nothing and records no statistics.
			shareHelper.finish(new SharePanel2.ShareCallback()
			{
				@Override
				public void onFailure()
				{
					
				}

				@Override
				public void onSuccess()
				{
					Toast.makeText(getContext(), getResources().getString(R.string.Linked), Toast.LENGTH_SHORT).show();
					MyBeautyStat.statShareType(MyBeautyStat.BlogType.微博, statType);
					// Repeats the token-branch share once binding succeeds, after a toast
					// confirming the link.
					shareHelper.shareImageToWeibo(R.drawable.setting_share_icon, getResources().getString(R.string.share_title_weibo) + shareUrl, new ShareHelper.ShareCallback()
					{
						@Override
						public void onResult(int errorCode)
						{
							if(errorCode == 0)
							{
								ShareHelper.showShareSuccess(getContext());
							}
						}
					});
				}
			});
		}
	}

	private void shareToWeChat()
	{
		MyBeautyStat.statShareType(MyBeautyStat.BlogType.微信好友, statType);
		shareHelper.shareLinkToWechat(R.drawable.login_default_head,shareUrl, getResources().getString(R.string.share_title), " ",true, new ShareHelper.ShareCallback()
		{
			@Override
			public void onResult(int errorCode)
			{
				if(errorCode == 0)
				{
					ShareHelper.showShareSuccess(getContext());
				}
			}
		});
	}

	private void playEnterAnimation()
	{
		// Clearing ready blocks clicks and back until the longest animator in the set has
		// finished.
		ready = false;
		AnimatorSet animatorSet = new AnimatorSet();
		ObjectAnimator a1 = ObjectAnimator.ofFloat(maskView, "alpha", 0, 1);
		a1.setDuration(180);

		// The card starts 1050 scaled units lower and slides up over 300 ms, while the mask, card
		// and close button fade in over 180 ms. All four start together, so the set ends after 300
		// ms and ready turns true then.
		int tranY = ScreenUtils.scaleToScreen(1050);
		ObjectAnimator a2 = ObjectAnimator.ofFloat(contentLayout, "translationY", tranY, 0);
		a2.setDuration(300);

		ObjectAnimator a3 = ObjectAnimator.ofFloat(contentLayout, "alpha", 0, 1);
		a3.setDuration(180);
		
		ObjectAnimator a4 = ObjectAnimator.ofFloat(closeButton, "alpha", 0, 1);
		a4.setDuration(180);
		
		animatorSet.play(a1).with(a3).with(a4).with(a2);
		animatorSet.start();
		// The listener is attached right after start, but onAnimationEnd is delivered later on the
		// UI thread, so it still runs.
		animatorSet.addListener(new Animator.AnimatorListener()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{

			}

			@Override
			public void onAnimationEnd(Animator animation)
			{
				ready = true;
			}

			@Override
			public void onAnimationCancel(Animator animation)
			{

			}

			@Override
			public void onAnimationRepeat(Animator animation)
			{

			}
		});
	}

	/**
	 * Fades the whole page out over 250 ms, then opens the home site with null parameters; ready
	 * returns to true at the end.
	 */
	private void playExitAnimation()
	{
		ready = false;
		ObjectAnimator a = ObjectAnimator.ofFloat(this, "alpha", 1, 0);
		a.setDuration(250);
		a.addListener(new Animator.AnimatorListener()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{

			}

			@Override
			public void onAnimationEnd(Animator animation)
			{
				ready = true;
				if(true)
				{
					site.open(getContext(), null);
				}
			}

			@Override
			public void onAnimationCancel(Animator animation)
			{

			}

			@Override
			public void onAnimationRepeat(Animator animation)
			{

			}
		});
		a.start();
	}

	@Override
	public void SetData(HashMap<String, Object> params)
	{
		// params must be non-null; a "bg" value must be a Bitmap, or the cast throws.
		Object obj = params.get("bg");
		if(obj != null)
		{
			Bitmap bmp = (Bitmap)obj;
			// setBackground exists only from API 16; older versions use the deprecated
			// setBackgroundDrawable.
			if(Build.VERSION.SDK_INT >= 16)
			{
				maskView.setBackground(new BitmapDrawable(getResources(), bmp));
			}
			else
			{
				maskView.setBackgroundDrawable(new BitmapDrawable(getResources(), bmp));
			}
		}
		else
		{
			maskView.setBackgroundColor(0xFF000000);
		}

		obj = params.get("user_open");
		if(obj != null)
		{
			// Only an explicit false changes the label: a missing key or true keeps the sidebar
			// value, while false gives the auto-popup one. A non-Boolean value throws on the cast.
			if(!(Boolean) obj)
			{
				statType = "自动弹窗";
			}
		}
		playEnterAnimation();
	}

	/**
	 * Builds a vertical item with the icon centred above a 9dp single-line label that is cut in
	 * the middle when too long.
	 */
	protected LinearLayout createShareItem(int icon, int labelRes)
	{
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);

		ImageView imageView = new ImageView(getContext());
		imageView.setImageResource(icon);
		imageView.setScaleType(ImageView.ScaleType.CENTER);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		imageView.setLayoutParams(layoutParams);
		layout.addView(imageView);

		TextView textView = new TextView(getContext());
		textView.setTextColor(0x66FFFFFF);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
		textView.setGravity(Gravity.CENTER);
		textView.setSingleLine();
		textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		textView.setText(labelRes);
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		layoutParams.topMargin = ScreenUtils.scaleToScreen(24);
		textView.setLayoutParams(layoutParams);
		layout.addView(textView);

		return layout;
	}

	@Override
	public boolean onActivityResult_2(int requestCode, int resultCode, Intent data)
	{
		// Every activity result goes to the share helper first; the value returned is still the
		// one from the base class.
		if(shareHelper != null)
		{
			shareHelper.onActivityResult(requestCode, resultCode, data);
		}
		return super.onActivityResult_2(requestCode, resultCode, data);
	}

	@Override
	public void onBack()
	{
		// Ignored while ready is false, so pressing back again during the fade-out does not start
		// a second exit animation.
		if(ready)
		{
			playExitAnimation();
		}
	}

	@Override
	public void onClose()
	{
		super.onClose();
		// The helper is released after the base class has handled the close.
		if(shareHelper != null)
		{
			shareHelper.release();
		}
	}
}
