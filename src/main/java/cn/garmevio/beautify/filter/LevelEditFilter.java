/*
 * Adds a native levels pass in front of the MultiEditFilter adjustments. The native state receives
 * the image content from setBitmap and the strength from setLevelStrength. setViewSize prepares a
 * small framebuffer with two attachments, which onDraw hands to native code together with a
 * full-size scratch buffer taken from the pool.
 */
package cn.garmevio.beautify.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.SparseArray;

import cn.garmevio.camera2.beauty.GLFramebuffer;
import cn.garmevio.pgles.CRenderHelper;
import cn.garmevio.pgles.EditProcessNative;

import com.elnenor.gles.BufferPool;
import com.elnenor.gles.OffscreenBuffer;

public class LevelEditFilter extends MultiEditFilter
{

	private int testID = 0;
	private int mBmpLevelRangePixelStride = 1;
	private float mLevelStrength = 0f;
	/**
	 * Handle of the native levels state; 0 after releaseProgram.
	 */
	private long mFilterNativeStructId;
	private CRenderHelper.PORSCGLFramebuffer mTempFbo1;
	private GLFramebuffer levelBuffer;
	private GLFramebuffer levelBufferSmall;
	private CRenderHelper.PORSCGLFramebuffer mTempFboSmall1;
	private CRenderHelper.PORSCGLFramebuffer mTempFboSmall2;

	public LevelEditFilter()
	{
		mFilterNativeStructId = EditProcessNative.LevelEditFilterInit();
		mTempFbo1 = new CRenderHelper.PORSCGLFramebuffer();


		mTempFboSmall1 = new CRenderHelper.PORSCGLFramebuffer();
		mTempFboSmall2 = new CRenderHelper.PORSCGLFramebuffer();

	}

	public void setBitmap(Bitmap bmp)
	{
		// Null or recycled bitmaps are ignored.
		if (bmp != null && !bmp.isRecycled())
		{
			EditProcessNative.edittoolLevelContentChanged(mFilterNativeStructId, bmp);
		}
	}

	public void setLevelStrength(float strength)
	{
		this.mLevelStrength = strength;
		EditProcessNative.updateLevelEditParams(mFilterNativeStructId, mLevelStrength);
	}

	@Override
	public void setViewSize(int width, int height)
	{
		super.setViewSize(width, height);
		// A zero side returns before the division below, though the superclass has already stored
		// the size.
		if(width==0||height==0){
			return;
		}

		if(levelBuffer==null||levelBuffer.getWidth()!=width||levelBuffer.getHeight()!=height){
			if(levelBuffer!=null){
				levelBuffer.destroy();
			}
			if(levelBufferSmall!=null){
				levelBufferSmall.destroy();
			}
			// small buffer is 60 px wide, keeping the aspect ratio
			int dstWidth=60;
			// Integer division: a 1080x1920 view gives 60 * 1920 / 1080 = 106.
			int  dstHeight=dstWidth*height/width;

			levelBufferSmall= new GLFramebuffer(
					2,
					dstWidth,
					dstHeight);
		}


		// Copies the two small attachments into the descriptors that native code reads.
		mTempFboSmall1.bufferid = levelBufferSmall.getBufferIdByIndex(0);
		mTempFboSmall1.full_view_width = mTempFboSmall1.texture.width = levelBufferSmall.getWidth();
		mTempFboSmall1.full_view_height = mTempFboSmall1.texture.height = levelBufferSmall.getHeight();
		mTempFboSmall1.texture.textureid = levelBufferSmall.getTextureIdByIndex(0);
		mTempFboSmall2.bufferid = levelBufferSmall.getBufferIdByIndex(1);
		mTempFboSmall2.full_view_width = mTempFboSmall2.texture.width = levelBufferSmall.getWidth();
		mTempFboSmall2.full_view_height = mTempFboSmall2.texture.height = levelBufferSmall.getHeight();
		mTempFboSmall2.texture.textureid = levelBufferSmall.getTextureIdByIndex(1);
	}

	@Override
	public int onDraw(BufferPool pool, SparseArray<OffscreenBuffer> bufferArray, int id)
	{
		// With zero strength or no pool, the levels pass is skipped and only the superclass passes
		// run.
		if (pool != null && mLevelStrength != 0)
		{
			{
				OffscreenBuffer buffer = pool.obtain();
				mTempFbo1.bufferid = buffer.getFrameBufferId();
				mTempFbo1.full_view_width = mTempFbo1.texture.width = buffer.getWidth();
				mTempFbo1.full_view_height = mTempFbo1.texture.height = buffer.getHeight();
				mTempFbo1.texture.textureid = buffer.getTextureId();
				// The scratch buffer is registered under its texture id so it can be recycled or
				// released by that id afterwards.
				bufferArray.put(buffer.getTextureId(), buffer);

				EditProcessNative.upDateLevelEditFrameBuffer(mFilterNativeStructId, mTempFbo1, mTempFboSmall1, mTempFboSmall2);
				OffscreenBuffer buffer1 = getBuffer(pool, bufferArray);
				buffer1.bind();
				initBufferAndTexture(buffer1, id);
				EditProcessNative.RenderLevelFilter(mFilterNativeStructId, mInputFbo, mInputTexture);

				if (mIsFinalSave)
				{
					// On final save, GPU work finishes before the scratch buffer is destroyed
					// below.
					GLES20.glFinish();
				}

				buffer1.unbind();
				resetBuffer(bufferArray, id);
				// The levels result becomes the input of the superclass passes.
				id = mInputFbo.texture.textureid;
				if (mIsFinalSave)
				{
					// For the final save the scratch buffer is destroyed instead of being returned
					// to the pool.
					releaseBuffer(bufferArray, mTempFbo1.texture.textureid);
				}
				else
				{
					resetBuffer(bufferArray, mTempFbo1.texture.textureid);
				}
			}
		}
		id = super.onDraw(pool, bufferArray, id);
		return id;
	}

	@Override
	public void releaseProgram()
	{
		super.releaseProgram();
		if (mFilterNativeStructId != 0)
		{
			EditProcessNative.releaseLevelEditFilter(mFilterNativeStructId);
			mFilterNativeStructId = 0;
		}
		if (levelBufferSmall != null)
		{
			levelBufferSmall.destroy();
			levelBufferSmall = null;
		}
	}

	/**
	 * Unlike resetBuffer, this destroys the buffer instead of recycling it into the pool; unknown
	 * ids are ignored.
	 */
	protected void releaseBuffer(SparseArray<OffscreenBuffer> bufferArray, int id)
	{
		OffscreenBuffer buffer = bufferArray.get(id);
		if (buffer != null)
		{
			buffer.release();
			bufferArray.remove(id);
		}
	}
}
