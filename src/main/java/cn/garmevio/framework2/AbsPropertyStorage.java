/*
 * Caches string preferences in memory in front of the SharedPreferences that subclasses supply
 * through getPreferences. putString and removeString only change the cached entry and mark it
 * update or delete. getString answers from the cache when it can; otherwise it reads from disk and
 * caches the value as read. commitAll writes every pending change through one editor, then turns
 * update entries into read and delete entries into invalidate, so entries stay cached after a
 * commit.
 */
package cn.garmevio.framework2;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public abstract class AbsPropertyStorage
{
	/**
	 * Keyed by preference key. commitAll never drops entries, so every key that has been touched
	 * stays here.
	 */
	protected HashMap<String, PropertyItem> items = new HashMap<>();

	protected abstract SharedPreferences getPreferences(Context context);

	public synchronized String getString(Context context, String key, String defValue)
	{
		PropertyItem item = this.items.get(key);
		if(item != null)
		{
			switch(item.state)
			{
				case update:
					if(item instanceof StringItem)
					{
						return ((StringItem)item).value;
					}
					else // 类型出错，清空项后重新读取
					{
						// A non-string entry with unsaved changes is first written through its own
						// write with apply, so the fresh read below sees it. loadString then
						// replaces the entry with a StringItem.
						if(item.state == DataState.update)
						{
							// 未提交的更改先提交再从磁盘读取
							SharedPreferences preferences = this.getPreferences(context);
							if(preferences != null)
							{
								SharedPreferences.Editor editor = preferences.edit();
								if(editor != null)
								{
									this.applyItem(editor, key, item);
									editor.apply();
									this.items.remove(key);
								}
							}
						}
						return this.loadString(context, key, defValue);
					}
				case read:
					if(item instanceof StringItem)
					{
						return ((StringItem)item).value;
					}
					else // 类型出错
					{
						return this.loadString(context, key, defValue);
					}
				// A deleted key returns defValue without reading disk, both before and after
				// commitAll. For example, putString, then removeString, then getString returns
				// defValue.
				case delete:
				case invalidate:
					return defValue;
			}
		}
		else
		{
			return this.loadString(context, key, defValue);
		}
		return null; // 到不了这里
	}

	public synchronized void removeString(Context context, String key)
	{
		PropertyItem item = this.items.get(key);
		if(item != null)
		{
			item.state = DataState.delete;
		}
		else
		{
			item = new DeleteItem();
			this.items.put(key, item);
			item.state = DataState.delete;
		}
	}

	/**
	 * Only update and delete entries produce editor calls; read and invalidate entries are left
	 * unchanged.
	 */
	protected void applyItem(SharedPreferences.Editor editor, String key, PropertyItem item)
	{
		switch(item.state)
		{
			case update:
				item.write(editor, key);
				item.state = DataState.read;
				break;
			case delete:
				item.remove(editor, key);
				item.state = DataState.invalidate;
				break;
		}
	}

	public synchronized void commitAll(Context context)
	{
		SharedPreferences preferences = this.getPreferences(context);
		if(preferences != null)
		{
			SharedPreferences.Editor editor = preferences.edit();
			if(editor != null)
			{
				for(Map.Entry<String, PropertyItem> entry : this.items.entrySet())
				{
					this.applyItem(editor, entry.getKey(), entry.getValue());
				}
				editor.commit();
			}
		}
	}

	public synchronized void putString(Context context, String key, String value)
	{
		PropertyItem item = this.items.get(key);
		// A missing entry, or one of another type such as a DeleteItem left by removeString, is
		// replaced by a new StringItem.
		if(!(item instanceof StringItem))
		{
			item = new StringItem();
			this.items.put(key, item);
		}
		((StringItem)item).value = value;
		item.state = DataState.update;
	}

	/**
	 * When getPreferences returns null, defValue is returned without caching, so the next
	 * getString tries the disk again.
	 */
	protected String loadString(Context context, String key, String defValue)
	{
		SharedPreferences preferences = this.getPreferences(context);
		if(preferences != null)
		{
			StringItem item = new StringItem();
			item.load(preferences, key, defValue);
			item.state = DataState.read;
			this.items.put(key, item);

			return item.value;
		}
		return defValue;
	}

	protected enum DataState
	{
		read,
		update,
		delete,
		invalidate,
	}

	protected static abstract class PropertyItem
	{
		public DataState state;

		public abstract void write(SharedPreferences.Editor editor, String key);

		public void remove(SharedPreferences.Editor editor, String key)
		{
			editor.remove(key);
		}
	}

	/**
	 * Placeholder for a key that was removed before it was ever cached. It holds no value, so only
	 * its remove step ever touches the editor.
	 */
	protected static class DeleteItem extends PropertyItem
	{
		@Override
		public void write(SharedPreferences.Editor editor, String key)
		{
			// 即使被标记为update，也不做任何处理
		}
	}

	protected static class StringItem extends PropertyItem
	{
		public String value;

		public void load(SharedPreferences preferences, String key, String defValue)
		{
			this.value = preferences.getString(key, defValue);
		}

		@Override
		public void write(SharedPreferences.Editor editor, String key)
		{
			editor.putString(key, this.value);
		}
	}

}
