package com.elnenor.gl.filter.base;

import com.elnenor.videotemplatelibs.gles.util.MatrixStack;

/**
 * The camera and projection matrices of MatrixStack under the names the filters use.
 */
public class MatrixTools extends MatrixStack
{
	public void setCamera(float eyeX, float eyeY, float eyeZ, float centerX, float centerY, float centerZ, float upX, float upY, float upZ)
	{
		setLookAt(eyeX, eyeY, eyeZ, centerX, centerY, centerZ, upX, upY, upZ);
	}
}
