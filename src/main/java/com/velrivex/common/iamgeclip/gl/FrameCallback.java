/*
 * Receives a rendered frame's pixel buffer together with its width and height.
 */
package com.velrivex.common.iamgeclip.gl;

import java.nio.ByteBuffer;

public interface FrameCallback {
	void onFrame(ByteBuffer buf, int width, int height);
}
