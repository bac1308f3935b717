/*
 * Supplies the video editor's colour and text materials. Serializable holders keep a clip's adjust
 * values, curve points and filter choice, and curves convert to and from JSON. Static readers open
 * the resource database while holding ResourceManager2.updateLock, query through the filter or
 * text managers, then close it. Their rows become drag-list, button-list or film-template items.
 * Head and tail film templates come from VideoHeadManager or VideoTailManager, and their zips are
 * sorted by the aspect ratio in each file name.
 */
package cn.garmevio.video;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PointF;

import cn.garmevio.beautify.BeautyAdjustType;
import cn.garmevio.beautify.BeautyColorType;
import cn.garmevio.beautify.IconTextItem;
import cn.garmevio.draglistview.DragListItemInfo;
import cn.garmevio.interphoto2.R;
import cn.garmevio.resource.FilterRes;
import cn.garmevio.resource.FilterResManager;
import cn.garmevio.resource.ResourceManager2;
import cn.garmevio.resource.ResourceUtils;
import cn.garmevio.resource.VideoHeadManager;
import cn.garmevio.resource.VideoHeadTailRes;
import cn.garmevio.resource.VideoTailManager;
import cn.garmevio.resource.VideoTextDao;
import cn.garmevio.resource.VideoTextRes;
import cn.garmevio.resource.database.DatabaseManager;
import cn.garmevio.tsv100.SimpleBtnList100;
import cn.garmevio.video.film.ResStyle;
import cn.garmevio.video.film.TemplateAdapter;
import cn.garmevio.video.film.TemplateResInfo;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The video editor's materials: filter, adjust and curve values of a clip, and the lists of
 * filters, adjust tools and texts read from the resource database.
 */
public class VideoResMgr
{
	/**
	 * Curve points are kept as this pair because PointF is not Serializable;
	 * transformBackToControlInfo turns them back into PointF.
	 */
	public static class SerializablePoint implements Serializable
	{
		private static final long serialVersionUID = 1L;
		public float x;
		public float y;

		public SerializablePoint(float x, float y)
		{
			this.x = x;
			this.y = y;
		}
	}

	/**
	 * One adjust tool's setting; getAdjustItems gives each tool its start value, 0 or 1 by tool.
	 */
	public static class AdjustData implements Serializable
	{
		private static final long serialVersionUID = 1L;
		public BeautyAdjustType m_type;
		public float m_value;

		public AdjustData(BeautyAdjustType type, float value)
		{
			m_type = type;
			m_value = value;
		}
	}

	/** The control points of one curve channel. */
	public static class CurveChannel implements Serializable
	{
		private static final long serialVersionUID = 1L;
		/**
		 * Points keep the order they were added in; encodeData writes them flat, as x0, y0, x1,
		 * y1.
		 */
		public ArrayList<SerializablePoint> m_ctrlPoints = new ArrayList<>();

		public JSONArray encodeData() throws JSONException
		{
			JSONArray arr = new JSONArray();
			for(SerializablePoint p : m_ctrlPoints)
			{
				arr.put(p.x);
				arr.put(p.y);
			}
			return arr;
		}

		public void decodeData(JSONArray arr) throws JSONException
		{
			m_ctrlPoints.clear();
			// Reads the array in pairs, so with an odd length the last lone number is dropped: [0,
			// 0, 1, 1, 0.5] gives two points. Clearing first makes decoding replace the points
			// rather than append.
			for(int i = 0; i + 1 < arr.length(); i += 2)
			{
				m_ctrlPoints.add(new SerializablePoint((float)arr.getDouble(i), (float)arr.getDouble(i + 1)));
			}
		}
	}

	public static class CurveData extends AdjustData
	{
		private static final long serialVersionUID = 1L;
		public CurveChannel mRed = new CurveChannel();
		public CurveChannel mGreen = new CurveChannel();
		public CurveChannel mBlue = new CurveChannel();
		public CurveChannel mRGB = new CurveChannel();

		public CurveData()
		{
			// Always type CURVE with value 0, because a curve's setting lives in its four
			// channels, not in m_value.
			super(BeautyAdjustType.CURVE, 0);
		}

		/**
		 * A null channel gives an empty list; otherwise each point is copied into a new PointF.
		 */
		public ArrayList<PointF> transformBackToControlInfo(CurveChannel channel)
		{
			ArrayList<PointF> out = new ArrayList<>();
			if(channel != null)
			{
				for(SerializablePoint p : channel.m_ctrlPoints)
				{
					out.add(new PointF(p.x, p.y));
				}
			}
			return out;
		}

		public JSONObject encodeData()
		{
			JSONObject json = new JSONObject();
			try
			{
				// A JSON error is printed, and the object built up to that channel is returned.
				json.put("red", mRed.encodeData());
				json.put("green", mGreen.encodeData());
				json.put("blue", mBlue.encodeData());
				json.put("rgb", mRGB.encodeData());
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}
			return json;
		}

		public void decodeData(JSONObject json)
		{
			if(json == null) return;
			try
			{
				// A missing key leaves that channel as it was. An error stops decoding there:
				// earlier channels keep their new points, and later ones keep their old points.
				if(json.has("red")) mRed.decodeData(json.getJSONArray("red"));
				if(json.has("green")) mGreen.decodeData(json.getJSONArray("green"));
				if(json.has("blue")) mBlue.decodeData(json.getJSONArray("blue"));
				if(json.has("rgb")) mRGB.decodeData(json.getJSONArray("rgb"));
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	/** A filter of a clip: its id, its strength and, once read, its resource. */
	public static class FilterEntry implements Serializable
	{
		private static final long serialVersionUID = 1L;
		public int id;
		public int uri;
		public int progress;
		public boolean available = true;
		/**
		 * transient, so after deserialization res is null and has to be read again by id, for
		 * example with getFilterRes.
		 */
		public transient FilterRes res;

		public FilterEntry(int id, int progress)
		{
			this.id = id;
			this.uri = id;
			this.progress = progress;
		}
	}

	public static class FilterData implements Serializable
	{
		private static final long serialVersionUID = 1L;
		public int m_id;
		public int m_alpha;
	}

	/** The filter being edited: its resource and strength. */
	public static class FilterData2
	{
		public FilterRes res;
		public int progress;
	}

	/** The filter of the id, null when it isn't stored (or is a group, type 4). */
	public static FilterRes getFilterRes(Context context, int id)
	{
		synchronized(ResourceManager2.updateLock)
		{
			// The query and the close both run inside the updateLock block, so they never overlap
			// another block synchronized on that lock.
			SQLiteDatabase db = DatabaseManager.getInstance(context).getDatabase();
			ArrayList<FilterRes> list = FilterResManager.getInstance().getResByIds(db, new int[]{id});
			DatabaseManager.getInstance(context).close();
			// Only the first row of the one-id query is checked; an empty or null result also
			// gives null.
			return list != null && list.size() > 0 && list.get(0).m_type != 4 ? list.get(0) : null;
		}
	}

	/** The filters of a kind as drag-list items. */
	public static List<DragListItemInfo> getDragItems(Context context, int type)
	{
		ArrayList<DragListItemInfo> out = new ArrayList<>();
		synchronized(ResourceManager2.updateLock)
		{
			SQLiteDatabase db = DatabaseManager.getInstance(context).getDatabase();
			// Stored filters of the kind come first, in the order getFilters returns them.
			ArrayList<FilterRes> list = FilterResManager.getInstance().getFilters(db, type, true);
			DatabaseManager.getInstance(context).close();
			if(list == null) list = new ArrayList<>();
			// and the material API's filters of the kind not yet downloaded, to download on a tap
			for(FilterRes res : FilterResManager.getInstance().getList(context))
			{
				// An API entry is skipped when its id is already in the list, including entries
				// added earlier in this loop.
				if(res.m_resType == type && !res.m_isHide && !res.isDownloaded() && ResourceUtils.indexOfRes(list, res.m_id) < 0)
				{
					list.add(res);
				}
			}
			if(list != null)
			{
				for(FilterRes res : list)
				{
					DragListItemInfo info = new DragListItemInfo();
					info.id = res.m_id;
					info.uri = res.m_id;
					info.title = res.m_name;
					info.thumb = res.m_thumb;
					info.data = res;
					info.res = res;
					// The API entries added above are not downloaded, so they show NEED_DOWNLOAD;
					// the item keeps the FilterRes as both data and res.
					info.status = res.isDownloaded() ? DragListItemInfo.Style.NORMAL : DragListItemInfo.Style.NEED_DOWNLOAD;
					out.add(info);
				}
			}
		}
		return out;
	}

	/** The adjust tools of the colour panel, each item's id the tool's type value. */
	public static ArrayList<SimpleBtnList100.Item> getAdjustItems(Context context)
	{
		ArrayList<SimpleBtnList100.Item> out = new ArrayList<>();
		// Start values are 0 for brightness, sharpen, temperature, hue, shade and dark corner, and
		// 1 for contrast, saturation and highlight; the curve starts with an empty CurveData.
		out.add(makeItem(context, BeautyAdjustType.BRIGHTNESS.GetValue(), R.string.video_edit_adjust_brightness, new AdjustData(BeautyAdjustType.BRIGHTNESS, 0f)));
		out.add(makeItem(context, BeautyAdjustType.CONTRAST.GetValue(), R.string.video_edit_adjust_contrast, new AdjustData(BeautyAdjustType.CONTRAST, 1f)));
		out.add(makeItem(context, BeautyAdjustType.CURVE.GetValue(), R.string.video_edit_adjust_curve, new CurveData()));
		out.add(makeItem(context, BeautyAdjustType.SATURABILITY.GetValue(), R.string.video_edit_adjust_saturation, new AdjustData(BeautyAdjustType.SATURABILITY, 1f)));
		out.add(makeItem(context, BeautyAdjustType.SHARPEN.GetValue(), R.string.video_edit_adjust_sharpen, new AdjustData(BeautyAdjustType.SHARPEN, 0f)));
		out.add(makeItem(context, BeautyAdjustType.TEMPERATURE.GetValue(), R.string.video_edit_adjust_temperature, new AdjustData(BeautyAdjustType.TEMPERATURE, 0f)));
		out.add(makeItem(context, BeautyAdjustType.HUE.GetValue(), R.string.video_edit_adjust_hue, new AdjustData(BeautyAdjustType.HUE, 0f)));
		out.add(makeItem(context, BeautyAdjustType.HIGHTLIGHT.GetValue(), R.string.video_edit_adjust_highlight, new AdjustData(BeautyAdjustType.HIGHTLIGHT, 1f)));
		out.add(makeItem(context, BeautyAdjustType.SHADE.GetValue(), R.string.video_edit_adjust_shade, new AdjustData(BeautyAdjustType.SHADE, 0f)));
		out.add(makeItem(context, BeautyAdjustType.DARKCORNER.GetValue(), R.string.video_edit_adjust_dark_corner, new AdjustData(BeautyAdjustType.DARKCORNER, 0f)));
		return out;
	}

	/** The two colour panels, filter and adjust, each item's extra data its type. */
	public static ArrayList<SimpleBtnList100.Item> getColorTypeItems(Context context)
	{
		ArrayList<SimpleBtnList100.Item> out = new ArrayList<>();
		out.add(makeItem(context, BeautyColorType.FILTER.GetValue(), R.string.video_edit_color_filter, BeautyColorType.FILTER));
		out.add(makeItem(context, BeautyColorType.ADJUST.GetValue(), R.string.video_edit_color_adjust, BeautyColorType.ADJUST));
		return out;
	}

	private static IconTextItem makeItem(Context context, int id, int textRes, Object extra)
	{
		// Builds a vertical, labelled item with size 12 white text that turns yellow when
		// selected; buildLayout runs after every field is set.
		IconTextItem item = new IconTextItem(context);
		item.id = id;
		item.text = context.getString(textRes);
		item.showLabel = true;
		item.vertical = true;
		item.textSize = 12;
		item.vertical = true;
		item.textSize = 12;
		item.textColor = Color.WHITE;
		item.selectedTextColor = Color.YELLOW;
		item.extraData = extra;
		item.buildLayout();
		return item;
	}

	private static ArrayList<VideoTextRes> readTexts(Context context, int type)
	{
		synchronized(ResourceManager2.updateLock)
		{
			SQLiteDatabase db = DatabaseManager.getInstance(context).getDatabase();
			// A negative type reads every text material, and any other type only that type's
			// materials; a null result becomes an empty list, so callers loop without a null
			// check.
			ArrayList<VideoTextRes> list = type < 0 ? VideoTextDao.getInstance().getResList(db) : VideoTextDao.getInstance().getResByType(db, type);
			DatabaseManager.getInstance(context).close();
			return list != null ? list : new ArrayList<VideoTextRes>();
		}
	}

	public static VideoTextRes getVideoTextRes(Context context, int id)
	{
		// Reads the whole text list from the database on each call, then scans it for the id.
		for(VideoTextRes res : readTexts(context, -1))
		{
			if(res.m_id == id) return res;
		}
		return null;
	}

	public static VideoTextRes getTextRes(Context context, int id)
	{
		return getVideoTextRes(context, id);
	}

	/** The text materials of a kind as drag-list items. */
	public static List<DragListItemInfo> getVideoTextItems(Context context, int type)
	{
		ArrayList<DragListItemInfo> out = new ArrayList<>();
		for(VideoTextRes res : readTexts(context, type))
		{
			DragListItemInfo info = new DragListItemInfo();
			info.id = res.m_id;
			info.uri = res.m_id;
			info.title = res.m_name;
			info.thumb = res.m_thumb;
			info.data = res;
			info.res = res;
			out.add(info);
		}
		return out;
	}

	public static List<DragListItemInfo> getVideoTextList(Context context, int type)
	{
		return getVideoTextItems(context, type);
	}

	/** The first stored text material, -1 when there is none. */
	public static int getDefaultTextUri(Context context)
	{
		ArrayList<VideoTextRes> list = readTexts(context, -1);
		return list.isEmpty() ? -1 : list.get(0).m_id;
	}

	/** The title (head) or end (tail) film resource of the id, as stored or listed; null when there is none. */
	private static VideoHeadTailRes getFilmRes(Context context, int id, boolean isHead)
	{
		// VideoTailManager is used through the VideoHeadManager type, so head and tail share
		// getList and isAvailable.
		VideoHeadManager mgr = isHead ? VideoHeadManager.getInstance() : VideoTailManager.getInstance();
		for(VideoHeadTailRes res : mgr.getList(context))
		{
			if(res.m_id == id) return res;
		}
		return null;
	}

	/** Whether the title (isHead) or end film resource of the id is there to use: known and downloaded. */
	public static boolean isFilmResAvailable(Context context, int id, boolean isHead)
	{
		VideoHeadTailRes res = getFilmRes(context, id, isHead);
		VideoHeadManager mgr = isHead ? VideoHeadManager.getInstance() : VideoTailManager.getInstance();
		// An unknown id and one the manager reports unavailable both give false.
		return res != null && mgr.isAvailable(res);
	}

	/**
	 * The title (isHead) or end film templates as the film page lists them: "none" first, the end's
	 * plain text second, then the templates in their saved order, downloaded ones ready to use.
	 */
	public static ArrayList<TemplateAdapter.ItemInfo> getTemplateItems(Context context, boolean isHead)
	{
		ArrayList<TemplateAdapter.ItemInfo> out = new ArrayList<>();
		// The fixed items come first: "none" at 0 and, for the tail, plain text at 1, so templates
		// start at position 1 or 2.
		out.add(new TemplateAdapter.NoneItemInfo());
		if(!isHead)
		{
			out.add(new TemplateAdapter.PlaneTextItemInfo());
		}
		VideoHeadManager mgr = isHead ? VideoHeadManager.getInstance() : VideoTailManager.getInstance();
		ArrayList<VideoHeadTailRes> list;
		synchronized(ResourceManager2.updateLock)
		{
			// loadAll and then populate run together under updateLock.
			list = mgr.loadAll(context, mgr.getDatabase());
			mgr.populate();
		}
		for(VideoHeadTailRes res : list)
		{
			out.add(toTemplateItem(mgr, res));
		}
		return out;
	}

	/**
	 * The film template of the id, looked for among the title (isHead) or end templates first, then
	 * among the others; null when there is none.
	 */
	public static TemplateAdapter.ItemInfo getItemInfo(Context context, int id, boolean isHead)
	{
		VideoHeadTailRes res = getFilmRes(context, id, isHead);
		// head records which kind found the resource, so an id found only among the other kind is
		// rated by that kind's manager.
		boolean head = isHead;
		if(res == null)
		{
			res = getFilmRes(context, id, !isHead);
			head = !isHead;
		}
		if(res == null) return null;
		return toTemplateItem(head ? VideoHeadManager.getInstance() : VideoTailManager.getInstance(), res);
	}

	private static TemplateAdapter.ItemInfo toTemplateItem(VideoHeadManager mgr, VideoHeadTailRes res)
	{
		// NORMAL or NEED_DOWNLOAD follows the manager's isAvailable.
		return new TemplateAdapter.ItemInfo(res, readTemplateZips(res), mgr.isAvailable(res) ? ResStyle.NORMAL : ResStyle.NEED_DOWNLOAD);
	}

	/**
	 * The ratio tags as written in zip names; the 1_1 slot also takes a zip with no tag.
	 */
	private static final String[] RATIO_TAGS = {"9_16", "3_4", "1_1", "4_3", "16_9", "21_9"};

	/**
	 * The template's zips by ratio, found in its unpacked folder by the ratio in each zip's name
	 * (e.g. "xxx_16_9.zip"); a zip naming no ratio serves 1:1.
	 */
	private static TemplateResInfo readTemplateZips(VideoHeadTailRes res)
	{
		TemplateResInfo info = new TemplateResInfo();
		info.setId(res.m_id);
		info.setTrackingCode(res.m_tjId);
		info.setName(res.m_name);
		// With no local folder, or one that can't be listed, the info carries only id, tracking
		// code and name; the slots store bare file names.
		String[] names = res.local_url != null ? new File(res.local_url).list() : null;
		if(names == null) return info;
		for(String name : names)
		{
			// Only .zip files, in any letter case, are considered.
			if(!name.toLowerCase().endsWith(".zip")) continue;
			String tag = null;
			for(String t : RATIO_TAGS)
			{
				// A tag counts only with no digit right before or after it: "a_16_9.zip" is 16_9,
				// and "a_116_9.zip" has no tag. When several tags match, the last one in
				// RATIO_TAGS wins.
				if(name.matches("(.*[^0-9])?" + t + "([^0-9].*)?")) tag = t;
			}
			if(tag == null || tag.equals("1_1"))
			{
				// A tagged 1_1 zip always overwrites the slot, while an untagged zip fills it only
				// while it is empty. So a 1_1 zip beats any untagged one whatever the listing
				// order, and among untagged zips the first one listed stays.
				if(tag != null || info.getZip1_1Path() == null) info.setZip1_1Path(name);
			}
			else if(tag.equals("9_16")) info.setZip9_16Path(name);
			else if(tag.equals("3_4")) info.setZip3_4Path(name);
			else if(tag.equals("4_3")) info.setZip4_3Path(name);
			else if(tag.equals("16_9")) info.setZip16_9Path(name);
			else info.setZip21_9Path(name);
		}
		return info;
	}
}
