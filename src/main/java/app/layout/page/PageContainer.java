/*
 * Splits one PageData into pages, one PageView per item type, and handles them as a group for
 * drawing, hit testing, recoloring and bounds. setData builds the pages, updateBounds re-measures
 * each page and unions their bounds into the container's bounds, source size and center pivot, and
 * refreshPageMatrices places each page relative to the bounds' top-left corner. Touch handling
 * picks a page through currentIndex and an item through hitIndex, which drawPage, setEditText and
 * the single-page paths read. Color calls touch either the current page or every page and keep the
 * last result.
 */
package app.layout.page;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import app.view.ColorMath;
import app.view.GeometryUtil;
import app.text.style.BaseStyle;
import app.text.style.TextStyle;
import cn.garmevio.graphics.ZoomShape;

import java.util.ArrayList;
import java.util.HashMap;

public class PageContainer extends ZoomShape
{
	/**
	 * Union of the page bounds; computePageMatrix shifts each page so this rect's top-left corner
	 * becomes the origin.
	 */
	public RectF bounds = new RectF(0, 0, 0, 0);
	protected ArrayList<PageView> pages = new ArrayList<PageView>();
	protected boolean singlePageMode = false;
	/**
	 * Scratch matrix that hitTestBounds refills on each call with the combined container and page
	 * transform.
	 */
	private Matrix matrix3 = new Matrix();
	/**
	 * Index of the current page, or -1; getCurrentPage returns null for any out-of-range value.
	 */
	private int currentIndex = -1;
	/**
	 * Index of the last item hit inside a page, counted over all item types, or -1 for none.
	 */
	private int hitIndex = -1;
	private boolean showSelection = false;
	private boolean selectionEnabled = false;
	/**
	 * Last result of a page's applyOpacity or applyValue; -1 means unknown, so getCachedValue
	 * reads it from the first page.
	 */
	private int cachedValue = -1;
	private int cachedAlpha = -1;
	private int opacity = 255;
	private Context context;

	public PageContainer(Context context)
	{
		this.context = context;
	}

	/**
	 * With giti true only the current page is recolored and the stored opacity stays, so the page
	 * gets the new value plus the old opacity. Otherwise the opacity is stored first and each page
	 * gets it twice, e.g. 128 becomes applyOpacity(128, 128, false). Returns the last page's
	 * result, or the previous cached value when no page ran.
	 */
	public int setOpacity(int opacity, boolean giti)
	{
		int count = pages.size();
		if(giti)
		{
			PageView p = getCurrentPage();
			if(p != null)
			{
				cachedValue = p.applyOpacity(opacity, this.opacity, giti);
			}
		}
		else
		{
			this.opacity = opacity;
			for(int i = 0; i < count; i = i + 1)
			{
				PageView p = pages.get(i);
				if(p != null)
				{
					cachedValue = p.applyOpacity(opacity, this.opacity, giti);
				}
			}
		}
		return cachedValue;
	}

	public PageView getPage(int index)
	{
		if(index >= 0 && index < pages.size())
		{
			return pages.get(index);
		}
		return null;
	}

	/**
	 * With callback true only the current page is tested and currentIndex is kept. Otherwise pages
	 * are tested in list order and the first with a hit text item becomes current; since
	 * hitTextItemIn resets hitIndex per page, after a full miss hitIndex reflects the last page.
	 */
	public TextStyle hitTextItem(float i, float from, boolean callback)
	{
		int count = pages.size();
		if(callback)
		{
			PageView a = getCurrentPage();
			return hitTextItemIn(a, i, from);
		}

		TextStyle result = null;
		for(int index = 0; index < count; index = index + 1)
		{
			PageView page = pages.get(index);
			TextStyle t2 = hitTextItemIn(page, i, from);
			result = t2;
			if(result != null)
			{
				currentIndex = index;
				break;
			}
		}
		return result;
	}

	/**
	 * Returns the first TextStyle containing the point but sets hitIndex on every hit, so an image
	 * hit at 0 with no text hit returns null with hitIndex 0. Indices count all items, matching
	 * drawItems and drawSelection.
	 */
	protected TextStyle hitTextItemIn(PageView page, float touchX, float touchY)
	{
		hitIndex = -1;
		if(page != null)
		{
			if(page.data != null)
			{
				if(page.data.items != null)
				{
					int index = 0;
					for(BaseStyle it : page.data.items)
					{
						if(hitTestBounds(it.bounds, page, touchX, touchY))
						{
							hitIndex = index;
							if(it instanceof TextStyle)
							{
								return (TextStyle)it;
							}
						}
						index++;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Single-page mode draws only the current page; otherwise every page in list order.
	 */
	public void drawPages(Canvas canvas)
	{
		if(singlePageMode)
		{
			PageView view = getCurrentPage();
			if (view != null)
			{
				drawPage(canvas, view);
			}
		}
		else
		{
			int count = pages.size();
			for (int i = 0; i < count; i++)
			{
				PageView item = pages.get(i);
				drawPage(canvas, item);
			}
		}
	}

	/**
	 * Uses the given transform in place of the container matrix; save and restore keep each page's
	 * concat from leaking into the next.
	 */
	public void drawPagesWithMatrix(Canvas canvas, Matrix transform)
	{
		int count = pages.size();
		for(int i = 0; i < count; i = i + 1)
		{
			PageView item = pages.get(i);
			canvas.save();
			canvas.concat(transform);
			canvas.concat(item.matrix);
			item.drawItems(canvas);
			canvas.restore();
		}
	}

	/**
	 * Draws only the selection outline: the canvas gets the container matrix while drawSelection
	 * maps corners through the page matrix. Passing hitIndex also sets the page's selectedIndex,
	 * which picks the item showing pending edit text.
	 */
	public void drawPage(Canvas canvas, PageView item)
	{
		if(item != null)
		{
			canvas.save();
			canvas.concat(matrix);
			item.drawSelection(canvas, hitIndex, item.matrix, showSelection);
			canvas.restore();
		}
	}

	/**
	 * Rebuilds from identity: move to the page's position point, shift by the bounds' top-left,
	 * then scale and rotate about that point. post calls apply in call order, so reordering them
	 * changes the result.
	 */
	protected void computePageMatrix(Matrix matrix, PageView item)
	{
		matrix.reset();
		float [] point = new float[2];
		point[0] = item.rotation + item.pivotX;
		point[1] = item.translateX + item.pivotY;
		matrix.postTranslate(point[0] - item.pivotX, point[1] - item.pivotY);
		matrix.postTranslate(-bounds.left, -bounds.top);
		matrix.postScale(item.scaleX, item.scaleY, point[0], point[1]);
		matrix.postRotate(item.translateY, point[0], point[1]);
	}

	/**
	 * Rebuilds every page: for item types [2, 1, 2] the first page holds items 0 and 2 and the
	 * second holds item 1. A null data leaves no pages.
	 */
	public void setData(PageData data)
	{
		pages.clear();
		HashMap<Integer, PageData> t = new HashMap<Integer, PageData>();
		ArrayList<Integer> st = new ArrayList<Integer>();
		if(data != null)
		{
			// Group the items by type, keeping the order in which each type first appears
			if(data.items != null)
			{
				for(BaseStyle it : data.items)
				{
					PageData l;
					if(t.get(it.type) == null)
					{
						l = new PageData();
						l.copyFrom(data);
						// copyFrom shares the source item list, so without a fresh list every
						// group would add into the source's list.
						l.items = new ArrayList<BaseStyle>();
						t.put(it.type, l);
						st.add(it.type);
					}
					else
					{
						l = t.get(it.type);
					}

					if(l.items == null)
					{
						l.items = new ArrayList<BaseStyle>();
					}

					l.items.add(it);
				}
			}

			int count = st.size();
			for(int i = 0; i < count; i = i + 1)
			{
				Integer index = st.get(i);
				PageData lx = t.get(index);
				if(lx != null)
				{
					PageView view = new PageView(context, this);
					view.setIndex(index);
					// attachData only stores the data; page bounds stay empty until updateBounds
					// re-measures through PageView.setData.
					view.attachData(lx);
					view.maxScale = 10F;
					if (lx.items != null && lx.items.size() > 0)
					{
						// The first item's matrix seeds the page matrix only when it has exactly
						// nine values.
						BaseStyle k = lx.items.get(0);
						float[] a = k.matrix;
						if (a != null && a.length == 9)
						{
							view.matrix.setValues(a);
						}
					}
					pages.add(view);
				}
			}
		}
	}

	/**
	 * Assigns references, so both containers then share one bounds rect and one page list.
	 */
	@Override
	public void copyFrom(ZoomShape src)
	{
		super.copyFrom(src);
		if(src instanceof PageContainer)
		{
			bounds = ((PageContainer)src).bounds;
			pages = ((PageContainer)src).pages;
		}
	}

	/**
	 * Targets the current page and its last hit item; without a current page nothing happens.
	 */
	public void setEditText(String text)
	{
		PageView p = getCurrentPage();
		if(p != null)
		{
			p.setEditText(text, hitIndex);
		}
	}

	/**
	 * The first flag sets showSelection, the second singlePageMode.
	 */
	public void setDisplayModes(boolean singlePage, boolean single)
	{
		this.showSelection = singlePage;
		this.singlePageMode = single;
	}

	/**
	 * Composes the container matrix and page matrix on a scratch Canvas, reads the result into
	 * matrix3, and tests the rect's corners (top-left, top-right, bottom-right, bottom-left) with
	 * GeometryUtil.containsPoint. A null rect or page gives false.
	 */
	protected boolean hitTestBounds(RectF r, PageView p, float x, float y)
	{
		if(r != null && p != null)
		{
			Canvas t = new Canvas();
			t.save();
			t.concat(matrix);
			t.concat(p.matrix);
			t.getMatrix(matrix3);
			t.restore();
			return GeometryUtil.containsPoint(matrix3, new float[] {r.left, r.top, r.right, r.top, r.right, r.bottom, r.left, r.bottom}, x, y);
		}
		return false;
	}

	/**
	 * Scans from last to first, so where pages overlap the one drawAllPages paints last wins; -1
	 * on no hit.
	 */
	public int hitPageIndex(float x, float y)
	{
		int index = pages.size() - 1;
		while (index >= 0)
		{
			PageView item = pages.get(index);
			if (hitTestBounds(item.bounds, item, x, y))
			{
				return index;
			}
			index = index - 1;
		}
		return -1;
	}

	/**
	 * Same split as setOpacity: apply true touches only the current page, false every page, and
	 * the last page's result is cached and returned.
	 */
	public int setValue(int val, boolean apply)
	{
		int count = pages.size();
		if(apply)
		{
			PageView p = getCurrentPage();
			if(p != null)
			{
				cachedValue = p.applyValue(val, apply);
			}
		}
		else
		{
			for(int i = 0; i < count; i = i + 1)
			{
				PageView p = pages.get(i);
				if(p != null)
				{
					cachedValue = p.applyValue(val, apply);
				}
			}
		}
		return cachedValue;
	}

	public void setCurrentIndex(int index)
	{
		this.currentIndex = index;
	}

	public void drawAllPages(Canvas r)
	{
		int count = pages.size();
		for(int i = 0; i < count; i = i + 1)
		{
			PageView p = pages.get(i);
			r.save();
			r.concat(matrix);
			r.concat(p.matrix);
			p.drawItems(r);
			r.restore();
		}
	}

	/**
	 * Each page's data must be set, since PageView.clearEditText reads it directly.
	 */
	public void clearAllEditText()
	{
		for(PageView p : pages)
		{
			p.clearEditText();
		}
	}

	/**
	 * Stores the value as cachedAlpha even when no page is touched, and returns it unchanged.
	 */
	public int setAlpha(int value, boolean giti)
	{
		this.cachedAlpha = value;
		int count = pages.size();
		if(giti)
		{
			PageView p = getCurrentPage();
			if(p != null)
			{
				p.setAlpha(value);
			}
		}
		else
		{
			for (int i = 0; i < count; i = i + 1)
			{
				PageView item = pages.get(i);
				if (item != null)
				{
					item.setAlpha(value);
				}
			}
		}
		return cachedAlpha;
	}

	/**
	 * Flips showSelection only between enableSelection and disableSelection.
	 */
	public void toggleSelection()
	{
		if(selectionEnabled)
		{
			showSelection = !showSelection;
		}
	}


	public int getOpacity()
	{
		return opacity;
	}

	/**
	 * Fills the cache from the first page when unset, then combines it with the container opacity;
	 * with no pages -1 is passed on.
	 */
	public int getCachedValue()
	{
		if(cachedValue == -1)
		{
			if(pages.size() >= 1)
			{
				cachedValue = pages.get(0).getCachedValue();
			}
		}
		return ColorMath.multiplyAlpha(opacity, cachedValue);
	}

	public PageView getCurrentPage()
	{
		if (currentIndex >= 0 && currentIndex < pages.size())
		{
			return pages.get(currentIndex);
		}
		return null;
	}

	public int getCurrentIndex()
	{
		return currentIndex;
	}

	/**
	 * Same value as getCurrentIndex.
	 */
	public int getSelectedIndex()
	{
		return currentIndex;
	}

	public int getCachedAlpha()
	{
		if(cachedAlpha == -1)
		{
			if(pages.size() >= 1)
			{
				cachedAlpha = pages.get(0).getCachedAlpha();
			}
		}
		return cachedAlpha;
	}

	public int getPageCount()
	{
		if(pages != null)
		{
			return pages.size();
		}
		return 0;
	}

	/**
	 * With no pages the result is eight zeros. The first page's corners replace pt, so mergePoints
	 * writes into that page's array, and later pages merge into it.
	 */
	public float[] getBoundsPoints()
	{
		float[] pt = new float[8];
		int count = pages.size();
		for(int i = 0; i < count; i = i + 1)
		{
			PageView p = pages.get(i);
			if(p != null)
			{
				float[] vs = p.mapRectToPoints(p.bounds, p.matrix);
				if(i == 0)
				{
					pt = vs;
				}
				GeometryUtil.mergePoints(pt, vs);
			}
		}
		return pt;
	}

	/**
	 * Unlike recomputeBounds, each page is re-measured first. Size is truncated to int and the
	 * pivot centered, e.g. width 10.6 gives sourceWidth 10 and pivotX 5; with no pages the old
	 * bounds stay.
	 */
	public void updateBounds()
	{
		int index = 0;
		for (PageView item : pages)
		{
			// Re-running setData with the page's own data recomputes its item and page bounds.
			item.setData(item.getData());
			RectF r = bounds;
			RectF it = item.bounds;
			if (index == 0)
			{
				r.set(it);
			}
			else
			{
				r.union(it);
			}
			index++;
		}
		sourceWidth = (int) bounds.width();
		sourceHeight = (int) bounds.height();
		pivotY = sourceHeight / 2F;
		pivotX = sourceWidth / 2F;
	}

	public void clearHitIndex()
	{
		this.hitIndex = -1;
	}

	public void enableSelection()
	{
		this.selectionEnabled = true;
	}

	/**
	 * Bounds must be current first, since each page matrix is offset by their top-left corner.
	 */
	public void refreshPageMatrices()
	{
		for(PageView p : pages)
		{
			computePageMatrix(p.matrix, p);
		}
	}

	/**
	 * Unions existing page bounds without re-measuring, then moves the result back: old origin
	 * (10, 20) and union (0, 0, 50, 40) give (10, 20, 60, 60).
	 */
	protected void recomputeBounds()
	{
		RectF oldBounds = new RectF();
		oldBounds.set(bounds);
		int index = 0;
		for(PageView p : pages)
		{
			RectF r = this.bounds;
			PageView it = p;
			RectF b = it.bounds;
			if(index == 0)
			{
				r.set(b);
			}
			else
			{
				r.union(b);
			}
			index = index + 1;
		}
		// Keep the previous top-left corner
		RectF r = this.bounds;
		r.offset(oldBounds.left - r.left, oldBounds.top - r.top);
		sourceWidth = (int) bounds.width();
		sourceHeight = (int) bounds.height();
		pivotY = sourceHeight / 2F;
		pivotX = sourceWidth / 2F;
	}

	public void disableSelection()
	{
		this.selectionEnabled = false;
	}

	/**
	 * Clears the current page and all cached colors so the getters read them again from the first
	 * page.
	 */
	public void reset()
	{
		this.currentIndex = -1;
		if(pages != null)
		{
			int count = pages.size();
			for(int i = 0; i < count; i = i + 1)
			{
				PageView p = pages.get(i);
				p.resetCache();
			}
		}
		this.cachedAlpha = -1;
		this.cachedValue = -1;
	}

	/**
	 * The last remaining page becomes current, or -1 when none remain. Bounds are recomputed
	 * before the matrices because computePageMatrix reads them.
	 */
	public PageView removePage()
	{
		if(currentIndex > -1 && currentIndex < pages.size())
		{
			PageView res = pages.remove(currentIndex);
			currentIndex = pages.size() - 1;
			recomputeBounds();
			refreshPageMatrices();
			return res;
		}
		return null;
	}
}
