/*
 * Shows a just-taken photo and hands the user's choice back to the camera page through
 * CameraPageSite.openPage. SetData decodes the file at a reduced size, confirm returns a map with
 * "path", and back or retake returns null. onClose recycles the decoded bitmap.
 */
package cn.garmevio.camera2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.garmevio.camera2.site.CameraPageSite;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils2;

import java.util.HashMap;

/**
 * Popup that shows the shot just taken ("path"). Confirm closes it with the path, so the camera
 * page goes on with the photo; retake (or back) closes it with nothing and the camera shoots again.
 */
public class CameraPreviewPage extends KeyHandlingPage
{
	private final CameraPageSite site;
	private ImageView imageView;
	private String path;
	private Bitmap bitmap;

	public CameraPreviewPage(Context context, BaseSite site)
	{
		super(context, site);
		// The constructor's cast throws ClassCastException unless the site is a CameraPageSite.
		this.site = (CameraPageSite)site;
		initViews(context);
	}

	private void initViews(Context context)
	{
		setBackgroundColor(0xff000000);
		// Being clickable lets this page consume touches, so they do not reach the views beneath
		// it.
		setClickable(true);

		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils2.toPx(200));
		lp.gravity = Gravity.BOTTOM;
		addView(bar, lp);

		ImageView retake = new ImageView(context);
		retake.setImageResource(R.drawable.camera_back);
		retake.setScaleType(ImageView.ScaleType.CENTER);
		retake.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBack();
			}
		});
		bar.addView(retake, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));

		ImageView confirm = new ImageView(context);
		confirm.setImageResource(R.drawable.camera_ensure_next);
		confirm.setScaleType(ImageView.ScaleType.CENTER);
		confirm.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				confirm();
			}
		});
		bar.addView(confirm, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
	}

	@Override
	public void SetData(HashMap<String, Object> params)
	{
		// A missing or non-String "path" leaves the page blank and path null.
		if(params != null && params.get("path") instanceof String)
		{
			path = (String)params.get("path");
			BitmapFactory.Options options = new BitmapFactory.Options();
			// This first pass reads only the image size, without decoding any pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int longSide = Math.max(options.outWidth, options.outHeight);
			int sample = 1;
			// The sample doubles until the long side fits in 2048. For example, 4000 needs a
			// sample of 2, giving 2000. An unreadable file gives a non-positive size and stays at
			// a sample of 1.
			while(longSide / sample > 2048)
			{
				sample *= 2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			bitmap = BitmapFactory.decodeFile(path, options);
			imageView.setImageBitmap(bitmap);
		}
	}

	private void confirm()
	{
		HashMap<String, Object> map = new HashMap<>();
		// With no path, confirm sends an empty map, which the camera page ignores like a retake.
		if(path != null)
		{
			map.put("path", path);
		}
		site.openPage(getContext(), map);
	}

	@Override
	public void onBack()
	{
		site.openPage(getContext(), null);
	}

	@Override
	public void onClose()
	{
		// The bitmap is detached from the view before it is recycled.
		imageView.setImageBitmap(null);
		if(bitmap != null)
		{
			bitmap.recycle();
			bitmap = null;
		}
		super.onClose();
	}
}
