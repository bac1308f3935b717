package cn.garmevio.beautify.filterpage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.PhotoPicker.site.PhotoPickerPageSite;
import cn.garmevio.beautify.BeautifyModuleType;
import cn.garmevio.beautify.BeautifyPage;
import cn.garmevio.beautify.site.BeautifyPageSite;
import cn.garmevio.beautify.site.BeautifySite;
import cn.garmevio.beautify.site.MaterialSite;
import cn.garmevio.camera2.save.Payload;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.BitmapLoader;

import java.util.HashMap;

/**
 * The page of BeautifySite: the photo handed over as "imgs" (from the album or the camera) opens
 * first in the beautify page (BeautifyPage, the editor); its save or way back hands the edited
 * photo to this page, the share step: share it, post it to the community, go home; back returns
 * to the album. A material's callers name a module ("def_page": text, filter, light effect;
 * "def_uri" the material): the editor opens in that module, or the filter page (MaterialSite) for
 * a filter.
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
	private Editor editor;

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
		addView(photoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		backButton = new ImageView(context);
		backButton.setImageResource(android.R.drawable.ic_menu_revert);
		backButton.setOnClickListener(this);
		FrameLayout.LayoutParams blp = new FrameLayout.LayoutParams(ScreenUtils2.scalePx(100), ScreenUtils2.scalePx(100));
		blp.gravity = Gravity.TOP | Gravity.START;
		addView(backButton, blp);

		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setBackgroundColor(0xcc000000);
		FrameLayout.LayoutParams barLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils2.scalePx(120));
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
		bar.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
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
		// the module asked for: "def_page", or "" as the home router hands it to the album
		Object module = this.params.containsKey("def_page") ? this.params.get("def_page") : this.params.get("");
		if(imagePath != null && editor == null && !this.params.containsKey("edited"))
		{
			if(module instanceof Integer && BeautifyModuleType.GetType((Integer) module) == BeautifyModuleType.FILTER)
			{
				openFilterPage();
			}
			else
			{
				openEditor(module instanceof Integer ? BeautifyModuleType.GetType((Integer) module) : BeautifyModuleType.NONE);
			}
		}
	}

	/**
	 * A filter opens the photo in the filter page (MaterialSite's BeautyFilterPage), "def_uri" the
	 * filter it opens; the page comes back through onBackResult.
	 */
	private void openFilterPage()
	{
		final HashMap<String, Object> filterParams = new HashMap<>();
		filterParams.put("imgs", params.get("imgs"));
		Object uri = params.get("def_uri");
		if(uri instanceof Integer)
		{
			filterParams.put("id", uri);
		}
		post(new Runnable()
		{
			@Override
			public void run()
			{
				SiteLauncher.open(getContext(), MaterialSite.class, filterParams, 1);
			}
		});
	}

	/**
	 * Back from the filter page: the photo it saved ("on_ok", "imgs" its path) is this page's
	 * photo from now on; the module asked for is done either way.
	 */
	@Override
	public void onBackResult(int siteId, HashMap<String, Object> params)
	{
		if(site.params == null)
		{
			return;
		}
		site.params.remove("def_page");
		site.params.put("edited", true);
		if(params != null && params.get("on_ok") != null && params.get("imgs") instanceof String)
		{
			site.params.put("imgs", new Payload[]{new Payload(params.get("imgs"), 0, 0)});
		}
	}

	/**
	 * The beautify page has one colour module for light effects (its light tab).
	 */
	private void openEditor(BeautifyModuleType module)
	{
		if(module == BeautifyModuleType.EFFECT)
		{
			module = BeautifyModuleType.COLOR;
		}
		HashMap<String, Object> editParams = new HashMap<>(params);
		editParams.put("imgs", PhotoPickerPageSite.MakeRotationImg(new String[]{imagePath}));
		editParams.put("def_page", module.GetValue());
		Object uri = params.get("def_uri");
		if(uri instanceof Integer)
		{
			editParams.put("sel_uri", uri);
		}
		editor = new Editor(getContext());
		addView(editor, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		editor.SetData(editParams);
	}

	/**
	 * Leaving the beautify page: the photo it ends on (the edited copy) is this page's photo, kept
	 * in the site's params as the filter page's is (onBackResult).
	 */
	private void closeEditor()
	{
		Editor page = editor;
		editor = null;
		if(page.photoPath() != null)
		{
			imagePath = page.photoPath();
			photoView.setImageBitmap(BitmapLoader.loadBitmap(getContext(), imagePath, ScreenUtils2.screenWidth, ScreenUtils2.screenHeight));
		}
		if(site.params != null)
		{
			site.params.remove("def_page");
			site.params.put("edited", true);
			site.params.put("imgs", new Payload[]{new Payload(imagePath, 0, 0)});
		}
		page.onClose();
		removeView(page);
	}

	private class EditorSite extends BeautifyPageSite
	{
		@Override
		public void OnBack()
		{
			closeEditor();
		}

		/** The editor's save: the saved photo goes on to this page's share step. */
		@Override
		public void OnSave(Context context, HashMap<String, Object> params)
		{
			closeEditor();
		}
	}

	private class Editor extends BeautifyPage
	{
		Editor(Context context)
		{
			super(context, new EditorSite());
		}

		String photoPath()
		{
			return m_orgInfo != null && m_orgInfo.length > 0 ? m_orgInfo[0].m_orgPath : null;
		}
	}

	private HashMap<String, Object> photoParams()
	{
		HashMap<String, Object> out = new HashMap<>(params);
		out.put("img", imagePath);
		// The community's save (CommunitySaveSite) reads the photos under "imgPath".
		out.put("imgPath", new String[]{imagePath});
		// the community's publish page takes the work's "path"
		out.put("path", imagePath);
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
	public boolean onActivityResult_2(int requestCode, int resultCode, Intent data)
	{
		return editor != null ? editor.onActivityResult_2(requestCode, resultCode, data) : super.onActivityResult_2(requestCode, resultCode, data);
	}

	@Override
	public void onPageResult(int siteId, HashMap<String, Object> params)
	{
		if(editor != null)
		{
			editor.onPageResult(siteId, params);
		}
	}

	@Override
	public void onClose()
	{
		if(editor != null)
		{
			editor.onClose();
		}
		super.onClose();
	}

	@Override
	public void onBack()
	{
		if(editor != null)
		{
			editor.onBack();
			return;
		}
		site.openAlbum(getContext());
	}
}
