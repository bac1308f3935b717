/*
 * Draws, measures and recolors one page's items, sending images to an ImageRenderer and text to a
 * TextRenderer that share one Paint. setData stores the data, measures every item through
 * computeItemBounds and unions the results into the page bounds, which set source size and center
 * pivot; attachData only stores. drawSelection and setEditText set selectedIndex, so resolveText
 * shows pending edit text for that item in both drawing and measuring. The color methods rewrite
 * item fields in place and remember a value the cached getters otherwise derive from the first
 * item.
 */
package app.layout.page;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import app.view.ColorMath;
import app.text.render.ImageRenderer;
import app.text.render.TextRenderer;
import app.text.style.BaseStyle;
import app.text.style.ImageStyle;
import app.text.style.TextStyle;
import cn.garmevio.graphics.ZoomShape;

public class PageView extends ZoomShape
{
	public RectF bounds = new RectF(0, 0, 0, 0);
	/**
	 * Last color from applyOpacity or applyValue; -1 means unknown, so getCachedValue derives it
	 * from the first item.
	 */
	private int cachedValue = -1;
	private int cachedAlpha = -1;
	protected String editingText;
	protected PageData data;
	protected Context context;
	protected ImageRenderer shapeRenderer;
	protected TextRenderer textRenderer;
	protected Paint paint;
	/**
	 * Item being edited or outlined, counted over all item types; -1 for none.
	 */
	protected int selectedIndex = -1;
	public PageContainer parent;

	public PageView(Context context, PageContainer parent)
	{
		this.context = context;
		this.parent = parent;
		this.paint = new Paint();
		this.shapeRenderer = new ImageRenderer();
		this.textRenderer = new TextRenderer();
	}

	/**
	 * With cont true, val is first stored in each item's count. The color is blended from count,
	 * pct and the current color, and item alpha from size, the new color's alpha and the old
	 * alpha. Images reload with enabled forced true for that call, then restored. Returns the last
	 * recolored item's color, or the previous cached value.
	 */
	public int applyOpacity(int val, int pct, boolean cont)
	{
		if(data != null)
		{
			if(data.items != null)
			{
				String text = data.text;
				for(BaseStyle it : data.items)
				{
					if(it instanceof TextStyle)
					{
						if(cont) it.count = val;
						TextStyle ts = (TextStyle) it;
						ts.color = ColorMath.blend(it.count, pct, ts.color);
						it.alpha = ColorMath.blend(it.size, ColorMath.alphaOf(ts.color), it.alpha);
						cachedValue = ts.color;
					}
					else if(it instanceof ImageStyle)
					{
						if(cont) it.count = val;
						ImageStyle is = (ImageStyle) it;
						is.index2 = ColorMath.blend(it.count, pct, is.index2);
						it.alpha = ColorMath.blend(it.size, ColorMath.alphaOf(is.index2), it.alpha);
						boolean wasEnabled = is.enabled;
						is.enabled = true;
						shapeRenderer.loadImage(context, is, text);
						cachedValue = is.index2;
						is.enabled = wasEnabled;
					}
				}
			}
		}
		return cachedValue;
	}

	public void setIndex(int val)
	{
	}

	/**
	 * Rewrites each color with ColorMath.withAlpha(color, val); items in mode 1 keep their color
	 * unless gits is true, yet that color still becomes the cached value.
	 */
	public int applyValue(int val, boolean gits)
	{
		if(data != null)
		{
			if(data.items != null)
			{
				String txt = data.text;
				for(BaseStyle it : data.items)
				{
					if(it instanceof TextStyle)
					{
						if(gits || it.mode != 1)
						{
							TextStyle ts = (TextStyle) it;
							ts.color = ColorMath.withAlpha(ts.color, val);
							cachedValue = ts.color;
						}
						else
						{
							cachedValue = ((TextStyle) it).color;
						}
					}
					else if(it instanceof ImageStyle)
					{
						if(gits || it.mode != 1)
						{
							ImageStyle is = (ImageStyle) it;
							is.index2 = ColorMath.withAlpha(is.index2, val);
							cachedValue = is.index2;
							boolean wasEnabled = is.enabled;
							is.enabled = true;
							shapeRenderer.loadImage(context, is, txt);
							is.enabled = wasEnabled;
						}
						else
						{
							cachedValue = ((ImageStyle) it).index2;
						}
					}
				}
			}
		}
		return cachedValue;
	}

	/**
	 * Without a pending edit for this item, uses the label and, when that is null, the attribute
	 * keyed "0"; style must be non-null for that last step.
	 */
	protected String resolveText(TextStyle style, int index)
	{
		String text = null;
		// The item being edited shows the pending text; an empty edit shows a space
		if(selectedIndex == index)
		{
			text = editingText;
			if(text != null)
			{
				if(text.equals(""))
				{
					text = " ";
				}
				return text;
			}
		}
		if (style != null)
		{
			text = style.label;
		}
		if(text == null)
		{
			text = style.attributes.get("0");
		}
		return text;
	}

	/**
	 * Synchronized with setData so drawing and re-measuring don't interleave. The index counts
	 * images too, so it lines up with selectedIndex.
	 */
	public synchronized void drawItems(Canvas canvas)
	{
		if(data != null)
		{
			if(data.items != null)
			{
				int index = 0;
				for(BaseStyle it : data.items)
				{
					if(it instanceof ImageStyle)
					{
						String text = data.text;
						shapeRenderer.drawImage(context, canvas, paint, (ImageStyle) it, text);
					}
					else if(it instanceof TextStyle)
					{
						TextStyle style = (TextStyle) it;
						String text = resolveText(style, index);
						textRenderer.drawText(context, canvas, paint, style, text);
					}
					index = index + 1;
				}
			}
		}
	}

	/**
	 * Stores index as selectedIndex first, which also steers resolveText. An in-range index
	 * outlines only that item and stops the loop, and outlines nothing if it points at an image;
	 * with three items and index -1 every text item is outlined.
	 */
	public void drawSelection(Canvas canvas, int index, Matrix matrix, boolean visible)
	{
		boolean vertical = false;
		this.selectedIndex = index;
		if(data != null)
		{
			if(data.items != null)
			{
				int i = 0;
				for(BaseStyle it : data.items)
				{
					int c = data.items.size();
					if(it instanceof TextStyle)
					{
						TextStyle style = (TextStyle) it;
						// A hint equal to the fixed marker string marks the item as vertical.
						vertical = (style.hint.equals("竖排"));
						float[] frame = mapRectToPoints(it.bounds, matrix);

						// Without a valid selection every text item is outlined
						if(selectedIndex < 0 || selectedIndex >= c)
						{
							drawSelectionBox(canvas, frame, vertical, visible);
						}
						if(selectedIndex == i)
						{
							drawSelectionBox(canvas, frame, vertical, visible);
							break;
						}
					}
					i = i + 1;
				}
			}
		}
	}

	/**
	 * b holds corners top-left, top-right, bottom-right, bottom-left, as mapRectToPoints returns
	 * them. The Paint is shared with the renderers, so it is reset first. Vertical items get a
	 * solid bottom edge with a dashed copy 4 px below; others a solid right edge with a dashed
	 * copy 4 px to the right.
	 */
	protected void drawSelectionBox(Canvas canvas, float[] b, boolean vertical, boolean visible)
	{
		if (b != null && visible)
		{
			paint.reset();
			paint.setStyle(Paint.Style.STROKE);
			int color =  0xFFFFC433;
			paint.setColor(color);
			paint.setStrokeCap(Paint.Cap.SQUARE);
			paint.setStrokeJoin(Paint.Join.MITER);
			paint.setStrokeWidth(2F);
			// One solid edge, the rest of the outline is dashed
			if(vertical)
			{
				canvas.drawLine(b[4], b[5], b[6], b[7], paint);
			}
			else
			{
				canvas.drawLine(b[2], b[3], b[4], b[5], paint);
			}
			// Dashes 3 on, 5 off, starting 1 into the pattern; it applies to every later line in
			// this call.
			DashPathEffect effect = new DashPathEffect(new float[] { 3F, 5F, 3F, 5F }, 1);
			paint.setPathEffect(effect);

			canvas.drawLine(b[0], b[1], b[2], b[3], paint);
			if(vertical)
			{
				canvas.drawLine(b[2], b[3], b[4], b[5], paint);
				canvas.drawLine(b[4], b[5] + 4F, b[6], b[7] + 4F, paint);
				canvas.drawLine(b[6], b[7], b[0], b[1], paint);
			}
			else
			{
				canvas.drawLine(b[2] + 4F, b[3], b[4] + 4F, b[5], paint);
				canvas.drawLine(b[4], b[5], b[6], b[7], paint);
				canvas.drawLine(b[6], b[7], b[0], b[1], paint);
			}
		}
	}

	/**
	 * Bounds start empty so RectF.union adopts the first non-empty item rect rather than
	 * stretching to the origin; null or empty item bounds add nothing. Size is truncated to int
	 * and the pivot centered.
	 */
	public synchronized void setData(PageData src)
	{
		this.data = src;
		bounds.set(0, 0, 0, 0);
		computeItemBounds();
		if (data != null && data.items != null)
		{
			for (BaseStyle it : data.items)
			{
				if (it.bounds != null)
				{
					bounds.union(it.bounds);
				}
			}
		}
		sourceWidth = (int) bounds.width();
		sourceHeight = (int) bounds.height();
		pivotY = sourceHeight / 2F;
		pivotX = sourceWidth / 2F;
	}

	/**
	 * Re-measures after storing, so the edited item's bounds follow the new text.
	 */
	public void setEditText(String text, int index)
	{
		this.editingText = text;
		this.selectedIndex = index;
		setData(data);
	}

	/**
	 * Maps the four corners top-left, top-right, bottom-right, bottom-left through m: rect (0, 0,
	 * 10, 5) with identity gives [0, 0, 10, 0, 10, 5, 0, 5]. Null if either argument is null.
	 */
	public float[] mapRectToPoints(RectF r, Matrix m)
	{
		if(r != null && m != null)
		{
			float[] vs = new float[8];
			float[] vd = new float[8];
			vs[0] = r.left;
			vs[1] = r.top;
			vs[2] = r.right;
			vs[3] = r.top;
			vs[4] = r.right;
			vs[5] = r.bottom;
			vs[6] = r.left;
			vs[7] = r.bottom;
			m.mapPoints(vd, vs);
			return vd;
		}
		return null;
	}

	/**
	 * Stores val in each item's size, the field applyOpacity blends with, and recomputes item
	 * alpha from it and the color's alpha; images reload as in applyOpacity.
	 */
	public void setAlpha(int val)
	{
		cachedAlpha = val;
		if(data != null)
		{
			if(data.items != null)
			{
				String text = data.text;
				for(BaseStyle bs : data.items)
				{
					if(bs instanceof TextStyle)
					{
						bs.size = val;
						TextStyle t = (TextStyle)bs;
						bs.alpha = ColorMath.blend(val, ColorMath.alphaOf(t.color), bs.alpha);
					}
					else if(bs instanceof ImageStyle)
					{
						bs.size = val;
						ImageStyle m = (ImageStyle) bs;
						bs.alpha = ColorMath.blend(val, ColorMath.alphaOf(m.index2), bs.alpha);
						boolean wasEnabled = m.enabled;
						m.enabled = true;
						shapeRenderer.loadImage(context, m, text);
						m.enabled = wasEnabled;
					}
				}
			}
		}
	}

	public void attachData(PageData p)
	{
		this.data = p;
	}

	/**
	 * Nulls the paint of every text item; data must already be set.
	 */
	public void clearEditText()
	{
		if(data.items != null)
		{
			for(BaseStyle bs : data.items)
			{
				if(bs instanceof TextStyle)
				{
					((TextStyle)bs).paint = null;
				}
			}
		}
	}

	/**
	 * Derived only from the first item's count and color; stays -1 if it is neither text nor
	 * image, and a computed -1 is derived again next call. Data must be set.
	 */
	public int getCachedValue()
	{
		if(cachedValue == -1)
		{
			if(data.items != null)
			{
				if(data.items.size() > 0)
				{
					BaseStyle b = data.items.get(0);
					if(b instanceof TextStyle)
					{
						cachedValue = ColorMath.multiplyAlpha(b.count, ((TextStyle)b).color);
					}
					else if(b instanceof ImageStyle)
					{
						cachedValue = ColorMath.multiplyAlpha(b.count, ((ImageStyle)b).index2);
					}
				}
			}
		}
		return cachedValue;
	}

	/**
	 * Multiplies the first item's alpha by 255 and rounds, e.g. 0.5 gives 128.
	 */
	public int getCachedAlpha()
	{
		if(cachedAlpha == -1)
		{
			if(data.items != null)
			{
				if(data.items.size() > 0)
				{
					BaseStyle s = data.items.get(0);
					cachedAlpha = Math.round(s.alpha * 255);
				}
			}
		}
		return cachedAlpha;
	}

	public PageData getData()
	{
		return data;
	}

	/**
	 * Replaces each item's bounds with the renderer's measurement; text goes through resolveText,
	 * so pending edit text resizes the selected item. The index counts all items to match
	 * selectedIndex.
	 */
	protected void computeItemBounds() {
		if(data != null)
		{
			if(data.items != null)
			{
				String text = data.text;
				int index = 0;
				for(BaseStyle _is : data.items)
				{
					if(_is instanceof ImageStyle)
					{
						ImageStyle is = (ImageStyle) _is;
						RectF r = shapeRenderer.measureImage(context, is, text);
						_is.bounds = r;
					}
					else if(_is instanceof TextStyle)
					{
						TextStyle ts = (TextStyle) _is;
						String txt = resolveText(ts, index);
						RectF r = textRenderer.getTextBounds(context, paint, ts, txt);
						_is.bounds = r;
					}
					index = index + 1;
				}
			}
		}
	}

	/**
	 * Clears both caches so the getters derive them again.
	 */
	public void resetCache()
	{
		this.cachedAlpha = -1;
		this.cachedValue = -1;
	}
}
