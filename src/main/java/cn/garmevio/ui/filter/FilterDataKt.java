/*
 * Reads filter data from the resource database while holding ResourceManager2.updateLock and turns
 * it into adapter rows. getFilterRes fetches a single filter by id. loadItems combines
 * ThemeResManager's list with database themes, builds a tree, and turns each usable theme into a
 * NORMAL row: slot 0 is the theme and the remaining slots are its filters. Themes that cannot be
 * used yet become NEED_DOWNLOAD rows inserted at their recommend index, and an original-image row
 * goes first. sortItems moves four named categories right after that row.
 */
package cn.garmevio.ui.filter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.garmevio.MaterialMgr2.ThemeMaterialHelper;
import cn.garmevio.beautify.BeautifyChecker;
import cn.garmevio.resource.FilterRes;
import cn.garmevio.resource.FilterResManager;
import cn.garmevio.resource.ResourceConfig;
import cn.garmevio.resource.ResourceManager2;
import cn.garmevio.resource.ThemeRes;
import cn.garmevio.resource.ThemeResManager;
import cn.garmevio.resource.database.DatabaseManager;

import app.view.ColorMath;

import java.util.ArrayList;

public class FilterDataKt
{
	/**
	 * 从底层读取filter数据
	 */
	public static FilterRes getFilterRes(Context context, int id)
	{
		// This is the same lock loadItems holds, so a lookup never runs during a resource update
		// that holds it.
		synchronized(ResourceManager2.updateLock)
		{
			FilterRes res = null;
			ArrayList<FilterRes> rs = null;
			SQLiteDatabase db = null;

			db = DatabaseManager.getInstance(context).getDatabase();
			int[] ids = new int[]{id};
			rs = FilterResManager.getInstance().getResByIds(db, ids);    //根据id获取滤镜列表
			if(rs != null && rs.size() > 0)
			{
				// A first result of type 4 is rejected and null is returned. These are the themes
				// that loadItems sends to loadWithListener instead.
				if(rs.get(0).m_type != 4)
				{
					res = rs.get(0);
				}
			}

			DatabaseManager.getInstance(context).close();
			return res;
		}
	}

	/**
	 * 滤镜信息读取
	 */
	public static ArrayList<FilterAdapter.ItemInfo> loadItems(Context context){
		ArrayList<FilterAdapter.ItemInfo> list = new ArrayList<FilterAdapter.ItemInfo>();

		ArrayList<ThemeRes> res_list = new ArrayList<ThemeRes>();
		ArrayList<ThemeRes> not_download_res_list = new ArrayList<ThemeRes>();
		synchronized(ResourceManager2.updateLock)
		{
			res_list.addAll(ThemeResManager.getInstance().getResList(context));
			SQLiteDatabase db = DatabaseManager.getInstance(context).getDatabase();
			// 加载数据库资源
			ArrayList<ThemeRes> res_list2 = ThemeResManager.getInstance().getDbResList(db);
			if(res_list2 != null)
			{
				for(ThemeRes res2 : res_list2){
					// Visible type-4 themes are handed to ResourceConfig and get no row here.
					if(!res2.m_isHide && res2.m_type == 4){
						ResourceConfig.getInstance().loadWithListener(res2, null);
						continue;
					}

					// A theme needs state 203 and must pass BeautifyChecker to count as usable.
					// Visible themes that fail become download rows; hidden ones that fail are
					// dropped.
					ArrayList<FilterRes> item_list = FilterResManager.getInstance().getResByIds(db, res2.m_interPlusIDArr);
					// 判断资源状态及是否可用
					if(ThemeMaterialHelper.checkResState(item_list, res2.m_interPlusIDArr, null) == 203
							&& BeautifyChecker.isAvailable(context, res2)){
						if(item_list != null && item_list.size() > 0){
							res_list.add(res2);
						}
					}
					else if(!res2.m_isHide){
						not_download_res_list.add(res2);
					}
				}
			}
			// The tree also contains getResList entries that skipped the check above, so every
			// node is tested again before it gets a row.
			ArrayList<ThemeRes> res_tree = ThemeResManager.getInstance().buildResTree(res_list);
			{
				for(ThemeRes item : res_tree){
					ArrayList<FilterRes> item_list = FilterResManager.getInstance().getResByIds(db, item.m_interPlusIDArr);
					// 判断资源状态及是否可用
					if(ThemeMaterialHelper.checkResState(item_list, item.m_interPlusIDArr, null) == 203
							&& BeautifyChecker.isAvailable(context, item)){
						if(item_list != null && item_list.size() > 0){
							FilterAdapter.ItemInfo item_info = new FilterAdapter.ItemInfo();
							item_info.m_canDrop = true;
							item_info.m_canDrag = true;
							item_info.m_style = FilterAdapter.ItemInfo.Style.NORMAL;

							// Normal rows use the title colour at alpha 153 of 255, about 60%.
							// Download rows use 255.
							int color = ColorMath.withAlpha(item.m_titleColor, 153);
							// Each array is one longer than the filter count. With 3 filters the
							// length is 4: index 0 holds the theme id, name and thumb, and indexes
							// 1..3 hold the filters.
							int[] ids = new int[item_list.size() + 1];
							String[] names = new String[item_list.size() + 1];
							Object[] logos = new Object[item_list.size() + 1];
							ids[0] = item.m_id;
							names[0] = item.m_subTitle;
							logos[0] = item.m_thumb;
							for(int i = 1; i < item_list.size() + 1; i++){
								FilterRes filter_res = item_list.get(i - 1);
								ids[i] = filter_res.m_id;
								names[i] = filter_res.m_name;
								logos[i] = filter_res.m_thumb;
							}
							item_info.setData(ids, logos, names, item, color);
							list.add(item_info);
						}
					}
				}
			}
			// Download rows are inserted one by one, so each insert shifts the later rows. With 5
			// rows, m_recommend 2 lands at index 2, while m_recommend 7 is appended.
			for(ThemeRes item : not_download_res_list){
				FilterAdapter.RecommendItemInfo item_info = new FilterAdapter.RecommendItemInfo();
				item_info.m_canDrop = true;
				item_info.m_style = FilterAdapter.ItemInfo.Style.NEED_DOWNLOAD;
				int[] ids = {item.m_id};
				Object[] logos = {item.m_thumb};
				String[] names = new String[]{item.m_subTitle};
				int color = ColorMath.withAlpha(item.m_titleColor, 255);
				item_info.setData(ids, logos, names, item, color);
				item_info.m_canDrop = true;
				item_info.m_canDrag = false;
				item_info.m_ex = item;

				if(item.m_recommend < list.size()){
					list.add(item.m_recommend, item_info);
				}else{
					list.add(item_info);
				}
			}

		}

		// This runs before the original row is prepended, so the line flag is cleared on the last
		// content row.
		if(list.size() > 0){
			FilterAdapter.ItemInfo item_info = list.get(list.size() - 1);
			if(item_info != null){
				item_info.isDrawLine = false;
			}
		}

		// This index-0 row is what sortItems later takes back out with list.remove(0).
		list.add(0, new FilterAdapter.OriginalItemInfo());

		return list;
	}

	/**
	 * 滤镜分类排序，整体区分原图和其他，其他按一下顺序排序，'电影=－> 纯粹=－>胶片=－>胶片时代'
	 */
	public static ArrayList<FilterAdapter.ItemInfo> sortItems(Context context){
		ArrayList<FilterAdapter.ItemInfo> list = loadItems(context);
		ArrayList<FilterAdapter.ItemInfo> new_list = new ArrayList<FilterAdapter.ItemInfo>();
		String[] filter_name = {"电影", "纯粹", "胶片", "胶片时代"};

		// For each category name, only the first row whose m_names[0] matches it is moved. Names
		// with no match are skipped, so the result keeps the named order with gaps allowed.
		for(int i = 0; i < filter_name.length; i++){
			String item_name = filter_name[i];
			for(int j = 0; j < list.size(); j++){
				FilterAdapter.ItemInfo itemInfo = list.get(j);
				String[] names = itemInfo.m_names;
				if(names != null && names.length > 0){
					if(item_name.equals(names[0])){
						new_list.add(itemInfo);
						// The loop breaks straight after removing, so the shifted indexes are
						// never walked.
						list.remove(j);
						break;
					}
				}
			}
		}
		// 原图放在首位，其余滤镜追加在后
		new_list.add(0, list.remove(0));
		// Rows that match no category keep their loadItems order after the named ones.
		new_list.addAll(list);

		return new_list;
	}
}
