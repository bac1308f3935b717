package cn.garmevio.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * An ImageView whose image can be zoomed (pinch, double tap) and panned. The image is first fitted
 * by the scale type; the zoom and pan (PhotoViewAttacher) go on top of that fit.
 */
public class PhotoView extends ImageView
{
	public interface OnMatrixChangeListener
	{
		void onMatrixChanged(RectF rect);
	}

	public interface OnViewTapListener
	{
		boolean onViewTap(View view, float x, float y);
	}

	protected PhotoViewAttacher attacher;
	private ScaleType pendingScaleType;

	public PhotoView(Context context)
	{
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	protected void init()
	{
		attacher = new PhotoViewAttacher(this);
		super.setScaleType(ScaleType.MATRIX);
		if(pendingScaleType != null)
		{
			attacher.setScaleType(pendingScaleType);
			pendingScaleType = null;
		}
	}

	/**
	 * Fits the image again (after a new image or size), keeping or dropping the zoom as set by
	 * setIsResetMatrix.
	 */
	protected void update()
	{
		if(attacher != null)
		{
			attacher.update();
		}
	}

	public ImageView getImageView()
	{
		return this;
	}

	@Override
	public ScaleType getScaleType()
	{
		return attacher != null ? attacher.getScaleType() : super.getScaleType();
	}

	@Override
	public void setScaleType(ScaleType scaleType)
	{
		if(attacher == null)
		{
			// Called by ImageView's constructor, before init.
			pendingScaleType = scaleType;
		}
		else
		{
			attacher.setScaleType(scaleType);
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable)
	{
		super.setImageDrawable(drawable);
		update();
	}

	@Override
	public void setImageResource(int resId)
	{
		super.setImageResource(resId);
		update();
	}

	@Override
	public void setImageURI(Uri uri)
	{
		super.setImageURI(uri);
		update();
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b)
	{
		boolean changed = super.setFrame(l, t, r, b);
		if(changed)
		{
			update();
		}
		return changed;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if(attacher != null && attacher.isZoomable() && getDrawable() != null)
		{
			return attacher.onTouch(event);
		}
		return super.onTouchEvent(event);
	}

	public RectF getDisplayRect()
	{
		return attacher.getDisplayRect();
	}

	public void getDisplayMatrix(Matrix matrix)
	{
		attacher.getDisplayMatrix(matrix);
	}

	public boolean setDisplayMatrix(Matrix finalMatrix)
	{
		return attacher.setDisplayMatrix(finalMatrix);
	}

	public float getScale()
	{
		return attacher.getScale();
	}

	public void setScale(float scale)
	{
		attacher.setScale(scale, false);
	}

	public void setScale(float scale, boolean animate)
	{
		attacher.setScale(scale, animate);
	}

	public float getMinimumScale()
	{
		return attacher.getMinimumScale();
	}

	public float getMediumScale()
	{
		return attacher.getMediumScale();
	}

	public float getMaximumScale()
	{
		return attacher.getMaximumScale();
	}

	/**
	 * The largest zoom; the double tap zooms to the middle of the range.
	 */
	public void setBaseMaxScale(float maxScale)
	{
		attacher.setScaleLevels(attacher.getMinimumScale(), (attacher.getMinimumScale() + maxScale) / 2f, maxScale);
	}

	/**
	 * With false, a new image keeps the current zoom and pan; with true (the default) it starts
	 * fitted.
	 */
	public void setIsResetMatrix(boolean reset)
	{
		attacher.setResetOnUpdate(reset);
	}

	public void setZoomable(boolean zoomable)
	{
		attacher.setZoomable(zoomable);
	}

	public void setOnScaleChangeListener(ScaleListener listener)
	{
		attacher.setOnScaleChangeListener(listener);
	}

	public void setOnMatrixChangeListener(OnMatrixChangeListener listener)
	{
		attacher.setOnMatrixChangeListener(listener);
	}

	public void setOnViewTapListener(OnViewTapListener listener)
	{
		attacher.setOnViewTapListener(listener);
	}

	public void setOnImageTapListener(ImageTapListener listener)
	{
		attacher.setOnImageTapListener(listener);
	}
}
