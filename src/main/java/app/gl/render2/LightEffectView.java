/*
 * Shows a base image with one movable effect item on a GL texture view and turns touch gestures
 * into that item's position, rotation and scale. setBaseImage fits the base into the view size,
 * and loadItem or setItem places the item. Each change is then handed to the renderer, and
 * queueRender asks for a redraw. Gestures record a start state when the first or second pointer
 * goes down and apply the change from it on each move. fitItem rebuilds both shapes at an export
 * size and gets the composed bitmap back through the renderer listener and the ViewCallback, which
 * also supplies every bitmap that is not passed in.
 */
package app.gl.render2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.TextureView;

import cache.gl.util.GlUtil2;

import cn.garmevio.graphics.Shape;
import cn.garmevio.graphics.ZoomShape;
import cn.garmevio.resource.LightEffectRes;
import cn.garmevio.tianutils.BitmapRounder;
import cn.garmevio.tianutils.BitmapUtils;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.BitmapUtils2;

import com.elnenor.videosupportlibs.glview.GLTextureView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

public class LightEffectView extends GLTextureView implements TextureView.SurfaceTextureListener
{
	/**
	 * Supplies bitmaps and receives results. loadItem, setItem and fitItem call it without a null
	 * check, so it must be set before they run.
	 */
	private ViewCallback callback;
	private SnapshotRenderer renderer;


	/**
	 * computeAnchor reads this without a null check, so setBaseImage must run before loadItem gets
	 * a resource that has a location.
	 */
	private ZoomShape baseItem;
	/**
	 * The only item the gestures act on; it is null when nothing is loaded.
	 */
	private ShapeParams selectedItem;

	private int viewWidth;
	private int viewHeight;


	public LightEffectView(Context context, int width, int height)
	{
		super(context);
		new Paint();
		setViewSize(width, height);
	}

	public void setControlCallback(ViewCallback callback)
	{
		this.callback = callback;
	}

	public void setBaseImage(Object in, Bitmap bmp)
	{
		baseItem = new ZoomShape();
		// With no bitmap passed in, the callback builds one at the view size.
		bmp = baseItem.bitmap = bmp != null ? bmp : this.callback.createBitmap(in, viewWidth, viewHeight);
		baseItem.sourceWidth = baseItem.bitmap.getWidth();
		baseItem.sourceHeight = baseItem.bitmap.getHeight();
		// Fit-inside scale that keeps the smaller ratio. Example: a 2000x1000 bitmap in a
		// 1080x1440 view gives 0.54 and 1.44, so 0.54 is kept and the stored size becomes 1080x540
		// with pivot 540,270. The bitmap itself is not resized.
		float scale = viewWidth / (float)baseItem.sourceWidth;
		float scale2 = viewHeight / (float)baseItem.sourceHeight;
		scale = scale > scale2 ? scale2 : scale;
		baseItem.sourceWidth = (int)(baseItem.sourceWidth * scale);
		baseItem.sourceHeight = (int)(baseItem.sourceHeight * scale);
		baseItem.pivotX = baseItem.sourceWidth / 2f;
		baseItem.pivotY =  baseItem.sourceHeight / 2f;
		baseItem.tag = in;

		// The renderer is created from the constructor. A new base also clears the item the
		// renderer draws, although selectedItem keeps its value.
		if (this.renderer != null)
		{
			renderer.setBackground(baseItem);
			renderer.setNextShape(null);
		}

	}

	public int loadItem(Object tag, Bitmap bmp)
	{
		// Clears the previous item first, so loading never leaves two items.
		releaseItem();
		selectedItem = new ShapeParams();
		if (bmp == null)
		{
			// Without a bitmap, the callback gets the largest texture size GL allows as the bound
			// on both sides.
			int maxSize = GlUtil2.getMaxTextureSize();
			bmp = this.callback.createItemBitmap(tag, maxSize, maxSize);
		}
		selectedItem.bitmap = bmp;
		selectedItem.sourceWidth = selectedItem.bitmap.getWidth();
		selectedItem.sourceHeight = selectedItem.bitmap.getHeight();
		selectedItem.pivotX = selectedItem.sourceWidth / 2f;
		selectedItem.pivotY = selectedItem.sourceHeight / 2f;
		selectedItem.tag = tag;

		if(tag != null && tag instanceof LightEffectRes)
		{
			LightEffectRes res = (LightEffectRes) tag;
			Object path = res.m_res;
			// m_res is tried as a file path first. If no such file exists, the same string is
			// opened as an asset and its bytes are read fully into memory. If that read fails, the
			// exception is printed and path stays a string.
			File file = new File((String) path);

			if (!file.exists())
			{
				try
				{
					InputStream is = getContext().getAssets().open((String) path);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int len = 0;
					while ((len = is.read(buffer)) != -1)
					{
						baos.write(buffer, 0, len);
					}
					path = baos.toByteArray();
					baos.close();
					is.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Only the bounds are decoded, to learn the source width without allocating pixels.
			opts.inJustDecodeBounds = true;
			if (path instanceof String)
			{
				BitmapUtils2.decodeBounds((String) path, opts);
			}
			else if (path instanceof byte[])
			{
				BitmapFactory.decodeByteArray((byte[]) path, 0, ((byte[]) path).length, opts);
			}

			// Relates the source width to the width of the bitmap actually loaded, so the
			// resource's percentage scales stay tied to the source. Example: a 1000-pixel source
			// loaded as a 500-pixel bitmap gives 2.
			float whScale = opts.outWidth / (float) selectedItem.sourceWidth;
			// On a 1080x1920 screen these give 1.44 and about 1.44; the larger is kept and doubled
			// to 2.88. m_scale 50 with whScale 2 then gives 0.5 x 2 x 2.88 = 2.88. The minimum and
			// maximum use the same factors, so updateScale clamps within them.
			float swScale = ScreenUtils2.screenWidth / 750.0F;
			float shScale = ScreenUtils2.screenHeight / 1334.0F;
			float scaleF = swScale > shScale ? swScale : shScale;
			scaleF = 2.0f * scaleF;
			selectedItem.scaleY = selectedItem.scaleX = (float)res.m_scale / 100F * whScale * scaleF;
			selectedItem.minScale = (float)res.m_minScale / 100F * whScale * scaleF;
			selectedItem.maxScale = (float)res.m_maxScale / 100F * whScale * scaleF;
			selectedItem.style = res.m_compose;

			// The location must hold exactly five plus-separated fields; any other count leaves
			// the placement at its defaults. A non-numeric field throws NumberFormatException.
			String[] loc = res.m_location.split("\\+");
			if (loc != null && loc.length == 5)
			{
				String pos_id = loc[0];
				float move_x = Float.parseFloat(loc[1]);
				float move_y = Float.parseFloat(loc[2]);
				int rotation = Integer.parseInt(loc[3]);
				int anchor_id = Integer.parseInt(loc[4]);

				// The fourth and fifth fields go into translateY and size. The anchor point goes
				// into rotation and translateX, the same pair that moveItem offsets by dragging.
				selectedItem.size = anchor_id;
				selectedItem.translateY = rotation;
				PointF p = computeAnchor(selectedItem, pos_id, move_x, move_y);
				selectedItem.rotation = p.x;
				selectedItem.translateX = p.y;
			}
		}

		updateRenderer();
		// Always returns 0.
		return 0;
	}

	// Centres the item in one of the 3x3 cells of the base image, then adds the offset
	protected PointF computeAnchor(ShapeParams params, String new_pos_id, float move_x, float move_y)
	{
		PointF pos = new PointF();

		// Each cell is a third of the base's scaled size. standardX and standardY form the scaled
		// base's top-left, computed as position plus pivot minus the scaled pivot.
		float psX = baseItem.sourceWidth * baseItem.scaleX / 3f;
		float psY = baseItem.sourceHeight * baseItem.scaleY / 3f;
		float standardX = (baseItem.rotation + baseItem.pivotX) - baseItem.pivotX * baseItem.scaleX;
		float standardY = (baseItem.translateX + baseItem.pivotY) - baseItem.pivotY * baseItem.scaleY;
		float realX = standardX;
		float realY = standardY;

		if (new_pos_id != null && new_pos_id.length() > 0)
		{
			int new_pos = Integer.parseInt(new_pos_id);
			// Cells are numbered 1 to 9 row by row, with column (n-1)%3 and row (n-1)/3, and the
			// item's pivot lands on the cell centre. Example: a 900x600 base at scale 1 and
			// position 0 has 300x200 cells, so cell 6 puts a 100x100 item at 600+150-50 = 700 and
			// 200+100-50 = 250. Any other number keeps the top-left.
			switch (new_pos)
			{
				case 1:
					realX = standardX + psX / 2f - params.pivotX;
					realY = standardY + psY / 2f - params.pivotY;
					break;
				case 2:
					realX = standardX + psX + psX / 2f - params.pivotX;
					realY = standardY + psY / 2f - params.pivotY;
					break;
				case 3:
					realX = standardX + psX*2f + psX / 2f - params.pivotX;
					realY = standardY + psY / 2f - params.pivotY;
					break;
				case 4:
					realX = standardX + psX / 2f - params.pivotX;
					realY = standardY + psY + psY / 2f - params.pivotY;
					break;
				case 5:
					realX = standardX + psX + psX / 2f - params.pivotX;
					realY = standardY + psY + psY / 2f - params.pivotY;
					break;
				case 6:
					realX = standardX + psX*2f + psX / 2f - params.pivotX;
					realY = standardY + psY + psY / 2f - params.pivotY;
					break;
				case 7:
					realX = standardX + psX / 2f - params.pivotX;
					realY = standardY + psY*2f + psY / 2f - params.pivotY;
					break;
				case 8:
					realX = standardX + psX + psX / 2f - params.pivotX;
					realY = standardY + psY*2f + psY / 2f - params.pivotY;
					break;
				case 9:
					realX = standardX + psX*2f + psX / 2f - params.pivotX;
					realY = standardY + psY*2f + psY / 2f - params.pivotY;
					break;
				default:
					break;
			}
		}

		// The offsets are added in base pixels, after any cell placement.
		realX += move_x;
		realY += move_y;

		pos.x = realX;
		pos.y = realY;

		return pos;
	}

	public void setItemParams(float transX, float transY, float rotate)
	{
		// The three values go into scaleX2, rotation2 and scaleY2 in that order. A redraw is
		// requested even when there is no item.
		if (this.selectedItem != null)
		{
			this.selectedItem.scaleX2 = transX;
			selectedItem.rotation2 = transY;
			selectedItem.scaleY2 = rotate;
		}

		requestRender();
	}

	public ZoomShape getItem()
	{
		return this.selectedItem;
	}

	public ZoomShape releaseItem()
	{
		// The bitmap reference is dropped, not recycled, and the old item is returned so setItem
		// can restore it later.
		ZoomShape item = null;
		if (this.selectedItem != null)
		{
			item = this.selectedItem;
			this.selectedItem.bitmap = null;
		}
		if (renderer != null)
		{
			this.renderer.setNextShape(null);
		}
		this.selectedItem = null;
		return item;
	}

	public int setItem(ZoomShape item)
	{
		int ret = 0;
		// Only ShapeParams items are accepted. Anything else returns -1 and leaves the current
		// item in place.
		if (item instanceof ShapeParams)
		{
			releaseItem();
			// A released item has a null bitmap, so the callback rebuilds it, with -1 for both
			// sizes.
			if (item.bitmap == null || item.bitmap.isRecycled())
			{
				item.bitmap = this.callback.createItemBitmap(item.tag, -1, -1);
			}
			selectedItem = (ShapeParams) item;
			updateRenderer();
			ret = 0;
		}
		else
		{
			ret =  -1;
		}
		return ret;
	}

	protected void setViewSize(int width, int height)
	{
		// Runs from the constructor, so a renderer exists for the whole life of the view; each
		// call makes a new one.
		viewWidth = width;
		viewHeight = height;
		setFocusableInTouchMode(true);
		renderer = new SnapshotRenderer(getContext());
		setRenderer(renderer);
		queueRender();
	}

	public void requestRender()
	{
		queueRender();
	}

	protected void updateRenderer()
	{
		if (renderer != null)
		{
			renderer.setNextShape(this.selectedItem);
		}
	}

	/**
	 * Start state for a drag or pinch. Each move applies the total change since the gesture began
	 * to these saved values.
	 */
	protected float startDistance;
	protected float startScaleX;
	protected float startScaleY;

	protected float startAngle;
	protected float startRotation;

	protected float startTouchX;
	protected float startTouchY;

	protected float startItemX;
	protected float startItemY;

	protected void setDragStart(ZoomShape item, float x, float y)
	{
		// Saves rotation and translateX, the pair that moveItem later offsets.
		startTouchX = x;
		startTouchY = y;
		startItemX = item.rotation;
		startItemY = item.translateX;
	}

	protected void beginPinch(ZoomShape item, float x1, float y1, float x2, float y2)
	{
		// A pinch drags by the midpoint of the two fingers while rotating and scaling by their
		// angle and distance.
		setDragStart(item, (x1 + x2) / 2f, (y1 + y2) / 2f);
		beginRotate(item, x1, y1, x2, y2);
		beginScale(item, x1, y1, x2, y2);
	}

	protected void transformItem(ZoomShape item, float x1, float y1, float x2, float y2)
	{
		moveItem(item, (x1 + x2) / 2f, (y1 + y2) / 2f);
		updateRotation(item, x1, y1, x2, y2);
		updateScale(item, x1, y1, x2, y2);
	}

	protected void moveItem(ZoomShape item, float x, float y)
	{
		item.rotation = (startItemX) + (x - startTouchX);
		item.translateX = (startItemY) + (y - startTouchY);
	}

	protected void beginRotate(ZoomShape item, float x1, float y1, float x2, float y2)
	{
		// Finds the angle of the line from the second finger to the first as atan(dy/dx), adding
		// 180 when the first finger is on the left. Axis-aligned cases are set directly, so there
		// is no division by zero. Example: (0,10) and (10,0) give atan(-1) = -45, then 135.
		float distY = x1 - x2;
		if (distY == 0f)
		{
			if (y1 >= y2)
			{
				startAngle = 90f;
			}
			else
			{
				startAngle = -90f;
			}
		}
		else
		{
			float distX = y1 - y2;
			if (distX != 0)
			{
				startAngle = (float)Math.toDegrees(Math.atan((double) distX / distY));
				if (x1 < x2)
				{
					startAngle += 180f;
				}
			}
			else
			{
				if (x1 >= x2)
				{
					startAngle = 0f;
				}
				else
				{
					startAngle = 180f;
				}
			}
		}
		// translateY holds the item's angle, saved here as the base for updateRotation.
		startRotation = item.translateY;
	}

	protected void updateRotation(ZoomShape item, float x1, float y1, float x2, float y2)
	{
		float angle = 0f;
		float distY = x1 - x2;
		if (distY == 0f)
		{
			if (y1 >= y2)
			{
				angle = 90f;
			}
			else
			{
				angle = -90f;
			}
		}
		else
		{
			float distX = y1 - y2;
			if (distX != 0)
			{
				angle = (float)Math.toDegrees(Math.atan((double) distX / distY));
				if (x1 < x2)
				{
					angle += 180f;
				}
			}
			else
			{
				if (x1 >= x2)
				{
					angle = 0f;
				}
				else
				{
					angle = 180f;
				}
			}
		}
		// The saved angle plus how far the finger line has turned; a start of 135 that is now 180
		// adds 45.
		item.translateY = startRotation + angle - startAngle;
	}

	protected void beginScale(ZoomShape item, float x1, float y1, float x2, float y2)
	{
		this.startDistance = BitmapRounder.distance(x1 - x2, y1 - y2);
		startScaleX = item.scaleX;
		startScaleY = item.scaleY;
	}

	protected void updateScale(ZoomShape item, float x1, float y1, float x2, float y2)
	{
		float dist = BitmapRounder.distance(x1 - x2, y1 - y2);
		// Moves with the fingers closer than 10 pixels are ignored.
		if (dist > 10)
		{
			float scale = dist / startDistance;
			float scaleX = startScaleX * scale;
			float scaleY = startScaleY * scale;
			// Each clamp pins one axis and rescales the other by the same factor, keeping the
			// aspect ratio from the start of the pinch. Example: starting scales of 1 and a
			// distance going from 100 to 300 give 3; with maxScale 2, both become 2.
			if (scaleX > item.maxScale)
			{
				scaleX = item.maxScale;
				scaleY = (scaleX / startScaleX) * startScaleY;
			}
			if (scaleY > item.maxScale)
			{
				scaleY = item.maxScale;
				scaleX = (scaleY / startScaleY) * startScaleX;
			}
			if (scaleX < item.minScale)
			{
				scaleX = item.minScale;
				scaleY = (scaleX / startScaleX) * startScaleY;
			}
			if (scaleY < item.minScale)
			{
				scaleY = item.minScale;
				scaleX = (scaleY / startScaleY) * startScaleX;
			}
			item.setScale(scaleX, scaleY);
		}
	}

	protected float downX;
	protected float downY;
	protected float pointer1X;
	protected float pointer1Y;
	protected float pointer2X;
	protected float pointer2Y;

	protected void onDown(MotionEvent event)
	{
		touching = true;
		if (selectedItem != null)
		{
			// downX and downY are set by onTouchEvent just before this call.
			setDragStart(selectedItem, downX, downY);
		}
		if (this.callback != null)
		{
			this.callback.onTouchStateChanged(true);
		}
	}

	protected void onMove(MotionEvent event)
	{
		// onUp clears touching, and so does a second finger leaving. After lifting one of two
		// fingers, the remaining finger does not drag until a new down.
		if (touching)
		{
			if (selectedItem != null)
			{
				moveItem(selectedItem, event.getX(), event.getY());
			}
			requestRender();
		}
	}

	protected void onUp(MotionEvent event)
	{
		touching = false;
		if (this.callback != null)
		{
			this.callback.onTouchStateChanged(false);
		}
	}

	protected void onSecondPointerDown(MotionEvent event)
	{
		touching = true;
		if (selectedItem != null)
		{
			beginPinch(selectedItem, pointer1X, pointer1Y, pointer2X, pointer2Y);
		}
	}

	protected void onPinchMove(MotionEvent event)
	{
		// Unlike onMove, this does not check touching, and it always uses pointers 0 and 1.
		if (selectedItem != null)
		{
			transformItem(selectedItem, event.getX(0), event.getY(0), event.getX(1), event.getY(1));
		}
		requestRender();
	}

	protected void onPointerUp(MotionEvent event)
	{
		onUp(event);
	}

	private boolean touchEnabled = true;

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (touchEnabled)
		{
			// Masking strips the pointer index, so multi-touch down and up events match their
			// cases.
			switch (event.getAction() & MotionEvent.ACTION_MASK)
			{
				case MotionEvent.ACTION_DOWN:
					downX = event.getX();
					downY = event.getY();
					onDown(event);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_OUTSIDE:
					onUp(event);
					break;
				case MotionEvent.ACTION_MOVE:
					if (event.getPointerCount() > 1)
					{
						onPinchMove(event);
					}
					else
					{
						onMove(event);
					}
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					// The first two pointers are saved before the pinch begins from them. A third
					// pointer going down restarts the pinch from pointers 0 and 1.
					pointer1X = event.getX(0);
					pointer1Y = event.getY(0);
					pointer2X = event.getX(1);
					pointer2Y = event.getY(1);
					onSecondPointerDown(event);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					onPointerUp(event);
					break;
			}
			// The event is consumed in both branches, whether or not touchEnabled is set.
			return true;
		}
		return true;
	}

	protected boolean touching;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int w = viewWidth;
		int h = viewHeight;
		// Once a base image exists, the view measures to its fitted size; before that, it uses the
		// size given at construction.
		if (this.baseItem != null)
		{
			w = baseItem.sourceWidth;
			h = baseItem.sourceHeight;
		}
		w = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
		h = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
		super.onMeasure(w, h);
	}


	private void onOffscreenRendered(final Bitmap bmp)
	{
		Bitmap result = bmp;
		// The bitmap is scaled to fit, then passed to the callback on the thread that delivered
		// it, flagged as a fit result.
		result = BitmapUtils.scaleBitmapFit(result, 0, 2, -1.0F, -1, -1, Bitmap.Config.ARGB_8888);
		if (this.callback != null)
		{
			this.callback.onBitmapResult(result, true);
		}
	}

	private void onSnapshotResult(final Bitmap bmp)
	{
		// The cast requires the context to be an Activity. The result is posted to the UI thread
		// and reported with fitView false.
		final Bitmap result = BitmapUtils.scaleBitmapFit(bmp, 0, 2, -1.0F, -1, -1, Bitmap.Config.ARGB_8888);
		((Activity)getContext()).runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (callback != null)
				{
					callback.onBitmapResult(result, false);
				}
			}
		});
	}

	public void setItemOrder(int order)
	{
		if (selectedItem != null)
		{
			selectedItem.size = order;
		}
		requestRender();
	}

	public void setItemCompose(int compose)
	{
		if (selectedItem != null)
		{
			selectedItem.style = compose;
			requestRender();
		}
	}

	public void flipItem(boolean horiz)
	{
		if(selectedItem != null)
		{
			// A flip on one axis replaces a flip on the other rather than combining with it.
			// Choosing the same axis again returns to NONE.
			if(horiz)
			{
				if(selectedItem.flip == Shape.Flip.NONE || selectedItem.flip == Shape.Flip.VERTICAL)
				{
					selectedItem.flip = Shape.Flip.HORIZONTAL;
				}
				else
				{
					selectedItem.flip = Shape.Flip.NONE;
				}
			}
			else
			{
				if(selectedItem.flip == Shape.Flip.NONE || selectedItem.flip == Shape.Flip.HORIZONTAL)
				{
					selectedItem.flip = Shape.Flip.VERTICAL;
				}
				else
				{
					selectedItem.flip = Shape.Flip.NONE;
				}
			}

			requestRender();
		}
	}

	/**
	 * Routes renderer results back into this view. fitItem installs it to receive the offscreen
	 * composition.
	 */
	private SnapshotRenderer.SnapshotListener renderListener = new SnapshotRenderer.SnapshotListener()
	{
		@Override
		public void onSnapshot(Bitmap bmp)
		{
			onSnapshotResult(bmp);
		}

		@Override
		public void onOffscreenRendered(Bitmap bmp)
		{
			LightEffectView.this.onOffscreenRendered(bmp);
		}
	};

	public void fitItem(int size)
	{
		if (this.baseItem != null)
		{
			// The view's own base and item lose their bitmap references here, so the on-screen
			// shapes have none afterwards. The copies below take new bitmaps.
			this.baseItem.bitmap = null;
			if (this.selectedItem != null)
			{
				this.selectedItem.bitmap = null;
			}
			ZoomShape bg = new ZoomShape();
			bg.copyFrom(this.baseItem);
			// The export width is size, unless the base is taller than wide, in which case the
			// height is size. Example: 1080x540 (ratio 2) with size 2048 gives 2048x1024. For
			// 540x1080, fh would be 4096, so fh becomes 2048 and fw 1024.
			float ratio = baseItem.sourceWidth / (float)baseItem.sourceHeight;
			float fw = size;
			float fh = fw / ratio;
			if (fh > fw)
			{
				fh = fw;
				fw = ratio * fw;
			}
			float scaleF;
			float x, y;
			// scaleF maps view pixels to export pixels. x and y move the base pivot to the export
			// centre.
			scaleF = fw / (baseItem.sourceWidth * baseItem.scaleX);
			x = fw / 2f - baseItem.pivotX;
			y = fh / 2f - baseItem.pivotY;

			float maxSize = GlUtil2.getMaxTextureSize();
			// If either side exceeds the GL limit, both sides are set to the limit.
			if (fw > maxSize || fh > maxSize)
			{
				fw = fh = maxSize;
			}
			Bitmap preview = this.callback.createPreviewBitmap(this.baseItem.tag, (int)(fw + 0.5), (int)(fh + 0.5));
			// A valid preview's real size wins, and the scale and offsets are recomputed from it.
			if (preview != null && preview.getWidth() > 0 && preview.getHeight() > 0)
			{
				bg.bitmap = preview;
				fw = preview.getWidth();
				fh = preview.getHeight();
				scaleF = fw / (baseItem.sourceWidth * baseItem.scaleX);
				x = fw / 2f - baseItem.pivotX;
				y = fh / 2f - baseItem.pivotY;
			}
			bg.sourceWidth = (int)fw;
			bg.sourceHeight = (int)fh;
			bg.pivotX = bg.sourceWidth / 2f;
			bg.pivotY = bg.sourceHeight / 2f;
			if (this.selectedItem == null)
			{
				// With no item, the base preview is the result and is returned at once.
				if (this.callback != null)
				{
					this.callback.onBitmapResult(bg.bitmap, true);
				}
			}
			else
			{
				this.selectedItem.bitmap = null;
				ShapeParams child = new ShapeParams();
				child.copyFrom(this.selectedItem);
				// The item's displayed size times scaleF; its new bitmap is requested at this
				// size.
				float cw = this.selectedItem.scaleX * scaleF * this.selectedItem.sourceWidth;
				float ch = this.selectedItem.scaleY * scaleF * this.selectedItem.sourceHeight;

				if (cw > maxSize || ch > maxSize)
				{
					cw = ch = maxSize;
				}

				Bitmap bmp = this.callback.createScaledBitmap(this.selectedItem.tag, (int)(cw + 0.5), (int)(ch + 0.5));
				float[] pos = new float[2];
				pos[0] = this.selectedItem.rotation + this.selectedItem.pivotX;
				pos[1] = this.selectedItem.translateX + this.selectedItem.pivotY;

				float[] out = new float[2];
				// The loop runs once, for i = 0, and maps the item centre. Its offset from the
				// base pivot is scaled and placed around the export centre, because x plus the
				// pivot equals fw/2.
				for (int i = 0; i < 2; i += 2)
				{
					out[i] = (pos[i] - baseItem.pivotX) * scaleF + x + baseItem.pivotX;
					out[i + 1] = (pos[i + 1] - baseItem.pivotY) * scaleF + y + baseItem.pivotY;
				}
				// The child's top-left is set so the new bitmap's centre falls on that point.
				child.rotation = out[0] - bmp.getWidth() / 2f;
				child.translateX = out[1] - bmp.getHeight() / 2f;

				child.sourceWidth = bmp.getWidth();
				child.sourceHeight = bmp.getHeight();
				child.pivotX = child.sourceWidth / 2f;
				child.pivotY = child.sourceHeight / 2f;

				// Dividing the target size by the bitmap size makes the child render at cw by ch
				// even when the callback returns another size.
				child.scaleX = this.selectedItem.scaleX * scaleF * this.selectedItem.sourceWidth / bmp.getWidth();
				child.scaleY = scaleF * this.selectedItem.scaleY * this.selectedItem.sourceHeight / bmp.getHeight();

				child.bitmap = bmp;


				if(renderer != null)
				{
					// The composed result arrives later through renderListener and reaches the
					// callback from onOffscreenRendered.
					renderer.setListener(this.renderListener);
					renderer.setCaptureSource(bg);
					renderer.setCaptureShape(child);
					renderer.requestOffscreen();
					queueRender();
				}
			}
		}
	}

	public void release()
	{
		// Drops the references to the callback and both shapes; releaseItem also clears the item
		// the renderer draws.
		releaseItem();
		if (this.callback != null)
		{
			this.callback = null;
		}
		if (this.baseItem != null)
		{
			this.baseItem.bitmap = null;
		}
		baseItem = null;
		selectedItem = null;
	}

	/**
	 * Implemented by the host. The create methods return a bitmap for a tag at a target size,
	 * which is -1 when setItem rebuilds. onBitmapResult receives fit and snapshot output, and
	 * onTouchStateChanged follows each down and up.
	 */
	public interface ViewCallback
	{
		Bitmap createBitmap(Object tag, int targetWidth, int targetHeight);
		Bitmap createPreviewBitmap(Object tag, int targetWidth, int targetHeight);
		Bitmap createItemBitmap(Object tag, int targetWidth, int targetHeight);
		Bitmap createScaledBitmap(Object tag, int targetWidth, int targetHeight);
		void onBitmapResult(Bitmap bmp, boolean fitView);
		void onTouchStateChanged(boolean touching);
	}
}
