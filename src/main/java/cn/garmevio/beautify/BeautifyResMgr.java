package cn.garmevio.beautify;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import cn.garmevio.draglistview.DragListItemInfo;
import cn.garmevio.framework.MyFramework2App;
import cn.garmevio.interphoto2.R;
import cn.garmevio.resource.FilterRes;
import cn.garmevio.resource.LightEffectDao;
import cn.garmevio.resource.LightEffectRes;
import cn.garmevio.resource.MyLogoRes;
import cn.garmevio.resource.ResStore;
import cn.garmevio.resource.ResourceManager2;
import cn.garmevio.resource.TextRes;
import cn.garmevio.resource.TextResDao;
import cn.garmevio.resource.database.DatabaseManager;
import cn.garmevio.system.TagMgr;
import cn.garmevio.tianutils.ShareData;
import cn.garmevio.tsv.FastDynamicListV2;
import cn.garmevio.tsv100.SimpleBtnList100;

import java.util.ArrayList;

/**
 * The lists of the beautify page (BeautifyPage): the clip ratios, the colour tabs and
 * adjustments, the filters and light effects, the text kinds, texts and the user's logos, the text
 * colours; and its blurred background.
 */
public class BeautifyResMgr
{
	/** The "my watermarks" entry of the watermark texts. */
	public static final int URI_MY_TEXT = -0xff0002;
	/** The "add a watermark" entry of the user's logos. */
	public static final int URI_ADD_MY_TEXT = -0xff0001;

	/** A filter with its strength (0..100) and its master. */
	public static class ColorData
	{
		public int m_uri;
		public int m_alpha;
		public int m_tjID;
		public FilterRes m_res;
		public String m_author;
		public String m_authorInfo;
		public String m_colorIntro;
		public Object m_sampleId;

		public ColorData(int uri, int alpha)
		{
			m_uri = uri;
			m_alpha = alpha;
		}
	}

	/** A light effect: the picture laid over the photo. */
	public static class LightEffectData
	{
		public int m_uri;
		public Object m_res;
		public int m_tjID;
	}

	/** The photo blurred to the screen's size under a dark gradient (topColor to bottomColor). */
	public static Bitmap MakeBkBmp(Bitmap src, int w, int h, int topColor, int bottomColor)
	{
		return BeautifyChecker.makeBackground(src, w, h, topColor, bottomColor);
	}

	private static SimpleListItem makeItem(Context context, int uri, String title, Object ex, int tjID, int icon, int itemW)
	{
		SimpleListItem item = new SimpleListItem(context);
		item.m_uri = uri;
		item.m_title = title;
		item.m_ex = ex;
		item.m_tjID = tjID;
		item.img_res_out = icon;
		item.img_res_over = icon;
		item.item_width = itemW;
		item.isVertical = true;
		item.m_showTitle = title != null;
		item.title_color_over = 0xffffc433;
		item.InitDatas();
		return item;
	}

	/** The clip ratios (width / height; 0 is free), each item's m_ex the ratio. */
	public static ArrayList<SimpleBtnList100.Item> getClipBtnList(Context context)
	{
		Object[][] ratios = {
				{0f, "Free", R.integer.美化_剪裁_free},
				{1f, "1:1", R.integer.美化_剪裁_1_1},
				{2f / 3f, "2:3", R.integer.美化_剪裁_2_3},
				{3f / 2f, "3:2", R.integer.美化_剪裁_3_2},
				{3f / 4f, "3:4", R.integer.美化_剪裁_3_4},
				{4f / 3f, "4:3", R.integer.美化_剪裁_4_3},
				{9f / 16f, "9:16", R.integer.美化_剪裁_9_16},
				{16f / 9f, "16:9", R.integer.美化_剪裁_16_9}};
		ArrayList<SimpleBtnList100.Item> out = new ArrayList<>();
		int w = ShareData.m_screenWidth / 5;
		for(int i = 0; i < ratios.length; i++)
		{
			out.add(makeItem(context, i, (String)ratios[i][1], ratios[i][0], (Integer)ratios[i][2], R.drawable.beauty_clip_btn, w));
		}
		return out;
	}

	/** The colour tabs: filters, light effects, adjustments. */
	public static ArrayList<SimpleBtnList100.Item> getColorItems(Context context)
	{
		ArrayList<SimpleBtnList100.Item> out = new ArrayList<>();
		int w = ShareData.m_screenWidth / 3;
		out.add(makeItem(context, BeautyColorType.FILTER.GetValue(), context.getString(R.string.Filters), BeautyColorType.FILTER, 0, R.drawable.beauty_color_btn, w));
		out.add(makeItem(context, BeautyColorType.LIGHT.GetValue(), context.getString(R.string.Light), BeautyColorType.LIGHT, 0, R.drawable.beauty_color_btn, w));
		out.add(makeItem(context, BeautyColorType.ADJUST.GetValue(), context.getString(R.string.Adjust), BeautyColorType.ADJUST, 0, R.drawable.beauty_adjust_btn_out, w));
		return out;
	}

	/** The adjustments, each item's m_ex its type (the filter page's adjustments, but the curve). */
	public static ArrayList<SimpleBtnList100.Item> getColorAdjustItems(Context context)
	{
		ArrayList<SimpleBtnList100.Item> out = new ArrayList<>();
		int w = ShareData.m_screenWidth / 5;
		for(SimpleBtnList100.Item from : BeautifyChecker.getAdjustItems(context))
		{
			BeautifyChecker.AdjustState state = (BeautifyChecker.AdjustState)((IconTextItem)from).extraData;
			if(state.type == BeautyAdjustType.CURVE)
			{
				continue;
			}
			out.add(makeItem(context, state.type.GetValue(), state.name, state.type, R.integer.美化_滤镜_调整, R.drawable.beauty_adjust_btn_out, w));
		}
		return out;
	}

	/**
	 * The filters: "none" (uri 0) first, then the masters' filters as the filter page lists them;
	 * each item's m_ex a ColorData at the strength last used for it (100 at first).
	 */
	public static ArrayList<FastDynamicListV4.ItemInfo> getColorRess(Context context)
	{
		ArrayList<FastDynamicListV4.ItemInfo> out = new ArrayList<>();
		FastDynamicListV4.ItemData none = new FastDynamicListV4.ItemData();
		none.m_uri = 0;
		none.m_ex = new ColorData(0, 100);
		out.add(none);
		for(DragListItemInfo info : BeautifyChecker.getFilterList(context, false))
		{
			if(!(info.res instanceof FilterRes))
			{
				continue;
			}
			FilterRes res = (FilterRes)info.res;
			String alpha = TagMgr.GetTagValue(context, "beauty_color" + res.m_id);
			ColorData data = new ColorData(res.m_id, alpha != null ? Integer.parseInt(alpha) : res.m_alpha);
			data.m_res = res;
			data.m_tjID = res.m_tjId;
			data.m_author = res.m_authorName;
			data.m_authorInfo = res.m_authorInfo;
			data.m_colorIntro = res.m_filterDetail;
			data.m_sampleId = res.m_coverImg;
			FastDynamicListV4.ItemData item = new FastDynamicListV4.ItemData();
			item.m_uri = res.m_id;
			item.m_logo = info.thumb;
			item.payload = info.headImg;
			item.m_isLock = info.isLocked;
			item.style = info.status == DragListItemInfo.Style.NEED_DOWNLOAD ? FastDynamicListV2.ItemInfo.Style.NEED_DOWNLOAD : FastDynamicListV2.ItemInfo.Style.NORMAL;
			item.m_ex = data;
			out.add(item);
		}
		return out;
	}

	/** The light effects stored: "none" (uri 0) first. */
	public static ArrayList<FastDynamicListV4.ItemInfo> getLightEffectRess()
	{
		ArrayList<FastDynamicListV4.ItemInfo> out = new ArrayList<>();
		FastDynamicListV4.ItemData none = new FastDynamicListV4.ItemData();
		none.m_uri = 0;
		none.m_ex = new LightEffectData();
		out.add(none);
		Context context = MyFramework2App.getInstance().getApplicationContext();
		if(context == null)
		{
			return out;
		}
		ArrayList<LightEffectRes> list;
		synchronized(ResourceManager2.updateLock)
		{
			SQLiteDatabase db = DatabaseManager.getInstance(context).getDatabase();
			list = LightEffectDao.getInstance().getResList(db);
			DatabaseManager.getInstance(context).close();
		}
		for(LightEffectRes res : list)
		{
			LightEffectData data = new LightEffectData();
			data.m_uri = res.m_id;
			data.m_res = res.m_res;
			data.m_tjID = res.m_tjId;
			FastDynamicListV4.ItemData item = new FastDynamicListV4.ItemData();
			item.m_uri = res.m_id;
			item.m_logo = res.m_thumb;
			item.m_ex = data;
			out.add(item);
		}
		return out;
	}

	/** The kinds of text: watermarks (1), attitudes (2), the rest (3). */
	public static ArrayList<SimpleBtnList100.Item> getTextClassifyItems(Context context)
	{
		ArrayList<SimpleBtnList100.Item> out = new ArrayList<>();
		int w = ShareData.m_screenWidth / 3;
		out.add(makeItem(context, 1, context.getString(R.string.beautify_text_watermark), null, 0, 0, w));
		out.add(makeItem(context, 2, context.getString(R.string.beautify_text_attitude), null, 0, 0, w));
		out.add(makeItem(context, 3, context.getString(R.string.beautify_text_other), null, 0, 0, w));
		return out;
	}

	/**
	 * The texts of a kind as stored, each item's m_ex its TextRes (a text not yet downloaded waits
	 * for its download); the watermarks begin with the user's own ("my watermarks").
	 */
	public static ArrayList<FastDynamicListV4.ItemInfo> getTextRess(Context context, int classify)
	{
		ArrayList<FastDynamicListV4.ItemInfo> out = new ArrayList<>();
		if(classify == 1)
		{
			FastDynamicListV4.ItemData my = new FastDynamicListV4.ItemData();
			my.m_uri = URI_MY_TEXT;
			my.m_logo = R.drawable.beauty_mgr_logo;
			out.add(my);
		}
		FastDynamicListV4.ItemData none = new FastDynamicListV4.ItemData();
		none.m_uri = 0;
		out.add(none);
		ArrayList<TextRes> list;
		synchronized(ResourceManager2.updateLock)
		{
			SQLiteDatabase db = DatabaseManager.getInstance(context).getDatabase();
			list = TextResDao.getInstance().getResByType(db, classify);
			DatabaseManager.getInstance(context).close();
		}
		for(TextRes res : list)
		{
			FastDynamicListV4.ItemData item = new FastDynamicListV4.ItemData();
			item.m_uri = res.m_id;
			item.m_logo = res.m_thumb;
			item.payload = res.m_headImg;
			item.m_ex = res;
			item.style = res.isDownloaded() ? FastDynamicListV2.ItemInfo.Style.NORMAL : FastDynamicListV2.ItemInfo.Style.NEED_DOWNLOAD;
			out.add(item);
		}
		return out;
	}

	/** The user's logos: "add" first, then each logo stored (m_ex the logo). */
	public static ArrayList<SimpleBtnList100.Item> getTextMyItems(Context context)
	{
		ArrayList<SimpleBtnList100.Item> out = new ArrayList<>();
		int w = ShareData.PxToDpi_xhdpi(150);
		out.add(makeItem(context, URI_ADD_MY_TEXT, context.getString(R.string.beautify_text_add_mine), null, 0, R.drawable.beauty_mgr_logo, w));
		for(MyLogoRes logo : ResStore.getInstance().getLogoList())
		{
			out.add(makeItem(context, logo.m_id, logo.m_name, logo, 0, R.drawable.beauty_mgr_logo, w));
		}
		return out;
	}

	/** The text colours, "#RRGGBB". */
	public static ArrayList<String> getColorRes()
	{
		ArrayList<String> out = new ArrayList<>();
		String[] colors = {"#ffffff", "#000000", "#9b9b9b", "#ff4a4a", "#ff9f2e", "#ffe13d", "#7ed321", "#4ad4e8", "#3a7bff", "#b15cff", "#ff6fb5"};
		for(String c : colors)
		{
			out.add(c);
		}
		return out;
	}
}
