/*
 * Converts between shape coordinates and view coordinates for a zoomable editing view, and builds
 * the Matrix that places each ZoomShape on screen. originState holds the view-wide zoom, which is
 * a scale about its pivot plus a translation. mapPoints applies that zoom to point pairs and
 * inverseMapPoints undoes it. Each matrix builder first maps a shape's centre through the zoom,
 * then mirrors, moves, scales and rotates the shape about that mapped centre. Gesture methods keep
 * their start values in inherited fields such as touchStartX and startShapeX, which moveShape and
 * applyDrag read back during a drag.
 */
package cn.garmevio.display;

import android.content.Context;
import android.graphics.Matrix;

import cn.garmevio.graphics.Shape;
import cn.garmevio.graphics.ZoomShape;

public abstract class TransformBaseView extends BaseViewV3
{
	protected ZoomShape tempState;
	/**
	 * View-wide zoom used by every conversion below; its scale must stay non-zero for the
	 * divisions in inverseMapPoints and moveShape.
	 */
	public ZoomShape originState;
	public ZoomShape currentState;

	public TransformBaseView(Context context, int viewW, int viewH)
	{
		super(context);
		// Called from the constructor, so an override of initState runs before subclass field
		// initialisers.
		initState(viewW, viewH);
	}

	/**
	 * currentState starts with the same size and centre as originState. Centres use float
	 * division, so a 1081-wide view gets pivotX 540.5.
	 */
	protected void initState(int viewW, int viewH)
	{
		this.originState = new ZoomShape();
		this.originState.sourceWidth = viewW;
		this.originState.sourceHeight = viewH;
		this.originState.pivotX = viewW / 2.0f;
		this.originState.pivotY = viewH / 2.0f;

		this.currentState = new ZoomShape();
		this.currentState.sourceWidth = this.originState.sourceWidth;
		this.currentState.sourceHeight = this.originState.sourceHeight;
		this.currentState.pivotX = this.originState.pivotX;
		this.currentState.pivotY = this.originState.pivotY;

		this.tempState = null;
	}

	/**
	 * Drawing matrix for a shape. Its centre (translate plus pivot) is mapped through originState,
	 * the shape is mirrored within its source bounds if flipped, then moved so its pivot lands on
	 * the mapped centre. Finally it is scaled by its own scale times the view zoom and rotated,
	 * both about that centre.
	 */
	@Override
	protected void applyShapeMatrix(Matrix m, ZoomShape shape)
	{
		float[] src = new float[2];
		src[0] = shape.translateX + shape.pivotX;
		src[1] = shape.translateY + shape.pivotY;
		float[] dst = new float[2];
		mapPoints(dst, src);

		// reset gives the identity when there is no flip; setValues replaces the whole matrix, so
		// the post calls must follow it.
		m.reset();
		if(shape.flip == Shape.Flip.VERTICAL)
		{
			// Vertical mirror y' = sourceHeight - y: with sourceHeight 200, y 50 becomes 150, so
			// the image stays inside its own bounds.
			m.setValues(new float[]{
				1.0f, 0.0f, 0.0f,
				0.0f, -1.0f, shape.sourceHeight,
				0.0f, 0.0f, 1.0f
			});
		}
		else if(shape.flip == Shape.Flip.HORIZONTAL)
		{
			m.setValues(new float[]{
				-1.0f, 0.0f, shape.sourceWidth,
				0.0f, 1.0f, 0.0f,
				0.0f, 0.0f, 1.0f
			});
		}
		m.postTranslate(dst[0] - shape.pivotX, dst[1] - shape.pivotY);
		m.postScale(shape.scaleX * this.originState.scaleX, shape.scaleY * this.originState.scaleY, dst[0], dst[1]);
		m.postRotate(shape.rotation, dst[0], dst[1]);
	}

	/**
	 * Undoes mapPoints pair by pair: x = (X - translateX - pivotX) / scaleX + pivotX. With pivot
	 * 540, translate 0 and scale 2, view x 740 gives 640.
	 */
	protected void inverseMapPoints(float[] dst, float[] src)
	{
		int src_offset;
		int dst_offset;
		// Rounds the length down to even, so a trailing odd element is skipped: length 5 processes
		// 4 values.
		int count = (src.length >> 1) << 1;
		int offset = 0;
		while(offset < count)
		{
			src_offset = offset;
			dst_offset = offset;
			dst[dst_offset] = (src[src_offset] - this.originState.translateX - this.originState.pivotX) / this.originState.scaleX + this.originState.pivotX;
			dst_offset += 1;
			src_offset += 1;
			dst[dst_offset] = (src[src_offset] - this.originState.translateY - this.originState.pivotY) / this.originState.scaleY + this.originState.pivotY;
			offset += 2;
		}
	}

	/**
	 * Same construction as applyShapeMatrix, but it scales by the shape's own scale only.
	 */
	protected void buildMatrix(Matrix m, ZoomShape shape)
	{
		float[] src = new float[2];
		src[0] = shape.translateX + shape.pivotX;
		src[1] = shape.translateY + shape.pivotY;
		float[] dst = new float[2];
		mapPoints(dst, src);

		m.reset();
		if(shape.flip == Shape.Flip.VERTICAL)
		{
			m.setValues(new float[]{
				1.0f, 0.0f, 0.0f,
				0.0f, -1.0f, shape.sourceHeight,
				0.0f, 0.0f, 1.0f
			});
		}
		else if(shape.flip == Shape.Flip.HORIZONTAL)
		{
			m.setValues(new float[]{
				-1.0f, 0.0f, shape.sourceWidth,
				0.0f, 1.0f, 0.0f,
				0.0f, 0.0f, 1.0f
			});
		}
		m.postTranslate(dst[0] - shape.pivotX, dst[1] - shape.pivotY);
		m.postScale(shape.scaleX, shape.scaleY, dst[0], dst[1]);
		m.postRotate(shape.rotation, dst[0], dst[1]);
	}

	/**
	 * The drag delta in view pixels is divided by the view zoom: a 100 px move at scale 2 shifts
	 * translateX by 50 from its start value.
	 */
	@Override
	protected void moveShape(ZoomShape shape, float touchX, float touchY)
	{
		shape.translateX = (touchX - this.touchStartX) / this.originState.scaleX + this.startShapeX;
		shape.translateY = (touchY - this.touchStartY) / this.originState.scaleY + this.startShapeY;
	}

	/**
	 * Shape to view coordinates: X = (x - pivotX) * scaleX + translateX + pivotX, so x 640 with
	 * pivot 540, scale 2 and translate 0 gives 740.
	 */
	protected void mapPoints(float[] dst, float[] src)
	{
		int src_offset;
		int dst_offset;
		int count = (src.length >> 1) << 1;
		int offset = 0;
		while(offset < count)
		{
			src_offset = offset;
			dst_offset = offset;
			dst[dst_offset] = (src[src_offset] - this.originState.pivotX) * this.originState.scaleX + this.originState.translateX + this.originState.pivotX;
			dst_offset += 1;
			src_offset += 1;
			dst[dst_offset] = (src[src_offset] - this.originState.pivotY) * this.originState.scaleY + this.originState.translateY + this.originState.pivotY;
			offset += 2;
		}
	}

	/**
	 * Starts a corner-handle gesture. It builds the unflipped screen matrix, maps the top-right
	 * source corner (sourceWidth, 0) to view space, and stores that corner's offset from the touch
	 * so a later drag keeps it.
	 */
	protected void updateTransform(ZoomShape shape, float x, float y)
	{
		Matrix m3 = new Matrix();
		float[] src = new float[2];
		src[0] = shape.translateX + shape.pivotX;
		src[1] = shape.translateY + shape.pivotY;
		float[] dst = new float[2];
		mapPoints(dst, src);
		m3.postTranslate(dst[0] - shape.pivotX, dst[1] - shape.pivotY);
		m3.postScale(shape.scaleX * this.originState.scaleX, shape.scaleY * this.originState.scaleY, dst[0], dst[1]);
		m3.postRotate(shape.rotation, dst[0], dst[1]);

		this.touchPoint[0] = shape.sourceWidth;
		this.touchPoint[1] = 0.0f;
		m3.mapPoints(this.mappedPoint, this.touchPoint);
		this.touchStartX = this.mappedPoint[0] - x;
		this.touchStartY = this.mappedPoint[1] - y;

		if(this.matrix == null)
		{
			this.matrix = new Matrix();
		}
		this.matrix.reset();
		// matrix becomes the inverse of the screen transform, rescaled by the shape's scale about
		// its pivot.
		m3.invert(this.matrix);
		this.matrix.postScale(shape.scaleX, shape.scaleY, shape.pivotX, shape.pivotY);

		this.startScaleX = shape.scaleX;
		this.startScaleY = shape.scaleY;
	}

	/**
	 * Unlike moveShape, the delta is not divided by the view zoom.
	 */
	protected void applyDrag(ZoomShape shape, float touchX, float touchY)
	{
		shape.translateX = touchX - this.touchStartX + this.startShapeX;
		shape.translateY = touchY - this.touchStartY + this.startShapeY;
	}

	protected void fitToRect(ZoomShape shape, float left, float top, float right, float bottom)
	{
		// The rectangle's centre is the gesture start: (0, 0, 200, 100) gives (100, 50).
		saveTouchStart(shape, 0.5f * (left + right), 0.5f * (top + bottom));
		saveScale(shape, left, top, right, bottom);
	}

	protected void alignToRect(ZoomShape shape, float left, float top, float right, float bottom)
	{
		// Drags to the rectangle's centre using the stored start values, then scales the shape to
		// those bounds.
		applyDrag(shape, 0.5f * (left + right), 0.5f * (top + bottom));
		scaleShape(shape, left, top, right, bottom);
	}
}
