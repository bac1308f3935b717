/*
 * Builds its column of views once in the constructor, fills them in SetData and reports through
 * the DetailResultCallback that the site is cast to. useMaterial and reportUse both read item, so
 * they do nothing useful until SetData has supplied a ThemeItem. needRefresh starts from the
 * caller's flag, becomes true when a group download completes, and is passed on by both reportUse
 * and onBack.
 */
package cn.garmevio.MaterialMgr2;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.MaterialMgr2.site.DetailResultCallback;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.ResItem;
import cn.garmevio.resource.ResourceConfig;
import cn.garmevio.resource.ResourceManager;
import cn.garmevio.tianutils.ScreenUtils2;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Detail of one material theme (the ThemeItem passed as "data"): its icon, name, subtitle and
 * how many materials it holds. Using it reports "type", "id" and "need_refresh" through the
 * site's openMaterialPage; leaving it reports "need_refresh" through the site's open.
 */
public class MaterialDetailPage extends KeyHandlingPage
{
	private DetailResultCallback site;
	private ThemeItem item;
	private boolean needRefresh;

	private ImageView iconView;
	private TextView nameText;
	private TextView subTitleText;
	private TextView countText;
	private TextView useButton;
	private TextView tipText;

	public MaterialDetailPage(Context context, BaseSite site)
	{
		super(context, site);
		// The cast throws if the site does not implement DetailResultCallback.
		this.site = (DetailResultCallback) site;
		initViews(context);
	}

	private void initViews(Context context)
	{
		setBackgroundColor(Color.WHITE);
		// Being clickable, the page takes the touches itself instead of passing them to views
		// beneath it.
		setClickable(true);

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		iconView = new ImageView(context);
		iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils2.scalePx(600));
		content.addView(iconView, ilp);

		nameText = addText(content, 20, Color.BLACK);
		subTitleText = addText(content, 14, Color.GRAY);
		countText = addText(content, 14, Color.GRAY);
		tipText = addText(content, 12, Color.RED);
		// Hidden until useMaterial finds a theme that cannot be used yet.
		tipText.setVisibility(View.GONE);

		useButton = addText(content, 16, Color.WHITE);
		useButton.setBackgroundColor(0xff3c8cf0);
		useButton.setText(R.string.photo_material_detail_use);
		useButton.setPadding(ScreenUtils2.scalePx(80), ScreenUtils2.scalePx(20), ScreenUtils2.scalePx(80), ScreenUtils2.scalePx(20));
		useButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				useMaterial();
			}
		});
	}

	/**
	 * Each call appends a centred, wrap-content text with a top margin, so the order of the calls
	 * sets the order of the column.
	 */
	private TextView addText(LinearLayout owner, int sp, int color)
	{
		TextView text = new TextView(getContext());
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		text.setTextColor(color);
		text.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = ScreenUtils2.scalePx(24);
		owner.addView(text, lp);
		return text;
	}

	@Override
	public void SetData(HashMap<String, Object> params)
	{
		if(params == null) return;
		Object data = params.get("data");
		// A missing or mistyped "data" keeps the theme from an earlier call, and likewise for
		// "need_refresh".
		if(data instanceof ThemeItem)
		{
			item = (ThemeItem) data;
		}
		Object refresh = params.get("need_refresh");
		if(refresh instanceof Boolean)
		{
			needRefresh = (Boolean) refresh;
		}
		// Without a theme or its res, the texts and icon stay as they were.
		if(item == null || item.res == null) return;

		nameText.setText(item.res.m_name);
		subTitleText.setText(item.res.m_subTitle);
		// A null resIds counts as 0 materials.
		int count = item.resIds != null ? item.resIds.length : 0;
		countText.setText(getResources().getString(R.string.photo_material_detail_count, count));
		Object icon = item.res.m_icon != null ? item.res.m_icon : item.res.url_icon;
		// An Integer icon is taken as a drawable resource id; any other non-null value is handed
		// to Glide to load.
		if(icon instanceof Integer)
		{
			iconView.setImageResource((Integer) icon);
		}
		else if(icon != null)
		{
			Glide.with(getContext()).load(icon).into(iconView);
		}
	}

	/**
	 * Only a theme of status 201 can be used; those of its materials still on the network
	 * (type 4) are downloaded as one group before it is used.
	 */
	private void useMaterial()
	{
		if(item == null) return;
		// Any other status shows the tip and reports nothing.
		if(item.status != 201)
		{
			tipText.setText(R.string.photo_material_detail_download_first);
			tipText.setVisibility(View.VISIBLE);
			return;
		}
		ArrayList<ResItem> missing = new ArrayList<>();
		if(item.items != null)
		{
			for(BaseRes res : item.items)
			{
				// Only items of TYPE_NETWORK are collected; the others are already usable.
				if(res.m_type == BaseRes.TYPE_NETWORK) missing.add(res);
			}
		}
		if(!missing.isEmpty())
		{
			// The theme's materials still on the network are fetched as one group first.
			useButton.setEnabled(false);
			ResourceConfig.getInstance().loadAll(missing.toArray(new ResItem[0]), false, new ResourceManager.BatchCallback()
			{
				@Override
				public void onBatchComplete(int taskId, ResItem[] items)
				{
					needRefresh = true;
					// post runs the report on the view's UI thread, and only after the whole group
					// has completed.
					post(() -> reportUse());
				}

				@Override
				public void onBatchFailed(int taskId, ResItem[] items)
				{
					// A failed batch re-enables the button but shows no tip and reports nothing.
					post(() -> useButton.setEnabled(true));
				}

				@Override
				public void onBatchProgress(int taskId, ResItem[] items, int progress)
				{
				}

				@Override
				public void onComplete(int taskId, ResItem res)
				{
				}

				@Override
				public void onProgress(int taskId, ResItem res, int progress)
				{
				}

				@Override
				public void onError(int taskId, ResItem res)
				{
				}
			});
			// Returns here so that, when a download was started, reportUse runs only from the
			// completion callback.
			return;
		}
		reportUse();
	}

	private void reportUse()
	{
		HashMap<String, Object> params = new HashMap<>();
		params.put("type", item.type);
		// The page below opens a material of the theme: its first one.
		params.put("id", item.resIds != null && item.resIds.length > 0 ? item.resIds[0] : item.res.m_id);
		// True if a download finished on this page or the caller passed true.
		params.put("need_refresh", needRefresh);
		site.openMaterialPage(params, getContext());
	}

	@Override
	public void onBack()
	{
		HashMap<String, Object> params = new HashMap<>();
		params.put("need_refresh", needRefresh);
		// Leaving the page reports through open rather than openMaterialPage, carrying only the
		// refresh flag.
		site.open(params, getContext());
	}
}
