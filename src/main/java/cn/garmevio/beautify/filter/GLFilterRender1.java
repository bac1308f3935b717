/*
 * Renders one bitmap through a chain of OpenGL ES filter, adjustment and curve passes, then draws
 * the result centred on the surface; on request it also reads a full-size copy back as a bitmap.
 * onSurfaceChanged builds everything from the image given to addImg, so addImg must come first.
 * onDrawFrame passes the source texture through drawFilter, drawAdjust and drawCurve in that
 * order. Each pass renders into a pooled OffscreenBuffer and hands on that buffer's texture id,
 * and mDrawBuffers maps those ids back to their buffers so each stage's buffer is recycled once
 * the next stage has read it.
 */
package cn.garmevio.beautify.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.support.annotation.NonNull;
import android.util.SparseArray;

import cn.garmevio.camera2.glview.Renderer;
import cn.garmevio.graphics.ShapeEx;
import cn.garmevio.video.render2.adjust.AbstractAdjust;
import cn.garmevio.video.render2.adjust.AdjustItem;
import cn.garmevio.video.render2.adjust.DarkCornerAdjust;
import cn.garmevio.video.render2.adjust.SharpenAdjust;
import cn.garmevio.video.render2.adjust.VideoAdjust;
import cn.garmevio.video.render2.curve.CurveEffect;
import cn.garmevio.video.render2.filter.AbstractFilter;
import cn.garmevio.video.render2.filter.BlendFilter;
import cn.garmevio.video.render2.filter.FilterItem;
import cn.garmevio.video.render2.filter.LookupTableFilter;
import cn.garmevio.video.render2.filter.NoneFilter;

import com.elnenor.gles.BufferPool;
import com.elnenor.gles.GlUtil;
import com.elnenor.gles.OffscreenBuffer;

public class GLFilterRender1 implements Renderer
{

	/**
	 * GL id of the texture built from mImg's bitmap; -1 makes the next onSurfaceChanged create
	 * one.
	 */
	private int mTextureId = -1;

	private Context mContext;

	private float[] mMvpMatrix = new float[16];

	private float[] mTexMatrix = new float[16];
	private ShapeEx mImg;


	/**
	 * Filter passes keyed by FilterItem type: 0 none, 1 lookup table, 2 blend; type 3 runs 1 then
	 * 2.
	 */
	private SparseArray<AbstractFilter> mFilterArray = new SparseArray<>();
	private SparseArray<AbstractAdjust> mAdjustArray = new SparseArray<>();
	/**
	 * Pooled buffers holding intermediate results, keyed by their texture id; getBuffer adds
	 * entries and resetBuffer removes them.
	 */
	private SparseArray<OffscreenBuffer> mDrawBuffers = new SparseArray<>();

	private AbstractFilter.Params mFilterParam;
	private AdjustInfo mAdjustInfo;

	private NoneFilter noneFilter;
	private CurveEffect mCurveEffect;
	private BufferPool mBufferPool;
	private byte[] mCurve;



	private boolean mSave = false;
	private OnCaptureCallback mSaveCB;
	private boolean mShowOriginal = false;
	private ShapeEx mOutImg;
	private ShapeEx outImg;
	private int mWidth;
	private int mHeight;
	private boolean isRelease;

	public GLFilterRender1(Context context)
	{
		mContext = context.getApplicationContext();
	}

	@Override
	public void onSurfaceCreated()
	{

	}

	@Override
	public void onSurfaceChanged(int width, int height)
	{
		GLES20.glViewport(0, 0, width, height);
		// The size must be stored before initAdjusts, which sizes the sharpen pass from mWidth and
		// mHeight.
		mWidth = width;
		mHeight = height;

		//features
		initFilters();
		initAdjusts();

		//matrix
		Matrix.setIdentityM(mMvpMatrix, 0);
		Matrix.setIdentityM(mTexMatrix, 0);
		// A y scale of -1 with a y offset of 1 maps texture t to 1 - t, so t = 0 samples the top
		// and t = 1 the bottom, flipping the image vertically.
		mTexMatrix[5] = -1f;
		mTexMatrix[13] = 1f;

		// If any size is not positive, the identity set above is kept.
		GLFilterRender1.getFixCenterMatrix(mMvpMatrix, mImg.m_w, mImg.m_h, mWidth, mHeight);

		// The texture is only created while mTextureId is -1. Later size changes keep the existing
		// texture until the id is reset to -1.
		if (mTextureId == -1)
		{
			mTextureId = GlUtil.createTexture(mImg.m_bmp);
		}


		//buffer
		if (mBufferPool != null)
		{
			mBufferPool.release();
			mBufferPool = null;
		}

		// Pool buffers have to match the current surface size, so the old pool is released above
		// and a new one is built here.
		mBufferPool = new BufferPool(width, height, 3);
		mCurveEffect = new CurveEffect(mContext);

		noneFilter = new NoneFilter(mContext);
	}

	@Override
	public void onDrawFrame()
	{
		if(isRelease){
			return;
		}
		//texture
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		// The source texture is not in mDrawBuffers, so the first pass's resetBuffer leaves it
		// alone.
		int id = mTextureId;

		if (!mShowOriginal)
		{
			id = drawFilter(id);
			id = drawAdjust(id);
			id = drawCurve(id);
		}
		noneFilter.draw(id, mMvpMatrix, mTexMatrix);
		if (mSaveCB != null)
		{
			mSaveCB.onSurfaceDraw();
		}

		if (mSave)
		{
			// Returns the on-screen frame's buffer before onSurfaceChanged below releases the pool
			// and rebuilds it at the output size.
			resetBuffer(id);
			mSave = false;
			mImg = mOutImg;
			// Deleting the texture and setting -1 makes onSurfaceChanged build a texture from
			// mOutImg's bitmap, so setOutImg must be called before setFinalSave.
			GLES20.glDeleteTextures(1, new int[]{mTextureId}, 0);
			mTextureId = -1;
			int width = mOutImg.m_w;
			int height = mOutImg.m_h;

			// Rebuilds the matrices, passes and pool for the output size, and the renderer keeps
			// that size and image afterwards.
			onSurfaceChanged(width, height);

			int oriId = mTextureId;
			if (!mShowOriginal)
			{
				oriId = drawFilter(oriId);
				oriId = drawAdjust(oriId);
				oriId = drawCurve(oriId);
			}

			//final receive data
			OffscreenBuffer buffer = new OffscreenBuffer(width, height);
			buffer.bind();
			//draw origin img
			noneFilter.draw(oriId, mMvpMatrix, mTexMatrix);
			//read buffer
			java.nio.IntBuffer b = java.nio.IntBuffer.allocate(width * height);
			// RGBA bytes packed into ints already match ARGB_8888's in-memory byte order, so
			// copyPixelsFromBuffer needs no conversion.
			GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, b);
			b.rewind();
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.copyPixelsFromBuffer(b);
			b.clear();
			buffer.unbind();
			buffer.release();
			if (mSaveCB != null)
			{
				mSaveCB.onSave(bitmap);
			}

			resetBuffer(oriId);
		}
		else
		{
			resetBuffer(id);
		}

	}

	@Override
	public void onSurfaceDestroyed()
	{
		//release gl res
		mDrawBuffers.clear();
		if (mBufferPool != null)
		{
			mBufferPool.release();
			mBufferPool = null;
		}
		if (mCurveEffect != null)
		{
			mCurveEffect.release();
			mCurveEffect = null;
		}
		GLES20.glDeleteTextures(1, new int[]{mTextureId}, 0);
		mTextureId = -1;
	}

	private void initFilters()
	{
		mFilterArray.clear();
		mFilterArray.put(0, new NoneFilter(mContext));
		mFilterArray.put(1, new LookupTableFilter(mContext));
		mFilterArray.put(2, new BlendFilter(mContext));
	}

	private void initAdjusts()
	{
		mAdjustArray.clear();
		mAdjustArray.put(1, new VideoAdjust(mContext));
		mAdjustArray.put(2, new SharpenAdjust(mContext, mWidth, mHeight));
		mAdjustArray.put(3, new DarkCornerAdjust(mContext));
	}

	public void changeCurve(byte[] data)
	{
		this.mCurve = data;
	}

	public void addAdjust(AdjustItem item)
	{
		if (mAdjustInfo == null)
		{
			mAdjustInfo = new AdjustInfo();
		}

		// Items are grouped by type: the first item of a type creates its params object, and later
		// items are added to that same object.
		int type = AdjustItem.getType(item.id);
		AbstractAdjust.Params params = mAdjustInfo.params.get(type);
		if (params == null)
		{
			params = AdjustItem.getParams(item.id);
			mAdjustInfo.params.put(type, params);
		}
		params.addItem(item);
	}

	public void changeFilter(FilterItem filter)
	{
		// Null turns the filter stage off; otherwise a new params object replaces the current one,
		// so changeFilterAlpha must follow this call to affect it.
		if (filter == null)
		{
			mFilterParam = null;
		}
		else
		{
			mFilterParam = new AbstractFilter.Params(filter);
		}
	}

	public void changeFilterAlpha(float alpha)
	{
		if (mFilterParam != null)
		{
			mFilterParam.alpha = alpha;
		}
	}

	public void addImg(ShapeEx mImg)
	{
		this.mImg = mImg;
	}

	public void showOriginal(boolean Original)
	{
		mShowOriginal = Original;
	}

	public void setSaveCB(OnCaptureCallback mSaveCB)
	{
		this.mSaveCB = mSaveCB;
	}

	public void setOutImg(ShapeEx mOutImg)
	{
		this.mOutImg = mOutImg;
	}

	public void setFinalSave()
	{
		mSave = true;

	}

	private int drawFilter(int id)
	{
		if (mFilterParam != null)
		{
			// type 3: lookup table followed by blend
			if (mFilterParam.type == 3)
			{
				AbstractFilter filter = mFilterArray.get(1);
				filter.setParams(mFilterParam);
				id = drawFilter(filter, id);

				filter = mFilterArray.get(2);
				filter.setParams(mFilterParam);
				id = drawFilter(filter, id);
			}
			else
			{
				AbstractFilter filter = mFilterArray.get(mFilterParam.type);
				filter.setParams(mFilterParam);
				id = drawFilter(filter, id);
			}
		}
		return id;
	}

	/**
	 * Renders filter from texture id into a pooled buffer, recycles the input's buffer if it came
	 * from the pool, and returns the new texture id.
	 */
	public int drawFilter(AbstractFilter filter, int id)
	{
		OffscreenBuffer buffer = getBuffer();
		buffer.bind();
		filter.draw(id);
		buffer.unbind();
		resetBuffer(id);
		return buffer.getTextureId();
	}

	private int drawAdjust(int id)
	{
		if (mAdjustInfo == null)
		{
			return id;
		}

		// Adjust passes run in the fixed order 1, 2, 3, and each runs only when its params differ
		// from the defaults.
		if (mAdjustInfo.shouldDraw(1))
		{
			id = drawAdjust(mAdjustArray.get(1), mAdjustInfo.params.get(1), id);
		}
		if (mAdjustInfo.shouldDraw(2))
		{
			id = drawAdjust(mAdjustArray.get(2), mAdjustInfo.params.get(2), id);
		}
		if (mAdjustInfo.shouldDraw(3))
		{
			id = drawAdjust(mAdjustArray.get(3), mAdjustInfo.params.get(3), id);
		}
		return id;
	}

	public int drawAdjust(AbstractAdjust adjust, AbstractAdjust.Params params, int id)
	{
		adjust.setParams(params);
		OffscreenBuffer buffer = getBuffer();
		buffer.bind();
		adjust.draw(id);
		buffer.unbind();
		resetBuffer(id);
		return buffer.getTextureId();
	}

	public int drawCurve(int id)
	{
		// A null curve skips the pass and returns the input id unchanged.
		if (mCurve != null)
		{
			mCurveEffect.setData(mCurve);

			OffscreenBuffer buffer = getBuffer();
			buffer.bind();
			mCurveEffect.draw(id);
			buffer.unbind();
			resetBuffer(id);
			return buffer.getTextureId();
		}
		return id;
	}

	@NonNull
	private OffscreenBuffer getBuffer()
	{
		// Registers the buffer by texture id so the next stage can recycle it through resetBuffer.
		OffscreenBuffer buffer = mBufferPool.obtain();
		mDrawBuffers.put(buffer.getTextureId(), buffer);
		return buffer;
	}

	public void resetBuffer(int id)
	{
		OffscreenBuffer buffer = mDrawBuffers.get(id);
		if (buffer != null)
		{
			buffer.recycle();
			mDrawBuffers.remove(id);
		}
	}

	/**
	 * Stops further frames and drops the callback; GL objects are freed in onSurfaceDestroyed.
	 */
	public void release()
	{
		mSaveCB = null;

		isRelease=true;

		mFilterArray.clear();

		mAdjustArray.clear();

	}


	public static class AdjustInfo
	{
		public SparseArray<AbstractAdjust.Params> params = new SparseArray<>();

		/**
		 * True only when params exist for the type and are not at their defaults.
		 */
		public boolean shouldDraw(int type)
		{
			boolean should = false;
			AbstractAdjust.Params param = params.get(type);
			if (param != null)
			{
				should = !param.isDefault();
			}
			return should;
		}
	}

	public interface OnCaptureCallback
	{
		void onSave(Bitmap bitmap);

		void onSurfaceDraw();
	}


	/**
	 * Multiplies an orthographic projection by a camera at z = 1 looking at the origin, and widens
	 * the axis along which the view has spare room. For example, a 1080x1920 view (rate1 0.5625)
	 * and a 1000x1000 image (rate2 1.0) take the first branch: x spans -1..1 and y spans
	 * -1.78..1.78, so the image is letterboxed top and bottom.
	 */
	public static  void getFixCenterMatrix(float[] matrix,int imgWidth,int imgHeight,int viewWidth,int viewHeight){

		//matrix
		if (imgHeight > 0 && imgWidth > 0 && viewWidth > 0 && viewHeight > 0)
		{
			float rate1 = (float) viewWidth / (float) viewHeight;
			float rate2 = (float) imgWidth / (float) imgHeight;
			float[] projection = new float[16];
			float[] camera = new float[16];
			if (rate2 > rate1)
			{
				Matrix.orthoM(projection, 0, -1.0F, 1.0F, -rate2 / rate1, rate2 / rate1, 1.0F, 3.0F);
			}
			else
			{
				Matrix.orthoM(projection, 0, -rate1 / rate2, rate1 / rate2, -1.0F, 1.0F, 1.0F, 3.0F);
			}
			Matrix.setLookAtM(camera, 0, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F);
			Matrix.multiplyMM(matrix, 0, projection, 0, camera, 0);
		}


	}
}
