/*
 * Renders an editable image with OpenGL ES 2.0: the source bitmap is uploaded as a texture,
 * optionally run through a lookup-table and/or blend filter into pooled offscreen buffers, then
 * through a LevelEditFilter adjustment chain, and finally drawn to screen by a NoneFilter with an
 * aspect-fitting MVP matrix. Adjustment values are cached in fields so onSurfaceChanged can push
 * them again to LevelEditFilter. Intermediate buffers are tracked by texture id, and each pass
 * recycles its input's buffer. When a save is requested, the next frame re-decodes the image,
 * renders it offscreen at image size, reads the pixels into a Bitmap and passes it to the
 * callback. setImg must run before onSurfaceChanged, which dereferences mImg.
 */
package cn.garmevio.beautify.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.support.annotation.NonNull;
import android.util.SparseArray;

import cn.garmevio.beautify.BeautifyHandler;
import cn.garmevio.camera2.glview.Renderer;
import cn.garmevio.graphics.ShapeEx;
import cn.garmevio.video.render2.filter.AbstractFilter;
import cn.garmevio.video.render2.filter.BlendFilter;
import cn.garmevio.video.render2.filter.FilterItem;
import cn.garmevio.video.render2.filter.LookupTableFilter;
import cn.garmevio.video.render2.filter.NoneFilter;

import com.elnenor.gles.BufferPool;
import com.elnenor.gles.GlUtil;
import com.elnenor.gles.OffscreenBuffer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GLFilterRender implements Renderer
{
	private Context mContext;
	/**
	 * -1 means no texture is uploaded yet; onSurfaceChanged uploads mImg.m_bmp only while it holds
	 * -1.
	 */
	private int mTextureId = -1;
	private float[] mMvpMatrix = new float[16];
	private float[] mTexMatrix = new float[16];
	private int mWidth, mHeight;
	private ShapeEx outImg;

	private ShapeEx mImg;

	private float Shadowvalue = 0f;//阴影
	private float Highlightvalue = 0f;//高光
	private float Contrastvalue = 0f;//对比值
	private float Saturationvalue = 0f; //饱和度
	private float Sharpnessvalue = 0;//锐化
	private float Exposurevalue = 0 ;//曝光
	private float Temperaturevalue = 0f;//色温值
	private float Huevalue = 0f;//色调
	private float Skinvalue = 0f;//肤色
	private float VignetteSoftness = 0f;//暗角
	private float noiseValue = 0f;//磨皮
	private float fadeValue = 0f;//褪色
	private float mLevelStrength = 0f;//色阶
	/**
	 * Curve control points start with the endpoints 0 and 255 and are cached so onSurfaceChanged
	 * can reapply them.
	 */
	int[] mRGBCtrlPoints = {0, 0, 255, 255};
	int[] mRCtrlPoints = {0, 0, 255, 255};
	int[] mGCtrlPoints = {0, 0, 255, 255};
	int[] mBCtrlPoints = {0, 0, 255, 255};
	private LevelEditFilter mMultiEditFilter;
	private AbstractFilter.Params mFilterParam;
	private BufferPool mBufferPool;
	private NoneFilter   noneFilter;

	private SparseArray<AbstractFilter> mFilterArray = new SparseArray<>();
	/**
	 * Keyed by each buffer's texture id, so a pass that returns only a texture id can still find
	 * and recycle the buffer behind it.
	 */
	private SparseArray<OffscreenBuffer> mDrawBuffers = new SparseArray<>(); //存放缓存

	public GLFilterRender(Context context)
	{
		mContext = context.getApplicationContext();
	}
	private boolean mSave = false;
	private boolean mShowOriginal = false;
	@Override
	public void onSurfaceCreated(){
		GlUtil.getMaxTextureSize();
		mMultiEditFilter = new LevelEditFilter();
		initFilters();
		noneFilter = new NoneFilter(mContext);
	}

	@Override
	public void onSurfaceChanged(int width, int height){
		GLES20.glViewport(0, 0, width, height);
		if (mBufferPool != null){
			mBufferPool.release();
			mBufferPool = null;
		}
		// The pool is rebuilt for every size change so its buffers always match the current
		// viewport.
		mBufferPool = new BufferPool(width, height,4);
		if (mTextureId == -1 && mImg.m_bmp != null)
		{
			mMultiEditFilter.setBitmap(mImg.m_bmp);
			mTextureId = GlUtil.createTexture(mImg.m_bmp);
		}
		mMultiEditFilter.setViewSize(width,height);
		// Every cached adjustment is pushed again, so the filter state is restored after the view
		// size changes or the save path re-runs this method.
		setShadowParam(Shadowvalue);
		setHighlightParma(Highlightvalue);
		setContrastParam(Contrastvalue);
		setSaturationParam(Saturationvalue);
		setSharpnessParam(Sharpnessvalue);
		setBrightnessParam(Exposurevalue);
		setTemperatureParam(Temperaturevalue);
		setToneParam(Huevalue);
		setSkinParam(Skinvalue);
		setDarkenParam(VignetteSoftness);
		setNoiseParam(noiseValue);
		setFadeParam(fadeValue);
		setLevelStrength(mLevelStrength);
		setCurveParam(mRGBCtrlPoints, mRCtrlPoints, mGCtrlPoints, mBCtrlPoints);

		mWidth = width;
		mHeight = height;
		Matrix.setIdentityM(mMvpMatrix, 0);
		Matrix.setIdentityM(mTexMatrix, 0);
		// flip the texture vertically
		mTexMatrix[5] = -1;
		// With [5] = -1 and [13] = 1 the texture coordinate t maps to 1 - t; for example, t = 0.25
		// becomes 0.75.
		mTexMatrix[13] = 1;
		getFixCenterMatrix(mMvpMatrix, mImg.m_w, mImg.m_h, mWidth, mHeight);

	}

	@Override
	public void onDrawFrame(){
		if (isRelease) return;
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		// The texture id is threaded through each pass; when the original is shown, the source
		// texture goes straight to the screen.
		int textureId = mTextureId;
		if (!mShowOriginal){
			textureId = drawFilter(textureId);
			textureId = mMultiEditFilter.onDraw(mBufferPool, mDrawBuffers, textureId);
		}
		noneFilter.draw(textureId, mMvpMatrix, mTexMatrix);
		if (mSaveCB != null){
			mSaveCB.onSurfaceDraw();
		}
		// The save path reuses this GL thread: it decodes a larger bitmap, renders it at image
		// size, reads it back and then returns to normal drawing.
		if (mSave){
			resetBuffer(textureId);
			decodeBitmap();
			mMultiEditFilter.setFinalSave(true);
			mSave = false;
			final int width = mImg.m_w;
			final int height = mImg.m_h;
			{
				// The display texture is deleted and reset to -1 so the onSurfaceChanged call
				// below uploads the newly decoded bitmap.
				int[] textures = new int[1];
				textures[0] = mTextureId;
				GLES20.glDeleteTextures(1, textures, 0);
				mTextureId = -1;
			}
			onSurfaceChanged(width, height);
			// Identity matrices drop the flip and the letterboxing, so the image fills the
			// offscreen buffer exactly.
			Matrix.setIdentityM(mMvpMatrix, 0);
			Matrix.setIdentityM(mTexMatrix, 0);

			int id = mTextureId;
			// The bitmap is already uploaded, so its reference is dropped here.
			mImg.m_bmp = null;
			id = drawFilter(id);
			id = mMultiEditFilter.onDraw(mBufferPool, mDrawBuffers, id);
			OffscreenBuffer buffer = getBuffer();
			buffer.bind();
			noneFilter.draw(id, mMvpMatrix, mTexMatrix);

			releaseBuffer(id);

			// Four bytes per pixel match the GL_RGBA / GL_UNSIGNED_BYTE readback and ARGB_8888;
			// for example, 2048x1536 needs 12,582,912 bytes.
			ByteBuffer pixelBuf = ByteBuffer.allocateDirect(width * height * 4);
			pixelBuf.order(ByteOrder.LITTLE_ENDIAN);
			GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuf);
			pixelBuf.rewind();
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.copyPixelsFromBuffer(pixelBuf);
			pixelBuf.clear();
			buffer.unbind();

			releaseBuffer(buffer.getTextureId());
			if (mSaveCB != null){
				mSaveCB.onSave(bitmap);
			}
		}else {
			resetBuffer(textureId);
		}
	}

	private void decodeBitmap(){
		// Fits the image inside mMaxSize, keeping its aspect. For example, with 4000x3000 and
		// mMaxSize 2048, k = 1.333, w = 2048 and h = 1536. With 3000x4000, h would be 2730.7, so h
		// = 2048 and w = 1536.
		float k = mImg.m_w/(float)mImg.m_h;
		float w = mMaxSize;
		float h = mMaxSize/k;
		if (h > mMaxSize){
			h = mMaxSize;
			w = h*k;
		}
		int maxSize = GlUtil.getMaxTextureSize();
		// If either side exceeds the GL texture limit, both sides are set to that limit, which
		// gives a square.
		if (w > maxSize || h > maxSize){
			w = h = maxSize;
		}
		Bitmap bitmap = BeautifyHandler.MakeBmp2(mContext, mImg.m_ex, (int)(w+0.5),(int)(h+0.5));
		// When decoding fails, the previous bitmap and size stay in place.
		if(bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0)
		{
			mImg.m_bmp = bitmap;
			mImg.m_w = bitmap.getWidth();
			mImg.m_h = bitmap.getHeight();
		}
		mImg.m_centerX = mImg.m_w/2f;
		mImg.m_centerY = mImg.m_h/2f;
	}
	@Override
	public void onSurfaceDestroyed(){
		// Clears buffer tracking, deletes the filter program, the pool and the source texture, so
		// the next onSurfaceChanged uploads the texture again.
		mDrawBuffers.clear();
		mMultiEditFilter.releaseProgram();
		if (mBufferPool != null){
			mBufferPool.release();
			mBufferPool = null;
		}
		int[] textures = new int[1];
		textures[0] = mTextureId;
		GLES20.glDeleteTextures(1, textures, 0);
		mTextureId = -1;
	}


	private int mMaxSize;
	private boolean isRelease;
	private OnCaptureCallback mSaveCB;
	/**
	 * onSurfaceDraw runs after every frame is shown. onSave receives the full-size rendered bitmap
	 * and is called on the render thread.
	 */
	public interface OnCaptureCallback
	{
		public void onSave(Bitmap bitmap);
		public void onSurfaceDraw();
	}
	private void initFilters(){
		mFilterArray.clear();
		// The keys match AbstractFilter.Params.type: 0 for none, 1 for lookup table, 2 for blend.
		// Type 3 is handled by chaining keys 1 and 2.
		mFilterArray.put(0, new NoneFilter(mContext));
		mFilterArray.put(1, new LookupTableFilter(mContext));
		mFilterArray.put(2, new BlendFilter(mContext));
	}
	public void changeFilter(FilterItem item){
		if (item == null){
			mFilterParam = null;
		}else{
			mFilterParam = new AbstractFilter.Params(item);
		}
	}

	public void changeFilterAlpha(float alpha){
		if(mFilterParam != null){
			mFilterParam.alpha = alpha;
		}
	}

	public void setImg(ShapeEx img)
	{
		mImg = img;
	}

	public void showOriginal(boolean showOriginal){
		mShowOriginal = showOriginal;
	}

	public void setMaxSize(int maxSize){
		mMaxSize = maxSize;
	}

	public void setSaveCB(OnCaptureCallback cb)
	{
		mSaveCB = cb;
	}

	public void setFinalSave(){
		mSave = true;
	}

	/**
	 * Returns the input id unchanged when no filter is selected; otherwise it returns the texture
	 * of the last filter pass.
	 */
	private int drawFilter(int id){
		AbstractFilter.Params filterParam = mFilterParam;
		if (filterParam != null){
			// type 3: lookup table pass followed by a blend pass
			if (filterParam.type == 3){
				AbstractFilter lutFilter = mFilterArray.get(1);
				lutFilter.setParams(filterParam);
				id = drawFilter(lutFilter, id);
				AbstractFilter blendFilter = mFilterArray.get(2);
				blendFilter.setParams(filterParam);
				return drawFilter(blendFilter, id);
			}else {
				AbstractFilter abstractFilter = mFilterArray.get(filterParam.type);
				abstractFilter.setParams(filterParam);
				return drawFilter(abstractFilter, id);
			}
		}
		return id;
	}

	/**
	 * Draws the input texture into a freshly obtained pooled buffer, then recycles the input's
	 * buffer. The source texture is not in mDrawBuffers, so it is left untouched.
	 */
	public int drawFilter(AbstractFilter filter, int id){
		OffscreenBuffer buffer = getBuffer();
		buffer.bind();
		filter.draw(id);
		buffer.unbind();
		resetBuffer(id);
		return buffer.getTextureId();
	}

	/**
	 * Destroys the buffer, unlike resetBuffer, which returns it to the pool for reuse.
	 */
	protected void releaseBuffer(int id){
		OffscreenBuffer buffer = mDrawBuffers.get(id);
		if (buffer != null){
			buffer.release();
			mDrawBuffers.remove(id);
		}
	}

	@NonNull
	private OffscreenBuffer getBuffer(){
		OffscreenBuffer buffer = mBufferPool.obtain();
		mDrawBuffers.put(buffer.getTextureId(), buffer);
		return buffer;
	}

	public void resetBuffer(int id){
		OffscreenBuffer buffer = mDrawBuffers.get(id);
		if (buffer != null){
			buffer.recycle();
			mDrawBuffers.remove(id);
		}
	}

	/**
	 * Sets isRelease so onDrawFrame stops drawing. The filter program and source texture are not
	 * deleted here; onSurfaceDestroyed does that.
	 */
	public void release(){
		mImg = null;
		if (mBufferPool != null){
			mBufferPool.release();
			mBufferPool = null;
		}
		mSaveCB = null;
		isRelease = true;
		mFilterArray.clear();
	}
	
	/**
	 * Writes an orthographic projection that letterboxes the image into the view. For example,
	 * with a 1080x1920 view (0.5625) and a 4000x3000 image (1.333), the vertical range becomes
	 * ±2.37, so the unit quad fills the full width and about 42% of the height. The camera sits at
	 * z = 1 looking at the origin, and near 1 / far 3 keep the z = 0 quad visible. Invalid sizes
	 * leave the matrix unchanged.
	 */
	public static void getFixCenterMatrix(float[] matrix, int imgWidth, int imgHeight, int viewWidth, int viewHeight)
	{
		if (imgHeight <= 0 || imgWidth <= 0 || viewWidth <= 0 || viewHeight <= 0) return;

		float viewAspectRatio = (float) viewWidth / viewHeight;
		float imgAspectRatio = (float) imgWidth / imgHeight;
		float[] cameraMatrix = new float[16];
		float[] projectMatrix = new float[16];
		if (imgAspectRatio > viewAspectRatio)
		{
			Matrix.orthoM(projectMatrix, 0, -1, 1, -imgAspectRatio / viewAspectRatio, imgAspectRatio / viewAspectRatio, 1, 3);
		}
		else
		{
			Matrix.orthoM(projectMatrix, 0, -viewAspectRatio / imgAspectRatio, viewAspectRatio / imgAspectRatio, -1, 1, 1, 3);
		}
		Matrix.setLookAtM(cameraMatrix, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0);
		Matrix.multiplyMM(matrix, 0, projectMatrix, 0, cameraMatrix, 0);
	}

	/**
	 * Each setter caches its value for reapplication and forwards it at once, so onSurfaceCreated
	 * must have created mMultiEditFilter first.
	 */
	public void setShadowParam(float value)
	{
		Shadowvalue = value;
		mMultiEditFilter.setShadowParam(value);
	}
	public void setHighlightParma(float value)
	{
		Highlightvalue = value;
		mMultiEditFilter.setHighlightParma(value);
	}
	public void setContrastParam(float value)
	{
		Contrastvalue = value;
		mMultiEditFilter.setContrastParam(value);
	}
	public void setSaturationParam(float value)
	{
		Saturationvalue = value;
		mMultiEditFilter.setSaturationParam(value);
	}

	public void setBrightnessParam(float value)
	{
		Exposurevalue = value;
		mMultiEditFilter.setBrightnessParam(value);
	}
	public void setSharpnessParam(float value)
	{
		Sharpnessvalue = value;
		mMultiEditFilter.setSharpnessParam(value);
	}
	public void setTemperatureParam(float value)
	{
		Temperaturevalue = value;
		mMultiEditFilter.setTemperatureParam(value);
	}
	public void setToneParam(float value)
	{
		Huevalue = value;
		mMultiEditFilter.setToneParam(value);
	}
	public void setSkinParam(float value)
	{
		Skinvalue = value;
		mMultiEditFilter.setSkinParam(value);
	}
	public void setDarkenParam(float vignetteSoftness)
	{
		VignetteSoftness = vignetteSoftness;
		mMultiEditFilter.setDarkenParam(vignetteSoftness);
	}
	public void setNoiseParam(float value)
	{
		noiseValue = value;
		mMultiEditFilter.setNoiseParam(value);
	}
	public void setFadeParam(float value)
	{
		fadeValue = value;
		mMultiEditFilter.setFadeParam(value);
	}
	public void setLevelStrength(float strength)
	{
		mLevelStrength = strength;
		mMultiEditFilter.setLevelStrength(strength);
	}
	/**
	 * The arrays are stored by reference, so later changes to them by the caller show up on the
	 * next reapplication.
	 */
	public void setCurveParam(int[] rgbPoints, int[] rPoints, int[] gPoints, int[] bPoints)
	{
		mRGBCtrlPoints = rgbPoints;
		mRCtrlPoints = rPoints;
		mGCtrlPoints = gPoints;
		mBCtrlPoints = bPoints;
		mMultiEditFilter.setCurveParam(rgbPoints, rPoints, gPoints, bPoints);
	}
}
