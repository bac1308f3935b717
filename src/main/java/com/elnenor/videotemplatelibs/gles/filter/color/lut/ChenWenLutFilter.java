/*
 * Sets up a ColorTable filter with table id 0x2a, the chen_wen_fr4.png table image resolved
 * through FileUtils2.resolve, a default intensity of 0.83f, and no overlay images.
 */
package com.elnenor.videotemplatelibs.gles.filter.color.lut;

import com.elnenor.videotemplatelibs.gles.filter.color.ColorTable;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

/**
 * chen_wen_fr4
 */
public class ChenWenLutFilter extends ColorTable {
    /**
     * The id 0x2a equals 42 in decimal.
     */
    @Override
    public int getTableId() {
        return 0x2a;
    }

    @Override
    public Object getTableData() {
        return FileUtils2.resolve("filter/table/chen_wen_fr4.png");
    }

    @Override
    public float getDefaultIntensity() {
        return 0.83f;
    }

    @Override
    public Object[] getImages() {
        return null;
    }
}
