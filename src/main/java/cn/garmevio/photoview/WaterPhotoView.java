/*
 * Overlays a watermark bitmap on the photo and keeps it pinned to the photo as it is zoomed and
 * panned. updateWaterMatrix places the mark inside the area the image fills at fit size and stores
 * that offset in baseMatrix. Each matrix change from the attacher copies its zoom and pan into
 * suppMatrix, and drawing concatenates the two matrices. Taps inside the mark go to the watermark
 * listener; other taps go to the caller's tap listener.
 */
package cn.garmevio.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class WaterPhotoView extends PhotoView{
	public WaterPhotoView(Context context) {
		this(context, null);
	}

	public WaterPhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Offset of the watermark within the view at fit size, rebuilt by updateWaterMatrix.
	 */
	private final Matrix baseMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	/**
	 * The attacher's zoom and pan, copied on every matrix change.
	 */
	private final Matrix suppMatrix = new Matrix();
	private final RectF	displayRect = new RectF();
	private OnWaterClickListener waterClickListener;
	private OnViewTapListener viewTapListener;
	private Bitmap waterBitmap;
	private OnMatrixChangeListener matrixChangeListener;
	private FrameLayout.LayoutParams waterParams;

	@Override
	protected void init(){
		super.init();
		// The attacher's listener is kept by this view so it can refresh suppMatrix; the caller's
		// listener is stored separately and called first.
		attacher.setOnMatrixChangeListener(new OnMatrixChangeListener() {
			@Override
			public void onMatrixChanged(RectF rect) {
				if(matrixChangeListener != null) {
					matrixChangeListener.onMatrixChanged(rect);
				}
				attacher.getSuppMatrix(suppMatrix);
				invalidate();
			}
		});
		// A tap inside the watermark is consumed and returns true; any other tap goes to the
		// caller's listener, or returns false if none is set.
		attacher.setOnViewTapListener(new OnViewTapListener() {
			@Override
			public boolean onViewTap(View view, float x, float y) {
				RectF rectF = getDisplayRect();
				if(getDisplayRect().contains(x, y) && waterClickListener != null){
					waterClickListener.onWaterClick(rectF);
				}else {
					if(viewTapListener != null){
						return viewTapListener.onViewTap(view, x, y);
					}
					return false;
				}
				return true;
			}
		});
	}

	@Override
	protected void update(){
		super.update();
		updateWaterMatrix();
	}

	/**
	 * Applies base then support, so the watermark offset is scaled and moved together with the
	 * photo.
	 */
	private Matrix getDrawMatrix() {
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		return drawMatrix;
	}

	// Get image height that excludes padding area
	private int getImageViewHeight() {
		return getHeight() - getPaddingTop() - getPaddingBottom();
	}

	// Get image width that excludes padding area
	private int getImageViewWidth() {
		return getWidth() - getPaddingLeft() - getPaddingRight();
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		updateWaterMatrix();
	}

	/**
	 * Gets the Display Rectangle of the water bitmap. The
	 * Rectangle is relative to this View and includes all scaling and
	 * translations.
	 * 
	 * @return - RectF of the displayed water bitmap
	 */
	@Override
	public RectF getDisplayRect() {
		// The same RectF is reused on every call, so a caller keeping the result sees it change on
		// the next call.
		final Bitmap d = waterBitmap;
		if (null != d) {
			displayRect
					.set(0, 0, d.getWidth(), d.getHeight());
			getDrawMatrix().mapRect(displayRect);
		} else {
			displayRect.set(0,0,0,0);
		}
		return displayRect;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(waterBitmap != null){
			canvas.drawBitmap(waterBitmap, getDrawMatrix(), null);
		}
	}

	@Override
	public void setOnMatrixChangeListener(OnMatrixChangeListener listener) {
		this.matrixChangeListener = listener;
	}

	@Override
	public void setOnViewTapListener(OnViewTapListener listener) {
		this.viewTapListener = listener;
	}

	public void setWaterBitmap(Bitmap waterBitmap){
		this.waterBitmap = waterBitmap;
		updateWaterMatrix();
		invalidate();
	}

	public void setWaterClickListener(OnWaterClickListener waterClickListener){
		this.waterClickListener = waterClickListener;
	}

	public void setWaterParams(FrameLayout.LayoutParams params){
		this.waterParams = params;
		updateWaterMatrix();
		invalidate();
	}

	protected void updateWaterMatrix(){
		// Layout has not sized the view yet; onLayout calls this again once it has.
		if (getImageViewWidth() <= 0 && getImageViewHeight() <= 0) {
			return;
		}
		if(waterBitmap == null) return;
		if(waterParams == null){
			// With no params set, the watermark keeps its own size and sits at the bottom-left
			// with no margins.
			waterParams = new FrameLayout.LayoutParams(waterBitmap.getWidth(), waterBitmap.getHeight());
			waterParams.gravity = Gravity.START | Gravity.BOTTOM;
		}
		float viewWidth = getImageViewWidth();
		float viewHeight = getImageViewHeight();
		float viewRatio = viewWidth * 1.0f / viewHeight;
		float sourceRatio = viewRatio;
		if(getDrawable() != null){
			sourceRatio = getDrawable().getMinimumWidth() * 1.0f / getDrawable().getMinimumHeight();
		}

		// Get the displayed drawable width and height.
		int drawableWidth;
		int drawableHeight;
		// Fits the image inside the view as a centred fit would. For example, a 1000x800 view
		// (ratio 1.25) with a 4:3 image gives a width of 1000 and a height of 1000/1.333+0.5,
		// which is 750.
		if (viewRatio > sourceRatio) {
			drawableHeight = getImageViewHeight();
			drawableWidth = (int) (drawableHeight * sourceRatio + 0.5f);
		} else {
			drawableWidth = getImageViewWidth();
			drawableHeight = (int) (drawableWidth / sourceRatio + 0.5f);
		}
		//	get water position
		int hSpace = getImageViewWidth() - drawableWidth;
		// Halves the spare space and rounds odd values up, so 50 gives 25 and 51 gives 26.
		hSpace = (hSpace + (hSpace & 1)) / 2;
		int vSpace = getImageViewHeight() - drawableHeight;
		vSpace = (vSpace + (vSpace & 1)) / 2;
		int x, y;
		// FrameLayout.LayoutParams uses -1 for an unset gravity, so that case falls back to
		// bottom-left.
		int gravity = this.waterParams.gravity == -1 ? Gravity.START | Gravity.BOTTOM : this.waterParams.gravity;
		// Resolves START and END to LEFT and RIGHT for a left-to-right direction, so the
		// horizontal switch only has to test LEFT, CENTER and RIGHT.
		int absoluteGravity = Gravity.getAbsoluteGravity(gravity, 0);
		int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
		switch(absoluteGravity & Gravity.HORIZONTAL_GRAVITY_MASK){
			case Gravity.CENTER_HORIZONTAL:
				x = ( hSpace + (drawableWidth - waterBitmap.getWidth()) / 2)
						+ waterParams.leftMargin - waterParams.rightMargin;
				break;
			case Gravity.RIGHT:
				x = ( hSpace + (drawableWidth - waterBitmap.getWidth()))
						- waterParams.rightMargin;
				break;
			default:
				x = hSpace + waterParams.leftMargin;
				break;
		}
		switch (verticalGravity){
			case Gravity.CENTER_VERTICAL:
				y = ( vSpace + (drawableHeight - waterBitmap.getHeight())/2)
						+ waterParams.topMargin - waterParams.bottomMargin;
				break;
			case Gravity.BOTTOM:
				y = (vSpace + drawableHeight - waterBitmap.getHeight()) - waterParams.bottomMargin;
				break;
			default:
				y = vSpace + waterParams.topMargin;
				break;
		}
		// Only a translation is stored; scale comes from suppMatrix when drawing.
		baseMatrix.reset();
		baseMatrix.postTranslate(x, y);
	}

}
