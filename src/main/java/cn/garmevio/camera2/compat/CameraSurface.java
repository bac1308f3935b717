/*
 * Owns an external OES GL texture and the SurfaceTexture that receives camera frames into it. The
 * constructor creates both, so it needs a current GL context, and release deletes them. A renderer
 * calls updateTexImage on the GL thread, combines getTransformMatrix with getFrameMatrix, and
 * draws the texture. The frame matrix applies only the display correction set through
 * setDisplayOrientation.
 */
package cn.garmevio.camera2.compat;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.Surface;

import com.elnenor.gles.GlUtil;

/**
 * CameraSurface创建纹理和SurfaceTexture用于接收camera数据
 *
 * 需要调用方在相应的surface生成和销毁时候调用
 * 当surface销毁的时候，注意释放相关的方法
 */
@SuppressWarnings("unused")
public class CameraSurface
{
	// 纹理ID
	private int mTextureId = -1;
	// SurfaceTexture用于接收画面数据
	private SurfaceTexture mSurfaceTexture;
	// 矫正角度，通常使用(360 - rotateDegree) % 360
	private int mDisplayDegree = 0;

	public CameraSurface()
	{
		//创建纹理和surface texture
		mTextureId = GlUtil.createTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
		mSurfaceTexture = new SurfaceTexture(mTextureId);
	}

	/**
	 * 更新纹理信息，调用时，必须在EGL环境
	 */
	public void updateTexImage()
	{
		mSurfaceTexture.updateTexImage();
	}

	/**
	 * 纹理坐标的变换矩阵
	 *
	 * @param transformMatrix 4*4矩阵, 调用前需要初始化
	 */
	public void getTransformMatrix(float[] transformMatrix)
	{
		mSurfaceTexture.getTransformMatrix(transformMatrix);
	}

	/**
	 * 画面的变换矩阵，主要是矫正角度
	 *
	 * @param frameMatrix 4*4矩阵
	 */
	public void getFrameMatrix(float[] frameMatrix)
	{
		Matrix.setIdentityM(frameMatrix, 0);

		// 矫正角度
		if(mDisplayDegree != 0)
		{
			// Rotates about the z axis by mDisplayDegree; at 0 the identity matrix is left as it
			// is.
			Matrix.rotateM(frameMatrix, 0, mDisplayDegree, 0, 0, 1);
		}
	}

	/**
	 * @return 纹理ID
	 */
	public int getTextureId()
	{
		return mTextureId;
	}

	/**
	 * @param listener 当SurfaceTexture从消息队列中拿出新的图像数据时将会触发该回调
	 *                 需要注意在这个回调中不能执行修改当前的EGL相关的操作
	 */
	public void setOnFrameAvailableListener(SurfaceTexture.OnFrameAvailableListener listener)
	{
		mSurfaceTexture.setOnFrameAvailableListener(listener);
	}

	/**
	 * 设置图片缓存大小
	 *
	 * @param width  图片缓冲区宽度
	 * @param height 图片缓冲区高度
	 */
	public void setDefaultBufferSize(int width, int height)
	{
		mSurfaceTexture.setDefaultBufferSize(width, height);
	}

	/**
	 * @return 封装的surfaceTexture
	 */
	public Surface getSurface()
	{
		// Each call creates a new Surface around the same SurfaceTexture.
		return new Surface(mSurfaceTexture);
	}

	/**
	 * @return 纹理相关的SurfaceTexture
	 */
	public SurfaceTexture getSurfaceTexture()
	{
		return mSurfaceTexture;
	}

	/**
	 * 设置屏幕角度，一般camera数据都需要进行相关角度的矫正
	 *
	 * @param deg 角度
	 */
	public void setDisplayOrientation(int deg)
	{
		// Stores the inverse rotation; for example 90 becomes 270, 0 and 360 become 0, and -90
		// becomes 90.
		mDisplayDegree = (360 - deg) % 360;
	}

	/**
	 * 释放资源
	 * 只是释放相关的资源，不做GL环境检测
	 */
	public void release()
	{
		if(mSurfaceTexture != null)
		{
			mSurfaceTexture.release();
			mSurfaceTexture = null;
		}
		// A texture id of -1 and a null SurfaceTexture mark resources that are already gone, so a
		// second release does nothing.
		if(mTextureId != -1)
		{
			GLES20.glDeleteTextures(1, new int[]{mTextureId}, 0);
			mTextureId = -1;
		}
	}
}
