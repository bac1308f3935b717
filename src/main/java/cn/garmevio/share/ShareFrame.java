/*
 * Builds a full-screen overlay with a title and a horizontally scrolling row of four image
 * buttons; each tap checks the network, then hands the stored image path to the owning SharePage
 * and calls its share with a code fixed per button. setImage supplies that path and also produces
 * a thumbnail and a screen-sized, colour-masked background bitmap, either from a passed bitmap or
 * by decoding the file. Long-pressing sinaButton or qzoneButton offers to clear stored account
 * data. Tapping the frame outside the buttons asks the page to close it, and release detaches
 * listeners, recycles the thumbnail and removes the children.
 */
package cn.garmevio.share;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.image.ImageFilters;
import cn.garmevio.interphoto2.R;
import cn.garmevio.setting.SettingManager;
import cn.garmevio.setting.SettingPage;
import cn.garmevio.tianutils.BitmapUtils;
import cn.garmevio.tianutils.DrawableUtils;
import cn.garmevio.store.net.NetworkUtils;
import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.utils.BitmapLoader;
import cn.garmevio.utils.BitmapUtils2;

public class ShareFrame extends FrameLayout
{
	/**
	 * Assigned in initView, not in the constructor. The listeners below are created before the
	 * constructor body runs but only read this field when an event arrives, so it is set by then.
	 */
	private Context context;
	private SharePage page;
	
	/**
	 * Built by setImage to fit the 470x760 design box. release recycles it and sets it to null.
	 */
	public Bitmap thumbBitmap;
	/**
	 * Screen-sized masked bitmap, installed as the frame's background by setBlurBackground.
	 */
	public Bitmap blurBitmap;
	
	private ImageView sinaButton, qzoneButton, weixinButton, wxFriendsButton;
	/**
	 * Passed unchanged to page.setContentAndPic by every button. It stays null until setImage is
	 * called.
	 */
	private String imagePath;
	
	public ShareFrame(Context context, SharePage page)
	{
		super(context);
		this.page = page;
		initView(context);
	}
	
	/**
	 * Registered only on sinaButton and qzoneButton. A dialog appears only when SettingManager
	 * holds a stored name or user id for that button. Returning false leaves the long press
	 * unconsumed.
	 */
	protected OnLongClickListener longClickListener = new OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			if (v == sinaButton) {
				String name = SettingManager.getInstance(context).getSinaUserName();
				if (name != null) {							
					AlertDialog ad = new AlertDialog.Builder(context).create();
					ad.setTitle(getResources().getString(R.string.tip));
					ad.setMessage("是否要取消绑定新浪微博吗?");
					// Only the positive button acts. The negative button has a null listener, so
					// it just dismisses the dialog.
					ad.setButton(DialogInterface.BUTTON_POSITIVE,
							getResources().getString(R.string.yes),
							new DialogInterface.OnClickListener() {									
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									SettingPage.clearUserProfile(context);
								}
							});
					
					ad.setButton(DialogInterface.BUTTON_NEGATIVE, context.getResources().getString(R.string.no),
							(DialogInterface.OnClickListener) null);
					
					ad.show();
				}
			}			
			else if (v == qzoneButton) {
				String uid = SettingManager.getInstance(context).getQzoneUserId();
				if (uid != null) {			
					AlertDialog ad = new AlertDialog.Builder(context).create();
					ad.setTitle(getResources().getString(R.string.tip));
					ad.setMessage(
							getResources().getString(R.string.confirmTounlinkQQ));
					ad.setButton(DialogInterface.BUTTON_POSITIVE,
							getResources().getString(R.string.yes),
							new DialogInterface.OnClickListener() {									
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The qzone branch clears login data, while the sina branch
									// above clears the user profile.
									SettingPage.clearLoginData(context);
								}
							});
					
					ad.setButton(DialogInterface.BUTTON_NEGATIVE, context.getResources().getString(R.string.no),
							(DialogInterface.OnClickListener) null);
					
					ad.show();
				}
			}			
			
			return false;
		}
	};
	
	/**
	 * Every branch shows a network-error toast and stops when NetworkUtils reports no network.
	 * Otherwise it calls setContentAndPic before share, so the page already holds the text and
	 * image when sharing starts.
	 */
	protected OnClickListener clickListener = new OnClickListener(){

		@Override
		public void onClick(View v) {
			if(v == sinaButton)
			{
				if( !NetworkUtils.isNetworkAvailable(context) )
				{
					Toast.makeText(context, getResources().getString(R.string.networkError), Toast.LENGTH_LONG).show();
				}
				else
				{
					// A null text means only the image path is handed over; only the qzone branch
					// sends the FromInterphoto caption.
					page.setContentAndPic(null, imagePath);
					page.share(2);
				}
			}
			else if(v == qzoneButton)
			{
				if( !NetworkUtils.isNetworkAvailable(context) )
				{
					Toast.makeText(context, getResources().getString(R.string.networkError), Toast.LENGTH_LONG).show();
				}
				else if( !SettingPage.isLoggedIn(context) )
				{
					page.login(new SharePage.ShareCallback() {
						
						@Override
						public void success() {
							page.setContentAndPic(getResources().getString(R.string.FromInterphoto), imagePath);
							page.share(10004);
						}
						
						@Override
						public void fail() {
						}
					});
				}
				else
				{
					page.setContentAndPic(getResources().getString(R.string.FromInterphoto), imagePath);
					page.share(10004);
				}
			}
			else if(v == weixinButton)
			{
				if( !NetworkUtils.isNetworkAvailable(context) )
				{
					Toast.makeText(context, getResources().getString(R.string.networkError), Toast.LENGTH_LONG).show();
					return;
				}
				
				page.setContentAndPic(null, imagePath);
				page.share(10000);
			}
			else if(v == wxFriendsButton)
			{
				if( !NetworkUtils.isNetworkAvailable(context) )
				{
					Toast.makeText(context, getResources().getString(R.string.networkError), Toast.LENGTH_LONG).show();
					return;
				}
				
				page.setContentAndPic(null, imagePath);
				page.share(10001);
			}
		}		
	};
	
	
	/**
	 * Fits the bitmap into the 470x760 design box and keeps its aspect ratio. The width decides
	 * when the source is landscape or square; otherwise the height decides. In design units,
	 * 1000x500 gives scale 0.47 and 470x235, and 600x1200 gives scale 760/1200 and 380x760. A null
	 * or recycled source returns null.
	 */
	private Bitmap scaleBitmap(Bitmap srcBmp)
	{
		int sW = ScreenUtils.getRealPixel(470);
		int sH = ScreenUtils.getRealPixel(760);
		Bitmap bmp = null;
		if(srcBmp != null && !srcBmp.isRecycled())
		{
			if(srcBmp.getWidth() >= srcBmp.getHeight())
			{
				float scale = (float)sW/srcBmp.getWidth();
				sH = (int)(srcBmp.getHeight() * scale);
			}
			else
			{
				float scale = (float)sH/srcBmp.getHeight();
				sW = (int)(srcBmp.getWidth() * scale);
			}
			
			bmp = BitmapUtils.createScaledBitmap(srcBmp, sW, sH, 512, 0, Bitmap.Config.ARGB_8888);
		}
		return bmp;
	}

	/**
	 * Decodes the file within screenHeight on both sides, then scales it to contentWidth by
	 * screenHeight using the EXIF-style rotation from DrawableUtils. The decoded source is
	 * recycled once the scaled copy exists. Returns null if decoding fails.
	 */
	public Bitmap loadScaledBitmap(String path)
	{
		Bitmap bmp = null;
		Bitmap srcb = BitmapUtils2.decodeBitmap(getContext(), path, 0, -1.0f,
				ScreenUtils.screenHeight, ScreenUtils.screenHeight);
		if (srcb != null && !srcb.isRecycled()) {
			int degree = DrawableUtils.getRotationInfo(path)[0];
			int sW = ScreenUtils.contentWidth;
			int sH = ScreenUtils.screenHeight;
			bmp = BitmapUtils.createScaledBitmap(srcb, sW, sH, 512, degree,
					Bitmap.Config.ARGB_8888);
			srcb.recycle();
			System.gc();
			if (bmp != null && !bmp.isRecycled()) {
				// copy(..., true) yields a mutable bitmap, which drawColorMask needs to draw into.
				bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
				ImageFilters.drawColorMask(bmp,0x99000000);
			}
		}

		return bmp;
	}

	/**
	 * After this call thumbBitmap is null, so a later release skips recycling it again.
	 */
	public void release()
	{
		sinaButton.setOnClickListener(null);
		qzoneButton.setOnClickListener(null);
		sinaButton.setOnLongClickListener(null);
		qzoneButton.setOnLongClickListener(null);
		
		if(thumbBitmap != null && !thumbBitmap.isRecycled())
		{
			thumbBitmap.recycle();
			thumbBitmap = null;
		}
		
		removeAllViews();
		
		hideKeyboard();
	}
	
	/**
	 * Lays out a centred vertical column: the title on top, then a scroll view holding the
	 * horizontal button row 72 design px below it.
	 */
	protected void initView(Context context)
	{
		this.context = context;
		
		setBackgroundColor(0xff84f1f3);
		// A tap on the frame itself, outside any button, closes the share frame through the page.
		setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(page != null)page.closeShareFrame();
			}
		});
		
		int sW = ScreenUtils.screenWidth;
		int sH = ScreenUtils.screenHeight;
		
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		
		FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params1.gravity = Gravity.CENTER;
		addView(layout, params1);
		
		TextView title = new TextView(context);
		title.setText("分享至");
		title.setTextColor(0xff999999);
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params2.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		layout.addView(title, params2);
		
		HorizontalScrollView scroll = new HorizontalScrollView(context);
		scroll.setHorizontalScrollBarEnabled(false);
		LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params4.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		params4.topMargin = ScreenUtils.getRealPixel(72);
		layout.addView(scroll, params4);
		
		LinearLayout btnLayout = new LinearLayout(context);
		btnLayout.setOrientation(LinearLayout.HORIZONTAL);
		FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params3.gravity = Gravity.LEFT | Gravity.TOP;
		scroll.addView(btnLayout, params3);
		
		// Splits the width left over after four 92-px buttons into five equal gaps, and each
		// button takes one gap as its left margin. For example, on a 720-px screen where
		// getRealPixel(92) is 92, the gap is (720-368)/5 = 70. The gap never drops below 20 design
		// px; when the row becomes wider than the screen, the HorizontalScrollView lets it scroll.
		int space = (ScreenUtils.screenWidth  - (ScreenUtils.getRealPixel(92) * 4)) / 5;
		if(space < ScreenUtils.getRealPixel(20))
		{
			space = ScreenUtils.getRealPixel(20);
		}
		
		// 朋友圈
		wxFriendsButton = new ImageView(context);
		wxFriendsButton.setImageResource(R.drawable.sharepage_wxfriends);
		wxFriendsButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		wxFriendsButton.setOnClickListener(clickListener);
		LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params6.gravity = Gravity.LEFT | Gravity.TOP;
		params6.leftMargin = space;
		btnLayout.addView(wxFriendsButton, params6);
		
		// 微信
		weixinButton = new ImageView(context);
		weixinButton.setImageResource(R.drawable.sharepage_weixin);
		weixinButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		weixinButton.setOnClickListener(clickListener);
		LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params5.gravity = Gravity.LEFT | Gravity.TOP;
		params5.leftMargin = space;
		btnLayout.addView(weixinButton, params5);
		
		// 新浪微博
		sinaButton = new ImageView(context);
		sinaButton.setImageResource(R.drawable.sharepage_sina);
		sinaButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		sinaButton.setOnClickListener(clickListener);
		// Only this button and qzoneButton get the long-click listener.
		sinaButton.setOnLongClickListener(longClickListener);
		LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params7.gravity = Gravity.LEFT | Gravity.TOP;
		params7.leftMargin = space;
		btnLayout.addView(sinaButton, params7);
		
		// QQ空间
		qzoneButton = new ImageView(context);
		qzoneButton.setImageResource(R.drawable.sharepage_qzone);
		qzoneButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		qzoneButton.setOnClickListener(clickListener);
		qzoneButton.setOnLongClickListener(longClickListener);
		LinearLayout.LayoutParams params8 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params8.gravity = Gravity.LEFT | Gravity.TOP;
		params8.leftMargin = space;
		btnLayout.addView(qzoneButton, params8);
	}
	
	/**
	 * Null or recycled input is ignored, and the solid colour set in initView then stays as the
	 * background.
	 */
	public void setBlurBackground(Bitmap bitmap){
		if(bitmap != null && !bitmap.isRecycled()){
			blurBitmap = bitmap;
			this.setBackgroundDrawable(new BitmapDrawable(getResources(), blurBitmap));
		}
	}
	
	/**
	 * Same scaling and mask as loadScaledBitmap, but taken from a bitmap already in memory and
	 * without rotation. The input bitmap is not recycled here.
	 */
	public Bitmap blurBitmap(Bitmap bitmap){
		Bitmap blurBmp = BitmapUtils.createScaledBitmap(bitmap, ScreenUtils.contentWidth, ScreenUtils.screenHeight, 512, 0, Bitmap.Config.ARGB_8888);
		if(blurBmp != null && !blurBmp.isRecycled()){
			blurBmp = blurBmp.copy(Bitmap.Config.ARGB_8888, true);
			ImageFilters.drawColorMask(blurBmp,0x99000000);
		}
		return blurBmp;
	}
	
	/**
	 * Decodes within the 470x760 design box and scales with the same rule as scaleBitmap, but
	 * rotation is taken into account. The source bitmap is recycled after scaling.
	 */
	public Bitmap loadThumbnail(String path)
	{
		int sW = ScreenUtils.getRealPixel(470);
		int sH = ScreenUtils.getRealPixel(760);
		Bitmap bmp = null;

		Bitmap srcb = BitmapUtils2.decodeBitmap(getContext(), path, 0, -1.0f, sW, sH);
		if (srcb != null && !srcb.isRecycled()) {
			int degree = DrawableUtils.getRotationInfo(path)[0];

			int width  = srcb.getWidth();
			int height = srcb.getHeight();
			// At 90 or 270 degrees the displayed orientation is the transpose of the stored one.
			// So with the design box and a 1200x800 bitmap at 90 degrees, the code treats it as
			// 800x1200, and the result is 506x760 rather than landscape.
			if(degree % 180 != 0)
			{
				int temp = width;
				width = height;
				height = temp;
			}

			if (width >= height)
			{
				float scale = (float) sW / width;
				sH = (int) (height * scale);
			} else {
				float scale = (float) sH / height;
				sW = (int) (width * scale);
			}

			bmp = BitmapUtils.createScaledBitmap(srcb, sW, sH, 512, degree,Bitmap.Config.ARGB_8888);
			srcb.recycle();
		}

		return bmp;
	}
	
	public void hideKeyboard()
	{
		// The hide request is posted to this view's message queue, so getWindowToken is read when
		// the runnable runs, not at the time of the call.
		post(new Runnable()
		{
			@Override
			public void run()
			{
				InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				//隐藏软键盘
				imm.hideSoftInputFromWindow(getWindowToken(), 0);
			}
		});
	}

	/**
	 * Stores only the path. Existing thumbnail and background bitmaps stay as they are.
	 */
	public void setImage(String filePath){
		this.imagePath = filePath;
	}
	
	/**
	 * A usable passed bitmap takes priority over the file. Otherwise the file is decoded only when
	 * the path is non-empty. The background changes only if one of these paths yields a usable
	 * blurBitmap.
	 */
	public void setImage(String filePath, Bitmap blurBitmap)
	{
		this.imagePath = filePath;
		if(blurBitmap != null && !blurBitmap.isRecycled()){
			this.thumbBitmap = scaleBitmap(blurBitmap);
			this.blurBitmap = blurBitmap(blurBitmap);
			// The passed bitmap is recycled here, so the caller must not use it after this call.
			blurBitmap.recycle();
			System.gc();
		}
		else if (imagePath != null && imagePath.length() > 0) {
			
			this.thumbBitmap = loadThumbnail(imagePath);
			
			this.blurBitmap = loadScaledBitmap(imagePath);
		}
		
		if(this.blurBitmap != null && !this.blurBitmap.isRecycled())
		{
			setBlurBackground(this.blurBitmap);
		}
	}
}
