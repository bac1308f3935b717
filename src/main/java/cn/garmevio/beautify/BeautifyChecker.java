package cn.garmevio.beautify;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;

import cn.garmevio.draglistview.DragListItemInfo;
import cn.garmevio.interphoto2.R;
import cn.garmevio.resource.FilterRes;
import cn.garmevio.resource.FilterResManager;
import cn.garmevio.resource.LockRes;
import cn.garmevio.resource.LockResMgr;
import cn.garmevio.resource.ResType;
import cn.garmevio.resource.ResourceManager2;
import cn.garmevio.resource.ThemeRes;
import cn.garmevio.resource.ThemeResManager;
import cn.garmevio.resource.database.DatabaseManager;
import cn.garmevio.system.SettingsStorage;
import cn.garmevio.system.TagMgr;
import cn.garmevio.tsv100.SimpleBtnList100;

import java.util.ArrayList;

/**
 * What the beautify pages check and build around a photo's look: the state of an adjustment,
 * and the frosted backgrounds made from a photo.
 */
public class BeautifyChecker
{
	/**
	 * One adjustment as chosen: its type, its value (signed adjustments -1..1, the others 0..1)
	 * and the name statistics record it under.
	 */
	public static class AdjustState
	{
		public BeautyAdjustType type;
		public float value;
		public String name;

		public AdjustState(BeautyAdjustType type, float value)
		{
			this.type = type;
			this.value = value;
			this.name = type != null ? type.name().toLowerCase() : null;
		}
	}

	/**
	 * The photo scaled to cover width x height, blurred and shaded from topColor down to
	 * bottomColor.
	 */
	public static Bitmap blur(Bitmap src, int width, int height, int topColor, int bottomColor)
	{
		return BitmapUtils.makeBackground(src, width, height, topColor, bottomColor);
	}

	public static Bitmap makeBackground(Bitmap src, int width, int height, int topColor, int bottomColor)
	{
		return BitmapUtils.makeBackground(src, width, height, topColor, bottomColor);
	}

	public static Bitmap makeMaskBitmap(Bitmap src, int width, int height, int topColor, int bottomColor)
	{
		return BitmapUtils.makeBackground(src, width, height, topColor, bottomColor);
	}

	/**
	 * Whether a theme may be used: a share-to-unlock theme (m_shareType != 0) is not, while its
	 * lock flag "theme_lock_id_" + id is still set.
	 */
	public static boolean isAvailable(Context context, ThemeRes res)
	{
		return res.m_shareType == 0 || !SettingsStorage.getBoolean(context, (Object) ("theme_lock_id_" + res.m_id));
	}

	/** the list's first item: the photo as it is, no filter */
	public static final int ID_ORIGINAL = -6;

	/**
	 * The masters' filters as the filter pages' drag list shows them: the original item first,
	 * then the stored (built-in and downloaded) master filters in the user's order; withNetwork
	 * adds the listed ones not downloaded yet. A filter whose master's lock (LockResMgr) is not yet
	 * undone by a share ("filter_id_" + master id) is locked.
	 */
	public static ArrayList<DragListItemInfo> getFilterList(Context context, boolean withNetwork)
	{
		ArrayList<DragListItemInfo> out = new ArrayList<>();
		DragListItemInfo original = new DragListItemInfo();
		original.id = ID_ORIGINAL;
		original.uri = ID_ORIGINAL;
		original.title = context.getString(R.string.oriphoto);
		original.isDraggable = false;
		original.isDroppable = false;
		out.add(original);

		ArrayList<FilterRes> filters;
		synchronized(ResourceManager2.updateLock)
		{
			FilterResManager manager = FilterResManager.getInstance();
			SQLiteDatabase db = DatabaseManager.getInstance(context).getDatabase();
			filters = manager.getResByType(db, ResType.FILTER_MASTER.GetValue(), true);
			DatabaseManager.getInstance(context).close();
			if(withNetwork)
			{
				for(FilterRes res : manager.getList(context))
				{
					if(res.m_resType == ResType.FILTER_MASTER.GetValue() && !res.m_isHide && !res.isDownloaded() && indexOf(filters, res.m_id) < 0)
					{
						filters.add(res);
					}
				}
			}
			ArrayList<Integer> order = manager.getOrderList();
			ArrayList<FilterRes> sorted = new ArrayList<>();
			if(order != null)
			{
				for(Integer id : order)
				{
					int i = indexOf(filters, id);
					if(i >= 0)
					{
						sorted.add(filters.remove(i));
					}
				}
			}
			sorted.addAll(filters);
			filters = sorted;
		}

		for(FilterRes res : filters)
		{
			DragListItemInfo item = new DragListItemInfo();
			item.id = res.m_id;
			item.uri = res.m_id;
			item.res = res;
			item.data = res;
			item.thumb = res.m_thumb != null ? res.m_thumb : res.url_thumb;
			item.headImg = res.m_coverImg != null ? res.m_coverImg : item.thumb;
			item.title = res.m_name;
			item.subtitle = res.m_authorName;
			item.isLocked = isLocked(context, res.m_id);
			item.isLock = item.isLocked;
			item.status = res.isDownloaded() ? DragListItemInfo.Style.NORMAL : DragListItemInfo.Style.NEED_DOWNLOAD;
			item.style = item.status;
			out.add(item);
		}
		return out;
	}

	public static ArrayList<DragListItemInfo> loadDragItems(Context context, boolean withNetwork)
	{
		return getFilterList(context, withNetwork);
	}

	private static int indexOf(ArrayList<FilterRes> list, int id)
	{
		for(int i = 0; i < list.size(); i++)
		{
			if(list.get(i).m_id == id)
			{
				return i;
			}
		}
		return -1;
	}

	private static boolean isLocked(Context context, int id)
	{
		if(LockResMgr.m_filterLockArr != null)
		{
			for(LockRes lock : LockResMgr.m_filterLockArr)
			{
				if(lock.m_id == id)
				{
					return !TagMgr.CheckTag(context, "filter_id_" + id);
				}
			}
		}
		return false;
	}

	/** the two colour panels of the filter page, filter and adjust; each item's extra data its type */
	public static ArrayList<SimpleBtnList100.Item> getColorItems(Context context)
	{
		ArrayList<SimpleBtnList100.Item> out = new ArrayList<>();
		out.add(makeItem(context, BeautyColorType.FILTER.GetValue(), R.string.Filters, BeautyColorType.FILTER));
		out.add(makeItem(context, BeautyColorType.ADJUST.GetValue(), R.string.Adjust, BeautyColorType.ADJUST));
		return out;
	}

	/**
	 * The adjustments of the filter page; each item's id its type's value, its extra data a fresh
	 * AdjustState of that type, its order the label's string (the statistics name).
	 */
	public static ArrayList<SimpleBtnList100.Item> getAdjustItems(Context context)
	{
		ArrayList<SimpleBtnList100.Item> out = new ArrayList<>();
		Object[][] types = {
				{BeautyAdjustType.BRIGHTNESS, R.string.photo_adjust_brightness},
				{BeautyAdjustType.CONTRAST, R.string.photo_adjust_contrast},
				{BeautyAdjustType.SATURABILITY, R.string.photo_adjust_saturation},
				{BeautyAdjustType.TEMPERATURE, R.string.photo_adjust_temperature},
				{BeautyAdjustType.HUE, R.string.photo_adjust_hue},
				{BeautyAdjustType.SHARPEN, R.string.photo_adjust_sharpen},
				{BeautyAdjustType.HIGHTLIGHT, R.string.photo_adjust_highlight},
				{BeautyAdjustType.SHADE, R.string.photo_adjust_shade},
				{BeautyAdjustType.DARKCORNER, R.string.photo_adjust_vignette},
				{BeautyAdjustType.FADE, R.string.photo_adjust_fade},
				{BeautyAdjustType.PARTICAL, R.string.photo_adjust_grain},
				{BeautyAdjustType.BEAUTY, R.string.photo_adjust_skin},
				{BeautyAdjustType.BETTER, R.string.photo_adjust_enhance},
				{BeautyAdjustType.CURVE, R.string.Curve}};
		for(Object[] t : types)
		{
			BeautyAdjustType type = (BeautyAdjustType)t[0];
			int text = (Integer)t[1];
			AdjustState state = new AdjustState(type, 0f);
			state.name = context.getString(text);
			IconTextItem item = makeItem(context, type.GetValue(), text, state);
			item.order = text;
			out.add(item);
		}
		return out;
	}

	private static IconTextItem makeItem(Context context, int id, int textRes, Object extra)
	{
		IconTextItem item = new IconTextItem(context);
		item.id = id;
		item.text = context.getString(textRes);
		item.showLabel = true;
		item.vertical = true;
		item.textSize = 12;
		item.textColor = Color.WHITE;
		item.selectedTextColor = Color.YELLOW;
		item.extraData = extra;
		item.buildLayout();
		return item;
	}

	/**
	 * The VIP themes (sold to members: m_vipGoodsInfo set), as listed and stored.
	 */
	public static ArrayList<ThemeRes> getThemeList(Context context)
	{
		ArrayList<ThemeRes> out = new ArrayList<>();
		synchronized(ResourceManager2.updateLock)
		{
			SQLiteDatabase db = DatabaseManager.getInstance(context).getDatabase();
			for(ThemeRes res : ThemeResManager.getInstance().getThemeResList(db))
			{
				if(res.m_vipGoodsInfo != null)
				{
					out.add(res);
				}
			}
			DatabaseManager.getInstance(context).close();
		}
		return out;
	}

	/**
	 * The ids of the materials of one kind in the themes: filters (m_filterIDArr), interplus
	 * filters, light effects, texts, video texts (the watermark ids), video heads and tails.
	 */
	public static ArrayList<Integer> getThemeResIds(Context context, ArrayList<ThemeRes> themes, ResType type)
	{
		ArrayList<Integer> out = new ArrayList<>();
		if(themes == null || type == null)
		{
			return out;
		}
		for(ThemeRes res : themes)
		{
			int[] ids;
			switch(type)
			{
				case FILTER:
				case FILTER_MASTER:
					ids = res.m_filterIDArr;
					break;
				case FILTER_INTERPLUS:
					ids = res.m_interPlusIDArr;
					break;
				case LIGHT_EFFECT:
					ids = res.m_lightEffectIDArr;
					break;
				case TEXT:
				case TEXT_WATERMARK:
				case TEXT_ATTITUTE:
				case TEXT_ALL:
					ids = res.m_textIDArr;
					break;
				case AUDIO_TEXT:
				case VIEDO_WATERMARK:
				case VIEDO_ORIGINALITY:
					ids = res.m_watermarkIDArr;
					break;
				case VIDEO_HEAD:
					ids = res.m_videoTitle;
					break;
				case VIDEO_TAIL:
					ids = res.m_videoTail;
					break;
				default:
					ids = null;
					break;
			}
			if(ids != null)
			{
				for(int id : ids)
				{
					if(!out.contains(id))
					{
						out.add(id);
					}
				}
			}
		}
		return out;
	}
}
