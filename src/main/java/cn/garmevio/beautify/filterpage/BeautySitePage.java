package cn.garmevio.beautify.filterpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.beautify.site.BeautifySite;
import cn.garmevio.camera2.save.Payload;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.BitmapLoader;

import java.util.HashMap;

/**
 * The page of BeautifySite: the photo handed over as "imgs" (from the album or the camera), with
 * what the site offers for it: share it, post it to the community, go home; back returns to the
 * album.
 */
public class BeautySitePage extends KeyHandlingPage implements View.OnClickListener
{
	private final BeautifySite site;
	private HashMap<String, Object> params;
	private String imagePath;

	private ImageView photoView;
	private ImageView backButton;
	private TextView shareButton;
	private TextView communityButton;
	private TextView homeButton;

	public BeautySitePage(Context context, BaseSite site)
	{
		super(context, site);
		this.site = (BeautifySite) site;
		initViews(context);
	}

	private void initViews(Context context)
	{
		setBackgroundColor(Color.BLACK);

		photoView = new ImageView(context);
		photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		addView(photoView, new FrameLayout.LayoutParams(-1, -1));

		backButton = new ImageView(context);
		backButton.setImageResource(android.R.drawable.ic_menu_revert);
		backButton.setOnClickListener(this);
		FrameLayout.LayoutParams blp = new FrameLayout.LayoutParams(ScreenUtils2.scalePx(100), ScreenUtils2.scalePx(100));
		blp.gravity = Gravity.TOP | Gravity.START;
		addView(backButton, blp);

		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setBackgroundColor(0xcc000000);
		FrameLayout.LayoutParams barLp = new FrameLayout.LayoutParams(-1, ScreenUtils2.scalePx(120));
		barLp.gravity = Gravity.BOTTOM;
		addView(bar, barLp);

		shareButton = addButton(bar, R.string.photo_beautify_share);
		communityButton = addButton(bar, R.string.photo_beautify_community);
		homeButton = addButton(bar, R.string.photo_beautify_home);
	}

	private TextView addButton(LinearLayout bar, int textId)
	{
		TextView button = new TextView(getContext());
		button.setText(textId);
		button.setTextColor(Color.WHITE);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		button.setGravity(Gravity.CENTER);
		button.setOnClickListener(this);
		bar.addView(button, new LinearLayout.LayoutParams(0, -1, 1f));
		return button;
	}

	/**
	 * params: "imgs", the photos as Payloads whose value is the file path (the first is shown);
	 * the rest is handed on to the share and community pages.
	 */
	@Override
	public void SetData(HashMap<String, Object> params)
	{
		this.params = params != null ? params : new HashMap<String, Object>();
		imagePath = null;
		Object imgs = this.params.get("imgs");
		if(imgs instanceof Payload[] && ((Payload[]) imgs).length > 0 && ((Payload[]) imgs)[0] != null)
		{
			Object value = ((Payload[]) imgs)[0].value;
			if(value instanceof String)
			{
				imagePath = (String) value;
			}
		}
		if(imagePath != null)
		{
			Bitmap bitmap = BitmapLoader.loadBitmap(getContext(), imagePath, ScreenUtils2.screenWidth, ScreenUtils2.screenHeight);
			photoView.setImageBitmap(bitmap);
		}
	}

	private HashMap<String, Object> photoParams()
	{
		HashMap<String, Object> out = new HashMap<>(params);
		out.put("img", imagePath);
		// The community's save (CommunitySaveSite) reads the photos under "imgPath".
		out.put("imgPath", new String[]{imagePath});
		return out;
	}

	@Override
	public void onClick(View v)
	{
		if(v == backButton)
		{
			onBack();
		}
		else if(v == shareButton)
		{
			site.openShare(getContext(), photoParams());
		}
		else if(v == communityButton)
		{
			site.shareToCommunity(getContext(), photoParams());
		}
		else if(v == homeButton)
		{
			site.goHome(getContext());
		}
	}

	@Override
	public void onBack()
	{
		site.openAlbum(getContext());
	}
}
