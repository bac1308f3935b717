/*
 * Base for transitions drawn by native filters into a pooled offscreen texture. drawFrame
 * describes that texture in outputBuffer and the inputs in fromTexture and toTexture, runs the
 * subclass's renderFilter while it is bound, then copies the result to the output with noneFilter
 * and returns the texture to the pool.
 */
package cn.garmevio.video.render2.transition2;

import android.content.Context;

import androidx.annotation.NonNull;

import gl.buffer.cache.TextureSource;
import cn.garmevio.pgles.CRenderHelper;
import cn.garmevio.video.filter.BaseFilter;

public abstract class FramebufferTransition extends ShaderTransition {
    protected @NonNull final CRenderHelper.PORSCGLFramebuffer outputBuffer = new CRenderHelper.PORSCGLFramebuffer();
    protected @NonNull final CRenderHelper.PORSCGLTexture fromTexture = new CRenderHelper.PORSCGLTexture();
    protected @NonNull final CRenderHelper.PORSCGLTexture toTexture = new CRenderHelper.PORSCGLTexture();
    protected long nativeHandle;

    protected FramebufferTransition(@NonNull Context context) {
        super(context);
    }

    @Override public final void drawFrame(int bg, int fg) {
        BaseFilter baseFilter = noneFilter;
        // Checked first, so a missing copy filter fails before any texture is taken from the pool.
        if (baseFilter == null) {
            throw new RuntimeException("the mNoneFilter is null.");
        }
        final TextureSource source = obtainTextureSource();
        bindFrame(source);
        bindTextures(bg, fg);
        source.bind();
        renderFilter();
        //恢复系统传入的buffer
        source.unbind();
        //开始滤镜buffer绘制
        beginDraw();
        //把TextureSource的纹理画到输出
        baseFilter.drawTexture(source.getTextureId());
        //释放TextureSource
        source.recycle();
    }

    private void bindFrame(@NonNull TextureSource source) {
        outputBuffer.bufferid = source.getFrameBufferId();
        // The viewport size and the texture size are both set from the pooled source.
        outputBuffer.full_view_width = outputBuffer.texture.width = source.getWidth();
        outputBuffer.full_view_height = outputBuffer.texture.height = source.getHeight();
        outputBuffer.texture.textureid = source.getTextureId();
    }

    private void bindTextures(int bg, int fg) {
        // A non-positive ID keeps the previous description, so that side reuses its last texture.
        if (bg > 0) {
            fromTexture.textureid = bg;
            fromTexture.width = width;
            fromTexture.height = height;
        }
        if (fg > 0) {
            toTexture.textureid = fg;
            toTexture.width = width;
            toTexture.height = height;
        }
    }
}
