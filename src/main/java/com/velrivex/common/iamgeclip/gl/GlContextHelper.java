package com.velrivex.common.iamgeclip.gl;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

/**
 * GL context version and textures of the clip view.
 */
public class GlContextHelper {

	/** 3 when the device supports OpenGL ES 3.0, else 2. */
	public static int getClientVersion(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ConfigurationInfo info = am == null ? null : am.getDeviceConfigurationInfo();
		return info != null && info.reqGlEsVersion >= 0x30000 ? 3 : 2;
	}

	/** Makes a texture, bound and set to linear filtering and edge clamping; oes for camera/video frames. */
	public static int createTexture(boolean oes) {
		int target = oes ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D;
		int[] textures = new int[1];
		GLES20.glGenTextures(1, textures, 0);
		GLES20.glBindTexture(target, textures[0]);
		GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		return textures[0];
	}
}
