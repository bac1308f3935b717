/*
 * Static helpers for lists of BaseRes items identified by m_id and for integer id-order lists.
 * They find items and indices by id, take the largest id, move entries, remove duplicates, and
 * merge missing ids at the front or back. Orders can be saved as JSON files, and file-or-asset
 * existence can be checked. Null inputs give -1, 0, an empty list or false instead of throwing.
 */
package cn.garmevio.resource;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.garmevio.utils.FileUtils2;

public class ResourceUtils
{
	/**
	 * Linear scan that returns the first match, or -1 for a null list or a missing id; getById and
	 * getByIds build on it.
	 */
	public static <T extends BaseRes> int indexOfRes(ArrayList<T> list, int id)
	{
		if(list != null)
		{
			for(int i = 0, size = list.size(); i < size; ++i)
			{
				if(list.get(i).m_id == id)
					return i;
			}
		}
		return -1;
	}

	public static <T extends BaseRes> T getById(ArrayList<T> list, int id)
	{
		int index = indexOfRes(list, id);
		return index >= 0 ? list.get(index) : null;
	}

	/**
	 * Writes {"order":[...]} in list order, so [3,1] becomes {"order":[3,1]}. Failures are
	 * printed, not thrown, and the stream is closed either way.
	 */
	public static void saveOrder(String path, ArrayList<Integer> order)
	{
		if(path != null && order != null)
		{
			FileOutputStream os = null;
			try
			{
				JSONObject jObj = new JSONObject();
				JSONArray jArray = new JSONArray();

				int size = order.size();
				for(int i = 0; i < size; ++i)
				{
					jArray.put(order.get(i));
				}
				jObj.put("order", jArray);

				os = new FileOutputStream(path);
				os.write(jObj.toString().getBytes());
				os.flush();
			}
			catch(Throwable e)
			{
				e.printStackTrace();
			}
			finally
			{
				if(os != null)
				{
					try
					{
						os.close();
					}
					catch(Throwable e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Writes {"data":[{"key":k,"order":[...]},...]} in HashMap iteration order; an entry whose
	 * list is null is saved with its key alone.
	 */
	public static void saveOrderMap(String path, HashMap<Integer, ArrayList<Integer>> orderMap)
	{
		if(path != null && orderMap != null)
		{
			FileOutputStream os = null;
			try
			{
				JSONObject jObj = new JSONObject();
				JSONArray jTopArray = new JSONArray();
				for(Map.Entry<Integer, ArrayList<Integer>> entry : orderMap.entrySet())
				{
					JSONObject jObj2 = new JSONObject();
					jObj2.put("key", entry.getKey());
					ArrayList<Integer> order = entry.getValue();
					if(order != null)
					{
						JSONArray jArray = new JSONArray();
						int size = order.size();
						for(int i = 0; i < size; ++i)
						{
							jArray.put(order.get(i));
						}
						jObj2.put("order", jArray);
					}
					jTopArray.put(jObj2);
				}
				jObj.put("data", jTopArray);

				os = new FileOutputStream(path);
				os.write(jObj.toString().getBytes());
				os.flush();
			}
			catch(Throwable e)
			{
				e.printStackTrace();
			}
			finally
			{
				if(os != null)
				{
					try
					{
						os.close();
					}
					catch(Throwable e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Starts at 0, so a null or empty list, or one with only non-positive ids, returns 0.
	 */
	public static <T extends BaseRes> int maxId(ArrayList<T> list)
	{
		int id = 0;
		if(list != null)
		{
			int size = list.size();
			for(int i = 0; i < size; ++i)
			{
				if(list.get(i).m_id > id)
				{
					id = list.get(i).m_id;
				}
			}
		}
		return id;
	}

	public static <T extends BaseRes> int maxIdOf(SparseArray<T> idMap)
	{
		int id = 0;
		if(idMap != null)
		{
			int size = idMap.size();
			for(int i = 0; i < size; ++i)
			{
				T res = idMap.valueAt(i);
				if(res.m_id > id)
				{
					id = res.m_id;
				}
			}
		}
		return id;
	}

	/**
	 * Takes the largest key, not the values' m_id, with 0 as the floor.
	 */
	public static <T extends BaseRes> int maxIdOfMap(HashMap<Integer, T> idMap)
	{
		int id = 0;
		if(idMap != null)
		{
			for(Map.Entry<Integer, T> entry : idMap.entrySet())
			{
				int aid = entry.getKey();
				if(aid > id)
				{
					id = aid;
				}
			}
		}
		return id;
	}

	public static int indexOf(ArrayList<Integer> list, int id)
	{
		return indexOfId(list, id);
	}

	/**
	 * The Integer element is unboxed and compared by value, not by reference.
	 */
	public static int indexOfId(ArrayList<Integer> list, int id)
	{
		if(list != null)
		{
			for(int i = 0, size = list.size(); i < size; ++i)
			{
				if(list.get(i) == id)
					return i;
			}
		}
		return -1;
	}

	public static int indexOfInt(int[] list, int value)
	{
		if(list != null)
		{
			for(int i = 0; i < list.length; ++i)
			{
				if(list[i] == value)
					return i;
			}
		}
		return -1;
	}

	/**
	 * Results follow the order of ids; unknown ids are skipped, and a repeated id adds the same
	 * item again.
	 */
	public static <T extends BaseRes> ArrayList<T> getByIds(ArrayList<T> list, int... ids)
	{
		ArrayList<T> result = new ArrayList<T>();
		if(list != null && ids != null)
		{
			for(int i = 0; i < ids.length; ++i)
			{
				T res = getById(list, ids[i]);
				if(res != null)
				{
					result.add(res);
				}
			}
		}
		return result;
	}

	/**
	 * Both indices must be valid in the original list; [A,B,C] moved from 0 to 2 becomes [B,C,A].
	 */
	public static <T extends BaseRes> void moveItem(ArrayList<T> list, int oldIndex, int newIndex)
	{
		if(list != null && list.size() > oldIndex && list.size() > newIndex && oldIndex >= 0 && newIndex >= 0)
		{
			T item = list.remove(oldIndex);
			list.add(newIndex, item);
		}
	}

	public static void moveId(ArrayList<Integer> list, int oldIndex, int newIndex)
	{
		if(list != null && list.size() > oldIndex && list.size() > newIndex && oldIndex >= 0 && newIndex >= 0)
		{
			// The int argument selects remove-by-index, not remove-by-value, and the returned
			// Integer is unboxed.
			int id = list.remove(oldIndex);
			list.add(newIndex, id);
		}
	}

	/**
	 * An open that succeeds means the asset exists; any IOException is logged and yields false.
	 */
	public static boolean assetExists(Context context, String path)
	{
		try
		{
			InputStream is = context.getAssets().open(path);
			is.close();
			return true;
		}
		catch(FileNotFoundException e)
		{
			Log.w("IOUtilities", "assetExists failed: " + e.toString());
		}
		catch(IOException e)
		{
			Log.w("IOUtilities", "assetExists failed: " + e.toString());
		}
		return false;
	}

	/**
	 * Each path must be non-empty and exist as a file or as an asset. A null array gives false; an
	 * empty array gives true.
	 */
	public static boolean allAssetsExist(Context context, String... paths)
	{
		if(paths != null)
		{
			for(String path : paths)
			{
				if(!(path != null && !path.equals("")))
				{
					return false;
				}
				if(!FileUtils2.fileExists(path))
				{
					if(!assetExists(context, path))
					{
						return false;
					}
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Keeps the first occurrence of each id and leaves nulls alone. After a removal, size and j
	 * step back so the shifted element is checked: [5,7,5,5] becomes [5,7].
	 */
	public static boolean removeDuplicates(ArrayList<Integer> list)
	{
		boolean anyChange = false;
		if(list != null)
		{
			int size = list.size();
			for(int i = 0; i < size; ++i)
			{
				if(list.get(i) != null)
				{
					int id = list.get(i);
					for(int j = i + 1; j < size; ++j)
					{
						if(list.get(j) != null && id == list.get(j))
						{
							anyChange = true;
							list.remove(j);
							--size;
							--j;
						}
					}
				}
			}
		}
		return anyChange;
	}

	/**
	 * Duplicates are removed from target first; then ids of items not yet present are appended in
	 * the order of items.
	 */
	public static <T extends BaseRes> boolean appendMissingIds(ArrayList<T> items, ArrayList<Integer> target)
	{
		boolean anyChange = removeDuplicates(target);
		if(items != null && target != null)
		{
			for(T item : items)
			{
				if(indexOfId(target, item.m_id) < 0)
				{
					target.add(item.m_id);
					anyChange = true;
				}
			}
		}
		return anyChange;
	}

	/**
	 * Walking ids backwards keeps them in their given order at the front: list [9] with ids (1,2)
	 * becomes [2,9], then [1,2,9].
	 */
	public static boolean prependMissingIds(ArrayList<Integer> list, int... ids)
	{
		boolean anyChange = false;
		if(list != null && ids != null)
		{
			for(int i = ids.length - 1; i >= 0; --i)
			{
				if(indexOfId(list, ids[i]) < 0)
				{
					list.add(0, ids[i]);
					anyChange = true;
				}
			}
		}
		return anyChange;
	}

	/**
	 * Same backwards walk as prependMissingIds, so the missing ids keep list's order at the front
	 * of target, after target is de-duplicated.
	 */
	public static <T extends BaseRes> boolean prependMissingFromList(ArrayList<T> list, ArrayList<Integer> target)
	{
		boolean anyChange = removeDuplicates(target);
		if(list != null && target != null)
		{
			for(int i = list.size() - 1; i >= 0; --i)
			{
				int id = list.get(i).m_id;
				if(indexOfId(target, id) < 0)
				{
					target.add(0, id);
					anyChange = true;
				}
			}
		}
		return anyChange;
	}

	/**
	 * True for a null or zero-length array.
	 */
	public static boolean isEmpty(int... ids)
	{
		return !(ids != null && ids.length > 0);
	}

	/**
	 * A non-string such as Integer 0 counts as non-empty, because it never equals "".
	 */
	public static boolean anyNotEmpty(Object... keys)
	{
		if(keys != null)
		{
			for(Object key : keys)
			{
				if(key != null && !key.equals(""))
				{
					return true;
				}
			}
			return false;
		}
		return false;
	}
}
