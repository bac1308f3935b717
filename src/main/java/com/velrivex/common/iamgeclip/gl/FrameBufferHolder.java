/*
 * Holds GL ids: a frame buffer, its texture and an optional render buffer. release deletes them,
 * and repeated calls do nothing.
 */
package com.velrivex.common.iamgeclip.gl;

import android.opengl.GLES20;

public class FrameBufferHolder {
    private int[] ids;
    public void release() {
        if (ids != null) {
            GLES20.glDeleteFramebuffers(1, ids, 0);
            GLES20.glDeleteTextures(1, ids, 1);
            if (ids[2] > 0) {
                GLES20.glDeleteRenderbuffers(1, ids, 2);
            }
            ids = null;
        }
    }
}
