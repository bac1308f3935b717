package cn.garmevio.video.videoFilter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.draglistview.DragListItemInfo;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.interphoto2.R;
import cn.garmevio.resource.FilterRes;
import cn.garmevio.resource.ResItem;
import cn.garmevio.resource.ResourceConfig;
import cn.garmevio.resource.ResourceManager;
import cn.garmevio.resource.ResType;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.video.VideoResMgr;
import cn.garmevio.video.guide.AnimBaseView;
import cn.garmevio.video.guide.VideoEditController;
import cn.garmevio.video.sequenceMosaics.VideoInfo;
import cn.garmevio.video.view.ActionBar;

import java.util.HashMap;
import java.util.List;

/**
 * The advanced menu's filter of one clip: the stored filters in a row, "original" first, then the
 * material API's not yet downloaded (a tap downloads one first). A tap shows the filter on the clip at once; OK keeps it (the draft changes), back puts the clip's
 * filter as it was. Both leave through the site's onBack.
 */
public class VideoFilterPage extends AnimBaseView
{
	/** the kind of the video filters in the filter store (as the snippet's filter bar lists them) */
	private static final int FILTER_TYPE = ResType.FILTER_INTERPLUS.GetValue();

	private final VideoFilterSite site;
	private final VideoEditController editor;
	private final LinearLayout row;
	private VideoInfo video;
	private int index;
	private int oldUri;

	public VideoFilterPage(Context context, BaseSite site, VideoEditController editor)
	{
		super(context, site);
		this.site = (VideoFilterSite) site;
		this.editor = editor;
		HorizontalScrollView scroll = new HorizontalScrollView(context);
		scroll.setHorizontalScrollBarEnabled(false);
		scroll.setBackgroundColor(0xff0e0e0e);
		row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		scroll.addView(row, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, ScreenUtils2.toPx(108)));
		addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils2.toPx(108), Gravity.BOTTOM));
	}

	/** The clip to filter and its place in the editor's list. */
	public void setVideo(VideoInfo video, int index)
	{
		this.video = video;
		this.index = index;
		oldUri = video.mFilterUri;
	}

	@Override
	public void SetData(HashMap<String, Object> params)
	{
		row.removeAllViews();
		addItem(getContext().getString(R.string.video_filter_none), null);
		List<DragListItemInfo> filters = VideoResMgr.getDragItems(getContext(), FILTER_TYPE);
		for(DragListItemInfo info : filters)
		{
			addItem(info.title, (FilterRes) info.res);
		}
	}

	private void addItem(String title, final FilterRes res)
	{
		TextView item = new TextView(getContext());
		item.setText(title);
		item.setGravity(Gravity.CENTER);
		item.setTag(res);
		item.setSelected(res == null ? video.mFilterUri == VideoInfo.VIDEO_FILTER_NONE : video.mFilterUri == res.m_id);
		item.setTextColor(item.isSelected() ? ThemeColors.accentColor : Color.WHITE);
		item.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				if(res != null && !res.isDownloaded())
				{
					// a filter of the material API: downloaded first, then chosen
					ResourceConfig.getInstance().loadWithListener(res, new ResourceManager.DownloadListener2()
					{
						@Override
						public void onComplete(int taskId, ResItem item)
						{
						}

						@Override
						public void onProgress(int taskId, ResItem item, int progress)
						{
						}

						@Override
						public void onError(int taskId, ResItem item)
						{
							// the queue's call when the task is over
							if(res.isDownloaded()) v.performClick();
						}
					});
					return;
				}
				applyFilter(res);
				for(int i = 0; i < row.getChildCount(); i++)
				{
					TextView child = (TextView) row.getChildAt(i);
					child.setSelected(child == v);
					child.setTextColor(child == v ? ThemeColors.accentColor : Color.WHITE);
				}
			}
		});
		row.addView(item, new LinearLayout.LayoutParams((int) (ScreenUtils2.screenWidth / 5.5f), LinearLayout.LayoutParams.MATCH_PARENT));
	}

	private void applyFilter(FilterRes res)
	{
		video.mFilterUri = res == null ? VideoInfo.VIDEO_FILTER_NONE : res.m_id;
		editor.applyClipFilter(index, res, video);
	}

	@Override
	public void initActionBar()
	{
		editor.actionBar.reset();
		editor.actionBar.setUpLeftImageBtn(R.drawable.framework_back_btn);
		editor.actionBar.setUpRightImageBtn(R.drawable.framework_ok_btn);
		editor.actionBar.setTitle(getContext().getString(R.string.video_feature_filter), 0xffffffff, 16f);
		editor.actionBar.setOnActionbarMenuItemClick(new ActionBar.ActionBarMenuListener()
		{
			@Override
			public void onMenuItemClick(int position)
			{
				if(position == 0)
				{
					onBack();
				}
				else if(position == 1)
				{
					if(video.mFilterUri != oldUri)
					{
						editor.dirty = true;
					}
					site.onBack();
				}
			}
		});
	}

	@Override
	public void onBack()
	{
		if(video.mFilterUri != oldUri)
		{
			applyFilter(oldUri == VideoInfo.VIDEO_FILTER_NONE ? null : VideoResMgr.getFilterRes(getContext(), oldUri));
		}
		site.onBack();
	}
}
