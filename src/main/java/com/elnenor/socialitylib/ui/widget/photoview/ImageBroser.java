/*
 * Shows a full-screen photo viewer: a black background that fades in, a PhotosViewPager fed by a
 * NetPhotoAdapter, and a page indicator at the bottom. Callers load it with setImages or
 * setBitmap. Each page switch then comes back through the adapter's SwitchListener into
 * updateNumber. A tap on the background or on the current page calls onBack, which fades the whole
 * view out and then hands control to the hosting Activity's back handling. onClose forwards to the
 * adapter so its pages can stop their work.
 */
package com.elnenor.socialitylib.ui.widget.photoview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.photoview.AbsPhotoPage;
import cn.garmevio.photoview.PhotosViewPager;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.configure.Constant;
import com.elnenor.socialitylib.ui.widget.BottomPopuWindow;
import com.elnenor.socialitylib.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageBroser extends RelativeLayout
{
	private PhotosViewPager mPhotosViewPager;
	private final NetPhotoAdapter mAdapter;

	/**
	 * Number of loaded pages. updateNumber uses it to choose the indicator: dots for 2 to 9 pages,
	 * "n/total" text above 9, and nothing for 0 or 1.
	 */
	private int mImageCount = 0;

	private TextView mBgView;
	private LinearLayout mDotNumber;
	private TextView mTxNumber;

	/**
	 * Page most recently reported as primary by the adapter; it gets the click listener so tapping
	 * the photo itself also closes the viewer.
	 */
	private AbsPhotoPage mCurItem;
	private BottomPopuWindow dialog;
	/**
	 * When false, onBack does nothing and returns false, leaving back handling to the caller.
	 */
	private boolean isCloseAnim = true;


	public ImageBroser(@NonNull Context context)
	{
		super(context);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mBgView = new TextView(context);
		mBgView.setBackgroundColor(Color.BLACK);
		this.addView(mBgView, params);

		mPhotosViewPager = new PhotosViewPager(getContext());
		LayoutParams mPhotosViewPagerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.addView(mPhotosViewPager, mPhotosViewPagerLayoutParams);

		// The adapter is sized to the screen dimensions held in ShareData, so those values should
		// be set before this view is built.
		mAdapter = new NetPhotoAdapter(mPhotosViewPager, ShareData.m_screenWidth, ShareData.m_screenHeight);
		mAdapter.setSwitchListener(new NetPhotoAdapter.SwitchListener()
		{
			@Override
			public void onSwitch(Object imgInfo, int position)
			{
				updateNumber(position);
			}

			@Override
			public void onTotalSwitch(Object imgInfo, int position)
			{

			}

			@Override
			public void onPrimaryItem(AbsPhotoPage cur_item, Object imgInfo, int position)
			{
				// mItemOnClickListener is a field initializer, so it is already assigned by the
				// time the adapter can report a primary page.
				mCurItem = cur_item;
				if (mCurItem != null)
				{
					mCurItem.setOnClickListener(mItemOnClickListener);
				}
			}
		});
		// The adapter is attached only after its switch listener is set, so the first primary-item
		// callback is not missed.
		mPhotosViewPager.setAdapter(mAdapter);

		LayoutParams txNumberLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		txNumberLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
		txNumberLayoutParams.addRule(CENTER_HORIZONTAL);
		// Text and dots share the same bottom-centre spot; updateNumber keeps at most one of them
		// visible.
		txNumberLayoutParams.bottomMargin = (int) Utils.getRealPixel2(30);

		mTxNumber = new TextView(context);
		mTxNumber.setVisibility(GONE);
		mTxNumber.setText("");
		mTxNumber.setTextColor(Color.WHITE);
		mTxNumber.setTextSize(14.0f);
		this.addView(mTxNumber, txNumberLayoutParams);

		LayoutParams dotNumberLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dotNumberLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
		dotNumberLayoutParams.addRule(CENTER_HORIZONTAL);
		dotNumberLayoutParams.bottomMargin = (int) Utils.getRealPixel2(30);

		mDotNumber = new LinearLayout(context);
		mDotNumber.setOrientation(LinearLayout.HORIZONTAL);
		this.addView(mDotNumber, dotNumberLayoutParams);

		// Fades only the background in, over 200 ms; the pager and indicators appear at once.
		doStartAnim();

		setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				onBack();
			}
		});
	}

	private void doStartAnim()
	{
		AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
		alphaAnimation.setDuration(200);
		mBgView.startAnimation(alphaAnimation);
	}

	private void doCloseAnim()
	{
		AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
		alphaAnimation.setDuration(100);
		//为false时动画结束后不保留结束状态
		alphaAnimation.setFillAfter(false);
		mBgView.startAnimation(alphaAnimation);
	}

	/**
	 * Each URL string becomes one page. updateNumber is called directly so the indicator matches
	 * clickPosition as soon as the data is loaded.
	 */
	public void setImages(String[] urlsList, int clickPosition)
	{
		mImageCount = urlsList.length;
		List<Object> dataInfos = new ArrayList<>();
		for (int i = 0; i < urlsList.length; i++)
		{
			dataInfos.add(urlsList[i]);
		}
		mAdapter.setData(dataInfos);
		mPhotosViewPager.setCurrentItem(clickPosition);
		updateNumber(clickPosition);
	}


	/**
	 * Each String[] becomes one page; NewPhotoView reads a two-or-more element array as thumbnail
	 * URL then original URL, and a one-element array as the original only.
	 */
	public void setImages(ArrayList<String[]> urlsList, int clickPosition)
	{
		mImageCount = urlsList.size();
		List<Object> dataInfos = new ArrayList<>();
		for (int i = 0; i < urlsList.size(); i++)
		{
			dataInfos.add(urlsList.get(i));
		}
		mAdapter.setData(dataInfos);
		mPhotosViewPager.setCurrentItem(clickPosition);
		updateNumber(clickPosition);
	}

	/**
	 * mImageCount is set to 1, so both indicators stay hidden.
	 */
	public void setBitmap(Bitmap bitmap)
	{
		mImageCount = 1;
		List<Object> dataInfos = new ArrayList<>();
		dataInfos.add(bitmap);
		mAdapter.setData(dataInfos);
		mPhotosViewPager.setCurrentItem(0);
		updateNumber(0);
	}

	public void setBgColor(int color)
	{
		mBgView.setBackgroundColor(color);
	}

	protected OnClickListener mItemOnClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			onBack();
		}
	};

	private String getFileName(String url)
	{
		String dirPath = Utils.getSdcardPath() + Constant.PATH_WEBIMGSAVE;
		File dir = new File(dirPath);
		if (!dir.exists())
		{
			dir.mkdirs();
		}
		String fileName = dirPath + "/" + Utils.createFileNameByUrl(url) + ".jpg";
		return fileName;
	}

	public void setCloseAnimEnable(boolean flag)
	{
		this.isCloseAnim = flag;
	}

	boolean isfinish = false;

	/**
	 * Returns true only when it starts the fade-out. The isfinish flag makes a second call return
	 * false, so repeated taps or a back press that comes back here run the animation only once.
	 */
	public boolean onBack()
	{
		if (!isCloseAnim || isfinish)
		{
			return false;
		}
		isfinish = true;
		// Fades the whole view to transparent over 300 ms, then calls onBackPressed; the cast
		// means this view must be created with an Activity context.
		animate().alpha(0).setDuration(300).setListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				((Activity) getContext()).onBackPressed();
			}
		}).start();
		return true;
	}

	public void onClose()
	{
		if (mAdapter != null)
		{
			mAdapter.onClose();
		}
	}

	/**
	 * Example: 5 images at position 2 shows five dots with the third lit; 12 images at position 3
	 * shows "4/12".
	 */
	private void updateNumber(int newPos)
	{
		boolean dot = false;
		if (mImageCount > 1)
		{
			if (mImageCount <= 9)
			{
				dot = true;
			}
		}
		if (dot)
		{
			this.mDotNumber.setVisibility(View.VISIBLE);
			this.mTxNumber.setVisibility(View.GONE);
			// If the dot row already has one child per image, only the highlight moves; a position
			// out of range leaves the dots as they are.
			if (this.mDotNumber.getChildCount() == mImageCount)
			{
				int count = this.mDotNumber.getChildCount();
				if (newPos >= 0 && newPos < count)
				{
					for (int i = 0; i < count; i++)
					{
						ImageView item = (ImageView) this.mDotNumber.getChildAt(i);
						if (i != newPos)
						{
							item.setImageResource(R.drawable.framework_dot_gray2);
						}
						else
						{
							item.setImageResource(R.drawable.framework_dot_light2);
						}
					}
				}
			}
			else
			{
				// Otherwise the row is rebuilt from scratch, for example after the image count
				// changes.
				this.mDotNumber.removeAllViews();
				int margins;
				final int count = mImageCount;
				for (int i = 0; i < count; i++)
				{
					LinearLayout.LayoutParams item_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					// Every dot except the first gets a left margin, so the dots are spaced
					// without padding at the ends.
					if (i != 0)
					{
						margins = (int) Utils.getRealPixel2(10);
						item_params.leftMargin = margins;
					}
					ImageView item = new ImageView(getContext());
					if (i != newPos)
					{
						item.setImageResource(R.drawable.framework_dot_gray2);
					}
					else
					{
						item.setImageResource(R.drawable.framework_dot_light2);
					}
					this.mDotNumber.addView(item, item_params);
				}
			}
		}
		else if (mImageCount > 1)
		{
			this.mDotNumber.setVisibility(View.GONE);
			this.mTxNumber.setVisibility(View.VISIBLE);
			this.mTxNumber.setText("" + (newPos + 1) + "/" + mImageCount);
		}
		else
		{
			this.mDotNumber.setVisibility(View.GONE);
			this.mTxNumber.setVisibility(View.GONE);
		}
	}

	/**
	 * The adapter applies this to pages it has already created and to those it creates later.
	 */
	public void setCanSaveImg(boolean canSaveImg)
	{
		mAdapter.setCanSaveImg(canSaveImg);
	}

}
