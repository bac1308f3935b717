/*
 * Color-grades a frame in up to three stages driven by a ColorTable. The LUT filter runs on the
 * input. The table's overlay images are then blended onto the LUT result when there are any.
 * Finally the grain filter combines the original input with that graded result. setColorTable
 * pushes the table's data into the children. Size, build and release calls are forwarded to all
 * three children in the same order. colorTable is volatile, so a table set on one thread is seen
 * by process on another.
 */
package com.elnenor.videotemplatelibs.gles.filter.color;

import android.content.Context;

import com.elnenor.videotemplatelibs.gles.filter.blend.BlendRgbaFilter;

import javax.microedition.khronos.egl.EGLConfig;

/**
 * <pre>
 *     desc   : 调色处理工具
 * </pre>
 */
public class ColorFilterGroup extends BaseColorFilter {

    private ColorLutFilter lutFilter;
    private BitmapOverlayFilter curveFilter;
    private BlendRgbaFilter grainFilter;
    /**
     * When null, process returns its input untouched.
     */
    private volatile ColorTable colorTable;

    public ColorFilterGroup(Context context) {
        super(context);
        lutFilter = new ColorLutFilter(context);
        curveFilter = new BitmapOverlayFilter(context);
        grainFilter = new BlendRgbaFilter(context);
    }

    /**
     * Only forwards to the children; the parent's setSize is not called.
     */
    @Override
    public void setSize(int width, int height) {
        if (lutFilter != null) {
            lutFilter.setSize(width, height);
        }
        if (curveFilter != null) {
            curveFilter.setSize(width, height);
        }
        if (grainFilter != null) {
            grainFilter.setSize(width, height);
        }
    }

    /**
     * 设置当前的美颜表
     */
    public void setColorTable(ColorTable table) {
        // The same instance, or a table with the same getTableId, is a no-op. So a new table
        // object with the same id but different data does not reload the LUT or the overlays.
        if (colorTable == table) {
            return;
        }
        if (colorTable != null && table != null && colorTable.getTableId() == table.getTableId()) {
            return;
        }
        // A null table is stored and the children keep their old data, but process skips every
        // stage while colorTable is null.
        colorTable = table;
        if (colorTable == null) {
            return;
        }
        if (lutFilter != null) {
            lutFilter.setTableData(colorTable.getTableData());
            lutFilter.setIntensity(1); // 使用调色就完全使用
        }
        if (curveFilter != null) {
            // 获取所有叠加图片
            Object[] bitmaps = colorTable.getImages();
            // With no images the overlay keeps its previous layers, but process skips it because
            // hasBitmap is false.
            if (bitmaps != null && bitmaps.length > 0) {
                int len = bitmaps.length;
                BitmapOverlayFilter.BitmapLayer[] layers = new BitmapOverlayFilter.BitmapLayer[len];
                for (int i = 0; i < len; i++) {
                    layers[i] = new BitmapOverlayFilter.BitmapLayer();
                    layers[i].blendMode = colorTable.getBlendModes()[i];
                    layers[i].image = bitmaps[i];
                    layers[i].opacity = colorTable.getOpacities()[i];
                }
                curveFilter.setBitmaps(layers);
            }
        }
        if (grainFilter != null) {
            // Uses the table's intensity, which falls back to its default while none has been set.
            grainFilter.setMaskOpacity(colorTable.getIntensity());
        }
    }

    /**
     * Builds the children in pipeline order: LUT, then overlay, then grain.
     */
    @Override
    public void buildProgram(EGLConfig eglConfig) {
        // 初始化Lut表
        if (lutFilter != null) {
            lutFilter.buildProgram(eglConfig);
        }
        // 初始化图片叠加
        if (curveFilter != null) {
            curveFilter.buildProgram(eglConfig);
        }
        // 初始化颗粒层
        if (grainFilter != null) {
            grainFilter.buildProgram(eglConfig);
        }
    }

    @Override
    public int process(int textureId) {
        // With no table the input id is returned unchanged.
        int output = textureId;
        if (colorTable != null) {
            Object[] bitmaps = colorTable.getImages();

            boolean hasBitmap = bitmaps != null && bitmaps.length > 0;

            int curveTextureId = textureId;

            if (lutFilter != null) {
                // 有叠加图层时上下翻转Lut输出
                lutFilter.setFlipped(hasBitmap);
                // curveTextureId carries the running result: the LUT output, then the overlay
                // output when there are images.
                curveTextureId = lutFilter.process(textureId);
            }
            if (curveFilter != null && hasBitmap) {
                curveTextureId = curveFilter.process(curveTextureId);
            }
            if (grainFilter != null) {
                // The grain stage gets both the untouched input and the graded result. When it is
                // absent, the graded result is returned directly.
                output = grainFilter.process(textureId, curveTextureId);
            } else {
                output = curveTextureId;
            }
        }
        return output;
    }

    @Override
    public void release() {
        super.release();
        if (lutFilter != null) {
            lutFilter.release();
        }
        if (curveFilter != null) {
            curveFilter.release();
        }
        if (grainFilter != null) {
            grainFilter.release();
        }
    }

    @Override
    public void setInputSize(int width, int height) {
        super.setInputSize(width, height);
        if (lutFilter != null) {
            lutFilter.setInputSize(width, height);
        }
        if (curveFilter != null) {
            curveFilter.setInputSize(width, height);
        }
        if (grainFilter != null) {
            grainFilter.setInputSize(width, height);
        }
    }

    @Override
    public void setOutputSize(int width, int height) {
        super.setOutputSize(width, height); // 设置自身的
        if (lutFilter != null) {
            lutFilter.setOutputSize(width, height);
        }
        if (curveFilter != null) {
            curveFilter.setOutputSize(width, height);
        }
        if (grainFilter != null) {
            grainFilter.setOutputSize(width, height);
        }
    }

    @Override
    public int getOutputTextureId() {
        // The final output comes from the last stage, grain, when it exists.
        return grainFilter != null ? grainFilter.getOutputTextureId() : super.getOutputTextureId();
    }

    @Override
    public int getOutputTarget() {
        // The output target comes from the first stage, the LUT.
        return lutFilter != null ? lutFilter.getOutputTarget() : super.getOutputTarget();
    }
}
