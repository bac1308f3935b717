package cn.garmevio.tsv;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import java.util.List;

/**
 * The thumbnails of a list's items: the item at an index has its logo (a file path or a drawable
 * id) decoded once at the cell's size (half of it when not hd) and kept.
 */
public class BitmapLoader
{
	protected Context context;
	protected List<? extends FastHSVCore.Item> items;
	protected int size;
	protected SparseArray<Bitmap> cache = new SparseArray<Bitmap>();
	private SparseArray<Bitmap> hdCache = new SparseArray<Bitmap>();

	public BitmapLoader(Context context, List<? extends FastHSVCore.Item> items, int size)
	{
		this.context = context;
		this.items = items;
		this.size = size;
	}

	public Bitmap load(int index, boolean hd)
	{
		SparseArray<Bitmap> store = hd ? hdCache : cache;
		Bitmap bmp = store.get(index);
		if(bmp == null && index >= 0 && index < items.size() && items.get(index) instanceof FastItemList.ItemInfo)
		{
			int side = hd ? size : size / 2;
			bmp = cn.garmevio.utils.BitmapLoader.loadBitmap(context, ((FastItemList.ItemInfo)items.get(index)).m_logo, side, side);
			if(bmp != null)
			{
				store.put(index, bmp);
			}
		}
		return bmp;
	}
}
