package app.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import cn.garmevio.display.ShapeEditView;
import cn.garmevio.graphics.ZoomShape;

import java.util.ArrayList;
import java.util.List;

/**
 * The text effects over the video: each item (a TextOverlayItem) is an animated-text project shown
 * from its start to its end time, drawn when the current time falls inside it (times are counted
 * after the title film). In edit modes (4, 8) a tap selects the item under the finger and a drag
 * moves it; mode 2 only shows them. For export, layoutItems places copies of the items on an output
 * size and renderItem draws one into a bitmap.
 */
public class TextOverlayView extends ShapeEditView
{
	/** What the text view tells its page: selection, paste state, touch start/end; and image decoders for image layers. */
	public interface ImageLoadListener
	{
		void onPasteStateChanged(boolean isImagePaste);

		void onSelected(int i);

		void onDeselected(int i);

		void onStart();

		void onFinish();

		Bitmap decodeImage(Object src, int width, int height);

		Bitmap decodeThumbnail(Object src, int width, int height);

		Bitmap decodeMask(Object src, int width, int height);

		Bitmap decodeSticker(Object src, int width, int height);

		Bitmap decodeFrame(Object src, int width, int height);

		Bitmap decodeBackground(Object src, int width, int height);
	}

	private int viewWidth;
	private int viewHeight;
	private long titleTime;
	private long curTime = -1;
	private boolean controlsShown = true;
	private ImageLoadListener controlCallback;
	private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Matrix drawMatrix = new Matrix();
	private float lastX;
	private float lastY;
	private boolean dragging;

	public TextOverlayView(Context context, int width, int height)
	{
		super(context, width, height);
		viewWidth = width;
		viewHeight = height;
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(3);
		framePaint.setColor(Color.WHITE);
		setBitmapProvider(new BitmapProvider()
		{
			@Override
			public Bitmap createFitBitmap(Object proxy, int w, int h)
			{
				return proxy instanceof ProjectData ? drawProject((ProjectData)proxy, w) : null;
			}

			@Override
			public Bitmap createScaledBitmap(Object proxy, int w, int h)
			{
				return createFitBitmap(proxy, w, h);
			}

			@Override
			public Bitmap createFillBitmap(Object proxy, int w, int h)
			{
				return createFitBitmap(proxy, w, h);
			}

			@Override
			public Bitmap createRotatedBitmap(Object proxy, int w, int h)
			{
				return createFitBitmap(proxy, w, h);
			}

			@Override
			public Bitmap createPreviewBitmap(Object proxy, int w, int h)
			{
				return createFitBitmap(proxy, w, h);
			}

			@Override
			public Bitmap createThumbnail(Object proxy, int w, int h)
			{
				return createFitBitmap(proxy, w, h);
			}

			@Override
			public void onSelectionCleared(int index)
			{
			}
		});
	}

	// ---- items ----

	/** Adds an item of the project (not yet on the picture: see attachItem); gives its index. */
	public int addProject(ProjectData projectData, boolean select)
	{
		if(projectData == null) return -1;
		TextOverlayItem item = new TextOverlayItem(projectData);
		item.setEndTime(item.getDuration());
		items.add(item);
		int index = items.size() - 1;
		if(select) setSelectedIndex(index);
		return index;
	}

	public int addProjectInRange(ProjectData projectData, long start, long end, boolean select)
	{
		int index = addProject(projectData, select);
		TextOverlayItem item = getItem(index);
		if(item != null)
		{
			item.setStartTime(start);
			item.setEndTime(end);
		}
		return index;
	}

	/** Pastes the item onto the picture: it is drawn and listed from now on. */
	public void attachItem(TextOverlayItem item)
	{
		if(item == null) return;
		if(!items.contains(item)) items.add(item);
		item.attached = true;
		item.bitmap = null;
		invalidate();
	}

	public TextOverlayItem getItem(int index)
	{
		if(index < 0 || index >= items.size()) return null;
		return (TextOverlayItem)items.get(index);
	}

	public void removeItem(int index)
	{
		if(index < 0 || index >= items.size()) return;
		items.remove(index);
		if(selectedIndex == index) selectedIndex = -1;
		else if(selectedIndex > index) selectedIndex--;
		invalidate();
	}

	@Override
	public void clearItems()
	{
		items.clear();
		selectedIndex = -1;
		invalidate();
	}

	/** The texts of the item's layers at the indexes given; the item is drawn again. */
	public void updateTexts(int[] index, String[] texts, TextOverlayItem item)
	{
		if(item == null) return;
		ProjectData pd = item.getProjectData();
		if(index != null && texts != null && pd != null && pd.layers != null)
		{
			for(int i = 0; i < index.length && i < texts.length; i++)
			{
				if(index[i] >= 0 && index[i] < pd.layers.size())
				{
					pd.layers.get(index[i]).text = texts[i];
				}
			}
		}
		item.bitmap = null;
		invalidate();
	}

	/** The item shown at the time (ms on the items' timeline), or null. */
	public TextOverlayItem itemAtTime(long time)
	{
		return getItem(indexAtTime(time));
	}

	/** The index of the item shown at the time; an item starting there wins; -1 when none. */
	public int indexAtTime(long time)
	{
		int found = -1;
		for(int i = 0; i < items.size(); i++)
		{
			TextOverlayItem item = (TextOverlayItem)items.get(i);
			if(item.getStartTime() == time) return i;
			if(found < 0 && item.isShownAt(time)) found = i;
		}
		return found;
	}

	public int indexOfTime(long time)
	{
		return indexAtTime(time);
	}

	/** The items on the picture, in the order they were added. */
	public List<TextOverlayItem> getAllVideoText()
	{
		ArrayList<TextOverlayItem> out = new ArrayList<>();
		for(ZoomShape s : items)
		{
			if(((TextOverlayItem)s).attached) out.add((TextOverlayItem)s);
		}
		return out;
	}

	/** The items on the picture at the time (on the film's timeline, title included). */
	public List<TextOverlayItem> getItemsAt(int time)
	{
		ArrayList<TextOverlayItem> out = new ArrayList<>();
		long t = time - titleTime;
		for(TextOverlayItem item : getAllVideoText())
		{
			if(item.isShownAt(t)) out.add(item);
		}
		return out;
	}

	/** Draws all items again (after their texts or times changed). */
	public void refreshItems()
	{
		for(ZoomShape s : items)
		{
			s.bitmap = null;
		}
		invalidate();
	}

	public void refresh()
	{
		refreshItems();
	}

	// ---- time and size ----

	/** How long the title film plays before the items' timeline starts. */
	public void setTitleTime(long time)
	{
		titleTime = time;
		invalidate();
	}

	/** The film's current time; a negative time hides every item. */
	public void setCurTime(long time)
	{
		curTime = time;
		invalidate();
	}

	public void setViewSize(int width, int height)
	{
		updateSize(width, height);
	}

	/** The picture's new size: items keep their place as fractions of it and are drawn again at it. */
	public void updateSize(int width, int height)
	{
		viewWidth = width;
		viewHeight = height;
		initState(width, height);
		refreshItems();
	}

	// ---- selection and controls ----

	/** 2 shows the items only; 4 and 8 let a tap select and a drag move them. */
	public void setControlMode(int mode)
	{
		operationMode = mode;
		controlsShown = true;
		invalidate();
	}

	public void setControlCallBack(ImageLoadListener callback)
	{
		controlCallback = callback;
	}

	public void setSelectedIndex(int index)
	{
		if(index < 0 || index >= items.size()) index = -1;
		int old = selectedIndex;
		selectedIndex = index;
		controlsShown = true;
		if(controlCallback != null)
		{
			if(old >= 0 && old != index) controlCallback.onDeselected(old);
			if(index >= 0 && old != index) controlCallback.onSelected(index);
		}
		invalidate();
	}

	/** Hides the selected item's frame; the selection stays. */
	public void hideControls()
	{
		controlsShown = false;
		invalidate();
	}

	// ---- export ----

	/**
	 * Copies the items into this view for an output of width x height: each keeps its times, offset,
	 * scale and rotation, and gets its place in output pixels.
	 */
	public void layoutItems(List<TextOverlayItem> list, int width, int height, ZoomShape outputSize)
	{
		updateSize(width, height);
		items.clear();
		for(int i = 0; i < list.size(); i++)
		{
			TextOverlayItem src = list.get(i);
			if(src == null || src.getProjectData() == null) continue;
			TextOverlayItem item = new TextOverlayItem(src.getProjectData());
			item.setStartTime(src.getStartTime());
			item.setEndTime(src.getEndTime());
			item.offsetX = src.offsetX;
			item.offsetY = src.offsetY;
			item.degree = src.degree;
			item.setScale(src.scale, src.scale);
			item.layer = i;
			item.alpha = src.alpha;
			ProjectData pd = item.getProjectData();
			float k = width / (float)pd.width;
			int bw = Math.max(1, Math.round(pd.width * k));
			int bh = Math.max(1, Math.round(pd.height * k));
			item.posX = (width - bw) / 2f + item.offsetX * width;
			item.posY = (height - bh) / 2f + item.offsetY * height;
			item.attached = true;
			items.add(item);
		}
	}

	/** The item drawn at the view's width (its project canvas fitted across the picture). */
	public Bitmap renderItem(TextOverlayItem item)
	{
		if(item == null || item.getProjectData() == null) return null;
		if(item.bitmap == null || item.bitmap.isRecycled())
		{
			item.bitmap = drawProject(item.getProjectData(), viewWidth);
		}
		return item.bitmap;
	}

	private Bitmap drawProject(ProjectData pd, int width)
	{
		if(pd.width <= 0 || pd.height <= 0 || width <= 0) return null;
		float k = width / (float)pd.width;
		int bw = Math.max(1, Math.round(pd.width * k));
		int bh = Math.max(1, Math.round(pd.height * k));
		Bitmap bitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.scale(k, k);
		if(pd.layers != null)
		{
			for(LyricRenderer layer : pd.layers)
			{
				if(layer.text == null || layer.orientation == null) continue;
				layer.drawAll(getContext(), canvas);
			}
		}
		return bitmap;
	}

	// ---- drawing and touch ----

	private boolean itemMatrix(TextOverlayItem item, Matrix m)
	{
		Bitmap bitmap = renderItem(item);
		if(bitmap == null) return false;
		m.reset();
		m.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
		m.postScale(item.scale, item.scale);
		m.postRotate(item.degree);
		m.postTranslate(viewWidth / 2f + item.offsetX * viewWidth, viewHeight / 2f + item.offsetY * viewHeight);
		return true;
	}

	private boolean shown(TextOverlayItem item)
	{
		return item.attached && curTime >= 0 && item.isShownAt(curTime - titleTime);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		for(int i = 0; i < items.size(); i++)
		{
			TextOverlayItem item = (TextOverlayItem)items.get(i);
			if(!shown(item) || !itemMatrix(item, drawMatrix)) continue;
			bitmapPaint.setAlpha(Math.round(255 * item.alpha));
			canvas.drawBitmap(item.bitmap, drawMatrix, bitmapPaint);
			if(i == selectedIndex && controlsShown && operationMode != 2)
			{
				RectF frame = new RectF(0, 0, item.bitmap.getWidth(), item.bitmap.getHeight());
				drawMatrix.mapRect(frame);
				canvas.drawRect(frame, framePaint);
			}
		}
	}

	private int hitItem(float x, float y)
	{
		Matrix inverse = new Matrix();
		float[] pt = new float[2];
		for(int i = items.size() - 1; i >= 0; i--)
		{
			TextOverlayItem item = (TextOverlayItem)items.get(i);
			if(!shown(item) || !itemMatrix(item, drawMatrix) || !drawMatrix.invert(inverse)) continue;
			pt[0] = x;
			pt[1] = y;
			inverse.mapPoints(pt);
			if(pt[0] >= 0 && pt[1] >= 0 && pt[0] < item.bitmap.getWidth() && pt[1] < item.bitmap.getHeight()) return i;
		}
		return -1;
	}

	@Override
	protected void onTouchDown(MotionEvent event)
	{
		if(operationMode != 4 && operationMode != 8) return;
		if(controlCallback != null) controlCallback.onStart();
		setSelectedIndex(hitItem(event.getX(), event.getY()));
		lastX = event.getX();
		lastY = event.getY();
		dragging = selectedIndex >= 0;
	}

	@Override
	protected void onTouchMove(MotionEvent event)
	{
		TextOverlayItem item = getItem(selectedIndex);
		if(!dragging || item == null || viewWidth <= 0 || viewHeight <= 0) return;
		item.offsetX += (event.getX() - lastX) / viewWidth;
		item.offsetY += (event.getY() - lastY) / viewHeight;
		lastX = event.getX();
		lastY = event.getY();
		invalidate();
	}

	@Override
	protected void onTouchUp(MotionEvent event)
	{
		if(!dragging && operationMode != 4 && operationMode != 8) return;
		dragging = false;
		if(controlCallback != null) controlCallback.onFinish();
	}

	@Override
	protected void onPointerDown(MotionEvent event)
	{
	}

	@Override
	protected void onMultiTouchMove(MotionEvent event)
	{
	}

	@Override
	protected void onPointerUp(MotionEvent event)
	{
	}
}
