/*
 * Sets up a ColorTable filter with table id 0xb, the qing_cheng_fr4.png table image, and a default
 * intensity of 0.5f. It also adds one overlay image, with blend mode 41 and opacity 0.6f, each at
 * index 0 of its array.
 */
package com.elnenor.videotemplatelibs.gles.filter.color.lut;

import com.elnenor.videotemplatelibs.gles.filter.color.ColorTable;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

/**
 * qing cheng
 */
public class QingChengLutFilter extends ColorTable {
    @Override
    public int getTableId() {
        return 0xb;
    }

    @Override
    public Object getTableData() {
        return FileUtils2.resolve("filter/table/qing_cheng_fr4.png");
    }

    @Override
    public int[] getBlendModes() {
        return new int[]{41};
    }

    @Override
    public float getDefaultIntensity() {
        return 0.5f;
    }

    @Override
    public Object[] getImages() {
        // The array is created as String[] and returned as Object[], so storing a non-String
        // element into it would throw ArrayStoreException.
        return new String[]{FileUtils2.resolve("filter/overlay/qing_cheng_overlay_1.jpg")};
    }

    @Override
    public float[] getOpacities() {
        return new float[]{.6f};
    }
}
