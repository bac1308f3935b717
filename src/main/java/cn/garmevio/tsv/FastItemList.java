/*
 * Draws a horizontal strip of items. Each item is an optional background bitmap and a square
 * thumbnail, and the selected one gets either the selected background or a stroked frame.
 * Selection is a single index that callers set directly or by looking up an item's uri, and each
 * change redraws the view. Click, press and release callbacks from the base class go to one
 * listener.
 */
package cn.garmevio.tsv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;

public class FastItemList extends FastHSVCore {

	public static class FastItem extends Item{
	}

	/** An item of a resource list: its id (uri), its thumbnail (a path or resource id) and its resource. */
	public static class ItemInfo extends FastItem {
		public int m_uri;
		public Object m_logo;
		public Object m_ex;
	}

	/**
	 * onItemLongClick is fired on press and onItemScroll on release, not on a timed long press or
	 * on scrolling.
	 */
	public interface ItemListener {
		public void onItemScroll(FastItemList view, FastItem item, int position);
		public void onItemClick(FastItemList view, FastItem item, int position);
		public void onItemLongClick(FastItemList view, FastItem item, int position);
	}
	
	public int offsetX = 0;
	public int offsetY = 0;
	
	public int itemWidth2 = 0;
	public int itemHeight2 = 0;
	public int itemSpacing = 0;
	public int itemPadding = 0;
	
	public float scrollRatio = 0f;
	public boolean isLoop = false;

	public int normalColor = 0xff606060;
	public int selectedColor = 0xff606060;
	public float alpha = 0f;
	
	public int textSize = 0;

	protected BitmapLoader renderer;
	protected FastItemList.ItemListener listener;
	protected Bitmap normalBitmap;
	protected Bitmap selectedBitmap;

	/**
	 * -1 means nothing is selected; drawItem only compares it with item indexes, so an
	 * out-of-range value highlights nothing.
	 */
	protected int selectedIndex = -1;
	
	protected PaintFlagsDrawFilter drawFilter;
	protected Paint paint;
	protected Matrix matrix;
	
	public FastItemList(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Clears no flags and adds anti-aliasing and bitmap filtering to everything drawn on a
		// canvas it is set on.
		drawFilter = new android.graphics.PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
		paint = new Paint();
		matrix = new Matrix();
	}
	
	@Override
	protected void drawItem(Canvas canvas, int i, Item item) {
		canvas.setDrawFilter(drawFilter);
		Bitmap bitmap = null;
		// The selected item uses selectedBitmap as background and every other item uses
		// normalBitmap; either may be null, which skips the background.
		if(selectedIndex == i) {
			bitmap = selectedBitmap;
		} else {
			bitmap = normalBitmap;
		}

		if(bitmap != null) {
			paint.reset();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			canvas.drawBitmap(bitmap, offsetX, offsetY, paint);
		}
		
		// the item's thumbnail fills the cell's square; the selected one has a frame when no selected background is set
		Bitmap thumb = renderer.load(item.value, true);
		// The thumbnail square uses the cell's shorter side, so a 120 by 80 cell draws an 80 by 80
		// thumbnail at the offset.
		int side = Math.min(itemWidth, itemHeight);
		if(thumb != null) {
			paint.reset();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			canvas.drawBitmap(thumb, null, new android.graphics.RectF(offsetX, offsetY, offsetX + side, offsetY + side), paint);
		}
		if(selectedIndex == i && selectedBitmap == null) {
			paint.reset();
			paint.setStyle(Paint.Style.STROKE);
			// Stroke width is a twentieth of the side but at least 2, so side 100 gives 5 and side
			// 30 gives 2.
			paint.setStrokeWidth(Math.max(2, side / 20));
			paint.setColor(selectedColor);
			canvas.drawRect(offsetX, offsetY, offsetX + side, offsetY + side, paint);
		}
	}
	
	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void SetSelectByIndex(int index) {
		selectedIndex = index;
		invalidate();
	}

	/** Selects the item whose uri is given and returns its index (-1, nothing selected, when none has it). */
	public int SetSelectByUri(int uri) {
		int index = -1;
		for(int i = 0; i < items.size(); i++) {
			// Items that are not ItemInfo are skipped, and the first matching uri wins.
			if(items.get(i) instanceof ItemInfo && ((ItemInfo)items.get(i)).m_uri == uri) {
				index = i;
				break;
			}
		}
		SetSelectByIndex(index);
		return index;
	}

	public ItemInfo GetItemInfoByUri(int uri) {
		for(Item item : items) {
			if(item instanceof ItemInfo && ((ItemInfo)item).m_uri == uri) {
				return (ItemInfo)item;
			}
		}
		return null;
	}
	
	@Override
	protected void onItemClicked(int index) {
		if(listener != null) {
			// Items must be FastItem instances or this cast throws.
			listener.onItemClick(this, (FastItem)items.get(index), index);
		}
	}
	
	@Override
	protected void onItemPressed(int index) {
		if(listener != null) {
			listener.onItemLongClick(this, (FastItem)items.get(index), index);
		}
	}
	
	@Override
	protected void onItemReleased(int index) {
		if(listener != null) {
			listener.onItemScroll(this, (FastItem)items.get(index), index);
		}
	}

}
